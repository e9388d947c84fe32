/*
 * Lets a user sign in with a phone number and an SMS code. The get-code button checks the number,
 * requests a code and starts a 60-second countdown. A background thread counts down and posts a
 * message each second, and the handler updates the button label on the main thread; the two
 * threads share isCountdown and countDownTime. The login button checks the agreement box, the
 * number and the code before sending the login request. onRequestSuccess dispatches replies by
 * request id. A successful login stores the profile, sends three follow-up requests for saved and
 * followed ids, announces the state change and closes the screen.
 */
package com.sylarix.mobile.cnfin.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import com.sylarix.mobile.cnfin.model.CollectedIdListResult;
import com.sylarix.mobile.cnfin.model.MobileLoginGetCode;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.request.CollectNewsIdListRequest;
import com.sylarix.mobile.cnfin.request.MobileUserLogin;
import com.sylarix.mobile.cnfin.request.MobileUserLoginGetVerifiCode;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;
import com.rey.material.widget.CheckBox;

import org.greenrobot.eventbus.EventBus;

/**
 * @deprecated 已弃用
 */
@Deprecated
public class LoginByMobileActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    /**
     * Bound in initViewsProperty by layout id: accountName is the phone field, accountPassword is
     * the code field and queryBtn is the login button.
     */
    private EditText phoneNumET;
    private TextView getCodeBtn;
    private EditText codeET;
    private Button loginBtn;

    private CheckBox cbAgree;

    /**
     * Re-read from the fields on every click and used only to validate and build that click's
     * request.
     */
    private  String mobile;
    private  String code;

    /**
     * Seconds left. countDown sets it to 60, the worker thread decrements it and the handler reads
     * it to draw the label.
     */
    private int countDownTime;

    /**
     * Volatile so the worker thread sees the handler or onDestroy clear it. onClick also checks it
     * so a running countdown cannot be restarted.
     */
    private volatile boolean isCountdown;

    /**
     * Each message draws the remaining seconds. When the count reaches 0 the handler ends the
     * countdown and restores the label, so after 60 ticks the button becomes tappable again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Written before the zero check, so the final tick briefly shows 0 seconds before the
            // label is replaced.
            getCodeBtn.setText(countDownTime + "秒后重新发送");
            if (countDownTime <= 0) {
                isCountdown = false;
                getCodeBtn.setText(R.string.click_getcode);
            }
        }
    };
    @Override
    public int layoutResID() {
        return R.layout.activity_mobile_login;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(R.string.login_mobile);
        phoneNumET= $(R.id.accountName);
        getCodeBtn= $(R.id.getCodeBtn);
        codeET= $(R.id.accountPassword);
        getCodeBtn.setOnClickListener(this);

        loginBtn= $(R.id.queryBtn);
        loginBtn.setOnClickListener(this);

        cbAgree = $(R.id.cb_agree);
        // One accent color is shared by both clickable spans.
        int color = ContextCompat.getColor(this, R.color.accent_color);
        final TextView tvAgreementAndPrivacy = $(R.id.tv_agreement_and_privacy);
        // The two bracketed spans open the user agreement and privacy policy pages. The false
        // argument leaves them without an underline.
        SpanUtils.with(tvAgreementAndPrivacy)
                .append("我已阅读并同意")
                .append("《用户协议》").setClickSpan(color, false, v -> YongHuXieYiActivity.startYhxy(LoginByMobileActivity.this))
                .append("、")
                .append("《隐私政策》").setClickSpan(color, false, v -> YongHuXieYiActivity.startYszc(LoginByMobileActivity.this))
                .append("，未注册手机号验证后自动注册登录。")
                .create();

        // A transparent highlight stops a tapped span from leaving a colored background.
        tvAgreementAndPrivacy.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * Starts a 60 second countdown on a background thread. The thread wakes once a second,
     * decrements the count and posts a message. Clearing isCountdown, by the handler or on destroy,
     * stops the loop. An interrupt is only logged, and that
     * tick still counts down.
     */
    public void countDown() {
        // The flag is set before the thread starts, so a second tap on get-code is ignored at
        // once.
        isCountdown = true;
        countDownTime = 60;
        new Thread(){
            @Override
            public void run() {
                while (isCountdown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The flag is checked again after sleeping, so a stop that happens during the
                    // sleep posts no further tick.
                    if (!isCountdown) {
                        break;
                    }
                    countDownTime--;
                    Message message = handler .obtainMessage();
                    handler.sendMessage(message);
                }
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        // Clearing the flag ends the worker loop on its next wake. Removing queued messages keeps
        // pending ticks from touching the view after destroy.
        isCountdown = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.queryBtn:
                mobile = phoneNumET.getEditableText().toString();
                code  = codeET.getEditableText().toString();
                // The keyboard is hidden before validation so that any error toast is not covered.
                KeyboardUtils.hideSoftInput(this);
                // Checks run in this order: agreement, empty number, number format, empty code,
                // code format. The first failure shows a toast and returns without sending
                // anything.
                if (!cbAgree.isChecked()) {
                    ToastUtils.show("请先勾选阅读并同意《用户协议》、《隐私政策》");
                    return;
                }
                if(TextUtils.isEmpty(mobile)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if(!UserAuthUtils.isPhoneNo(mobile)){
                    ToastUtils.show("手机号格式错误");
                    return;
                }
                if(TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                if(!UserAuthUtils.isValidCode(code)){
                    ToastUtils.show("验证码格式错误");
                    return;
                }
                sendRequest(MobileUserLogin.getMobileUserLoginCode(mobile,code));
                break;
            case R.id.getCodeBtn:
                // Taps during a running countdown are silently ignored.
                if(isCountdown){
                    return;
                }
                mobile = phoneNumET.getEditableText().toString();
                if(TextUtils.isEmpty(mobile)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if(!UserAuthUtils.isPhoneNo(mobile)){
                    ToastUtils.show("手机号格式错误");
                    return;
                }
                KeyboardUtils.hideSoftInput(this);
                sendRequest(MobileUserLoginGetVerifiCode.getMobileUserLoginCode(mobile));
                // The countdown starts as soon as the request is sent, not when the reply arrives,
                // and a failed reply does not stop it.
                countDown();
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Every failed request, whatever its id, shows the same network toast.
        ToastUtils.show("网络连接失败");
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID,response);

        switch (requestID)
        {
          // 获取验证码
          case RequestID.USER_MOBILE_CODE:
              MobileLoginGetCode data =(MobileLoginGetCode) response.getData();
              // An errno of "0" means success. Any other non-empty errno shows the server's
              // errstr, or a fallback if errstr is empty. Null data or an empty errno also shows
              // the fallback.
              if (data != null && !TextUtils.isEmpty(data.getErrno())) {
                  if ("0".equals(data.getErrno())) {
                      ToastUtils.show("验证码获取成功");
                  } else {
                      if (!TextUtils.isEmpty(data.getErrstr())) {
                          ToastUtils.show(data.getErrstr());
                      } else {
                          ToastUtils.show("验证码获取失败");
                      }
                  }
              } else {
                  ToastUtils.show("验证码获取失败");
              }
              break;
            // 手机号登录
            case RequestID.MOBILE_USER_LOGIN:
                UserLoginResult  UserLoginResult = (UserLoginResult) response.getData();
                if (UserLoginResult != null && !TextUtils.isEmpty(UserLoginResult.getErrno())) {
                    if ("0".equals(UserLoginResult.getErrno())) {
                        // Both the token and the username must be non-empty. If either is missing,
                        // nothing is stored, no toast is shown and the screen stays open.
                        if (!TextUtils.isEmpty(UserLoginResult.getResult().getAccess_token())
                                && !TextUtils.isEmpty(UserLoginResult.getResult().getUsername())) {
                            // The profile is saved before the follow-up requests that carry the
                            // same token are sent.
                            UserAuthUtils.writeUserInfo(getApplicationContext(), UserLoginResult
                                    .getResult().getUsername(),//姓名
                                    UserLoginResult.getResult().getAccess_token(),//token值
                                    UserLoginResult.getResult().getCreated_at(),//时间
                                    UserLoginResult.getResult().getUpdated_at(),//时间
                                    UserLoginResult.getResult().getMobile(),//手机号码
                                    UserLoginResult.getResult().getId(),//uid 用户id
                                    UserLoginResult.getResult().getAvatar_img(),
                                    UserLoginResult.getResult().getVip_cj(),//cj
                                    2,
                                    "",
                                    "",
                                    "");
                            //获取收藏的id集合：
                            sendRequest(CollectNewsIdListRequest.getCollectNewsIdList(UserLoginResult
                                    .getResult().getAccess_token()));

                            //获取收藏的文章的id集合
                            sendRequest(CollectNewsIdListRequest.getCollectArticleIdList(UserLoginResult
                                    .getResult().getAccess_token()));
                            //获取关注的公众号的id集合
                            sendRequest(MyFollowRequest.getPublicNumIdsRequest(UserLoginResult.getResult().getAccess_token()));

                            // Other screens are told the login state changed. The follow-up
                            // requests were already sent before finish closes this screen.
                            EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_LOGIN_STATE_CHANGE));
                            finish();
                        }
                    } else {
                        if (!TextUtils.isEmpty(UserLoginResult.getErrstr())) {
                            ToastUtils.show(UserLoginResult.getErrstr());
                        } else {
                            ToastUtils.show("用户登录失败");
                        }
                    }
                } else {
                    ToastUtils.show("用户登录失败");
                }
                break;

            // 收藏的id集合
            case RequestID.COLLECT_ID_LIST:
                // News and article id lists share this request id. The request's "type" param
                // tells them apart: "gzh_article" goes to the article ids and any other value goes
                // to the collected ids. A null result is skipped.
                CollectedIdListResult collectedIdListResult = (CollectedIdListResult) response.getData();
                if (collectedIdListResult != null && collectedIdListResult.getResult() != null) {
                    if ("gzh_article".equals(response.getRequestParam("type"))) {
                        UserCollectedUtils.setArticleIds(collectedIdListResult.getResult());
                    } else {
                        UserCollectedUtils.setCollectedIds(collectedIdListResult.getResult());
                    }

                }
                break;
            // 关注的公众号的id集合
            case RequestID.PUBLICNUM_IDS:
                // Followed-account ids reuse the collected-id result model. A null result is
                // skipped.
                CollectedIdListResult followedIdListResult = (CollectedIdListResult) response.getData();
                if (followedIdListResult != null && followedIdListResult.getResult() != null) {
                    PublicNumIdsUtil.setPublicNumIds(followedIdListResult.getResult());
                }
                break;
        }

    }
}
