/*
 * Activity base with a custom toolbar. On create it tints the status bar with status_bar_color
 * when isStatusBarTintEnabled allows. In initViewsProperty it finds the toolbar views by id,
 * installs the Toolbar as the support action bar with an up arrow, and applies titleResId. Each
 * setter checks its view for null, so layouts that lack some ids still work. The logo and action
 * views are shown or hidden according to whether they are given content, and restoreToolbar
 * returns them to the empty state. The home item hides the soft keyboard before going back.
 */
package com.sylarix.mobile.base.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.library.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class GXBaseToolbarActivity extends GXBaseRequestActivity {

    protected SystemBarTintManager mSystemBarTintManager;

    protected View mToolbarContainer;
    private Toolbar mToolbar;
    private CircleImageView mToolbarLogo;
    private TextView mToolbarLeft;
    private TextView mToolbarTitle;
    private TextView mToolbarRight;

    public boolean isStatusBarTintEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isStatusBarTintEnabled()) {
            // The tint manager is only created when tinting is enabled, so the field stays null
            // otherwise.
            mSystemBarTintManager = new SystemBarTintManager(this);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
            mSystemBarTintManager.setStatusBarTintResource(R.color.status_bar_color);
        }
    }

    public int titleResId() {
        // Zero means no title. initViewsProperty applies only positive ids.
        return 0;
    }


    @Override
    public void initViewsProperty() {
        initToolbar();
        int title = titleResId();
        if (title > 0) {
            // Activity.setTitle(int) resolves the text and calls setTitle(CharSequence), which is
            // overridden below to write into the toolbar's title view.
            setTitle(title);
        }
    }

    protected void initToolbar() {
        mToolbar = (Toolbar) $(R.id.toolbar);

        if (mToolbar == null) {
            // Without a toolbar id every toolbar field stays null, and all setters become no-ops.
            return;
        }

        setSupportActionBar(mToolbar);
        (getSupportActionBar()).setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        //处理返回按钮图标
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_item_back);
        // These lookups happen only after a toolbar was found. A container present without a
        // toolbar is not picked up.
        mToolbarContainer = $(R.id.toolbar_container);
        mToolbarLogo = (CircleImageView) $(R.id.toolbar_logo);
        mToolbarLeft = (TextView) $(R.id.toolbar_left_action);
        mToolbarTitle = (TextView) $(R.id.toolbar_title);
        mToolbarRight = (TextView) $(R.id.toolbar_right_action);
    }

    public void setToolbarResource(int resId) {
        if (mToolbarContainer != null) {
            mToolbarContainer.setBackgroundResource(resId);
        }
    }


    public void setToolbarColor(int resId) {
        if (mToolbarContainer != null) {
            // The argument is passed to setBackgroundColor as an ARGB color value.
            mToolbarContainer.setBackgroundColor(resId);
        }
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Text goes only to the toolbar's title view, not to the framework title. Before
        // initToolbar this does nothing.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    public void setTitle(CharSequence title, boolean isSingleLine){
    	if (mToolbarTitle != null) {
            mToolbarTitle.setSingleLine(isSingleLine);
            mToolbarTitle.setText(title);
        }
    }

    public void setLogo(int logoResId) {
        // An id of 0 or less hides the logo. 0 is still passed to setImageResource, which clears
        // the image.
        setShowLogo(logoResId > 0);
        if (mToolbarLogo != null) {
            mToolbarLogo.setImageResource(logoResId);
        }
    }

    public void setLeftAction(CharSequence leftStr) {
        // Null or empty text hides the view. Any other text shows it.
        setShowLeftAction(!TextUtils.isEmpty(leftStr));
        if (mToolbarLeft != null) {
            mToolbarLeft.setText(leftStr);
        }
    }

    public void setLeftAction(int stringRes) {
        // getText keeps any styling in the string resource.
        setLeftAction(getText(stringRes));
    }


    public void setRightAction(CharSequence rightStr) {
        setShowRightAction(!TextUtils.isEmpty(rightStr));
        if (mToolbarRight != null) {
            mToolbarRight.setText(rightStr);
        }
    }

    public void setRightAction(int stringRes) {
        setRightAction(getText(stringRes));
    }

    public void setBackArrow(int arrowRes) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(arrowRes);
        }
    }


    public void setShowBackArrow(boolean isShow) {
        // Toggles the up arrow of the action bar installed in initToolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
    }

    private void setShowLogo(boolean isShow) {
        if (mToolbarLogo != null) {
            mToolbarLogo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setShowLeftAction(boolean isShow) {
        if (mToolbarLeft != null) {
            mToolbarLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setShowRightAction(boolean isShow) {
        if (mToolbarRight != null) {
            mToolbarRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowToolbar(boolean isShow) {
        if (mToolbarContainer != null) {
            mToolbarContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnLogoClickListener(View.OnClickListener l) {
        if (mToolbarLogo != null) {
            mToolbarLogo.setOnClickListener(l);
        }
    }

    public void setOnLeftActionClickListener(View.OnClickListener l) {
        if (mToolbarLeft != null) {
            mToolbarLeft.setOnClickListener(l);
        }
    }

    public void setOnRightActionClickListener(View.OnClickListener l) {
        if (mToolbarRight != null) {
            mToolbarRight.setOnClickListener(l);
        }
    }

    public void setOnToolbarTitleClickListener(View.OnClickListener l) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setOnClickListener(l);
        }
    }

    public void restoreToolbar() {
        // Resets to empty: no title, logo and both actions hidden, click listeners removed. The
        // back arrow and the toolbar's own visibility are not touched.
        setTitle("");

        setLogo(0);
        setOnLogoClickListener(null);

        setLeftAction("");
        setOnLeftActionClickListener(null);

        setRightAction("");
        setOnRightActionClickListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the item the navigation icon sends.
        if (id == android.R.id.home) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard needs the focused view's window token, so this is skipped when
            // nothing has focus.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The back press is posted 20 ms later on the toolbar's message queue rather than run
            // immediately, so it comes after the keyboard hide request.
            mToolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 20);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


}
