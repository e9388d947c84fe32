/*
 * Binds disclosure announcement rows from two model types that share XinPiSubObjectData, mapping
 * each type's own title, company, date and file fields onto the same four views. The file icon
 * shows only when the item has a file link or a file path. Paging state set by the caller answers
 * hasMorePage.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.XinPiGongGaoResult;
import com.sylarix.mobile.cnfin.model.XinPiSubObjectData;
import com.sylarix.mobile.cnfin.model.XinPiSubResult;

public class XinPiGongGaoAdapter extends GXBaseAdapter<XinPiSubObjectData> {
    /* 当前页 */
    private int mCurPage;
    /* 总页数 */
    private int mPageCount;

    public XinPiGongGaoAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void bindItemView(int position, View itemView, XinPiSubObjectData item) {
        // The holder is cached on the row view's tag, so the view lookups run once per recycled
        // view.
        ViewHolder holder = (ViewHolder) itemView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.gongGaoCompany = (TextView)itemView.findViewById(R.id.gongGaoCompany);
            holder.gongGaoTitle = (TextView)itemView.findViewById(R.id.gongGaoTitle);
            holder.gongGaoTime = (TextView)itemView.findViewById(R.id.gongGaoTime);
            holder.gongGaoImg = (ImageView)itemView.findViewById(R.id.gongGaoImg);
            itemView.setTag(holder);
        }

        // An empty title or time is cleared. An
        // empty company name becomes two spaces.
        if (item instanceof XinPiGongGaoResult.StdClass){
            XinPiGongGaoResult.StdClass sc = (XinPiGongGaoResult.StdClass)item;
            if (!TextUtils.isEmpty(sc.getANNTITLE())){
                holder.gongGaoTitle.setText(sc.getANNTITLE());
            }else{
                holder.gongGaoTitle.setText("");
            }
            if (!TextUtils.isEmpty(sc.getSESNAME())){
                holder.gongGaoCompany.setText(sc.getSESNAME());
            }else{
                holder.gongGaoCompany.setText("  ");
            }

            if (!TextUtils.isEmpty(sc.getDECLAREDATE())){
                holder.gongGaoTime.setText(sc.getDECLAREDATE());
            }else{
                holder.gongGaoTime.setText("");
            }
            // Visibility is set in both cases, so a recycled row's icon state does not carry over.
            if (!TextUtils.isEmpty(sc.getFILELINK())){
                holder.gongGaoImg.setVisibility(View.VISIBLE);
            }else{
                holder.gongGaoImg.setVisibility(View.GONE);
            }
        }else if (item instanceof XinPiSubResult.SubItemClass){
            XinPiSubResult.SubItemClass sic = (XinPiSubResult.SubItemClass)item;
            if (!TextUtils.isEmpty(sic.getTitlefull())){
                holder.gongGaoTitle.setText(sic.getTitlefull());
            }else{
                holder.gongGaoTitle.setText("");
            }
            if (!TextUtils.isEmpty(sic.getCompanyname())){
                holder.gongGaoCompany.setText(sic.getCompanyname());
            }else{
                holder.gongGaoCompany.setText("  ");
            }

            if (!TextUtils.isEmpty(sic.getPublishdate())){
                holder.gongGaoTime.setText(sic.getPublishdate());
            }else{
                holder.gongGaoTime.setText("");
            }
            if (!TextUtils.isEmpty(sic.getFilepath())){
                holder.gongGaoImg.setVisibility(View.VISIBLE);
            }else{
                holder.gongGaoImg.setVisibility(View.GONE);
            }
        }


    }


    /**
     * This is a non-static inner class, so each holder keeps a reference to the adapter.
     */
    class ViewHolder{
        TextView gongGaoCompany;
        TextView gongGaoTitle;
        TextView gongGaoTime;
        ImageView gongGaoImg;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    public void setPageCount(int pageCount){
        mPageCount = pageCount;
    }


    /**
     * Both counters default to 0, so this is false until setPageCount is called. Page 3 of 4 gives
     * true, and page 4 of 4 gives false.
     */
    public boolean hasMorePage(){
        return mCurPage < mPageCount ;
    }
}
