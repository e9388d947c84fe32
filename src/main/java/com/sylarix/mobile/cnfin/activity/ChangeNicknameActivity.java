/*
 * Lets the signed-in user choose a new nickname. A text watcher keeps the field to allowed
 * characters and at most 12 of them. The button handler runs further checks before sending the
 * change request. On an accepted change, the trimmed name from the server is saved locally, a
 * user-info-change event is posted on EventBus, and the activity finishes with RESULT_OK.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.model.UserChangeNameResult;
import com.sylarix.mobile.cnfin.request.UserChangeNickNameRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangeNicknameActivity extends GXBaseToolbarActivity {
	/**
	 * Extra key that carries the server's errstr back to the caller in the RESULT_OK intent.
	 */
	public final static String K_NAME_CHANGE_RESULT = "result";
	@Override
	public int layoutResID() {
		return R.layout.activity_change_nickname;
	}
	
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		
		setTitle(R.string.changenickname_name);
		((TextView)$(R.id.ninaName)).setText(UserAuthUtils.user.getUserName());
		final EditText nickNameET = (EditText)$(R.id.newNickNameEt);
		nickNameET.addTextChangedListener(new StringUtils.SimpleTextWatcher() {
			final int  MAX_LENGTH = 12;
			// Set while the watcher rewrites the field itself, so the afterTextChanged fired by
			// that setText returns at once instead of filtering again.
			boolean isUpdating = false;
			@Override
			public void afterTextChanged(Editable s) {
				if (isUpdating) {
					return;
				}

				String input = s.toString();
				StringBuilder sb = new StringBuilder();
				// Keeps allowed characters in order and stops appending at 12: "ab c!" becomes
				// "abc", and a pasted 15-letter word keeps its first 12 letters.
				for (int i = 0; i < input.length(); i++) {
					char ch = input.charAt(i);
					if (sb.length() < MAX_LENGTH && isValid(ch)) {
						sb.append(ch);
					}
				}

				// 有不合法字符存在时更新输入数据
				if (!input.equals(sb.toString())) {
					// Rewrites only when filtering changed something, then moves the cursor to the
					// end of the kept text.
					isUpdating = true;
					nickNameET.setText(sb.toString());
					nickNameET.setSelection(sb.length());
					isUpdating = false;
				}
			}

			boolean isValid(char ch) {
				// Accepts CJK ideographs from U+4E00 to U+9FA5, ASCII letters and ASCII digits;
				// spaces and punctuation are dropped.
				return (ch >= '\u4e00' && ch <= '\u9fa5')
						|| (ch >= 'a' && ch <= 'z')
						|| (ch >= 'A' && ch <= 'Z')
						|| (ch >= '0' && ch <= '9');
			}
		});
		$(R.id.nextStepBtn).setOnClickListener(v -> {
			KeyboardUtils.hideSoftInput(getWindow());
			String nickName = nickNameET.getText().toString();
			// Fully qualified because the imported StringUtils is the base package's class, not
			// this one.
			if (com.blankj.utilcode.util.StringUtils.isTrimEmpty(nickName)) {
				ToastUtils.show("请输入新昵称");
				return;
			} else if (nickName.matches("\\d+")) {
				ToastUtils.show("新昵称不能为纯数字");
				return;
			}
			// The uppercase copy serves only the check below, so "myqq" is caught like "QQ"; the
			// request still sends the field text as typed.
			nickName = nickName.toUpperCase();
			if (nickName.contains("QQ") || nickName.contains("WX")) {
				ToastUtils.show("经审核您提交的不合规，请修改后重新提交");
				return;
			}
			sendRequest(UserChangeNickNameRequest.getUserRegist(nickNameET.getText().toString(), UserAuthUtils.user.getAccess_token()));
		});
	}
	
	@Override
	public void onRequestSuccess( int requestID, Response response)
	{
		super.onRequestSuccess(requestID,response);
		
		UserChangeNameResult result = (UserChangeNameResult)response.getData();
		String str = "昵称修改失败" ;
		// With errno "0" the activity finishes even when the returned name is blank; only the
		// local save and the event are skipped then.
		if (result != null) {
			if ("0".equals(result.getErrno())) {
				 if (!com.blankj.utilcode.util.StringUtils.isTrimEmpty(result.getResult())) {
					 UserAuthUtils.writeUserName(this, result.getResult().trim());
					 EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_USER_INFO_CHANGE));
				 }
				 setResult(RESULT_OK, new Intent().putExtra(K_NAME_CHANGE_RESULT, result.getErrstr()));
				 finish();
			} else {
				ToastUtils.show(TextUtils.isEmpty(result.getErrstr()) ? str : result.getErrstr());
			}
		}else{
			ToastUtils.show(str);
		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response){
		super.onRequestFailure(requestID,response);
		ToastUtils.show("昵称修改失败");
	}
}
