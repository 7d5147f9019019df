/*
 * Shows an order filter screen that another screen opens for a result and closes as soon as the
 * driver picks something. onCreate reads the launch extras, binds views through initViews and
 * highlights the current choice. onClick turns each tap into a result Intent carrying an
 * onclick_index value, or opens the shared date picker for the start or end date. The picker
 * callback in showDatePicker returns index 4 with both dates once both date texts are filled. Each
 * exit path finishes with the same fade transition, and leaving without a choice returns result
 * code 11.
 */
package com.ly.domestic.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.pickerview.TimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 订单筛选
 */
public class OrderAccpetUpActivity extends HomeActivity implements View.OnClickListener {
    /**
     * Launch mode from the type extra (default 1); only the value 2 changes anything here, hiding
     * the head area in onCreate.
     */
    private int type;
    /**
     * From middle_onclick (default 1): 1 highlights the left option and prefills the start date,
     * any other value highlights the right option and prefills the end date.
     */
    private int middleOnclick;
    private int topOnclick;
    /**
     * From show_title (default 0); a nonzero value swaps the standard title bar for the export
     * bar.
     */
    private int showTitle;
    private TextView openButton;
    private TextView titleText;
    private TextView fourLeftText;
    private TextView fourRightText;
    private TextView twoOneText;
    private TextView twoTwoText;
    private TextView twoThreeText;
    private TextView twoFourText;
    private TextView popLeftText;
    private TextView popRightText;
    private LinearLayout acceptUpLayout;
    private RelativeLayout headTopLayout;
    /**
     * Created on the first date tap and then reused for both date fields.
     */
    private TimePickerView timePicker;

