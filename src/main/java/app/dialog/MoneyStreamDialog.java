/*
 * Lets the user pick a month and then a day from two vertical lists, in a full-width dialog pinned
 * near the top of the screen. The constructor builds three month entries, with the current month
 * first and selected, and fills the day list for it. Tapping a month re-marks the selection and
 * rebuilds the day list. Tapping a day sends the month text joined with the day text to an
 * optional OnDaySelectListener and closes the dialog. The adapters hold the same months and days
 * lists, which are changed in place and passed back with setNewData.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.MoneyDialogAdapter;
import com.ly.domestic.driver.adapter.MoneyDialogTwoAdapter;
import com.ly.domestic.driver.bean.MoneyDialogBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import view.paging.DensityUtils;
import app.util.LogUtil;
import app.util.TimeUtil;
import app.util.TimeUtils;

public class MoneyStreamDialog extends Dialog implements View.OnClickListener{


    private RecyclerView monthList;
    private RecyclerView dayList;
    /**
     * Month entries for the left list; index 0 is the current month, and exactly one entry is
     * marked selected.
     */
    private List<MoneyDialogBean> months = new ArrayList<>();
    /**
     * Day labels for the right list; index 0 is always the whole-month entry, and index n holds
     * day n.
     */
    private List<String> days = new ArrayList<>();
    private MoneyDialogAdapter monthAdapter;
    private MoneyDialogTwoAdapter dayAdapter;

    /**
     * The current month and day are read from the GMT+8 date in the constructor. The day caps the
     * current month's day list.
     */
    private int currentMonth;
    private int currentDay;
    /**
     * The month whose days are listed; its getTime text begins every string sent to the listener.
     */
    private MoneyDialogBean selectedMonth;

    public void setOnDaySelectListener(OnDaySelectListener listener) {
        this.listener = listener;
    }

    public interface OnDaySelectListener{
        void onDaySelected(String time);
    }
    private OnDaySelectListener listener;

    private Context context;

    public MoneyStreamDialog(Context mContext) {
        super(mContext, R.style.dialog_money);
        setContentView(R.layout.ly_money_stream_dialog);
        this.context = mContext;

        // setupWindow runs right after setContentView and before the lists are looked up.
        setupWindow();

        monthList = findViewById(R.id.recyclerView_left);
        dayList = findViewById(R.id.recyclerView_right);
        LinearLayoutManager monthM = new LinearLayoutManager(mContext);
        monthM.setOrientation(RecyclerView.VERTICAL);
        LinearLayoutManager dayM = new LinearLayoutManager(mContext);
        dayM.setOrientation(RecyclerView.VERTICAL);
        monthList.setLayoutManager(monthM);
        dayList.setLayoutManager(dayM);

        // The current date is formatted in GMT+8 and split on dashes, so times holds the year,
        // month and day as text, in that order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String getTime = sdf.format( new Date(System.currentTimeMillis()));
        String[] times = getTime.split("-");
        currentMonth = Integer.valueOf(times[1]);
        int year = Integer.valueOf(times[0]);
        currentDay = Integer.valueOf(times[2]);
        months.add(new MoneyDialogBean(year+"年"+currentMonth+"月",  currentMonth, true));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Two more entries are added. Each one shifts the calendar by the month offset
        // TimeUtils.toNegative(1) from its previous value.
        for(int i=1;i<3;i++){
            Date now = null;
            if(i ==1){
                calendar.add(Calendar.MONTH, TimeUtils.toNegative(1));
                now = calendar.getTime();
            }else{
                // The second pass formats the calendar to a day, parses it back with the
                // yyyy-MM-dd formatter and resets the calendar to that value before shifting
                // again. This drops the time of day.
                try {
                    now = sdf.parse(TimeUtil.formatDay(calendar.getTime()));
                    calendar.setTime(now);
                    calendar.add(Calendar.MONTH, TimeUtils.toNegative(1));
                    now = calendar.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // formatDay's text is split on dashes; the first part becomes the year and the second
            // the month number in the label.
            String[] times2 = TimeUtil.formatDay(now).split("-");
            int month = Integer.valueOf(times2[0]);
            int mouth2 = Integer.valueOf(times2[1]);
            months.add(new MoneyDialogBean(month+"年"+mouth2+"月", mouth2));
            LogUtil.logWithTag("MoneyStreamDialog", month+"年"+mouth2+"月");
        }
        // The current month starts selected, matching the true flag passed to its bean.
        selectedMonth = months.get(0);
        monthAdapter= new MoneyDialogAdapter(months);
        monthList.setAdapter(monthAdapter);

        days.add("查看整月");
        // The current month lists days only up to today. For example, currentDay 5 gives the
        // whole-month entry plus 1 to 5, six entries in all. Other months get 31 days, 28 or 29
        // for February depending on the year in its label, or 30.
        if(selectedMonth.getMouth() == currentMonth){
            for(int i=1;i <= currentDay;i++){
                days.add(i+"日");
            }
        }else {
            if (selectedMonth.getMouth() == 1 || selectedMonth.getMouth() == 3 || selectedMonth.getMouth() == 5 || selectedMonth.getMouth() == 7
                    || selectedMonth.getMouth() == 8 || selectedMonth.getMouth() == 10 || selectedMonth.getMouth() == 12) {
                for (int i = 1; i < 32; i++) {
                    days.add(i + "日");
                }
            } else {
                if (selectedMonth.getMouth() == 2) {
                    for (int i = 1; i <= februaryDays(); i++) {
                        days.add(i + "日");
                    }
                } else {
                    for (int i = 1; i < 31; i++) {
                        days.add(i + "日");
                    }
                }
            }
        }
        dayAdapter = new MoneyDialogTwoAdapter(days);
        dayList.setAdapter(dayAdapter);

        monthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every entry's flag is reset, so only the tapped position stays selected.
                for(int i=0;i< months.size();i++){
                    MoneyDialogBean m = months.get(i);
                    if(i==position){
                        m.setSelect(true);
                    }else {
                        m.setSelect(false);
                    }
                    months.set(i, m);
                }
                monthAdapter.setNewData(months);
                selectedMonth = months.get(position);
                // The day list is rebuilt in place with the same rules as in the constructor.
                days.clear();
                days.add("查看整月");
                if(selectedMonth.getMouth() == currentMonth){
                    for(int i=1;i <= currentDay;i++){
                        days.add(i+"日");
                    }
                }else {
                    if (selectedMonth.getMouth() == 1 || selectedMonth.getMouth() == 3 || selectedMonth.getMouth() == 5 || selectedMonth.getMouth() == 7
                            || selectedMonth.getMouth() == 8 || selectedMonth.getMouth() == 10 || selectedMonth.getMouth() == 12) {
                        for (int i = 1; i < 32; i++) {
                            days.add(i + "日");
                        }
                    } else {
                        if (selectedMonth.getMouth() == 2) {
                            for (int i = 1; i <= februaryDays(); i++) {
                                days.add(i + "日");
                            }
                        } else {
                            for (int i = 1; i < 31; i++) {
                                days.add(i + "日");
                            }
                        }
                    }
                }
                dayAdapter.setNewData(days);
                // The day list returns to its first entry, the whole-month item, after its
                // contents are swapped.
                dayList.scrollToPosition(0);
            }
        });

        dayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(listener != null){
                    // Position 0 appends the whole-month entry to the month text; position 5
                    // appends the label for day 5.
                    listener.onDaySelected(selectedMonth.getTime()+ days.get(position));
                }
                dismiss();
            }
        });

    }

    /**
     * The text before 年 in the selected month's getTime is taken as the year. GregorianCalendar's
     * leap-year rule then gives 29 days, or 28 otherwise.
     */
    private int februaryDays() {
        int year = Integer.valueOf(selectedMonth.getTime().split("年")[0]);
        return new GregorianCalendar().isLeapYear(year) ? 29 : 28;
    }

    /**
     * Stretches the window to the display width, anchors it to the top and moves it down by 70 dp
     * converted to pixels.
     */
    private void setupWindow(){
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        params.y = DensityUtils.dpToPx(context, 70);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.TOP);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
