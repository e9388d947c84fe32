/*
 * Extends ListAdapter so each position also supplies a long header id and a header View, built
 * with an optional convertView.
 */
package com.sylarix.mobile.cnfin.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    public long getHeaderId(int position);
    public View getHeaderView(int position, View convertView, ViewGroup parent);
}
