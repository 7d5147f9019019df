/*
 * Binds each ReportListBean to one list row. The amount, start and end addresses and order id are
 * shown for every row. Below status 300 a car-type label and a status label are shown; otherwise
 * the finish time is shown. formatUseTime adds the current year to the use time and passes the
 * date to daysFromToday, which turns it into a day word. convert falls back to the raw use time if
 * that chain throws.
 */
package com.ly.domestic.driver.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ReportListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ReportCenterRVAdapter extends BaseQuickAdapter<ReportListBean, BaseViewHolder> {

    public ReportCenterRVAdapter(int layoutResId, List<ReportListBean> data) {
        super(layoutResId, data);
    }

    /**
     * 07月20日 22:30 -> 今天/明天/后天 22:30, otherwise unchanged
     *
     * @param useTime use time without the year
     * @throws ParseException if useTime does not match the format
     */
    private String formatUseTime(String useTime) throws ParseException {
        // times[1] is the text after the first space, the HH:mm part that follows the day word.
        String[] times = useTime.split(" ");
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        String strYear = String.valueOf(currentYear);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        Date intervalTime = new Date();
        // The input has no year, so the current year is prefixed to fit the pattern. For example,
        // "07月20日 22:30" parses as 20 July of this year, 22:30 local time.
        Date formatDate = sdf.parse(strYear + "年" + useTime);
        intervalTime.setTime(formatDate.getTime());
        int day = daysFromToday(intervalTime);
        if (day == 0) {
            return "今天" + times[1];
        } else if (day == 1) {
            return "明天" + times[1];
        } else if (day == 2) {
            return "后天" + times[1];
        }

        // Any other day difference, including past days, leaves the string as given.
        return useTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportListBean item) {
        ((ImageView) helper.getView(R.id.iv_oneprice)).setVisibility(item.getOrderType().equals("0") ? View.VISIBLE : View.GONE);
        // A null or empty balance shows as ¥0.00.
        helper.setText(R.id.tv_money, "¥" + ((item.getBalanceAmount() == null || item.getBalanceAmount().equals("")) ? "0.00" : item.getBalanceAmount()))
            .setText(R.id.tv_startaddr, item.getStartAddress()).setText(R.id.tv_endaddr, item.getEndAddress()).setText(R.id.tv_ordernum, "订单号：" + item.getOrderId());

        if (item.getStatus() < 300) {
            // Car type and status are made visible before the switches because the holder may be
            // reused from a row where they were hidden.
            helper.setVisible(R.id.tv_completetime, false).setVisible(R.id.tv_cartype, true).setVisible(R.id.tv_orderstatus, true);
            //车型信息
            int carTypeId = item.getCarType();
            switch (carTypeId) {
                case 4:
                    helper.setText(R.id.tv_cartype, "豪华型");
                    break;
                case 3:
                    helper.setText(R.id.tv_cartype, "商务型");
                    break;
                case 2:
                    helper.setText(R.id.tv_cartype, "舒适型");
                    break;
                case 1:
                    helper.setText(R.id.tv_cartype, "经济型");
                    break;
                case 0:
                    helper.setText(R.id.tv_cartype, "特惠型");
                    break;
                // Car type ids outside 0 to 4 hide the label instead of setting text.
                default:
                    helper.getView(R.id.tv_cartype).setVisibility(View.GONE);
                    break;
            }
            //订单状态信息
            int status = item.getStatus();
            switch (status) {
                // Statuses 10, 15 and 20 share one label. Other values below 300 set no status
                // text.
                case 15:
                case 10:
                    helper.setText(R.id.tv_orderstatus, "待服务");
                    break;
                case 20:
                    helper.setText(R.id.tv_orderstatus, "待服务");
                    break;
                case 50:
                    helper.setText(R.id.tv_orderstatus, "已出发");
                    break;
                case 100:
                    helper.setText(R.id.tv_orderstatus, "已就位");
                    break;
                case 200:
                    helper.setText(R.id.tv_orderstatus, "服务中");
                    break;
            }
        } else {
            helper.setVisible(R.id.tv_completetime, true).setText(R.id.tv_completetime, item.getFinishTime()).setVisible(R.id.tv_cartype, false).setVisible(R.id.tv_orderstatus, false);
        }
        //用车时间
        try {
            helper.setText(R.id.tv_time, formatUseTime(item.getUseTime()));
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_time, item.getUseTime());
        }

    }

    /**
     * Counts calendar-day boundaries by shifting both millisecond times by the zone's raw offset
     * and dividing by 86,400,000. With a +8 h offset, now at 23:00 and a target at 01:00 the next
     * local day get consecutive day numbers, so the result is 1. The raw offset leaves daylight
     * saving out.
     */
    public int daysFromToday(Date dstDate) {
        int days = 0;
        TimeZone cal = Calendar.getInstance().getTimeZone();
        int delta = cal.getRawOffset();

        long today = (System.currentTimeMillis() + delta) / 86400000L;
        long dstDay = (dstDate.getTime() + delta) / 86400000L;
        days = (int) (dstDay - today);
        return days;
    }
}
