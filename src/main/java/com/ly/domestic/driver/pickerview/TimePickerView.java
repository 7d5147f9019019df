package com.ly.domestic.driver.pickerview;

import android.content.Context;
import android.widget.LinearLayout;

import com.ly.domestic.driver.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date picker with year, month and day wheels. 确定 reports the chosen day (at 00:00) to the
 * OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private int startYear = 1900;
    private int endYear = 2100;
    /** 0 keeps the chosen date on or before today, 1 on or after today; others do not limit. */
    private int pickerMode = -1;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(String.valueOf(m));
        }
        monthWheel.setItems(months);
        WheelView.OnItemSelectedListener updateDays = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        yearWheel.setOnItemSelectedListener(updateDays);
        monthWheel.setOnItemSelectedListener(updateDays);
        updateYears();
        setTime(new Date());
    }

    private WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void updateYears() {
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        yearWheel.setItems(years);
    }

    /** Fits the day wheel to the selected year and month, keeping the day where it can. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = dayWheel.getItemsCount() == 0 ? 0 : dayWheel.getCurrentItem();
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= dayCount; d++) {
            days.add(String.valueOf(d));
        }
        dayWheel.setItems(days);
        dayWheel.setCurrentItem(Math.min(day, dayCount - 1));
    }

    /** Limits the year wheel to startYear..endYear. */
    public void setRange(int startYear, int endYear) {
        Date current = getTime();
        this.startYear = startYear;
        this.endYear = endYear;
        updateYears();
        setTime(current);
    }

    public void setStartYear(int startYear) {
        setRange(startYear, endYear);
    }

    /** Turns the wheels to the date, within the year range. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        int year = Math.max(startYear, Math.min(calendar.get(Calendar.YEAR), endYear));
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        updateDays();
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1);
        return calendar.getTime();
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    /** Shows 年, 月 and 日 after the numbers. */
    public void setShowLabel(boolean showLabel) {
        yearWheel.setLabel(showLabel ? "年" : null);
        monthWheel.setLabel(showLabel ? "月" : null);
        dayWheel.setLabel(showLabel ? "日" : null);
    }

    public void setPickerMode(int pickerMode) {
        this.pickerMode = pickerMode;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener == null) {
            return;
        }
        Date date = getTime();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if ((pickerMode == 0 && date.after(today.getTime())) || (pickerMode == 1 && date.before(today.getTime()))) {
            date = today.getTime();
        }
        listener.onTimeSelect(date);
    }
}
