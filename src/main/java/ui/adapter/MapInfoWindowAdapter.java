/*
 * Supplies a custom marker info window on an AMap map showing the current order's minutes,
 * distance and amount, and turns a tap on that window into opening a billing screen. The order is
 * shared state: it is set at construction or replaced through setOrder, and it is read both when
 * the window is built and when it is clicked. Each getInfoWindow call inflates a fresh view and
 * rebinds the text-view fields to it, and for orders whose type is not 0 the amount text blinks.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.activity.OrderBillRealNoPriceActivity;
import com.ly.domestic.driver.bean.OrderReal;

import app.util.LogUtil;

public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {
    private Context context;
    private OrderReal order = null;
    /**
     * These fields point at the views of the most recently built window; each getInfoWindow call
     * replaces them.
     */
    private TextView minuteText;
    private TextView kiloText;
    private TextView moneyText;
    private TextView onePriceText;
    private TextView roadFeeText;
    /**
     * Created once and reused by later windows, so its settings apply to every amount text it is
     * played on.
     */
    private AlphaAnimation fadeAnimation;

    public MapInfoWindowAdapter(Context context, OrderReal order) {
        this.context = context;
        this.order = order;
    }

    public void setOrder(OrderReal order) {
        this.order = order;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view on every call, so the window reflects the order as it stands at that moment.
        View infoContent = LayoutInflater.from(context).inflate(R.layout.item_order_window, null);
        minuteText = (TextView) infoContent.findViewById(R.id.tv_item_order_window_minute);
        kiloText = (TextView) infoContent.findViewById(R.id.tv_item_order_window_kilo);
        moneyText = (TextView) infoContent.findViewById(R.id.tv_item_order_window_money);
        onePriceText = (TextView) infoContent.findViewById(R.id.tv_item_window_one_price);
        roadFeeText = (TextView) infoContent.findViewById(R.id.tv_roadFee);
        if (order != null) {
            minuteText.setText(order.getMinute());
            kiloText.setText(order.getKilo());
            // The amount is shown after a yuan sign exactly as the order returns it.
            moneyText.setText("¥" + order.getAmount());
            if (order.getOrderType() == 0) {  //一口价状态
                onePriceText.setVisibility(View.VISIBLE);
            } else {
                onePriceText.setVisibility(View.GONE);
            }

            int productId = order.getProductId();
            int isAddRoadAmount = order.getIsAddRoadAmount();
            // Only product ids 12 to 15 show the road-fee label; isAddRoadAmount 1 reads as
            // including the expressway fee, and any other value reads as excluding it.
            if (productId == 12 || productId == 13 || productId == 14 || productId == 15) {
                roadFeeText.setVisibility(View.VISIBLE);
                if (isAddRoadAmount == 1)
                    roadFeeText.setText("(含高速费)");
                else
                    roadFeeText.setText("(不含高速费)");
            } else {
                roadFeeText.setVisibility(View.GONE);
            }

            LogUtil.logWithTag("WindowAdapter", order.getAmount());
        } else {
            LogUtil.logWithTag("WindowAdapter", "nullnullnullnullnullnullnullnullnullnullnullnullnullnull");
        }
        // Blinks the amount only when an order is set and its type is not 0. The first such call
        // builds the animation and attaches it with setAnimation; later calls restart the shared
        // animation with startAnimation on the new amount view. One reverse repeat of 250 ms gives
        // a fade out and back in over about 500 ms.
        if (moneyText != null && order != null && order.getOrderType() != 0) {
            if (fadeAnimation == null) {
                fadeAnimation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
                fadeAnimation.setDuration(250);  // duration - a quarter second
                fadeAnimation.setFillAfter(false);  // Do not keep change
                fadeAnimation.setFillBefore(true);
                fadeAnimation.setRepeatCount(1);  // Repeat animation once (forward & backward)
                fadeAnimation.setRepeatMode(AlphaAnimation.REVERSE); // animation gets done in reverse aswell, so back to beginning opacity
                moneyText.setAnimation(fadeAnimation); // Sets animation to the money text.
            } else {
                moneyText.startAnimation(fadeAnimation);
            }
        }
        return infoContent;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LogUtil.logWithTag("WindowAdapter", "InfoWindow被点击了");
        //点击区域调到结算页面
        if (order != null) {
            // Type 0 opens the priced bill screen with the amount and a where value of 3; any
            // other type opens the screen without a price, passing where 2 and no amount.
            if (order.getOrderType() == 0) {
                Intent intent = new Intent(context, OrderBillPriceActivity.class);
                intent.putExtra("orderId", order.getOrderId());
                intent.putExtra("where", 3);
                intent.putExtra("balanceAmount", order.getAmount());
                intent.putExtra("kilo", order.getKilo());
                intent.putExtra("minute", order.getMinute());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, OrderBillRealNoPriceActivity.class);
                intent.putExtra("orderId", order.getOrderId());
                intent.putExtra("kilo", order.getKilo());
                intent.putExtra("minute", order.getMinute());
                intent.putExtra("where", 2);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LogUtil.logWithTag("WindowAdapter", "Marker被点击了");
        // Returning false leaves the map's default marker handling in place, such as showing this
        // info window.
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow already returns the whole window view, so no separate contents view is
        // supplied.
        return null;
    }

}
