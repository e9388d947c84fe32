/*
 * Search screen that swaps a history fragment and a results fragment in one container, finding
 * each by its tag. The history fragment is added at start. MyEditText calls toSerch with a keyword
 * and clearSerch when the box is cleared. toSerch hides the keyboard, switches to the results
 * fragment, saves the keyword to history and hands it to the results fragment. Clearing the box
 * switches back to history. The keyboard is opened by a layout listener that keeps trying until
 * showSoftInput succeeds.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.MyFollowHistoryFragment;
import com.sylarix.mobile.cnfin.fragment.MyFollowSearchFragment;
import com.sylarix.mobile.cnfin.widget.MyEditText;

public class MyFollowSearchActivity extends GXBaseToolbarActivity implements MyEditText.SerchResult, View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Tags under which the two fragments are added, so they can be found through the fragment
     * manager later.
     */
    private final String SEARCH_FRAGMENT = "MyFollowSearchFragment";
    private final String HISTORY_FRAGMENT = "MyFollowHistoryFragment";
    /**
     * The fragment shown now; it is hidden before another one is shown.
     */
    private Fragment mCurrentFragment;
    private TextView cancelText;
    private MyEditText mEditText;

    private void hideInputMethodManager() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getmEditText().getWindowToken(), 0);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mEditText = (MyEditText) $(R.id.mEditText);
        mEditText.setSerchResult(this);
        cancelText = (TextView) $(R.id.cancel_tv);
        cancelText.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mCurrentFragment = new MyFollowHistoryFragment();
        transaction.add(R.id.search_container, mCurrentFragment, HISTORY_FRAGMENT);
        transaction.commit();

        mEditText.getmEditText().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // showSoftInput can return false before the field is ready, so the listener
                // retries on each layout pass and removes itself after the first success.
                boolean isOpen = imm.showSoftInput(mEditText.getmEditText(), 0);
                if (isOpen) {
                    mEditText.getmEditText().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_myfollow_serch;
    }

    @Override
    public void clearSerch(boolean clear) {
        if (clear) {
            changeFragmentByTag(HISTORY_FRAGMENT);
        }
    }

    @Override
    public void toSerch(String keyWord) {
        // TextUtils.isEmpty covers null too, so a blank search neither switches fragments nor
        // saves history.
        if (TextUtils.isEmpty(keyWord)) return;
        hideInputMethodManager();
        mEditText.setEditeText(keyWord);
        // Switching first makes sure the results fragment exists, and executePendingTransactions
        // inside lets findFragmentByTag below find it at once.
        changeFragmentByTag(SEARCH_FRAGMENT);
        // The history fragment stays added while hidden, so it can still be found here to save the
        // keyword.
        MyFollowHistoryFragment historyFragment = (MyFollowHistoryFragment) fragmentManager.findFragmentByTag(HISTORY_FRAGMENT);
        if (historyFragment != null) {
            historyFragment.saveFollowHistory(keyWord);
        }
        MyFollowSearchFragment searchFragment = (MyFollowSearchFragment) fragmentManager.findFragmentByTag(SEARCH_FRAGMENT);
        if (searchFragment != null) {
            searchFragment.deliver(keyWord);
        }
    }

    private void changeFragmentByTag(String mTag) {
        // Guards against a call after the activity's fragment manager is destroyed.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        Fragment newFragment = fragmentManager.findFragmentByTag(mTag);
        // Returning before commit drops the transaction, so the hide above never applies and the
        // current fragment stays visible.
        if (mCurrentFragment == newFragment) return;//key相同没有必要跳转;
        // Only the results fragment is created on first use; the history fragment always exists
        // from initViewsProperty, so it takes the show branch.
        if (SEARCH_FRAGMENT.equals(mTag) && newFragment == null) {
            newFragment = new MyFollowSearchFragment();
            transaction.add(R.id.search_container, newFragment, mTag);
        } else {
            transaction.show(newFragment);
        }
        transaction.commit();
        // Runs the commit right away, so callers can look up the new fragment by tag straight
        // after this returns.
        fragmentManager.executePendingTransactions();
        mCurrentFragment = newFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            this.finish();
        }
    }
}
