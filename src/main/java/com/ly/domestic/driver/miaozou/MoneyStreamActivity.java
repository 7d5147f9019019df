/*
 * Shows a driver's wallet flow for one day or one calendar month, with summary amounts and a paged
 * list of AccountBean rows. Every fetch goes through loadAccountData, which sends startTime,
 * endTime and the page number. Its callback fills the summary on page 1 and passes the parsed page
 * to messageHandler, whose message code decides whether the list is appended, replaced or closed
 * for paging. Day mode moves the window by whole days from startTime. Month mode keeps
 * selectedYear and selectedMonth and only steps within the months built by refreshTimeRange.
 */
package com.ly.domestic.driver.miaozou;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.MoneyStreamAdapter;
import com.ly.domestic.driver.bean.AccountBean;

import app.base.HomeActivity;
import app.dialog.MoneyStreamDialog;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.TimeUtil;
import app.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/*钱包流水界面*/
public class MoneyStreamActivity extends HomeActivity implements View.OnClickListener {
    private LinearLayout frontLayout, afterLayout;
    private TextView titleRightText,frontText,afterText;
    private RelativeLayout titleBar;
    private ImageView titleRightArrow;
    private LinearLayout titleRightLayout;
    private TextView selectText;
    private TextView titleText;
    private TextView incomeAmountText;//收入金额
    private TextView amountText;
    private TextView awardAmountText;
    private TextView otherAmountText;
    private TextView countText;
    private RecyclerView recyclerView;
    private MoneyStreamAdapter moneyStreamAdapter;
    /**
     * Month in view when viewMode is 1, as a plain number from 1 to 12, taken from the dialog text
     * or from a stepped yyyy-MM string.
     */
    private int selectedMonth;

    private int selectedYear;

    /**
     * Built as selectedYear-selectedMonth without zero padding, e.g. year Y and month 5 give
     * "Y-5", which the yyyy-MM parser below still reads as that month.
     */
    private String yearMonth;

