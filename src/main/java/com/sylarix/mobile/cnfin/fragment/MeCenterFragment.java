/*
 * Hosts either the signed-in view or the login form in its meFragment container. It picks one from
 * the stored login state each time it resumes, becomes visible again or receives a login-state
 * event.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeCenterFragment extends GXBaseRequestFragment {


    /**
     * The child currently shown; its type decides whether showFragment swaps anything.
     */
    private GXBaseRequestFragment meFragment;

    @Override
    public int layoutResID() {
        return R.layout.fragment_me_fragment_center;
    }

    @Override
    public void initViewsProperty() {

    }

    public void showFragment() {
        if (UserAuthUtils.isUserLogin(getActivity())) {
            // The child is replaced only when the wanted type differs, so repeated calls do not
            // rebuild the same screen. commitAllowingStateLoss avoids an exception when the swap
            // comes after the state has been saved.
            if (meFragment == null || !(meFragment instanceof UserLoginSucFragment)) {
                meFragment = new UserLoginSucFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.meFragment, meFragment).commitAllowingStateLoss();
            }
        } else {
            if (meFragment == null || !(meFragment instanceof UserLoginFragment)) {
                meFragment = new UserLoginFragment();
                // The login form receives this fragment's own arguments.
                meFragment.setArguments(mBundle);
                getChildFragmentManager().beginTransaction().replace(R.id.meFragment, meFragment).commitAllowingStateLoss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The login form posts event 1 once a login is done, so the signed-in view replaces it.
        if (event.id == MessageEvent.EVENT_LOGIN_STATE_CHANGE) {
            showFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the whole life of this fragment and pairs with the unregister in
        // onDestroy. Events arrive on the main thread, so showFragment can change views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showFragment();
        }
    }
}
