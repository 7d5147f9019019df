/*
 * Lists the driver's reported orders for a chosen time range, with a time filter header,
 * pull-to-refresh and tap-through to a detail screen. onCreateView wires the views and adapter and
 * adds a scroll listener. onStart and onRefresh both call loadReports with timeTypeCode; it
 * fetches the report list and replaces reports with its "reported" array. Tapping the time text
 * opens a popup whose four rows set timeType, which row is highlighted, and timeTypeCode, the
 * value sent, and then reload. Scrolling slides the time header out of view and back, with
 * headerCollapsed keeping the slide direction in step.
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
import com.ly.domestic.driver.miaozou.ReportDetailActivity;
import com.ly.domestic.driver.view.CustomPopup;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReportedFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rebuilt on every tap of timeText; kept so the row handlers in onClick can dismiss it.
     */
    private CustomPopup timePopup;
    private RecyclerView recyclerView;
    /**
     * The time filter header that animateHeader slides up and down.
     */
    private ConstraintLayout timeLayout;
    private TextView timeText,
            popupText1, popupText2, popupText3, popupText4;
    private SwipeRefreshLayout refreshLayout;

    private ReportCenterRVAdapter adapter;
    /**
     * Selected popup row: 1 today, 3 last three days, 7 last seven days, 99 all. It only drives
     * highlighting in showTimePopup; the request itself uses timeTypeCode.
     */
    private int timeType = 99;
    private String timeTypeCode = "7"; //全部对应的是7
    /**
     * Handed to the adapter at construction and later replaced, not mutated, on each successful
     * load; onItemClick indexes into whichever list was loaded last.
     */
    private ArrayList<ReportListBean> reports = new ArrayList<>();
    /**
     * True while the header is slid up; it stops repeated scroll events from restarting the same
     * animation.
     */
    private boolean headerCollapsed = false;

    private void loadReports(String timeCode) {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Parses the "reported" field of data as a JSON array of ReportListBean through a
                // Gson TypeToken, because a generic list type cannot be passed as a plain class.
                reports = new Gson().fromJson(data.optString("reported"), new TypeToken<ArrayList<ReportListBean>>() {
                }.getType());
                adapter.setNewData(reports);
                // The spinner is cleared on both success and error, whichever way the load ends.
                refreshLayout.setRefreshing(false);

            }

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);

            }
        };
        // The endpoint URL also serves as the cancel tag.
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/report/list");
        // timeCode is sent as the timeType parameter, one of "1", "3" or "7".
        request.addParam("timeType", timeCode);
        request.request(getContext(),true);
    }

    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls of 20 px or less are ignored. For example, dy = 25 downward collapses
                // the header, while dy = 15 changes nothing.
                if (Math.abs(dy) > 20) {
                    // Scrolling down hides the header and scrolling up shows it, each only when
                    // the flag says the header is in the opposite state.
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

        // The adapter starts with the initially empty reports list; loadReports later swaps in
        // fresh data through setNewData.
        adapter = new ReportCenterRVAdapter(R.layout.item_reportcenter, reports);
        // Inflated without a parent and added to the adapter above the items.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_report, null);
        adapter.addHeaderView(header);
        adapter.setOnItemClickListener(this);
        // The adapter shows this view whenever the list is empty.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.ly_order_empty, null, false);
        TextView message = (TextView) emptyView.findViewById(R.id.tv_empty_message);
        message.setText("暂无报备订单");
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);


        // A pull gesture calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.ly_system_color));
    }

    private void showTimePopup() {
        // Outside touches are disabled, the background is dimmed to alpha 0.5, and the popup drops
        // down under timeText offset 20 horizontally.
        timePopup = new CustomPopup.Builder(getActivity())
                .setLayout(R.layout.pop_order_history)
                .setOutsideTouchable(false)
                .setBackgroundAlpha(0.5f)
                .create().showAsDropDown(timeText, 20, 0);
        // Row clicks come back to onClick on this fragment.
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_one).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_two).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_three).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_four).setOnClickListener(this);
        popupText1 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_1);
        popupText2 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_2);
        popupText3 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_3);
        popupText4 = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_4);
        // Highlights the row that matches timeType in the theme colour and greys the other three;
        // a timeType outside 1, 3, 7 and 99 would leave the layout's own colours.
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
     * Offsets are fractions of the header's own height: 0 to -1 slides it up by its full height,
     * and -1 to 0 brings it back, over 500 ms. Fill-after keeps the end position once the
     * animation finishes.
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
     * Only calls the superclass.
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
            // Each row dismisses the popup, updates the label, stores both the highlight value and
            // the request value, then reloads.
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
                // The all row keeps timeType 99 for highlighting but sends "7", the same request
                // as the last-seven-days row.
                timeType = 99;
                timeTypeCode = "7";
                loadReports("7");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reporthistory, container, false);
        initViews(view);
        setupScrollListener();
        return view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), ReportDetailActivity.class);
        // position indexes reports; the detail screen receives that order's id under "orderId".
        intent.putExtra("orderId", reports.get(position).getOrderId());
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the spinner for this programmatic load; each time the fragment starts, the list
        // reloads with the current filter.
        refreshLayout.setRefreshing(true);
        loadReports(timeTypeCode);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner; loadReports clears it in either callback.
        loadReports(timeTypeCode);
    }
}