    /**
     * Holds three yyyy-MM strings: the current month and the two before it. Month stepping is
     * refused for any month not in this list.
     */
    private List<String> timeRange;
    /**
     * Rows of the latest response only; replaced on each success, then copied into allData by
     * messageHandler. The adapter is built on this list, but the first setNewData switches it to
     * allData.
     */
    private List<AccountBean> pageData = new ArrayList<>();
    /**
     * Rows accumulated across pages and shown in the list; cleared on a refresh and on a failed
     * load that is not paging.
     */
    private List<AccountBean> allData = new ArrayList<>();
    /**
     * Page last requested. It is reset to 1 whenever the date window changes, raised by the
     * load-more listener, and lowered again if that page fails.
     */
    private int pageIndex = 1;
    /**
     * Window bounds sent to the server as yyyy-MM-dd text; endTime is the first day after the
     * window, so one day D runs from D to D+1. Month mode writes the month unpadded, e.g.
     * "Y-3-01".
     */
    private String startTime, endTime;
    /**
     * Applies a loaded page: code 1 appends (first load of today), code 2 replaces the list after
     * a new date window, and code 3 appends a load-more page.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1://正常加载
                    allData.addAll(pageData);
                    moneyStreamAdapter.setNewData(allData);
                    break;
                case 2://刷新
                    allData.clear();
                    allData.addAll(pageData);
                    moneyStreamAdapter.setNewData(allData);
                    break;
                case 3://加载更多
                    // An empty load-more page ends paging and leaves the list unchanged.
                    if (pageData.size() == 0) {
                        moneyStreamAdapter.loadMoreEnd();
                    } else {
                        allData.addAll(pageData);
                        moneyStreamAdapter.setNewData(allData);
                    }
                    break;
            }
        }
    };

    /**
     * 获取下一天
     *
     * @param StrDate 当前开始日期
     */
    private void showNextDay(String StrDate) {

        // Moves the day window forward by one day. Callers pass startTime, so the guard tests the
        // same day being advanced; when that day is already today in GMT+8, a toast is shown and
        // nothing loads.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String Date=sdf.format(new Date(System.currentTimeMillis()));
            if (startTime.equals(Date)) {
                ToastUtil.showShort(this,"超出时间范围");
                return;
            }
            Date dt = sdf.parse(StrDate);
            // One day is 24*3600*1000 = 86,400,000 ms and two days is 172,800,000 ms, both within
            // int range; a start day D gives startTime D+1 and endTime D+2.
            startTime = sdf.format(new Date(dt.getTime() + 1 * 24 * 3600 * 1000));
            endTime = sdf.format(new Date(dt.getTime() + 2 * 24 * 3600 * 1000));

            loadAccountData(pageIndex, 2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the window one day back: the given day D becomes endTime and D-1 becomes startTime,
     * then page 1 reloads with refresh code 2.
     */
    private void showPreviousDay(String StrDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date dt = sdf.parse(StrDate);
            startTime = sdf.format(new Date(dt.getTime() + (-1) * 24 * 3600 * 1000));
            endTime = sdf.format(dt);

            loadAccountData(pageIndex, 2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the dialog's day label, in yyyy年M月d日 form read in GMT+8, into a one-day window from
     * that day to the next and reloads page 1. A label that does not parse is only logged, and the
     * window stays as it was.
     */
    private void showSelectedDay(String time) {
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日");
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = simpleDateFormat.parse(time);
            long ts = date.getTime();
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            startTime = sdf.format(new Date(ts));
            endTime = sdf.format(new Date(ts + 1 * 24 * 3600 * 1000));
            loadAccountData(pageIndex, 2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Set by the picker dialog: 0 for a single day, 1 for a whole month. It selects the header
     * text and the stepping rule used by the front and after buttons.
     */
    private int viewMode=0;//展示的模式 0：天  1：月
    /**
     * First load covers today to tomorrow in GMT+8. It uses code 1, so the rows are appended to
     * allData, which is still empty at this point.
     */
    private void loadToday() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        startTime = sdf.format(new Date(System.currentTimeMillis()));
        endTime = sdf.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000));
        loadAccountData(pageIndex, 1);
    }

    /**
     * Fetches one page for the current startTime and endTime. The callbacks capture page and
     * messageWhat, so a late reply is judged by the page it asked for, not by whatever pageIndex
     * holds by then.
     */
    private void loadAccountData(int page, int messageWhat) {
        LogUtil.logWithTag("MoneyStreamActivity  initData", startTime + "-----" + endTime);

        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {

                JSONObject dataObject = response.optJSONObject("data");
                // Only the first page brings a new summary and header; later pages add rows only.
                if (page == 1) {//刷新重置界面数据
                    incomeAmountText.setText("\u00a5" + dataObject.optString("incomeAmount"));
                    amountText.setText(dataObject.optString("amount"));
                    awardAmountText.setText("\u00a5" + dataObject.optString("awardAmount"));
                    otherAmountText.setText("\u00a5" + dataObject.optString("otherAmount"));
                    countText.setText("共" + dataObject.optInt("count") + "笔/"
                            + dataObject.optString("incomeCount") + "单");
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sd=new SimpleDateFormat("MM月dd日");
                        SimpleDateFormat sdf=new SimpleDateFormat("MM");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        // In day mode the header shows startTime as MM月dd日, or "今日流水" when
                        // startTime is today in GMT+8. In month mode selectedMonth is compared
                        // only with the current month number, not the year.
                        Date date=simpleDateFormat.parse(startTime);
                        long ts = date.getTime();
                        Date ncdateStart=new Date(ts);
                        if (viewMode==0){
                            titleRightText.setText( sd.format(ncdateStart));
                            if (startTime.equals(simpleDateFormat.format(new Date(System.currentTimeMillis())))){
                                selectText.setText("今日流水");
                            }else {
                                selectText.setText(sd.format(ncdateStart)+"流水");
                            }
                        }else {
                            titleRightText.setText(selectedMonth+"月份");
                            Date date1=new Date(System.currentTimeMillis());
                            if (selectedMonth==Integer.valueOf(sdf.format(date1))){
                                selectText.setText("本月流水");
                            }else {
                                selectText.setText(selectedMonth + "月流水");
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                Gson gson = new Gson();
                // The detail field becomes AccountBean rows through parseList and is posted to
                // messageHandler with the caller's code.
                pageData = parseList(gson, dataObject.optString("detail"), AccountBean.class);
                messageHandler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onError() {
                // A failed load-more lowers pageIndex only if no newer page was asked for since,
                // so the next scroll retries the same page; e.g. page 3 fails while pageIndex is
                // 3, and pageIndex drops to 2.
                if (messageWhat == 3) {
                    if (page == pageIndex) {
                        pageIndex--;
                    }
                    moneyStreamAdapter.loadMoreFail();
                } else {
                    // Any other failure blanks the summary and empties the list, so no figures
                    // from an earlier window stay on screen.
                    incomeAmountText.setText("");
                    amountText.setText("");
                    awardAmountText.setText("");
                    otherAmountText.setText("");
                    countText.setText("");
                    allData.clear();
                    moneyStreamAdapter.setNewData(allData);
                }
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/accountStat");
        // The server takes the page number as current, plus the two window bounds.
        apiRequest.addParam("current", String.valueOf(page));
        apiRequest.addParam("startTime", startTime);
        apiRequest.addParam("endTime", endTime);
        apiRequest.request(this, true);
    }

    /**
     * Rebuilds timeRange from the device clock on every month step, so the allowed months follow
     * the current date. One and two months back are added first, then the current month.
     */
    private void refreshTimeRange(){
        //计算上个月
        if(null == timeRange){
            timeRange = new ArrayList<>();
        }else{
            timeRange.clear();
        }
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM");
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH,-1);
        Date d1 = calendar.getTime();
        calendar.setTime(d1);
        calendar.add(Calendar.MONTH,-1);
        Date d2 = calendar.getTime();
        timeRange.add(sdf.format(d1));
        timeRange.add(sdf.format(d2));
        timeRange.add(sdf.format(new Date()));
        LogUtil.logWithTag("MoneyStreamActivity","timeRange = " +timeRange.toString());

    }

    /**
     * Binds views and listeners and builds the list. It must run before any load, because the
     * request callbacks and messageHandler use these fields.
     */
    private void initViews() {
        titleRightArrow = (ImageView)findViewById(R.id.iv_title_right_arrow);
        titleRightLayout = (LinearLayout) findViewById(R.id.ll_title_right);
        selectText= (TextView) findViewById(R.id.tv_money_stream_select);
        titleRightText=(TextView) findViewById(R.id.tv_title_right);
        titleRightText.setText(TimeUtil.formatMonthDay(String.valueOf(System.currentTimeMillis())));
        titleRightLayout.setOnClickListener(this);

        frontLayout= (LinearLayout) findViewById(R.id.ll_money_stream_front);
        frontText= (TextView) findViewById(R.id.tv_money_stream_front);
        afterLayout= (LinearLayout) findViewById(R.id.ll_money_stream_after);
        afterText= (TextView) findViewById(R.id.tv_money_stream_after);
        frontLayout.setOnClickListener(this);
        afterLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("我的流水");
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);

        incomeAmountText = (TextView) findViewById(R.id.tv_money_stream_incomeAmount);//收入金额
        amountText = (TextView) findViewById(R.id.tv_money_stream_amount);
        awardAmountText = (TextView) findViewById(R.id.tv_money_stream_awardAmount);
        otherAmountText = (TextView) findViewById(R.id.tv_money_stream_otherAmount);
        countText = (TextView) findViewById(R.id.tv_money_stream_count);//笔数

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        moneyStreamAdapter = new MoneyStreamAdapter(pageData);
        moneyStreamAdapter.setEmptyView(R.layout.ly_empty_money, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(moneyStreamAdapter);
        moneyStreamAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request, so the reply and its failure handling both refer to
                // the new page.
                pageIndex++;
                loadAccountData(pageIndex, 3);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.ll_title_right:
                // The arrow points up while the picker is open and turns back down on dismiss.
                titleRightArrow.setImageDrawable(getResources().getDrawable(R.drawable.ly_money_title_up));
                MoneyStreamDialog dialog=new MoneyStreamDialog(this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        titleRightArrow.setImageDrawable(getResources().getDrawable(R.drawable.ly_money_title_down));

                    }
                });
                dialog.setOnDaySelectListener(new MoneyStreamDialog.OnDaySelectListener() {
                    @Override
                    public void onDaySelected(String time) {
                        try {

                            LogUtil.logWithTag("MoneyStreamActivity", "time = "+ time);
                            // The dialog returns either a month label containing "查看整月" or a day
                            // label. For a month label, the year is the text before 年 and the
                            // month is the text between 年 and 月.
                            if (time.contains("查看整月")){
                                viewMode=1;
                                frontText.setText("前一月");
                                afterText.setText("后一月");
                                pageIndex=1;
                                int index1 = time.indexOf("年");
                                int index2 = time.indexOf("月");
                                selectedYear=Integer.valueOf(time.substring(0,index1));
                                selectedMonth=Integer.valueOf(time.substring(index1+1,index2));
                                LogUtil.logWithTag("MoneyStreamActivity", "onClick=mouth=" + selectedMonth);
                                // December rolls the year: month 12 of year Y runs from "Y-12-01"
                                // to "(Y+1)-01-01". Other months use month+1 unpadded, e.g. month
                                // 3 gives "Y-3-01" to "Y-4-01".
                                if (selectedMonth ==12){
                                    startTime = selectedYear+"-"+selectedMonth+"-01";
                                    endTime = (selectedYear+1)+"-01-01";
                                    loadAccountData(pageIndex, 2);
                                }else {
                                    startTime = selectedYear+"-"+selectedMonth+"-01";
                                    endTime = selectedYear+"-"+(selectedMonth+1)+"-01";
                                    loadAccountData(pageIndex, 2);
                                }
                            }else {
                                viewMode=0;
                                frontText.setText("前一天");
                                afterText.setText("后一天");
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat("yyyy年M月d日");
                                sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                                sf.format(new Date(Long.valueOf(System.currentTimeMillis()))).equals(time);
                                pageIndex=1;
                                showSelectedDay(time);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtil.logWithTag("MoneyStreamActivity",e.toString());
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.ll_money_stream_front:
                // Every step starts again at page 1 and replaces the list through code 2.
                pageIndex = 1;
                //0天 1月
                if (viewMode==0){
                    showPreviousDay(startTime);

                }else {

                    // Month mode steps back one month from selectedYear and selectedMonth. The
                    // target loads only if its yyyy-MM text is in timeRange, so only the current
                    // month and the two before it can be reached.
                    refreshTimeRange();
                    yearMonth=selectedYear+"-"+selectedMonth;
                    LogUtil.logWithTag("MoneyStreamActivity", "year_mouth = "+ yearMonth);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM");
                    Date d1= null;
                    try {
                        d1 = sdf.parse(yearMonth);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(d1);
                        // negate(1) yields -1, so the calendar moves one month back; e.g. "Y-5"
                        // becomes "Y-04", giving startTime "Y-04-01" and endTime "Y-5-01".
                        calendar.add(Calendar.MONTH,negate(1));
                        Date d2 = calendar.getTime();
                        LogUtil.logWithTag("MoneyStreamActivity","d2 = " + sdf.format(d2));
                        if (timeRange.contains(sdf.format(d2))){
                            startTime = sdf.format(d2)+"-01";
                            endTime=yearMonth+"-01";
                            // The selected fields are read back from the padded yyyy-MM text, so
                            // later headers and steps start from the new month.
                            selectedMonth=Integer.valueOf(sdf.format(d2).split("-")[1]);
                            selectedYear=Integer.valueOf(sdf.format(d2).split("-")[0]);
                            loadAccountData(pageIndex,2);
                        }else {
                            ToastUtil.showShort(this,"超出时间范围");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }



                break;
            case R.id.ll_money_stream_after:
                pageIndex = 1;
                TimeUtil.formatDay(new Date(System.currentTimeMillis())).split("-");
                if (viewMode==0){
                    showNextDay(startTime);
                }else {

                    refreshTimeRange();
                    yearMonth=selectedYear+"-"+selectedMonth;
                    LogUtil.logWithTag("MoneyStreamActivity", "after--year_mouth = "+ yearMonth);
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1  = new SimpleDateFormat("yyyy-MM");
                    Date d1= null;
                    try {
                        d1 = sdf1.parse(yearMonth);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(d1);
                        // The target month m+1 must be in timeRange. The window runs from its
                        // first day to the first day of m+2, computed on the same calendar, so
                        // December rolls into the next year.
                        calendar.add(Calendar.MONTH,1);
                        Date d2 = calendar.getTime();
                        LogUtil.logWithTag("MoneyStreamActivity","after--d2 = " + sdf1.format(d2));
                        if (timeRange.contains(sdf1.format(d2))){
                            calendar.setTime(d2);
                            calendar.add(Calendar.MONTH,1);
                            startTime=sdf1.format(d2)+"-01";
                            endTime=sdf1.format(calendar.getTime())+"-01";
                            selectedMonth=Integer.valueOf(sdf1.format(d2).split("-")[1]);
                            selectedYear=Integer.valueOf(sdf1.format(d2).split("-")[0]);
                            loadAccountData(pageIndex,2);
                        }else {
                            ToastUtil.showShort(this,"超出时间范围");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_stream_activity);
        initViews();

        // The screen opens on today's flow.
        loadToday();

    }
    /**
     * Returns the negative of a positive number and leaves zero and negative numbers unchanged;
     * e.g. 1 gives -1, and -3 stays -3.
     */
    public int negate(int num){
        if(num>0)
            return -num;
        return num;
    }
}
