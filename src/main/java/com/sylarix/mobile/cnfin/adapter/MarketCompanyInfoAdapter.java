/*
 * Renders a five-column table of company records. Position 0 is a header row of fixed Chinese
 * labels in 13sp text, and every other position shows its CompanyData fields in 10sp text. Because
 * the header branch ignores the item, whatever entry sits first in the list is never displayed.
 * Callers therefore keep a first entry whose content does not matter.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.CompanyData;

import java.util.List;

public class MarketCompanyInfoAdapter extends GXBaseAdapter<CompanyData> {
    class ViewHolder {
        TextView cmpName; //公司名称
        TextView dealSize; //融资规模
        TextView boardBroker; //主办券商
        TextView releaseDate; //发布日期
        TextView contactNum; //联系方式
    }

    private List<CompanyData> datas;

    public MarketCompanyInfoAdapter(Context context, int layoutId,
                                    List<CompanyData> data) {
        super(context, layoutId, data);

        this.datas = data;
    }

    @Override
    public void bindItemView(int position, View convertView, CompanyData companyData) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.cmpName = convertView.findViewById(R.id.cmpName);
            holder.dealSize = convertView.findViewById(R.id.dealSize);
            holder.boardBroker = convertView.findViewById(R.id.boardBroker);
            holder.releaseDate = convertView.findViewById(R.id.releaseDate);
            holder.contactNum = convertView.findViewById(R.id.contactNum);
            convertView.setTag(holder);
        }
        // Views are recycled, so both branches set text and size on all five fields. Without that,
        // a view that once held the header could carry 13sp text into a data row, or the reverse.
        if (position == 0) {
            holder.cmpName.setText("公司简称");
            holder.dealSize.setText("融资规模");
            holder.boardBroker.setText("主办券商");
            holder.releaseDate.setText("发布日期");
            holder.contactNum.setText("联系方式ʽ");

            // setTextSize with a single argument is measured in sp.
            holder.cmpName.setTextSize(13);
            holder.dealSize.setTextSize(13);
            holder.boardBroker.setTextSize(13);
            holder.releaseDate.setTextSize(13);
            holder.contactNum.setTextSize(13);

        } else {
            // Each getter's result goes straight to setText, so a null field shows as empty text
            // rather than a placeholder.
            holder.cmpName.setText(companyData.getCompanyName());
            holder.dealSize.setText(companyData.getDealSize());
            holder.boardBroker.setText(companyData.getBoardBroker());
            holder.releaseDate.setText(companyData.getReleaseDate());
            holder.contactNum.setText(companyData.getContactNum());

            holder.cmpName.setTextSize(10);
            holder.dealSize.setTextSize(10);
            holder.boardBroker.setTextSize(10);
            holder.releaseDate.setTextSize(10);
            holder.contactNum.setTextSize(10);
        }
    }
}
