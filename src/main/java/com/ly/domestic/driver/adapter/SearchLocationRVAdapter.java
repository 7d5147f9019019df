/*
 * Renders search results with the name above the address and tints the first match of the search
 * keyword inside the name.
 */
package com.ly.domestic.driver.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.SearchLocationBean;

import java.util.List;

public class SearchLocationRVAdapter extends BaseQuickAdapter<SearchLocationBean, BaseViewHolder> {
    public SearchLocationRVAdapter(int layoutResId, List<SearchLocationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchLocationBean item) {
        TextView searchlocationname = helper.getView(R.id.item_searchlocation_name);
        TextView searchlocationaddr = helper.getView(R.id.item_searchlocation_address);
        String name = item.getName();
        String keyword = item.getKeyword();
        String address = item.getAddress();
        // Only the first occurrence is tinted. For example, name "Central Station" with keyword
        // "Station" colours indices 8 to 15. An empty keyword passes contains and gives a
        // zero-length span, so nothing shows coloured.
        if (name.contains(keyword)) {
            SpannableString style = new SpannableString(name);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text later inserted at
            // either edge.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FE5043")), name.indexOf(keyword), name.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchlocationname.setText(style);
        } else {
            searchlocationname.setText(name);
        }
        searchlocationaddr.setText(address);
    }
}
