package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarix.mobile.base.utils.L;

import java.util.Collection;
import java.util.List;

/**
 * Pager built from PagerProvider entries, each of which creates and keeps one fragment.
 */
public class GXBaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<PagerProvider> providers;

    public GXBaseFragmentPagerAdapter(FragmentManager fm, Context context, List<PagerProvider> providers) {
        super(fm);
        this.context = context;
        this.providers = providers;
    }

    /**
     * Null or empty input is ignored, and otherwise the current providers are replaced.
     */
    public void addAll(Collection<? extends PagerProvider> collection) {
        if (collection == null || collection.size() <= 0) {
            return;
        }
        synchronized (providers) {
            providers.clear();
            providers.addAll(collection);
        }
        notifyDataSetChanged();
    }


    /**
     * Uses the fragment's hash, so replaced providers get new ids and are not matched to old
     * fragments cached by position.
     */
    @Override
    public long getItemId(int position) {
        return providers.get(position).getFragment(context).hashCode();
    }

    @Override
    public int getCount() {
        return providers.size();
    }

    @Override
    public Fragment getItem(int position) {
        L.d("PagerAdapter", "position:"+position+" title:"+getPageTitle(position));
        return providers.get(position).getFragment(context);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return providers.get(position).getTitle();
    }




    /**
     * Every page is treated as changed, so notifyDataSetChanged rebuilds all of them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }



    /**
     * Holds a page title, fragment class and arguments.
     */
    public static class PagerProvider {
        final CharSequence title;
        final Bundle args;
        final Class<? extends Fragment> cls;

        Fragment fragment;

        public PagerProvider(CharSequence title, Class<? extends Fragment> cls) {
            this(title, cls, null);
        }

        public PagerProvider(CharSequence title, Class<? extends Fragment> cls, Bundle args) {
            this.title = title;
            this.cls = cls;
            this.args = args;
        }

        public CharSequence getTitle() {
            return title;
        }

        /**
         * Creates the fragment on first use and returns the same instance after that.
         */
        public Fragment getFragment(Context context) {
            if (fragment == null) {
                fragment = Fragment.instantiate(context, cls.getName(), args);
            }
            return fragment;
        }
    }
}