    /**
     * 初始化View
     */
    private void initViews() {
        // Both title bars exist in the layout and exactly one is made visible based on showTitle,
        // so showTitle must be read before this method runs.
        View barTwo = findViewById(R.id.orderlist_two_title);
        View barOut = findViewById(R.id.op_order_out_title);
        openButton = (TextView) findViewById(R.id.tv_title_main_open);
        titleText = (TextView) findViewById(R.id.tv_title_content);

        if (showTitle != 0) {
            barOut.setVisibility(View.VISIBLE);
            barTwo.setVisibility(View.GONE);
            titleText.setText("订单导出");
        } else {
            barOut.setVisibility(View.GONE);
            barTwo.setVisibility(View.VISIBLE);
            // Reads the stored isOpenCar flag, defaulting to 1 when absent; 1 styles the button as
            // closing order taking, any other value as going out.
            int isOpenCar = getPrefs().getInt("isOpenCar", 1);
            if (isOpenCar == 1) {
                openButton.setText("关闭接单");
                openButton.setTextColor(getResources().getColor(R.color.white));
                openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_50_bg));
            } else {
                openButton.setText("点击出车");
                openButton.setTextColor(getResources().getColor(R.color.ly_system_color));
                openButton.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_0de_white_50_bg));
            }
        }

        fourLeftText = (TextView) findViewById(R.id.tv_fragment_accept_four_left);
        fourRightText = (TextView) findViewById(R.id.tv_fragment_accept_four_right);

        twoOneText = (TextView) findViewById(R.id.tv_fragment_accept_two_1);
        twoTwoText = (TextView) findViewById(R.id.tv_fragment_accept_two_2);
        twoThreeText = (TextView) findViewById(R.id.tv_fragment_accept_two_3);
        twoFourText = (TextView) findViewById(R.id.tv_fragment_accept_two_4);

        popLeftText = (TextView) findViewById(R.id.tv_popu_left);
        popRightText = (TextView) findViewById(R.id.tv_popu_right);

        // Every option funnels into the single onClick switch, which tells them apart by view id.
        fourLeftText.setOnClickListener(this);
        fourRightText.setOnClickListener(this);
        twoOneText.setOnClickListener(this);
        twoTwoText.setOnClickListener(this);
        twoThreeText.setOnClickListener(this);
        twoFourText.setOnClickListener(this);
        popLeftText.setOnClickListener(this);
        popRightText.setOnClickListener(this);

        acceptUpLayout = (LinearLayout) findViewById(R.id.ll_order_accept_up);
        // The outer layout takes clicks too, so tapping it dismisses the screen the same way the
        // back key does.
        acceptUpLayout.setOnClickListener(this);

        headTopLayout = (RelativeLayout) findViewById(R.id.ll_order_list_head_top);
    }

    /**
     * 展示时间选择
     *
     * @param target 时间文本
     */
    private void showDatePicker(final TextView target) {
        // Setup runs only once; later calls reuse the same picker without resetting its initial
        // date.
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            timePicker.setTime(new Date());
            timePicker.setCyclic(false);
            timePicker.setCancelable(true);
            timePicker.setTitle("请选择日期");
        }

        // The listener is replaced on every call so the chosen date lands in whichever field was
        // tapped last.
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                target.setText(formatDate(date));
                // A yyyy-MM-dd value is ten characters, so a length above 4 means a field holds a
                // date, while texts of four characters or fewer, such as empty, count as unset.
                // Because onCreate prefills one side with today, picking a date for the other side
                // completes the range and finishes at once.
                if (popRightText.getText().length() > 4 && popLeftText.getText().length() > 4) {
                    Intent intent = new Intent();
                    intent.putExtra("onclick_index", 4);
                    intent.putExtra("startDate", popLeftText.getText().toString());
                    intent.putExtra("endDate", popRightText.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        timePicker.show();
    }

    /**
     * 转换时间
     *
     * @param date   时间
     * @return 时间格式化
     */
    public String formatDate(Date date) {
        // Uses the device's default time zone, whereas the prefill in onCreate formats with GMT+8,
        // so near midnight the two can give different days.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        // Indexes 1, 2, 3, 5 and 6 come from this switch and 4 from the date picker; the caller
        // reads them from the onclick_index extra.
        switch (v.getId()) {
            case R.id.ll_order_accept_up:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_fragment_accept_two_1: {
                Intent intent = new Intent();
                intent.putExtra("onclick_index", 1);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case R.id.tv_fragment_accept_two_2: {
                Intent intent = new Intent();
                intent.putExtra("onclick_index", 2);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case R.id.tv_fragment_accept_two_3: {
                Intent intent = new Intent();
                intent.putExtra("onclick_index", 3);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case R.id.tv_fragment_accept_four_left: {
                Intent intent = new Intent();
                intent.putExtra("onclick_index", 5);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case R.id.tv_fragment_accept_four_right:
                Intent intent = new Intent();
                intent.putExtra("onclick_index", 6);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            // Date fields do not finish the screen directly; the picker callback decides when both
            // ends are set.
            case R.id.tv_popu_left:
                showDatePicker(popLeftText);
                break;
            case R.id.tv_popu_right:
                showDatePicker(popRightText);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderaccpetup_acitivty);
        // Default result code, so closing through the back key or the outer layout reports 11
        // instead of RESULT_OK; the option handlers overwrite it before finishing.
        setResult(11);
        // Extras are read before initViews because the title bar choice depends on showTitle.
        type = getIntent().getIntExtra("type", 1);
        middleOnclick = getIntent().getIntExtra("middle_onclick", 1);
        topOnclick = getIntent().getIntExtra("top_onclick", 3);
        showTitle = getIntent().getIntExtra("show_title", 0);
        initViews();

        // Only type 2 has a case; any other value keeps the head area visible.
        switch (type) {
            case 2:
                headTopLayout.setVisibility(View.GONE);
                break;
        }

        // Today's date formatted in GMT+8, used to prefill one end of the date range.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        if (middleOnclick == 1) {
            fourLeftText.setTextColor(getResources().getColor(R.color.ly_system_color));
            fourRightText.setTextColor(getResources().getColor(R.color.ly_heise));
            popLeftText.setText(timeFormat.format(new Date()));
            // The label of the second quick option follows middleOnclick as well, changing
            // together with the highlighted side.
            twoTwoText.setText("明天");
        } else {
            fourLeftText.setTextColor(getResources().getColor(R.color.ly_heise));
            fourRightText.setTextColor(getResources().getColor(R.color.ly_system_color));
            popRightText.setText(timeFormat.format(new Date()));
            twoTwoText.setText("昨天");
        }

        // The fourth option is always drawn highlighted, whatever the extras.
        twoFourText.setTextColor(getResources().getColor(R.color.white));
        twoFourText.setBackgroundResource(R.drawable.ly_yuan_juxing_23b_10_bg);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed so the fade transition runs; the result code stays 11 as set in
            // onCreate.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
