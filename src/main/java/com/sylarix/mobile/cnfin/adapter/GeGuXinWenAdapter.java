/*
 * Binds rows from string maps into one layout, showing title, source and date text coloured by
 * read state. A row also shows a thumbnail when its image value is a network URL, loaded through
 * Universal Image Loader. Read state comes from NewsUtil, keyed by the ID value. A holder stored
 * in each view's tag caches child lookups. The caller sets mCurPage and mPageCount, which drive
 * hasMorePage.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class GeGuXinWenAdapter extends GXTypeBaseAdapter<Map<String, String>> {
    private static final String
            NEWS_ANNTYPE = "99";

    /**
     * The thumbnail is one fifth of the screen width at a 4:3 ratio; a width of 1080 gives 216 by
     * 162. oneImageHeight is declared after oneImageWidth so its initializer sees the computed
     * width.
     */
    private final int
            oneImageWidth = UIUtils.getScreenWidth() / 5,
            oneImageHeight = (oneImageWidth * 3) /4;

    private final int colorNormal;
    private final int colorRead;

    public GeGuXinWenAdapter(Context context) {
        super(context);
        Resources res = context.getResources();
        colorNormal = res.getColor(R.color.main_title_color);
        colorRead = res.getColor(R.color.read_title_color);
    }

    private int
            mCurPage,
            mPageCount;

    @Override
    public void bindItemView(int viewType, View view, int position, Map<String, String> item) {
        // The holder is created on the first bind and kept as the view's tag for later binds.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        if (item == null) {
            return;
        }
        String idStr = MapUtils.getString(item, "ID");
        // The read check uses the row's ID value, and the result sets one colour for title, source
        // and time.
        boolean isRead = NewsUtil.isRead(mContext, idStr);

        bindNewsItem(position, holder, item, isRead);
    }

    private void bindNewsItem(int position, ViewHolder holder, Map<String, String> item, boolean isRead) {

        LinearLayout
                oibLL = (LinearLayout) holder.getView(R.id.oneImgBlock);
        RelativeLayout
                newsLL = (RelativeLayout)holder.getView(R.id.newsLinear);
        TextView
                newsTV = (TextView) holder.getView(R.id.newsTitle),
                labelTV = (TextView) holder.getView(R.id.icon),
                comeFromTV = (TextView) holder.getView(R.id.comeFrom),
                timeTV = (TextView) holder.getView(R.id.time);

        ImageView oibImg =  (ImageView)holder.getView(R.id.oibImg);

        //设置一张图片时的尺寸
        LinearLayout.LayoutParams oibImgLP = (LinearLayout.LayoutParams)oibImg.getLayoutParams();
        // The size is applied again on every bind, so each recycled image view keeps the same
        // fixed thumbnail size.
        oibImgLP.width = oneImageWidth;
        oibImgLP.height = oneImageHeight;
        oibImg.setLayoutParams(oibImgLP);

        int color = isRead ? colorRead : colorNormal;

        //1、设置标题
        String title = MapUtils.getString(item, "ANNTITLE");
        // An empty or missing title is shown as a single space.
        if (TextUtils.isEmpty(title)){
            newsTV.setText(" ");
        }else{
            newsTV.setText(title);
        }
        newsTV.setTextColor(color);
        //2、设置图标和来源
        RelativeLayout.LayoutParams labelLP = (RelativeLayout.LayoutParams) comeFromTV.getLayoutParams();
        // The icon label is hidden on every bind.
        labelTV.setVisibility(View.GONE);
        String comeFrom = MapUtils.getString(item, "SESNAME");
        comeFromTV.setLayoutParams(labelLP);

        // An empty source is shown as a single space.
        if (TextUtils.isEmpty(comeFrom)){
            comeFromTV.setText(" ");
        }else{
            comeFromTV.setText(comeFrom);
        }
        comeFromTV.setTextColor(color);

        //3、设置报道时间
        String time = MapUtils.getString(item, "DECLAREDATE");
        // An empty date is shown as a single space.
        if (TextUtils.isEmpty(time)){
            timeTV.setText(" ");
        }else{
            timeTV.setText(time);
        }
        timeTV.setTextColor(color);
        //4、新闻的图片
        String imgUrl = MapUtils.getString(item, "NEWSIMAGE");
        // isNetworkUrl is true only for http or https URLs; any other value, including null, hides
        // the image.
        if(URLUtil.isNetworkUrl(imgUrl)){
            // 采用开源的图片加载器展示图片
            oibImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgUrl, oibImg);
            LinearLayout.LayoutParams newsLLLP = (LinearLayout.LayoutParams) newsLL.getLayoutParams();
            newsLLLP.height = oneImageHeight;
        }else{
            oibImg.setVisibility(View.GONE);
            LinearLayout.LayoutParams newsLLLP = (LinearLayout.LayoutParams) newsLL.getLayoutParams();
            newsLLLP.height = oneImageHeight;
        }
    }



    @Override
    public int getItemResource(int viewType) {
        return R.layout.gegu_news_list_item;
    }



    // Caches child views looked up by id
    private static class ViewHolder {
        private SparseArray<View> mViews = new SparseArray<>();
        private final View mItemView;

        public ViewHolder(View view) {
            mItemView = view;
        }

        public View getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mItemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }


    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }

}
