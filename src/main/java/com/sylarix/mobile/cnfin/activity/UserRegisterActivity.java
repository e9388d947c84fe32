/*
 * Registers a new account from a username or email plus a password, after the user ticks agreement
 * to the user terms and privacy policy. The click handler validates input and picks sign type "2"
 * for an email and "3" for anything else before sending the request. A success reply that carries
 * a token and a username stores the login, opens mobile binding with a skip action, notifies other
 * screens and closes this one.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.model.UserRegistResult;
import com.sylarix.mobile.cnfin.request.UserRegistRequest;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.rey.material.widget.CheckBox;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户注册页面
 */
public class UserRegisterActivity extends GXBaseToolbarActivity implements View.OnClickListener {

	private EditText userNameET, passWordET;

	private Button commitBtn;
	private CheckBox cbAgree;
	private String userName, pwd;

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.regist_getverificationvode_name);
		commitBtn = $(R.id.compeleteBtn);
		commitBtn.setOnClickListener(this);
		userNameET = $(R.id.phoneNumEt);
		passWordET = $(R.id.passWordEt);
		cbAgree = $(R.id.cb_agree);

		// One color serves both clickable links. The transparent highlight set afterwards keeps a
		// colored box from flashing when a link is tapped.
		int whiteColor = ContextCompat.getColor(this, R.color.accent_color);
		TextView tvAgree = $(R.id.text1);
		SpanUtils.with(tvAgree).append("我已阅读并同意")
				.append("《用户协议》").
				setClickSpan(whiteColor, false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YongHuXieYiActivity.startYhxy(UserRegisterActivity.this);
					}
				})
				.append("、").
				append("《隐私政策》")
				.setClickSpan(whiteColor, false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YongHuXieYiActivity.startYszc(UserRegisterActivity.this);
					}
				})
				.create();
		tvAgree.setHighlightColor(Color.TRANSPARENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.compeleteBtn:
				userName = userNameET.getText().toString();
				pwd = passWordET.getText().toString();
				KeyboardUtils.hideSoftInput(this);
				// 判断用户是否阅读同意用户协议以及隐私政策
				if (!cbAgree.isChecked()) {
					ToastUtils.show("请先勾选阅读并同意《用户协议》、《隐私政策》");
					return;
				}
				if (TextUtils.isEmpty(userName)) {
					ToastUtils.show("用户名不能为空");
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					ToastUtils.show("密码不能为空");
					return;
				}
				if (UserAuthUtils.isPureNum(userName)) {
					ToastUtils.show("账户名不能为纯数字");
					return;
				}
				String signType;
				if (UserAuthUtils.isEmailRegist(userName)) { // 邮箱注册
					signType = "2";
				} else { // 用户名注册
					signType = "3";
				}
				try {
					// Exceptions from building or sending the request are only printed, and the
					// user sees no message.
					sendRequest(UserRegistRequest.getUserRegist(userName, pwd, signType));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 网络请求成功返回数据
	 */
	@Override
	public void onRequestSuccess(int requestID, com.sylarix.mobile.base.http.Response response) {
        UserRegistResult result = (UserRegistResult) response.getData();
        // A null result or an empty errno is treated as failure.
        if (result == null || TextUtils.isEmpty(result.getErrno())) {
            ToastUtils.show("用户注册失败");
            return;
        }
		if ("0".equals(result.getErrno())) {
			ToastUtils.show("用户注册成功");
			//如果access_token和username都不为空，则给pref赋值
			if (!TextUtils.isEmpty(result.getResult().getAccess_token())
					&& !TextUtils.isEmpty(result.getResult().getUsername())) {
				UserAuthUtils.writeUserInfo(getApplicationContext(), result.getResult().getUsername(),
						result.getResult().getAccess_token(), result.getResult().getCreated_at(),
						result.getResult().getUpdated_at(), "", result.getResult().getId(), "",
						result.getResult().getVip(), 1, "", "","");
				// 跳转到手机绑定页面(展示右上角跳过)
				Intent intent = new Intent(this, BindMobileActivity.class);
				intent.putExtra("showRightAction", true);
				startActivity(intent);

                // 刷新界面
                LocalBroadcastUtil.sendBroadcast(this, new Intent("refresh.GzhDetailHtml"));
                // These broadcasts and the event below tell other screens that the login state
                // changed.
                LocalBroadcastUtil.sendBroadcast(this, new Intent("finish.MeActivity"));
				// eventbus
                EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_LOGIN_STATE_CHANGE));
				// Closing after the binding screen starts means Back from binding does not return
				// to this form.
				finish();
			}
		} else {
			if (!TextUtils.isEmpty(result.getErrstr())) {
				ToastUtils.show(result.getErrstr());
			} else {
				ToastUtils.show("用户注册失败");
			}
		}
	}

	/**
	 * 网络请求数据失败返回
	 */
	@Override
	public void onRequestFailure(int requestID, com.sylarix.mobile.base.http.Response response) {
		// Every failure shows the same text, whatever the request id.
		ToastUtils.show("用户注册失败");
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_user_regist;
	}

}
