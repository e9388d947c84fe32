/*
 * Ties a SegmentLayout to a list of fragments, so that choosing a segment shows that segment's
 * fragment in one container and hides the previous one. Segments are registered in order with
 * addSegment, and the position reported by the layout indexes that list, so titles and segments
 * must line up. setUp must supply the context, FragmentManager and container id before the first
 * index change, because fragments are created and committed there. Each fragment is built once on
 * first use and then reused. Refresh and hidden-state calls are forwarded only to the current
 * fragment.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.widget.SegmentLayout;

import java.util.ArrayList;
import java.util.List;

public class SegmentControl implements SegmentLayout.OnSegmentIndexChangeListener, RefreshInterface{

    /**
     * Holds a segment's fragment class and arguments; mFragment stays null until the segment is
     * first shown or fetched.
     */
    static class SegmentInfo {
        private final Class<? extends Fragment> mCls;
        private final Bundle mArgs;
        Fragment mFragment;

        SegmentInfo(Class<? extends Fragment> cls, Bundle args) {
            mCls = cls;
            mArgs = args;
        }
    }

    public interface OnSegmentChangeListener {
        void onSegmentChanged(SegmentControl segmentControl, int position, Fragment fragment);
    }

    private Context mContext;
    private FragmentManager mFm;
    private SegmentLayout mSegmentLayout;
    private List<SegmentInfo> mSegments = new ArrayList<SegmentInfo>();
    /**
     * Segment whose fragment is showing; null until the first index change.
     */
    private SegmentInfo mCurrentSegment;
    private int mContainerId;
    private OnSegmentChangeListener mOnSegmentChangeListener;
    
    public SegmentControl(SegmentLayout segmentLayout) {
        mSegmentLayout = segmentLayout;
        // With a null layout no listener is registered, and setTitles and setCurrentIndex need a
        // non-null layout.
        if (mSegmentLayout != null) {
            mSegmentLayout.setOnSegmentIndexChangeListener(this);
        }
    }
    
    public void setUp(Context context, FragmentManager fm, int containerViewId) {
        mContext = context;
        mFm = fm;
        mContainerId = containerViewId;
    }
    
    public void setTitles(int resId) {
        mSegmentLayout.setItems(resId);
    }

    public void setTitles(String[] items) {
        mSegmentLayout.setItems(items);
    }

    public void addSegment(Class<? extends Fragment> fragmentClass, Bundle args) {
        mSegments.add(new SegmentInfo(fragmentClass, args));
    }

    public void setCurrentIndex(int currentIndex) {
        mSegmentLayout.setCurrentIndex(currentIndex);
    }
    
    @Override
    public void onSegmentIndexChange(int currentIndex) {
        // The index must fall within the registered segments, or get throws
        // IndexOutOfBoundsException.
        SegmentInfo segment = mSegments.get(currentIndex);
        if (segment.mFragment == null) {
            segment.mFragment = Fragment.instantiate(mContext, segment.mCls.getName(), segment.mArgs);
        }
        FragmentTransaction ft = mFm.beginTransaction();
        if (mCurrentSegment != null) {
            // Only the previous fragment is hidden. Fragments are never removed, so each keeps its
            // state while another segment is showing.
            ft.hide(mCurrentSegment.mFragment);
        }
        if (segment.mFragment.isAdded()) {
            ft.show(segment.mFragment);
        } else {
            ft.add(mContainerId, segment.mFragment);
        }
        // commitAllowingStateLoss lets the switch run even after the host's state has been saved,
        // but then the change can be lost when that state is restored.
        ft.commitAllowingStateLoss();
        mCurrentSegment = segment;
        if (mOnSegmentChangeListener != null) {
            mOnSegmentChangeListener.onSegmentChanged(this, currentIndex, segment.mFragment);
        }
    }

    public void setOnSegmentChangeListener(OnSegmentChangeListener listener) {
        mOnSegmentChangeListener = listener;
    }

    public SegmentLayout getSegmentLayout() {
        return mSegmentLayout;
    }

    public Fragment getCurrentFragment() {
        if (mCurrentSegment == null) {
            return null;
        }
        // Finds the current segment's position and goes through getFragment, which returns the
        // fragment already created for it.
        return getFragment(mSegments.indexOf(mCurrentSegment));
    }


    public Fragment getFragment(int currentIndex) {
        SegmentInfo segment = mSegments.get(currentIndex);
        if (segment.mFragment == null) {
            // The fragment is created the same way as in onSegmentIndexChange, so a fragment
            // fetched early is the same instance that is later added to the container.
            segment.mFragment = Fragment.instantiate(mContext, segment.mCls.getName(), segment.mArgs);
        }
        return segment.mFragment;
    }

    @Override
    public void onRefresh () {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        // Fragments that do not implement RefreshInterface are skipped.
        if (fragment instanceof RefreshInterface) {
            ((RefreshInterface)fragment).onRefresh();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }
    }
}
