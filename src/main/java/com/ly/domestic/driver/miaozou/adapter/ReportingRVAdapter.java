/*
 * Shows a two-level pick list for a report. Type-0 rows are either leaf options with a check icon
 * or groups that expand into type-1 rows. Only one item in the whole list can be selected:
 * choosing any item first clears every level-0 and level-1 selection, and tapping the selected
 * item deselects it. At most one group is kept open through expandedPosition. Every tap posts a
 * ReportingEventBean so a listener can read the new selection.
 */
package com.ly.domestic.driver.miaozou.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.Level0ItemBean;
import com.ly.domestic.driver.bean.Level1ItemBean;
import com.ly.domestic.driver.bean.ReportingEventBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报车adapter
 */
public class ReportingRVAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Adapter position of the group last opened by expand. It is passed to collapse before another
     * group opens or when a leaf is tapped, and it starts at 1.
     */
    private int expandedPosition = 1;

    /**
     * Registers item type 0 to item_report_lv0 and type 1 to item_report_lv1, so every entity in
     * the list must report one of these two types.
     */
    public ReportingRVAdapter(List<MultiItemEntity> list) {
        super(list);
        addItemType(0, R.layout.item_report_lv0);
        addItemType(1, R.layout.item_report_lv1);

    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                final Level0ItemBean level0 = (Level0ItemBean) item;
                holder.setText(R.id.itemlv0_title, level0.title);
                // A level-0 item with null or empty sub-items is a leaf and shows a selected or
                // unselected icon. A level-0 item with sub-items is a group and shows an up arrow
                // when expanded and a down arrow when collapsed.
                if (level0.getSubItems() == null || level0.getSubItems().size() == 0) {
                    holder.setImageResource(R.id.itemlv0_select, level0.selected ? R.drawable.ly_order_new_end_two : R.drawable.ly_examation_select_no);
                } else {
                    holder.setImageResource(R.id.itemlv0_select, level0.isExpanded() ? R.drawable.arrow_up : R.drawable.arrow_down);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (level0.getSubItems() == null || level0.getSubItems().size() == 0) {//没有二级，那就是点击的一级
                            // Tapping a leaf first collapses the tracked group, so no group stays
                            // open beside a leaf choice.
                            collapse(expandedPosition);//在没有二级的时候，要收缩二级
                            if (level0.selected) {//已选
                                level0.setSelected(false);
                            } else {
                                // Selections are cleared by walking the level-0 entries in getData
                                // and then each entry's sub-items. This reaches children of
                                // collapsed groups that are not in getData, while type-1 rows in
                                // getData are skipped by the type check and cleared through their
                                // parent.
                                for (int i = 0; i < getData().size(); i++) {
                                    if (getData().get(i).getItemType() == 0) {
                                        Level0ItemBean item = (Level0ItemBean) getData().get(i);
                                        item.setSelected(false);
                                        if (item.getSubItems() != null) {//可能有二级也可能没有
                                            for (int j = 0; j < item.getSubItems().size(); j++) {
                                                ((Level1ItemBean) item.getSubItems().get(j)).setSelected(false);
                                            }
                                        }
                                    }
                                }
                                level0.setSelected(true);
                            }
                            // A full refresh is used because clearing selections can change an
                            // icon on any row.
                            notifyDataSetChanged();
                        } else {
                            // Tapping the open group closes it but leaves expandedPosition
                            // unchanged, so a later collapse call targets that same position.
                            if (level0.isExpanded()) {//当前展开，要关闭
                                collapse(holder.getAdapterPosition());
                            } else {
                                collapse(expandedPosition);//关闭上一次的
                                // The position is read only after the earlier group has collapsed,
                                // so it already reflects any rows removed above this one.
                                int position = holder.getAdapterPosition();
                                expand(position);
                                expandedPosition = position;
                            }
                        }
                        // The event is posted after every level-0 tap, whether it changed the
                        // selection or only the expansion.
                        EventBus.getDefault().post(new ReportingEventBean());
                    }
                });
                break;
            case 1:
                final Level1ItemBean item1 = (Level1ItemBean) item;
                holder.setText(R.id.itemlv1_title, item1.title)
                        .setImageResource(R.id.itemlv1_select, item1.selected ? R.drawable.ly_order_new_end_two : R.drawable.ly_examation_select_no);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Level-1 rows follow the same single-selection rule: a second tap
                        // deselects the row, and otherwise every level-0 and level-1 item is
                        // cleared before this one is marked.
                        if (item1.selected) {//已选
                            item1.setSelected(false);
                        } else {
                            for (int i = 0; i < getData().size(); i++) {
                                if (getData().get(i).getItemType() == 0) {//一级列表中
                                    Level0ItemBean item = (Level0ItemBean) getData().get(i);
                                    item.setSelected(false);//取消所有的选中状态
                                    if (item.getSubItems() != null) {//可能有二级也可能没有
                                        for (int j = 0; j < item.getSubItems().size(); j++) {
                                            ((Level1ItemBean) item.getSubItems().get(j)).setSelected(false);
                                        }
                                    }
                                }
                            }
                            item1.setSelected(true);
                        }
                        // All rows are redrawn so the icon cleared on another row updates too, and
                        // then the change is announced through the same event.
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new ReportingEventBean());
                    }
                });
                break;
            default:
                break;
        }
    }


}
