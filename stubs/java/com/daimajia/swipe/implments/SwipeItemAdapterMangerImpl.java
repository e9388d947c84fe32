/* Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served by the registry): keeps which row
 * positions of a ListView adapter are open, follows the SwipeLayouts bound to rows, and in Single mode
 * closes the others when one opens. */
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwipeItemAdapterMangerImpl implements SwipeItemMangerInterface {

    public static final int INVALID_POSITION = -1;

    private final BaseAdapter mAdapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private int mOpenPosition = INVALID_POSITION;
    private final Set<Integer> mOpenPositions = new LinkedHashSet<>();
    /** Bound layouts and the row position each one shows now. */
    private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();

    public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        mAdapter = adapter;
    }

    /**
     * Ties the row's SwipeLayout to this position and shows the position's open state.
     */
    public void bindView(View target, int position) {
        int resId = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
        View found = target.findViewById(resId);
        if (!(found instanceof SwipeLayout)) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        final SwipeLayout swipeLayout = (SwipeLayout) found;
        if (!mShownLayouts.containsKey(swipeLayout)) {
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    if (mode == Attributes.Mode.Single) {
                        closeAllExcept(layout);
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    Integer pos = mShownLayouts.get(layout);
                    if (pos == null) {
                        return;
                    }
                    if (mode == Attributes.Mode.Multiple) {
                        mOpenPositions.add(pos);
                    } else {
                        closeAllExcept(layout);
                        mOpenPosition = pos;
                    }
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    Integer pos = mShownLayouts.get(layout);
                    if (pos == null) {
                        return;
                    }
                    if (mode == Attributes.Mode.Multiple) {
                        mOpenPositions.remove(pos);
                    } else if (mOpenPosition == pos) {
                        mOpenPosition = INVALID_POSITION;
                    }
                }
            });
        }
        // The layout's open state is not touched here. The library, on layout, opens or closes the
        // row's SwipeLayout without animation to match isOpen(position). This stub only records
        // the position, so a recycled row keeps whatever state its layout already had.
        mShownLayouts.put(swipeLayout, position);
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Multiple) {
            mOpenPositions.add(position);
        } else {
            mOpenPosition = position;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        if (mode == Attributes.Mode.Multiple) {
            mOpenPositions.remove(position);
        } else if (mOpenPosition == position) {
            mOpenPosition = INVALID_POSITION;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : new ArrayList<>(mShownLayouts.keySet())) {
            if (s != layout) {
                s.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        if (mode == Attributes.Mode.Multiple) {
            mOpenPositions.clear();
        } else {
            mOpenPosition = INVALID_POSITION;
        }
        for (SwipeLayout s : new ArrayList<>(mShownLayouts.keySet())) {
            s.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        if (mode == Attributes.Mode.Multiple) {
            return new ArrayList<>(mOpenPositions);
        }
        List<Integer> items = new ArrayList<>();
        items.add(mOpenPosition);
        return items;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        for (SwipeLayout s : mShownLayouts.keySet()) {
            if (s.getOpenStatus() == SwipeLayout.Status.Open) {
                layouts.add(s);
            }
        }
        return layouts;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        if (mode == Attributes.Mode.Multiple) {
            return mOpenPositions.contains(position);
        }
        return mOpenPosition == position;
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        mOpenPositions.clear();
        mOpenPosition = INVALID_POSITION;
    }
}
