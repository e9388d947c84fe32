/*
 * Binds user rows held as string maps into list items that show an avatar and a user name. Avatars
 * load through Universal Image Loader with 4dp rounded corners and both memory and disk caching.
 * The default avatar drawable is shown while loading, on failure and for an empty URI.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Map;

public class LiveMaJiaAdapter extends GXBaseAdapter<Map<String, String>> {
    class ViewHolder {
        ImageView circleImageView;
        TextView name;
    }

    /**
     * The options are built once per adapter when the field is initialised, so dp2px runs then and
     * the corner radius is fixed in pixels from that point. resetViewBeforeLoading clears a
     * recycled view's old picture before the new avatar arrives.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_user_avatar)
            .showImageOnFail(R.drawable.default_user_avatar)
            .showImageForEmptyUri(R.drawable.default_user_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer((int) UIUtils.dp2px(4)))
            .imageScaleType(ImageScaleType.EXACTLY) //图片缩放样式
            .build();


    public LiveMaJiaAdapter(Context context, int id) {
        super(context, id);


    }

    @Override
    public void bindItemView(int position, View convertView, Map<String, String> stringMap) {
        // The holder is cached in the view's tag, so the view lookups happen only the first time a
        // recycled view is bound.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.circleImageView = convertView.findViewById(R.id.avantar);
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        // The avatar URL comes from a plain get, so a missing key yields null, and the empty-URI
        // placeholder covers that case. The name falls back to "--".
        ImageLoader.getInstance().displayImage(stringMap.get("avatar"), holder.circleImageView, imageOptions);
        holder.name.setText(MapUtils.getString(stringMap, "username", "--"));
    }
}
