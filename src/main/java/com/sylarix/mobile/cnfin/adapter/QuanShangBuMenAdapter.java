/*
 * Shows contacts grouped by title in a sticky-header list with fast-scroll sections. The
 * constructor scans the items once and records where each run of equal titles starts and that
 * run's title. These two parallel arrays drive getSections, the position and section lookups, and
 * the header ids. Items must arrive already grouped, since a title that comes back after a
 * different one starts a new section. The arrays are built only in the constructor, so they stay
 * valid only while the item list is unchanged.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.QuanShangBuMenData;
import com.sylarix.mobile.cnfin.widget.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖方投研分所的卖方联络人
 */
public class QuanShangBuMenAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Held by reference, not copied.
     */
    private List<QuanShangBuMenData.BuMenItem> mItems;
    /**
     * Start index of each section, in ascending order. The first entry is always 0.
     */
    private int[] mSectionIndices;
    /**
     * Title of each section, at the same index as its start in mSectionIndices.
     */
    private String[] mSectionLetters;

    private Context context;

    public QuanShangBuMenAdapter(Context context, List<QuanShangBuMenData.BuMenItem> items) {
        mItems = items;
        // The indices must be built before the titles, which read them.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionTitles();
        this.context = context;
    }

    /**
     * Needs at least one item, because the first title seeds the scan. For example, titles A, A,
     * B, B, A give [0, 2, 4], and the second run of A is its own section.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        String lastFirstName = mItems.get(0).getTitle();
        sectionIndices.add(0);
        for(int i=1; i<mItems.size(); i++) {
            if(!lastFirstName.equals(mItems.get(i).getTitle())) {
                lastFirstName = mItems.get(i).getTitle();
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for(int i=0; i<sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private String[] getSectionTitles() {
        String[] sections = new String[mSectionIndices.length];
        for(int i=0; i<mSectionIndices.length; i++) {
            sections[i] = mItems.get(mSectionIndices[i]).getTitle();
        }
        return sections;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped. For example, section 5 with three sections returns
        // the start of section 2.
        if(section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if(section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start index greater than position. With [0, 2, 4],
        // position 3 stops at 4 and returns 1, and position 7 passes every start and returns 2.
        for(int i=0; i<mSectionIndices.length; i++) {
            if(position < mSectionIndices[i]) {
                return i-1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        QuanShangBuMenData.BuMenItem item = mItems.get(position);
        // New views get their child views cached in a ChildHolder, and recycled views reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.quanshang_lianluoren_child, null);
            childHolder = new ChildHolder();

            childHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            childHolder.name = (TextView) convertView.findViewById(R.id.name);
            childHolder.email = (TextView) convertView.findViewById(R.id.emailTV);
            childHolder.tel = (TextView) convertView.findViewById(R.id.telTV);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // An empty or null email, name or phone shows "--".
        if(TextUtils.isEmpty(item.getEmail())){
            childHolder.email.setText("--");
        }else {
            childHolder.email.setText(item.getEmail());
        }

        if(TextUtils.isEmpty(item.getEmail())){
            childHolder.email.setText("--");
        }else {
            childHolder.email.setText(item.getEmail());
        }
        if(TextUtils.isEmpty(item.getName())){
            childHolder.name.setText("--");
        }else {
            childHolder.name.setText(item.getName());
        }

        if(TextUtils.isEmpty(item.getTel())){
            childHolder.tel.setText("--");
        }else {
            childHolder.tel.setText(item.getTel());
        }

        // Loaded through the shared ImageLoader with its default display options.
        ImageLoader.getInstance().displayImage(item.getFilepath(), childHolder.avatar);

        return convertView;
    }




    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeadHolder headHolder = null;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.quanshang_lianluoren_header, null);
            headHolder = new HeadHolder();
            headHolder.textView = (TextView) convertView.findViewById(R.id.headTv);
            convertView.setTag(headHolder);
        } else {
            headHolder = (HeadHolder) convertView.getTag();
        }
        // Headers take the title of the row at this position, with "--" when it is empty.
        if(TextUtils.isEmpty(mItems.get(position).getTitle())){
            headHolder.textView.setText("--");
        }else {
            headHolder.textView.setText(mItems.get(position).getTitle());
        }
        return convertView;
    }

    class ChildHolder {
        TextView tel;
        TextView email;
        TextView name;
        ImageView avatar;
    }

    class HeadHolder {
        TextView textView;
    }

    /**
     * Rows in the same section get the same id, so they sit under one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        // With starts [0, 2, 4], rows 2 and 3 both get id 1 and share a header.
        return getHeadId(mItems.get(position).getTitle(),position);
    }

    /**
     * The id is the index of the row's section. An empty or null title falls back to the row
     * position, offset past all section indices.
     */
    private long getHeadId(String data, int position){
        if(TextUtils.isEmpty(data)){
            // With three sections, an untitled row at position 5 gets 8. Such ids are always at
            // least the section count, so they never collide with a section id or with each other,
            // and each untitled row gets its own header.
            return (long) mSectionIndices.length + position;
        }
        return getSectionForPosition(position);
    }
}
