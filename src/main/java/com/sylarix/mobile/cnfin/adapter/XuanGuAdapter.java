/*
 * Binds stock-picking entries to list rows, each showing a stock name, its change percentage
 * coloured by ColorUtils, a count, and a banner image loaded through Universal Image Loader. The
 * banner size is computed once from the screen width and reused for every row, and one set of
 * display options is shared by all image loads.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.XuanGuEntity;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class XuanGuAdapter extends GXSimpleAdapter<XuanGuEntity> {

	private DisplayImageOptions imageOptions;
	private int itemImageWidth;
	private int itemImageHeight;

	public XuanGuAdapter(Context context) {
		super(context);
		// Banner width is the screen width less 16dp, and height is that width divided by 2.5;
		// e.g. a 1080 px screen at density 3 gives 1080 - 48 = 1032 px wide and 412 px high, since
		// the int cast drops the .8 of 412.8.
		itemImageWidth = UIUtils.getScreenWidth() - (int) UIUtils.dp2px(16);
		itemImageHeight = (int) (itemImageWidth / 2.5f);
		// The same placeholder shows while loading, for an empty URI and on failure. Images are
		// cached on disk but not in memory, decoded as RGB_565 and scaled exactly. The view is
		// reset before loading so a recycled row does not briefly show the previous banner.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_item_img) //
				.showImageForEmptyUri(R.drawable.news_item_img) //
				.showImageOnFail(R.drawable.news_item_img) //
				.cacheInMemory(false) //
				.cacheOnDisk(true)//
				.resetViewBeforeLoading(true) //
				.bitmapConfig(Bitmap.Config.RGB_565) //
				.imageScaleType(ImageScaleType.EXACTLY)//
				.build();
	}

	@Override
	public void bindViewHolder(GXSimpleViewHolder holder, int position, XuanGuEntity entity) {
		XuanGuEntity.StockEntity stock = entity.getStock();
		ImageView iv = (ImageView) holder.findById(R.id.xuanGuImg);
		TextView stockName = (TextView) holder.findById(R.id.xuanGuName);
		TextView stockRise = (TextView) holder.findById(R.id.xuanGuRise);
		TextView stockNum = (TextView) holder.findById(R.id.xuanGuNum);
		// When stock is null the text views are cleared, and the image still loads.
		if (stock != null) {
			stockName.setText(stock.getName());
			stockRise.setText(stock.getChg_pct() + "%");
			stockRise.setTextColor(ColorUtils.getColor(stock.getChg_pct()));
			stockNum.setText(String.valueOf(entity.getNum()));
		} else {
			stockName.setText("");
			stockRise.setText("");
			stockNum.setText("");
		}
		//加载选股的图片
		iv.getLayoutParams().width = itemImageWidth;
		iv.getLayoutParams().height = itemImageHeight;
		ImageLoader.getInstance().displayImage(entity.getImage(), iv, imageOptions);
	}

	@Override
	public int getItemResource(int viewType) {
		return R.layout.xuangu_item;
	}
}
