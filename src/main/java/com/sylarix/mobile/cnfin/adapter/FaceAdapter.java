/*
 * Feeds one page of emoji cells to a grid. The list is held by reference and is not copied. Each
 * item is the ChatEmoji at that position and its id is the position. Each cell is one ImageView
 * whose image comes from the emoji's id.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ChatEmoji;

import java.util.List;

/**
 * 表情页 adapter：一页表情的 GridView 数据源。
 * A cell whose emoji has no image id (the padding cells of a page) stays blank.
 */
public class FaceAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<ChatEmoji> mData;

    /**
     * The caller's list is kept as given, so changes made to it later show up on the next layout.
     */
    public FaceAdapter(Context context, List<ChatEmoji> list) {
        mInflater = LayoutInflater.from(context);
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView faceIv;
        // The ImageView itself is stored as the tag, so a recycled cell skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_face, parent, false);
            faceIv = (ImageView) convertView.findViewById(R.id.item_iv_face);
            convertView.setTag(faceIv);
        } else {
            faceIv = (ImageView) convertView.getTag();
        }

        ChatEmoji emoji = mData.get(position);
        // 空白格不显示图片
        if (emoji.getId() == 0) {
            // A recycled cell may still hold a previous emoji, so the image is cleared explicitly.
            faceIv.setImageDrawable(null);
        } else {
            // The id is used directly as a drawable resource id.
            faceIv.setImageResource(emoji.getId());
        }
        return convertView;
    }
}
