/*
 * Changes the logged-in user's password. The confirm click checks the three fields in order and
 * stops with a toast at the first empty field or mismatch. A request is sent only when
 * UserAuthUtils reports a login. A successful reply with a new access token and username is
 * written back to local user storage before the screen closes; other replies show the server's
 * errstr or a generic failure toast.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.UserChangePwdResult;
import com.sylarix.mobile.cnfin.request.UserChangePwdRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;

public class ChangePwdActivity extends GXBaseToolbarActivity implements View.OnClickListener {

	private EditText prePwdET,newPwdET,confirmPwdET;
	private Button confirmBtn;
	private TextView currName;
	/**
	 * Values last read from the fields; every confirm press overwrites them.
	 */
	private String prePwd,newPwd,confirmPwd;

	@Override
	public int layoutResID() {
		return R.layout.activity_changepwd;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		
		setTitle(R.string.changepwd_name);

		confirmBtn = $(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);

		prePwdET = $(R.id.prePwdEt);
		newPwdET = $(R.id.newPwdEt);
		confirmPwdET = $(R.id.confirmNewPwdEt);

		currName = $(R.id.currName);
		// The name label keeps its layout default when no user or an empty name is stored.
		if(UserAuthUtils.user!=null  && !TextUtils.isEmpty(UserAuthUtils.user.getUserName())){
			currName.setText(UserAuthUtils.user.getUserName());
		}

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.confirmBtn){
			prePwd = prePwdET.getEditableText().toString();
			newPwd = newPwdET.getEditableText().toString();
			confirmPwd = confirmPwdET.getEditableText().toString();
			if(TextUtils.isEmpty(prePwd)){
				ToastUtils.show("原密码不能为空");
				return;
			}
			if(TextUtils.isEmpty(newPwd)){
				ToastUtils.show("新密码不能为空");
				return;
			}
			if(TextUtils.isEmpty(confirmPwd)){
				ToastUtils.show("请确认新密码");
				return;
			}
			// Exact string comparison, so "abc " and "abc" count as different.
			if(!newPwd.equals(confirmPwd)){
				ToastUtils.show("两次密码不一致");
				return;
			}
			
			if(UserAuthUtils.isUserLogin(this)){
				try {
					sendRequest(UserChangePwdRequest.getUserChangePwd(prePwd,newPwd,UserAuthUtils.user.getId(),UserAuthUtils.user.getAccess_token(),UserAuthUtils.user.getUserName()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID,response);
		ToastUtils.show("用户密码修改失败");
	}

	@Override
	public void onRequestSuccess( int requestID, Response response)
	{
		super.onRequestSuccess(requestID,response);
		UserChangePwdResult res = (UserChangePwdResult)response.getData();
		if(res!=null && !TextUtils.isEmpty(res.getErrno())){
			if("0".equals(res.getErrno())){
				//用户信息修改成功后 更新本地存储的信息 access_token 和 用户名
				if(!TextUtils.isEmpty(res.getResult().getAccess_token())
						&& !TextUtils.isEmpty(res.getResult().getUsername())){
					// Stores the returned profile fields, filling the last four parameters with
					// the fixed value 1 and three empty strings, then closes. If the token or
					// username is empty, nothing is saved and the screen stays open without a
					// toast.
					UserAuthUtils.writeUserInfo(
							getApplicationContext(),
							res.getResult().getUsername(),
							res.getResult().getAccess_token(),
							res.getResult().getCreated_at(),
							res.getResult().getUpdated_at(),
							res.getResult().getMobile(),
							res.getResult().getId(),
							res.getResult().getAvatar_img(),
							res.getResult().getVip(),
							1,
							"","","");
					finish();
				}
			}else{
				if(!TextUtils.isEmpty(res.getErrstr())){
					ToastUtils.show(res.getErrstr());
				}else{
					ToastUtils.show("用户密码修改失败");
				}
			}

		}else{
			ToastUtils.show("用户密码修改失败");
		}

	}

}
