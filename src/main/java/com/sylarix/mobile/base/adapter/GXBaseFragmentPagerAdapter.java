/*
 * Pairs each pager page with a PagerProvider that holds the page title, fragment class and
 * arguments and caches the fragment it creates. addAll swaps in a new set of providers, and
 * because getItemPosition always answers POSITION_NONE and getItemId mixes in the class and title,
 * the pager then matches every page against the new providers again.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarix.mobile.base.utils.L;

import java.util.Collection;
import java.util.List;

public class GXBaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Kept by reference: addAll clears and refills this same list, so the caller's list changes
     * along with it.
     */
    private List<PagerProvider> providers;

    public GXBaseFragmentPagerAdapter(FragmentManager fm, Context context, List<PagerProvider> providers) {
        super(fm);
        this.context = context;
        this.providers = providers;
    }

    public void addAll(Collection<? extends PagerProvider> collection) {
        // A null or empty collection is ignored, so addAll cannot leave the pager with no pages.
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
     * Built from the position, fragment class and title, so ids stay the same when the activity
     * is recreated and replaced providers with different content are not matched to old fragments.
     */
    @Override
    public long getItemId(int position) {
        PagerProvider provider = providers.get(position);
        // The position fills the high 32 bits and the hash fills the low 32; masking with
        // 0xffffffffL stops a negative hash from sign-extending over the position bits. For
        // example, position 2 gives 0x200000000 OR'd with the hash's low bits.
        return ((long) position << 32) | ((provider.cls.getName() + ":" + provider.getTitle()).hashCode() & 0xffffffffL);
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

    /**
     * A fragment found again by its id (restored or kept from before addAll) is stored in the
     * provider, so getItem returns the page actually shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        providers.get(position).fragment = fragment;
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return providers.get(position).getTitle();
    }




    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }



    public static class PagerProvider {
        final CharSequence title;
        final Bundle args;
        final Class<? extends Fragment> cls;

        /**
         * Set either by getFragment when it first creates a fragment or by instantiateItem with
         * the fragment the manager actually attached.
         */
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

        public Fragment getFragment(Context context) {
            if (fragment == null) {
                // Created once per provider; later calls return the cached instance until
                // instantiateItem replaces it.
                fragment = Fragment.instantiate(context, cls.getName(), args);
            }
            return fragment;
        }
    }
}
