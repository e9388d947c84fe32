/*
 * Lets a logged-in user report a piece of content by choosing one reason from a server-supplied
 * list, typing free text, or both, and then posting them with the content's id, title and type.
 * open() checks login and passes those three values as extras. initViewsProperty builds the option
 * list with a footer holding the text box and the submit button. initRequest loads the options,
 * and onRequestSuccess either fills the list or handles the reply to the post. The submit button's
 * enabled state is recomputed from the adapter's selected position and the text length whenever
 * either one changes.
 */
package com.sylarix.mobile.cnfin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.TipOffAdapter;
import com.sylarix.mobile.cnfin.model.CommonStringResult;
import com.sylarix.mobile.cnfin.model.TipOffOptionResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.TipOffRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.util.Collections;
import java.util.List;

public class TipOffActivity extends GXBaseToolbarActivity {

    /**
     * Overlay shown while the options load; it is hidden 600 ms after the option reply arrives.
     */
    private View mLoadingView;
    private TipOffAdapter mAdapter;
    private EditText mEditText;
    private Button mButton;

    // 举报类别: 新闻
    public static final String TYPE_NEWS = "1";
    // 举报类别: 直播
    public static final String TYPE_ZHIBO = "2";

    /**
     * A logged-out user is sent to the login route and this screen is not opened. onSubmitAction
     * reads the three extras back from mBundle, so the keys here must match those reads.
     */
    public static void open(Activity context, String id, String tit, String type) {
        if (!UserAuthUtils.isUserLogin(context)) {
            ARouter.getInstance().build("/me/login").navigation();
            return;
        }
        context.startActivity(new Intent(context, TipOffActivity.class)
                .putExtra("Inform-Id", id)
                .putExtra("Inform-Title", tit)
                .putExtra("Inform-Type", type));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        mLoadingView = $(R.id.loading_container);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TipOffAdapter();
        // Binding the adapter to the RecyclerView lets the footer and item clicks below be managed
        // through the adapter.
        mAdapter.bindToRecyclerView(recyclerView);

        // Footer View
        View footerView = View.inflate(this, R.layout.tip_off_footer, null);
        // The button and text box live in the list footer, so they appear below the options and
        // scroll with them.
        mButton = (Button) footerView.findViewById(R.id.tip_off_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitAction();
            }
        });
        mEditText = (EditText) footerView.findViewById(R.id.tip_off_edt);
        // Only onTextChanged is overridden; the empty MyTextWatcher supplies the other two
        // callbacks.
        mEditText.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButtonState();
            }
        });
        mAdapter.addFooterView(footerView);

        // OnItemClickListener
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a row is enough to enable the button, even when the text box is empty.
                mAdapter.setSelectedPos(position);
                refreshButtonState();
            }
        });
    }

    @Override
    protected List<Request> initRequest() {
        // Only the option list is fetched up front; the report itself is sent later by
        // onSubmitAction.
        return Collections.singletonList(TipOffRequest.getOption());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        if (requestID == RequestID.TIP_OFF_OPTION) {
            // The overlay is hidden after the delay even if the result below is null or
            // unsuccessful.
            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            }, 600);

            TipOffOptionResult result = (TipOffOptionResult) response.getData();
            // On a null or unsuccessful result the list stays empty, so only typed text can enable
            // submit.
            if (result != null && result.isSuccess()) {
                mAdapter.setNewData(result.result);
            }
        }
        else if (requestID == RequestID.TIP_OFF_POST) {
            CommonStringResult result = (CommonStringResult) response.getData();
            if (result != null) {
                // An errno of "0" means the report was accepted: the server message is shown and
                // the screen closes. Any other errno shows the server's errstr, or a default
                // failure text when that is empty, and the screen stays open so the user can
                // retry. A null result does nothing.
                if ("0".equals(result.getErrno())) {
                    ToastUtils.show(result.getErrstr());
                    finish();
                }
                else {
                    String info = TextUtils.isEmpty(result.getErrstr()) ? "提交失败" : result.getErrstr();
                    ToastUtils.show(info);
                }
            }
        }
    }

    // 更新 Button 状态
    private void refreshButtonState() {
        // Enabled when a row is selected (position >= 0) or the text has at least one character.
        // For example, no selection and empty text disable the button, and typing one character
        // enables it.
        mButton.setEnabled(mAdapter.getSelectedPos() >= 0 || (mEditText.getText() != null && mEditText.getText().length() > 0));
    }

    // 隐藏输入法
    private void hideSoftInput(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so hiding is skipped in that case.
        if (im != null) {
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 提交
    private void onSubmitAction() {
        // 隐藏输入法
        hideSoftInput(mEditText);

        // 内容
        String content = mEditText.getText().toString();
        // 选项
        TipOffOptionResult.OptionItem option = mAdapter.getSelectedItem();

        // Request
        Request request = TipOffRequest.submit(mBundle.getString("Inform-Id"),
                mBundle.getString("Inform-Title"),
                mBundle.getString("Inform-Type"),
                option != null ? String.valueOf(option.id) : null,
                content);
        // The option id is sent as null when no row is selected, and the content may be empty when
        // a row is. The reply comes back through onRequestSuccess under TIP_OFF_POST.
        sendRequest(request);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_tip_off;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_tip_off;
    }

    /**
     * No-op TextWatcher, so that anonymous subclasses only override the callback they need.
     */
    static class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
