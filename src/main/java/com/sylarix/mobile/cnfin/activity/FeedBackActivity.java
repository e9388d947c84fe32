/*
 * Collects feedback text and submits it with the user's access token from the commit button.
 * Replies arrive in onRequestSuccess and onRequestFailure, which show the outcome as a toast and
 * close the screen when the server answers errno "0".
 */
package com.sylarix.mobile.cnfin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.FeedBackResult;
import com.sylarix.mobile.cnfin.request.FeedBackRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

/**
 * Registered with ARouter under PathDef.ME_FEEDBACK so other screens can open it by path.
 */
@Route(path = PathDef.ME_FEEDBACK)
public class FeedBackActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    private EditText feedBackContentET;
    private Button commitBtn;

    @Override
    public int layoutResID() {
        return R.layout.activity_feedback;
    }


    @Override
    public int titleResId() {
        return R.string.feedback_name;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        feedBackContentET = $(R.id.feedBackContent);
        commitBtn = $(R.id.commit);

        commitBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.commit:

                // Only an empty string is rejected; text made only of spaces passes.
                String feedBackCon = feedBackContentET.getEditableText().toString();
                if (TextUtils.isEmpty(feedBackCon)) {

                    ToastUtils.show("反馈内容不能为空");
                    return;
                }
                String access_token = UserAuthUtils.getUserToken(this);
                // With no token nothing is sent and no message is shown, so the tap has no visible
                // effect.
                if (!TextUtils.isEmpty(access_token)) {
                    sendRequest(FeedBackRequest.getFeedBackRequest(feedBackCon, access_token));
                }

                break;

        }

    }

    @Override
    public void onRequestFailure(int url, Response response) {
        super.onRequestFailure(url, response);
        // Every failure shows the same network message, whatever the request or response.
        ToastUtils.show("网络连接失败");

    }

    @Override
    public void onRequestSuccess(int url, Response response) {
        super.onRequestSuccess(url, response);


        String errno;
        // Three cases share the generic failure text: a null body, an empty errno, and a non-zero
        // errno with no errstr. A non-zero errno with an errstr shows that errstr instead.
        FeedBackResult feedBackResult = (FeedBackResult) response.getData();
        if (feedBackResult != null) {
            errno = feedBackResult.getErrno();
            if (!TextUtils.isEmpty(errno)) {
                if ("0".equals(errno)) {
                    ToastUtils.show("用户反馈提交成功");
                    finish();
                } else {
                    if (!TextUtils.isEmpty(feedBackResult.getErrstr())) {

                        ToastUtils.show(feedBackResult.getErrstr());
                    } else {

                        ToastUtils.show("用户反馈提交失败");
                    }
                }
            } else {
                ToastUtils.show("用户反馈提交失败");
            }
        } else {
            ToastUtils.show("用户反馈提交失败");
        }
    }
}
