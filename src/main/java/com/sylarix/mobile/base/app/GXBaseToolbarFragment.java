/*
 * Fragment counterpart of the toolbar activity base. initToolbar finds the toolbar container,
 * hides it when isHiddenToolbar says so, and otherwise inflates the menu from menuResID. Menu
 * clicks go to the host activity first and then to this fragment. The toolbar is not installed as
 * an action bar; its views are driven directly. Every setter checks its view for null, so it does
 * nothing before initToolbar or when the layout lacks that id.
 */
package com.sylarix.mobile.base.app;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.library.R;

public abstract class GXBaseToolbarFragment extends GXBaseRequestFragment {

    private View mToolbarContainer;
    private Toolbar mToolbar;
    private CircleImageView mToolbarLogo;
    private TextView mToolbarLeft;
    private TextView mToolbarTitle;
    private TextView mToolbarRight;

    @Override
    public void initViewsProperty() {
        initToolbar();
    }

    public boolean isHiddenToolbar() {
        return false;
    }


    public void initToolbar() {
        mToolbarContainer = $(R.id.toolbar_container);

        if (mToolbarContainer == null) {
            // With no container, every field stays null and all setters do nothing.
            return;
        }

        if (isHiddenToolbar()) {
            // Returning here leaves the title, logo and action fields null. A later
            // setShowToolbar(true) shows the container, but the text setters still do nothing.
            mToolbarContainer.setVisibility(View.GONE);
            return;
        }

        mToolbar = (Toolbar) $(R.id.toolbar);
        // Only a positive menu resource id is inflated, so 0 means no menu and no click listener.
        if (menuResID() > 0) {
            mToolbar.inflateMenu(menuResID());
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The activity gets the first chance. Only if it returns false does this
                    // fragment's onOptionsItemSelected decide the result.
                    boolean parentResult = getActivity().onOptionsItemSelected(item);
                    if (parentResult) {
                        return true;
                    }
                    return GXBaseToolbarFragment.this.onOptionsItemSelected(item);
                }
            });
        }

        mToolbarLogo = (CircleImageView) $(R.id.toolbar_logo);
        mToolbarLeft = (TextView) $(R.id.toolbar_left_action);
        mToolbarTitle = (TextView) $(R.id.toolbar_title);
        mToolbarRight = (TextView) $(R.id.toolbar_right_action);
    }

    public void setTitle(int titleRes) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(titleRes);
        }
    }

    public void setTitle(String title) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    public void setLogo(int logoResId) {
        setShowLogo(logoResId > 0);
        if (mToolbarLogo != null) {
            mToolbarLogo.setImageResource(logoResId);
        }
    }

    public void setLeftAction(String leftStr) {
        setShowLeftAction(!TextUtils.isEmpty(leftStr));
        if (mToolbarLeft != null) {
            mToolbarLeft.setText(leftStr);
        }
    }

    public void setLeftAction(int stringRes) {
        // getString returns plain text, so any styling in the resource is dropped.
        setLeftAction(getResources().getString(stringRes));
    }


    public void setRightAction(String rightStr) {
        // Null or empty text hides the right action. Any other text shows it.
        setShowRightAction(!TextUtils.isEmpty(rightStr));
        if (mToolbarRight != null) {
            mToolbarRight.setText(rightStr);
        }
    }

    public void setRightAction(int stringRes) {
        setRightAction(getResources().getString(stringRes));
    }

    private void setShowLogo(boolean isShow) {
        if (mToolbarLogo != null) {
            mToolbarLogo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void setShowLeftAction(boolean isShow) {
        if (mToolbarLeft != null) {
            mToolbarLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void setShowRightAction(boolean isShow) {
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

    public void showMenu(boolean isShow){
        // Every menu item is shown or hidden together. This does nothing when no toolbar was
        // found, including when the toolbar is hidden.
        if(mToolbar != null){
            Menu menu = mToolbar.getMenu();
            if(menu != null){
                int size = menu.size();
                for (int i = 0; i < size; i++) {
                    menu.getItem(i).setVisible(isShow);
                }
            }
        }
    }

}
