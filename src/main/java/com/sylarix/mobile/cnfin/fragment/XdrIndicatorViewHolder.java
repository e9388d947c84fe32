/*
 * Wraps a view that has three mutually exclusive `XDR_TYPE` labels and an indicator label, and
 * caches child view lookups by id. `setXdrType` selects one label and records a string flag: "0"
 * for NO, "1" for AFTER, "2" for BEFORE. The click listener installed by
 * `setOnXdrTypeChangeListener` reuses `setXdrType` and then reports the new flag. The static
 * helpers map a flag back to its type or label.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.util.SparseArray;
import android.view.View;

import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.chart.data.KXianEntity;

public class XdrIndicatorViewHolder {

    private final View xdrIndicatorView;

    /**
     * Maps a view id to the child found under `xdrIndicatorView`, filled lazily by `findById`.
     */
    private final SparseArray<View> cacheViews;

    private String flag;

    public XdrIndicatorViewHolder(View xdrIndicatorVi) {
        xdrIndicatorView = xdrIndicatorVi;
        cacheViews = new SparseArray<>();
        // The flag starts as "0", matching NO, but no label is shown as selected until
        // `setXdrType` is called.
        flag = "0";
    }

    public void setXdrType(KXianEntity.XDR_TYPE xdrType) {
        // All three labels are deselected first, so exactly one is selected after any of the three
        // cases runs.
        findById(R.id.xq_xdr_no_tv).setSelected(false);
        findById(R.id.xq_xdr_before_tv).setSelected(false);
        findById(R.id.xq_xdr_after_tv).setSelected(false);
        switch (xdrType) {
            case NO:
                flag = "0";
                findById(R.id.xq_xdr_no_tv).setSelected(true);
                break;
            case BEFORE:
                flag = "2";
                findById(R.id.xq_xdr_before_tv).setSelected(true);
                break;
            case AFTER:
                flag = "1";
                findById(R.id.xq_xdr_after_tv).setSelected(true);
                break;
        }
    }

    public String getFlag() {
        return flag;
    }

    public String getXdrString() {
        return flag2XdrString(flag);
    }

    public interface OnXdrTypeChangeListener {
        void onXdrTypeChanged(String flag);
    }

    public void setOnXdrTypeChangeListener(final OnXdrTypeChangeListener listener) {
        if (listener != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the already-selected label is ignored, so the listener fires only
                    // when the type actually changes.
                    if (v.isSelected()) {
                        return;
                    }
                    setXdrType((KXianEntity.XDR_TYPE) v.getTag());
                    listener.onXdrTypeChanged(flag);
                }
            };
            // The click handler casts each view's tag to `XDR_TYPE`, so these tags must be set on
            // the same views that get the listener; a null listener sets neither.
            findById(R.id.xq_xdr_no_tv).setTag(KXianEntity.XDR_TYPE.NO);
            findById(R.id.xq_xdr_no_tv).setOnClickListener(clickListener);
            findById(R.id.xq_xdr_before_tv).setTag(KXianEntity.XDR_TYPE.BEFORE);
            findById(R.id.xq_xdr_before_tv).setOnClickListener(clickListener);
            findById(R.id.xq_xdr_after_tv).setTag(KXianEntity.XDR_TYPE.AFTER);
            findById(R.id.xq_xdr_after_tv).setOnClickListener(clickListener);
        }
    }

    public void setIndicatorType(KXianEntity.INDICATOR_TYPE indicatorType) {
        // Only VOL has a case; it marks the volume label selected and never deselects it, and
        // other types change nothing.
        switch (indicatorType) {
            case VOL:
                findById(R.id.xq_indicator_vol_tv).setSelected(true);
                break;
        }
    }

    public void show(boolean isshow) {
        xdrIndicatorView.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    public void showXdr(boolean isshow) {
        findById(R.id.xq_xdr_layout).setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    public <T extends View> T findById(int id) {
        View view = cacheViews.get(id);
        // A missing id stores null, which reads as absent next time, so that lookup is repeated on
        // every call; the cast to `T` is unchecked, so a wrong type fails at the caller's
        // assignment.
        if (view == null) {
            view = xdrIndicatorView.findViewById(id);
            cacheViews.put(id, view);
        }
        return (T) view;
    }

    public static KXianEntity.XDR_TYPE flag2XdrType(String flag) {
        // These mappings invert `setXdrType`'s flags; any other string, including null, maps to NO
        // here and to the third label in `flag2XdrString`.
        if ("2".equals(flag)) {
            return KXianEntity.XDR_TYPE.BEFORE;
        } else if ("1".equals(flag)) {
            return KXianEntity.XDR_TYPE.AFTER;
        }
        return KXianEntity.XDR_TYPE.NO;
    }

    private static String flag2XdrString(String flag) {
        if ("2".equals(flag)) {
            return "前复权";
        } else if ("1".equals(flag)) {
            return "后复权";
        }
        return "不复权";
    }
}
