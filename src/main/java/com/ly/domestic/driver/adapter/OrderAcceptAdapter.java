/*
 * Builds a mixed order list with three row kinds: a two-tab bar (type 3), a four-tab header (type
 * 1) and order cards (type 2). Each row's kind comes from the bean's item type, which
 * BaseMultiItemQuickAdapter maps to the layout registered in the constructor. Tab state travels in
 * the beans themselves: productId marks which tab is highlighted and onclick_index picks a label.
 * Taps on tabs are forwarded as child clicks for the hosting screen to handle. Order cards turn
 * numeric product, status and car-type codes into icons, labels and colours.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderListBeanTwo;

import java.util.List;

/**
 * OrderListBeanTwo must implement the library's MultiItemEntity, and its getItemType value must be
 * one of the types registered in the constructor.
 */
public class OrderAcceptAdapter extends BaseMultiItemQuickAdapter<OrderListBeanTwo, BaseViewHolder> {

    private int clickPosition;
    private List<OrderListBeanTwo> items;

    public OrderAcceptAdapter(List<OrderListBeanTwo> data) {
        super(data);
        // items keeps the caller's list reference, so later changes to that list are visible when
        // rows are bound.
        items = data;
        // 设置item的Type
        addItemType(3, R.layout.order_list_top);
        // Types 1, 2 and 3 each need a layout here, and these numbers must match both the item
        // types the beans report and the cases in convert.
        addItemType(1, R.layout.item_order_accept_head_two);
        addItemType(2, R.layout.item_order_accept_data);
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBeanTwo item) {


        // mItem is read from items at the holder's layout position and drives most of the binding
        // below. In case 2, the car type, order type and flight-number check are read from item
        // instead.
        OrderListBeanTwo mItem = this.items.get(helper.getLayoutPosition());

        // Branches on the holder's view type, which was created from the matching registered
        // layout, so each branch binds only views that exist in its own layout.
        switch (helper.getItemViewType()) {
            case 1:
                // All four tabs are first reset to the unselected look; without this, a recycled
                // header would keep an earlier highlight after productId changes.
                helper.setBackgroundRes(R.id.tv_fragment_accept_two_1, R.drawable.ly_yuan_juxing_23b_white_10_bg);
                helper.setBackgroundRes(R.id.tv_fragment_accept_two_2, R.drawable.ly_yuan_juxing_23b_white_10_bg);
                helper.setBackgroundRes(R.id.tv_fragment_accept_two_3, R.drawable.ly_yuan_juxing_23b_white_10_bg);
                helper.setBackgroundRes(R.id.tv_fragment_accept_two_4, R.drawable.ly_yuan_juxing_23b_white_10_bg);
                helper.setTextColor(R.id.tv_fragment_accept_two_1, mContext.getResources().getColor(R.color.ly_system_color));
                helper.setTextColor(R.id.tv_fragment_accept_two_2, mContext.getResources().getColor(R.color.ly_system_color));
                helper.setTextColor(R.id.tv_fragment_accept_two_3, mContext.getResources().getColor(R.color.ly_system_color));
                helper.setTextColor(R.id.tv_fragment_accept_two_4, mContext.getResources().getColor(R.color.ly_system_color));
                // onclick_index 1 labels tab 2 "明天"; any other value, including 0, labels it "昨天".
                if (mItem.getOnclick_index() == 1) {
                    helper.setText(R.id.tv_fragment_accept_two_2, "明天");
                } else {
                    helper.setText(R.id.tv_fragment_accept_two_2, "昨天");
                }
                // productId 3, 4, 5 and 6 highlight tab 1, 2, 3 and 4 respectively, using white
                // text on the filled background; for example, productId 5 highlights tab 3. Any
                // other productId leaves all four tabs in the reset state.
                switch (mItem.getProductId()) {
                    case 3:
                        helper.setTextColor(R.id.tv_fragment_accept_two_1, mContext.getResources().getColor(R.color.white));
                        helper.setBackgroundRes(R.id.tv_fragment_accept_two_1, R.drawable.ly_yuan_juxing_23b_10_bg);
                        break;
                    case 4:
                        helper.setTextColor(R.id.tv_fragment_accept_two_2, mContext.getResources().getColor(R.color.white));
                        helper.setBackgroundRes(R.id.tv_fragment_accept_two_2, R.drawable.ly_yuan_juxing_23b_10_bg);
                        break;
                    case 5:
                        helper.setTextColor(R.id.tv_fragment_accept_two_3, mContext.getResources().getColor(R.color.white));
                        helper.setBackgroundRes(R.id.tv_fragment_accept_two_3, R.drawable.ly_yuan_juxing_23b_10_bg);
                        break;
                    case 6:
                        helper.setTextColor(R.id.tv_fragment_accept_two_4, mContext.getResources().getColor(R.color.white));
                        helper.setBackgroundRes(R.id.tv_fragment_accept_two_4, R.drawable.ly_yuan_juxing_23b_10_bg);
                        break;
                }


                // Registering the four tabs makes taps on them reach the adapter's item-child
                // click listener rather than the whole-row click, and the host tells the tabs
                // apart by view id.
                helper.addOnClickListener(R.id.tv_fragment_accept_two_1);
                helper.addOnClickListener(R.id.tv_fragment_accept_two_2);
                helper.addOnClickListener(R.id.tv_fragment_accept_two_3);
                helper.addOnClickListener(R.id.tv_fragment_accept_two_4);
                break;
            case 2:

                // productId 10 to 19 loads ly_car_order_type_10 to _19 into the type icon. Other
                // values clear it, so a recycled view does not keep its previous image.
                switch (mItem.getProductId()) {
                    case 10:
                        // Glide loads into the cast view, so tv_item_order_accept_type must be an
                        // ImageView in item_order_accept_data, or the cast fails.
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_10).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;
                    case 11:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_11).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;
                    case 12:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_12).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;
                    case 13:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_13).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;

                    case 14:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_14).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;

                    case 15:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_15).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;

                    case 16:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_16).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;

                    case 17:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_17).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;

                    case 18:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_18).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;

                    case 19:
                        Glide.with(mContext).load(R.drawable.ly_car_order_type_19).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;
                    default:
                        // The (Integer) cast selects the resource-id overload of load; a bare null
                        // would match several overloads and not compile.
                        Glide.with(mContext).load((Integer) null).into((ImageView) helper.getView(R.id.tv_item_order_accept_type));
                        break;

                }
                // Status codes 10, 15, 20 and any unlisted code show "待服务" in grey; 50, 100, 200
                // and 300 use the accept colour with their own labels; 1000 shows "已取消" in grey.
                // For example, status 200 gives "服务中" in the accept colour.
                switch (mItem.getStatus()) {
                    case 10:
                        helper.setText(R.id.tv_item_order_accept_status, "待服务");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_huise));
                        break;
                    case 15:
                        helper.setText(R.id.tv_item_order_accept_status, "待服务");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_huise));
                        break;
                    case 20:
                        helper.setText(R.id.tv_item_order_accept_status, "待服务");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_huise));
                        break;
                    case 50:
                        helper.setText(R.id.tv_item_order_accept_status, "已出发");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_order_accept_item_accept));
                        break;
                    case 100:
                        helper.setText(R.id.tv_item_order_accept_status, "已就位");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_order_accept_item_accept));
                        break;
                    case 200:
                        helper.setText(R.id.tv_item_order_accept_status, "服务中");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_order_accept_item_accept));
                        break;
                    case 300:
                        helper.setText(R.id.tv_item_order_accept_status, "待确认账单");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_order_accept_item_accept));
                        break;
                    case 1000:
                        helper.setText(R.id.tv_item_order_accept_status, "已取消");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_huise));
                        break;
                    default:
                        helper.setText(R.id.tv_item_order_accept_status, "待服务");
                        helper.setTextColor(R.id.tv_item_order_accept_status, mContext.getResources().getColor(R.color.ly_huise));
                        break;
                }
                // carTypeId 0 to 4 sets one of five labels and shows the tag (for example, 3 gives
                // "商务"); any other value hides it. Every branch sets the visibility, so a recycled
                // card does not keep a tag from its previous order.
                switch (item.getCarTypeId()) {
                    case 0:
                        helper.setText(R.id.tv_item_order_accept_carTypeId, "特惠");
                        helper.getView(R.id.tv_item_order_accept_carTypeId).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        helper.setText(R.id.tv_item_order_accept_carTypeId, "经济");
                        helper.getView(R.id.tv_item_order_accept_carTypeId).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        helper.setText(R.id.tv_item_order_accept_carTypeId, "舒适");
                        helper.getView(R.id.tv_item_order_accept_carTypeId).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        helper.setText(R.id.tv_item_order_accept_carTypeId, "商务");
                        helper.getView(R.id.tv_item_order_accept_carTypeId).setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        helper.setText(R.id.tv_item_order_accept_carTypeId, "豪华");
                        helper.getView(R.id.tv_item_order_accept_carTypeId).setVisibility(View.VISIBLE);
                        break;
                    default:
                        helper.getView(R.id.tv_item_order_accept_carTypeId).setVisibility(View.GONE);
                        break;
                }
                // The order-type tag is shown only when orderType is 0 and is hidden for every
                // other value.
                if (item.getOrderType() == 0) {
                    helper.getView(R.id.tv_item_order_accept_orderType).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_item_order_accept_orderType).setVisibility(View.GONE);
                }
                // The flight-number view is shown, filled with mItem's flight number, only when
                // item's flight number is non-empty; an empty string hides it.
                if (!item.getFlightNo().equals("")) {
                    helper.getView(R.id.tv_item_order_accept_flightNo).setVisibility(View.VISIBLE);

                    helper.setText(R.id.tv_item_order_accept_flightNo, mItem.getFlightNo());
                } else {
                    helper.getView(R.id.tv_item_order_accept_flightNo).setVisibility(View.GONE);
                }

                // Amount, route, time and order id are set on every card regardless of status;
                // balanceAmount is shown as given, with no currency sign added here.
                helper.setText(R.id.tv_item_order_accept_money, mItem.getBalanceAmount());
                // Start and end each join city and address with a bullet, so city "A" and address
                // "B" become "A•B".
                helper.setText(R.id.tv_item_order_accept_start, mItem.getStartCity() + "•" + mItem.getStartAddress());
                helper.setText(R.id.tv_item_order_accept_end, mItem.getEndCity() + "•" + mItem.getEndAddress());
                helper.setText(R.id.tv_item_order_accept_exTime, mItem.getUseTime());
                helper.setText(R.id.tv_item_order_accept_orderId, mItem.getOrderId());
                break;

            case 3:
                // productId 1 puts the left tab in the system colour and the right tab in black,
                // and productId 2 does the reverse. Any other value sets neither colour, so both
                // tabs keep the colours they last had.
                if (mItem.getProductId() == 1) {
                    helper.setTextColor(R.id.tv_fragment_accept_four_left, mContext.getResources().getColor(R.color.ly_system_color));
                    helper.setTextColor(R.id.tv_fragment_accept_four_right, mContext.getResources().getColor(R.color.ly_heise));
                } else if (mItem.getProductId() == 2) {
                    helper.setTextColor(R.id.tv_fragment_accept_four_left, mContext.getResources().getColor(R.color.ly_heise));
                    helper.setTextColor(R.id.tv_fragment_accept_four_right, mContext.getResources().getColor(R.color.ly_system_color));
                }
                // Both bar tabs report taps as child clicks, identified by their view ids.
                helper.addOnClickListener(R.id.tv_fragment_accept_four_left);
                helper.addOnClickListener(R.id.tv_fragment_accept_four_right);
                break;
        }
    }
}
