/*
 * Wraps a search box in a FrameLayout: it inflates topic_serch, takes the hint, background, icon
 * visibility and height from styled attributes, and reports user actions through an optional
 * SerchResult set by setSerchResult. A text watcher keeps the clear control visible only while
 * there is text, and calls clearSerch(true) whenever the field becomes empty, whether by typing,
 * by the clear control or by setEditeText(""). The keyboard search action passes the trimmed,
 * non-empty text to toSerch. Every listener call is null-checked, so the view works without a
 * SerchResult.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;

public class MyEditText extends FrameLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mEditText;
    private RelativeLayout clearImg;

    public MyEditText(Context context) {
        super(context);
        intiView(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiView(context, attrs);
    }

    /**
     * Runs from every constructor; attrs is null for the one-argument constructor, in which case
     * every attribute read below falls back to its default.
     */
    private void intiView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.topic_serch, this);
        mEditText = (EditText) view.findViewById(R.id.serchNewsEdit);
        clearImg = (RelativeLayout) view.findViewById(R.id.clearImg);
        clearImg.setOnClickListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
        // Styleable index 2 is the hint; with no value getString returns null and the field shows
        // no hint.
        String hit = typedArray.getString(2);
        mEditText.setHint(hit);
        // Index 1 is the background resource for editContent, defaulting to serch_edittext_bg.
        int res = typedArray.getResourceId(1, R.drawable.serch_edittext_bg);
        View serch = findViewById(R.id.editContent);
        serch.setBackgroundResource(res);
        // Index 3 defaults to true, so serchImg is shown unless the attribute turns it off.
        final boolean showFofus = typedArray.getBoolean(3, true);
        findViewById(R.id.serchImg).setVisibility(showFofus ? View.VISIBLE : View.GONE);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.contentFram);
        // Index 0 is the height in pixels, defaulting to 40dp; it is written straight into
        // contentFram's existing layout params.
        int height = typedArray.getDimensionPixelOffset(0, (int)  UIUtils.dp2px(40));
        frameLayout.getLayoutParams().height = height;

        // Must come after the last typedArray read, since a recycled TypedArray must not be used
        // again.
        typedArray.recycle();
        mEditText.setOnEditorActionListener(this);
        // Starts hidden; afterTextChanged shows it once the field has text.
        clearImg.setVisibility(INVISIBLE);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearImg.setVisibility(INVISIBLE);
                    if (serchResult != null)
                        serchResult.clearSerch(true);
                } else {
                    clearImg.setVisibility(VISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearImg:
                // The emptiness check stops an already empty field from producing another
                // clearSerch notification through the watcher.
                if (!TextUtils.isEmpty(mEditText.getEditableText().toString()))
                    mEditText.setText("");
                break;
        }
    }

    private SerchResult serchResult;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // Trimmed, so input of only spaces is ignored, but the search action is still
                // consumed by returning true; other actions return false and keep their default
                // handling.
                final String text = v.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    if (serchResult != null)
                        serchResult.toSerch(text);
                }
                return true;
        }
        return false;
    }

    public EditText getmEditText() {
        return mEditText;
    }

    /**
     * str must be non-null because of str.length(); the cursor is moved to the end of the new
     * text.
     */
    public void setEditeText(String str) {
        mEditText.setText(str);
        mEditText.setSelection(str.length());
    }

    public void setSerchResult(SerchResult serchResult) {
        this.serchResult = serchResult;
    }

    public String getEditeTextStr() {
        return mEditText.getEditableText().toString();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiView(context, attrs);
    }

    /**
     * toSerch always receives a trimmed, non-empty keyword; in this class clearSerch is only ever
     * called with true.
     */
    public interface SerchResult {
        public void toSerch(String keyword);

        public void clearSerch(boolean isClear);
    }

}
