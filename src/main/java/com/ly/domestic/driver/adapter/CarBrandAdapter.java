/*
 * Shows brand entries in an alphabetically grouped list and draws a letter heading above the first
 * entry of each group. It implements SectionIndexer, and a section number is the character code of
 * an entry's upper-cased first sort-key letter. convert uses getSectionForPosition and
 * getPositionForSection over brands to decide whether a row starts a group.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.sortlist.ContactItem;

import java.util.List;

/**
 * 车型
 */

public class CarBrandAdapter extends BaseQuickAdapter<ContactItem, BaseViewHolder> implements SectionIndexer {
    /**
     * The list given to the constructor, read by the section lookups. It must be in sort-key order
     * so that each letter's entries sit together.
     */
    private List<ContactItem> brands;
    public CarBrandAdapter(int layoutResId, List<ContactItem> data) {
        super(layoutResId, data);
        this.brands =data;
    }

    public CarBrandAdapter(List<ContactItem> data) {
        this(R.layout.item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactItem item) {
        // Entries with a negative sort index get the selectimage_back_color text colour, and the
        // others get the system colour.
        if (item.getSortIndex() < 0) {
            helper.setTextColor(R.id.title, mContext.getResources().getColor(R.color.selectimage_back_color));
        } else {
            helper.setTextColor(R.id.title, mContext.getResources().getColor(R.color.ly_system_color));
        }
        int section = getSectionForPosition(helper.getLayoutPosition());
        int position = helper.getLayoutPosition();

        // 分组的第一项显示首字母标题
        if (position == getPositionForSection(section)) {
            helper.getView(R.id.catalog).setVisibility(View.VISIBLE);
            helper.setText(R.id.catalog, item.getSortKey());

        } else {
            helper.getView(R.id.catalog).setVisibility(View.GONE);
        }
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.title_right, item.getRightTitle());
    }




    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first row whose upper-cased first letter equals the code,
        // or -1 when no entry matches.
        for (int i = 0; i < brands.size(); i++) {
            String sortStr = brands.get(i).getSortKey().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        return brands.get(position).getSortKey().toUpperCase().charAt(0);
    }

}
