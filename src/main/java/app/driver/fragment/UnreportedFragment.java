/*
 * Lists the driver's unreported orders for a chosen time range, with a time filter header,
 * pull-to-refresh, and tap-through to the screen for filing a report. onCreateView wires the views
 * and adapter and adds a scroll listener. onStart and onRefresh both call loadReports with
 * timeTypeCode; it requests the report list and replaces reports with the "unreported" array from
 * its data. The time popup's four rows set timeType for highlighting and timeTypeCode for the
 * request, then reload. Scrolling slides the time header away and back, and headerCollapsed
 * records which state it is in.
 */
package app.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.base.BaseFragment;
import app.util.ApiRequest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.ReportCenterRVAdapter;
import com.ly.domestic.driver.bean.ReportListBean;
import com.ly.domestic.driver.miaozou.ReportingActivity;
import com.ly.domestic.driver.view.CustomPopup;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 未报备订单界面
 */
public class UnreportedFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * A new popup is built on each tap of timeText; the field lets onClick dismiss the current
     * one.
     */
    private CustomPopup timePopup;
    private RecyclerView recyclerView;
    /**
     * Header view slid by animateHeader.
     */
    private ConstraintLayout timeLayout;
    private TextView timeText,
            popupText1, popupText2, popupText3, popupText4;
    private SwipeRefreshLayout refreshLayout;

    private ReportCenterRVAdapter adapter;
    /**
     * Which popup row is highlighted: 1 today, 3 last three days, 7 last seven days, 99 all. It is
     * not sent to the server; timeTypeCode is.
     */
    private int timeType = 99;
    private String timeTypeCode = "7"; //全部对应的是7
    /**
     * The adapter receives this list first; each successful load assigns a new list, and
     * onItemClick reads from the latest one.
     */
    private ArrayList<ReportListBean> reports = new ArrayList<>();
    /**
     * Tracks whether the header is currently slid up, so each direction animates only once per
     * change.
     */
    private boolean headerCollapsed = false;

    private void loadReports(String timeCode) {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Reads the "unreported" field of data and converts it with Gson into a list of
                // ReportListBean, using a TypeToken to carry the generic type.
                reports = new Gson().fromJson(data.optString("unreported"), new TypeToken<ArrayList<ReportListBean>>() {
                }.getType());
                adapter.setNewData(reports);
                // Stopping the spinner in both callbacks ends the refresh indicator whichever way
                // the request finishes.
                refreshLayout.setRefreshing(false);

            }

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);

            }
        };
        // The list URL is also the tag used to cancel the request.
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/report/list");
        // The chosen code, "1", "3" or "7", goes out as the timeType parameter.
        request.addParam("timeType", timeCode);
        request.request(getContext(),true);
    }

    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scroll steps larger than 20 px count. For example, dy = -30 shows a hidden
                // header, while dy = -10 is ignored.
                if (Math.abs(dy) > 20) {
                    // A downward step hides the header only if it is showing; an upward step shows
                    // it only if it is hidden.
                    if (dy>0&&!headerCollapsed) {
                        animateHeader(0,-1);
                        headerCollapsed = true;
                    }
                    if (dy<0&&headerCollapsed){
                        animateHeader(-1,0);
                        headerCollapsed = false;
                    }
                }

                //if recyclerview go to the top then show header
                if (!recyclerView.canScrollVertically(-1)&&headerCollapsed){
                    animateHeader(-1,0);
                    headerCollapsed = false;
                }
            }
        });
    }

    private void initViews(View view) {
        timeLayout = (ConstraintLayout) view.findViewById(R.id.cl_time);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout);
        timeText.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Constructed over the still-empty reports list; new results arrive through setNewData.
        adapter = new ReportCenterRVAdapter(R.layout.item_reportcenter, reports);
        // Inflated with no parent, then placed above the list items by the adapter.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_report, null);
        adapter.addHeaderView(header);
        adapter.setOnItemClickListener(this);
        // Displayed by the adapter while there are no items.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.ly_order_empty, null, false);
        TextView message = (TextView) emptyView.findViewById(R.id.tv_empty_message);
        message.setText("暂无报备订单");
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);


        // Pulling down triggers onRefresh here.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.ly_system_color));
    }

    private void showTimePopup() {
        // The popup ignores outside touches, dims the screen to alpha 0.5, and is anchored under
        // timeText offset 20 horizontally.
        timePopup = new CustomPopup.Builder(getActivity())
                .setLayout(R.layout.pop_order_history)
                .setOutsideTouchable(false)
                .setBackgroundAlpha(0.5f)
                .create().showAsDropDown(timeText, 20, 0);
        // All four rows report their clicks to this fragment's onClick.
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_one).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_two).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_three).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_four).setOnClickListener(this);
        popupText1 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_1);
        popupText2 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_2);
        popupText3 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_3);
        popupText4 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_4);
        // Colours the row for the current timeType with the theme colour and the others with the
        // plain text colour; values other than 1, 3, 7 and 99 change nothing.
        switch (timeType) {
            case 1:
                popupText1.setTextColor(getResources().getColor(R.color.ly_system_color));
                popupText2.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText3.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText4.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 3:
                popupText1.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText2.setTextColor(getResources().getColor(R.color.ly_system_color));
                popupText3.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText4.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 7:
                popupText1.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText2.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText3.setTextColor(getResources().getColor(R.color.ly_system_color));
                popupText4.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 99:
                popupText1.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText2.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText3.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText4.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
        }
    }

    /**
     * The Y offsets are fractions of the header's height, so 0 to -1 moves it up one full height
     * and -1 to 0 moves it back, taking 500 ms. Fill-after leaves it at the end position.
     */
    private void animateHeader(float startY,float endY){
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,startY,
                Animation.RELATIVE_TO_SELF,endY);
        anim.setDuration(500);
        anim.setRepeatCount(0);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        timeLayout.startAnimation(anim);

    }

    /**
     * Delegates to the superclass only.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                showTimePopup();
                break;
            // Every row closes the popup, sets the label, records the highlight and request
            // values, and loads again.
            case R.id.ll_popup_one:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeText.setText("今天");
                timeType = 1;
                timeTypeCode = "1";
                loadReports("1");
                break;
            case R.id.ll_popup_two:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeText.setText("近三天");
                timeType = 3;
                timeTypeCode = "3";
                loadReports("3");
                break;
            case R.id.ll_popup_three:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeText.setText("近7天");
                timeType = 7;
                timeTypeCode = "7";
                loadReports("7");
                break;
            case R.id.ll_popup_four:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeText.setText("全部");
                // The all row highlights as 99 yet requests "7", exactly as the last-seven-days
                // row does.
                timeType = 99;
                timeTypeCode = "7";
                loadReports("7");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notreport, container, false);
        initViews(view);
        setupScrollListener();
        return view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the reporting screen for the tapped order, passing its id as "orderId" taken from
        // reports at that position.
        Intent intent = new Intent(getContext(), ReportingActivity.class);
        intent.putExtra("orderId", reports.get(position).getOrderId());
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns on the spinner by hand, since only a swipe shows it automatically; every start
        // reloads with the current filter.
        refreshLayout.setRefreshing(true);
        loadReports(timeTypeCode);
    }

    @Override
    public void onRefresh() {
        // A swipe refresh reuses the current filter code.
        loadReports(timeTypeCode);
    }
}
