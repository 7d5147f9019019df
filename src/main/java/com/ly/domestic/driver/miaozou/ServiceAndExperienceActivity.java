/*
 * Shows a paged list of driver records under two tabs. The first tab is loaded by
 * loadExperienceList and the second by loadServicePointList; both parse the response's "data"
 * array into ServiceAndExperienceBean rows for one shared adapter. Clicks on the tabs, on the type
 * and time filters, and on the options inside the two popups all go through onClick, which sets
 * page to 1 and reloads the first page. Scrolling near the end calls the load-more listener, which
 * increments page and fetches the next page for the current tab. The tab styling, currentTab and
 * the filter labels change only in a request's success callback, so the screen keeps showing the
 * old tab until the new one has loaded.
 */
package com.ly.domestic.driver.miaozou;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.ServiceAndExperienceBean;
import com.ly.domestic.driver.miaozou.adapter.ServiceAndExperienceRVAdapter;
import com.ly.domestic.driver.view.CustomPopup;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick handles both the header views and the
 * option views inside each popup. showTypePopup and showTimePopup attach those options to this
 * listener each time they build a popup.
 */
public class ServiceAndExperienceActivity extends HomeActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout experienceTagLayout;
    private TextView experienceTagText;
    private View experienceTagLine;
    private RelativeLayout serviceTagLayout;
    private TextView serviceTagText;
    private View serviceTagLine;
    private LinearLayout selectTypeLayout;
    private TextView selectTypeText;
    private LinearLayout selectTimeLayout;
    private TextView selectTimeText;
    private RecyclerView recyclerView;
    /**
     * One adapter serves both tabs and each first-page load replaces its data, so switching tabs
     * swaps the rows rather than keeping two separate lists.
     */
    private ServiceAndExperienceRVAdapter adapter;

    /**
     * Kept so the option branches in onClick can dismiss the popup. It is null until the type
     * filter is first opened and is replaced by a new instance each time, hence the null checks
     * before dismiss.
     */
    private CustomPopup typePopup;
    /**
     * Same role as typePopup for the time filter: rebuilt on every open and null until the first
     * one.
     */
    private CustomPopup timePopup;
    /**
     * Changed only inside the success callbacks. While a tab switch is still loading, or after it
     * fails, this still names the tab whose rows are on screen.
     */
    private int currentTab = 1; //1、经验奖；2、服务分
    private int experienceTypeIndex = 0; //0、全部；1、单单经验；2、当天数单经验；3、跨天数单经验；4、时段数单经验；5、其他
    private int experienceDateIndex = 0; //0、全部；1、今天；2、近三天；3、近七天；4、本月；5、上月
    /**
     * Time filter for the service tab, kept apart from experienceDateIndex so each tab remembers
     * its own choice. It uses the same 0 to 5 codes, since each pop_time branch in onClick writes
     * the same value to whichever index belongs to the current tab.
     */
    private int serviceDateIndex = 0;

    /**
     * Last page requested for the current tab, starting at 1. Load-more increments it before the
     * request and a failed load-more decrements it again, so if page 3 fails the next attempt asks
     * for page 3 again.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceandexperience);
        initViews();
        // The listener is attached to the adapter created in initViews, so this call must come
        // after it.
        initLoadMoreListener();
        page = 1;
        // Opens on the experience tab with no filters: page 1, type code 0 and date code 0.
        // loadMore is false, so the result replaces the empty starting list.
        loadExperienceList(false, page, experienceTypeIndex, experienceDateIndex);
    }

    /**
     * Binds every header view, styles the header as if the experience tab were selected, and gives
     * the RecyclerView an empty adapter. Rows arrive later from the loaders.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        experienceTagLayout = (RelativeLayout) findViewById(R.id.experience_tag_rl);
        experienceTagText = (TextView) findViewById(R.id.experience_tag_tv);
        experienceTagLine = (View) findViewById(R.id.experience_tag_line);
        serviceTagLayout = (RelativeLayout) findViewById(R.id.service_tag_rl);
        serviceTagText = (TextView) findViewById(R.id.service_tag_tv);
        serviceTagLine = (View) findViewById(R.id.service_tag_line);
        selectTypeLayout = (LinearLayout) findViewById(R.id.select_type_ll);
        selectTypeText = (TextView) findViewById(R.id.select_type_tv);
        selectTimeLayout = (LinearLayout) findViewById(R.id.select_time_ll);
        selectTimeText = (TextView) findViewById(R.id.select_time_tv);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // Matches the styling the experience success callback applies, so the first frame already
        // agrees with the initial currentTab of 1 before any data arrives.
        experienceTagText.setTextSize(16);
        experienceTagText.getPaint().setFakeBoldText(true);
        experienceTagLine.setVisibility(View.VISIBLE);
        serviceTagText.setTextSize(14);
        serviceTagText.getPaint().setFakeBoldText(false);
        serviceTagLine.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        experienceTagLayout.setOnClickListener(this);
        serviceTagLayout.setOnClickListener(this);
        selectTypeLayout.setOnClickListener(this);
        selectTimeLayout.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; the first success callback swaps in real rows
        // through setNewData.
        adapter = new ServiceAndExperienceRVAdapter(R.layout.item_serviceandexperience, new ArrayList<ServiceAndExperienceBean>());
        // The adapter shows this layout while its data is empty, for example when the first page
        // comes back with no rows.
        adapter.setEmptyView(R.layout.driverreward_empty, recyclerView);
        // Load-more fires once the list is within two items of its end, so the next page starts
        // loading before the user reaches the bottom.
        adapter.setPreLoadNumber(2);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Registers the load-more callback for recyclerView. The adapter calls it when the user
     * scrolls near the end, and the loaders later report back through loadMoreComplete,
     * loadMoreEnd or loadMoreFail.
     */
    private void initLoadMoreListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Both tabs are disabled while a page is being fetched. This stops a tab switch
                // from resetting page and replacing the adapter's data between the increment and
                // the response. Both the success and error callbacks of each loader enable them
                // again.
                experienceTagLayout.setEnabled(false);
                serviceTagLayout.setEnabled(false);
                // The fetch runs 200 ms later. currentTab and the filter indices are read when the
                // runnable runs, not when load-more was requested.
                recyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        switch (currentTab) {
                            case 1:
                                // page is advanced before the call and passed in, so the request
                                // asks for the next page. For example, with pages 1 and 2 on
                                // screen, page becomes 3 and page 3 is requested.
                                page++;
                                loadExperienceList(true, page, experienceTypeIndex, experienceDateIndex);
                                break;
                            case 2:
                                page++;
                                // The service tab sends no type filter, only the new page and
                                // serviceDateIndex.
                                loadServicePointList(true, page, serviceDateIndex);
                                break;
                        }
                    }
                }, 200);
            }
        }, recyclerView);
    }

    /**
     * Routes every click on the screen and in the popups by view id. Each branch that loads data
     * first sets page to 1 and calls a loader with loadMore false, so the result replaces the list
     * instead of appending to it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.experience_tag_rl:
                // Clicking the tab that is already current does nothing. The switch itself,
                // including currentTab and the styling, happens only when the other tab's first
                // page has loaded.
                if (currentTab == 2) {
                    page = 1;
                    loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                }
                break;
            case R.id.service_tag_rl:
                // Same rule for the service tab. It loads page 1 with its own date filter and
                // leaves experienceDateIndex untouched, so switching back later restores that
                // tab's earlier choice.
                if (currentTab == 1) {
                    page = 1;
                    loadServicePointList(false, 1, serviceDateIndex);
                }
                break;
            case R.id.select_type_ll:
                showTypePopup();
                break;
            case R.id.select_time_ll:
                showTimePopup();
                break;
            // These type branches call loadExperienceList without checking currentTab. The type
            // filter can only be opened on the experience tab, because that tab's success callback
            // shows selectTypeLayout and the service callback hides it.
            case R.id.pop_type0:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                // The label is set here so it changes at once; the success callback sets it again
                // from experienceTypeIndex.
                selectTypeText.setText("全部");
                experienceTypeIndex = 0;
                page = 1;
                loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                break;
            case R.id.pop_type1:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                selectTypeText.setText("单单经验奖");
                experienceTypeIndex = 1;
                page = 1;
                loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                break;
            case R.id.pop_type2:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                selectTypeText.setText("当天数单经验奖");
                experienceTypeIndex = 2;
                page = 1;
                loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                break;
            case R.id.pop_type3:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                selectTypeText.setText("跨天数单经验奖");
                experienceTypeIndex = 3;
                page = 1;
                loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                break;
            case R.id.pop_type4:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                selectTypeText.setText("时段数单经验奖");
                experienceTypeIndex = 4;
                page = 1;
                loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                break;
            case R.id.pop_type5:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                selectTypeText.setText("其他");
                experienceTypeIndex = 5;
                page = 1;
                loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                break;
            // Time options act on whichever tab is current. The label is shared, but only the
            // current tab's index is written, so choosing pop_time1 on tab 2 sets serviceDateIndex
            // to 1 and leaves experienceDateIndex as it was.
            case R.id.pop_time0:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                selectTimeText.setText("全部");
                page = 1;
                switch (currentTab) {
                    case 1:
                        experienceDateIndex = 0;
                        loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                        break;
                    case 2:
                        serviceDateIndex = 0;
                        loadServicePointList(false, 1, serviceDateIndex);
                        break;
                }
                break;
            case R.id.pop_time1:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                selectTimeText.setText("今天");
                page = 1;
                switch (currentTab) {
                    case 1:
                        experienceDateIndex = 1;
                        loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                        break;
                    case 2:
                        serviceDateIndex = 1;
                        loadServicePointList(false, 1, serviceDateIndex);
                        break;
                }
                break;
            case R.id.pop_time2:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                selectTimeText.setText("近三天");
                page = 1;
                switch (currentTab) {
                    case 1:
                        experienceDateIndex = 2;
                        loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                        break;
                    case 2:
                        serviceDateIndex = 2;
                        loadServicePointList(false, 1, serviceDateIndex);
                        break;
                }
                break;
            case R.id.pop_time3:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                selectTimeText.setText("近七天");
                page = 1;
                switch (currentTab) {
                    case 1:
                        experienceDateIndex = 3;
                        loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                        break;
                    case 2:
                        serviceDateIndex = 3;
                        loadServicePointList(false, 1, serviceDateIndex);
                        break;
                }
                break;
            case R.id.pop_time4:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                selectTimeText.setText("本月");
                page = 1;
                switch (currentTab) {
                    case 1:
                        experienceDateIndex = 4;
                        loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                        break;
                    case 2:
                        serviceDateIndex = 4;
                        loadServicePointList(false, 1, serviceDateIndex);
                        break;
                }
                break;
            case R.id.pop_time5:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                selectTimeText.setText("上月");
                page = 1;
                switch (currentTab) {
                    case 1:
                        experienceDateIndex = 5;
                        loadExperienceList(false, 1, experienceTypeIndex, experienceDateIndex);
                        break;
                    case 2:
                        serviceDateIndex = 5;
                        loadServicePointList(false, 1, serviceDateIndex);
                        break;
                }
                break;
        }
    }

    /**
     * Requests one page of the experience list with the given type and date codes. The page
     * parameter hides the field of the same name, so the error callback changes the field through
     * the qualified ServiceAndExperienceActivity.this.page. loadMore decides whether the returned
     * rows are appended or replace the list, and is final so both anonymous callbacks can read it.
     */
    private void loadExperienceList(final boolean loadMore, int page, int expericeType, int experienceDate) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only a successful load makes the experience tab current; this is the point where
                // a tab switch actually takes effect.
                currentTab = 1;
                experienceTagText.setTextSize(16);
                experienceTagText.getPaint().setFakeBoldText(true);
                experienceTagLine.setVisibility(View.VISIBLE);
                serviceTagText.setTextSize(14);
                serviceTagText.getPaint().setFakeBoldText(false);
                serviceTagLine.setVisibility(View.GONE);
                // The type filter belongs only to this tab, so this callback shows it and the
                // service callback hides it.
                selectTypeLayout.setVisibility(View.VISIBLE);
                // Both labels are rebuilt from the stored indices, because the time label is
                // shared with the service tab and may still show that tab's choice after a switch
                // back.
                switch (experienceTypeIndex) {
                    case 0:
                        selectTypeText.setText("全部");
                        break;
                    case 1:
                        selectTypeText.setText("单单经验奖");
                        break;
                    case 2:
                        selectTypeText.setText("当天数单经验奖");
                        break;
                    case 3:
                        selectTypeText.setText("跨天数单经验奖");
                        break;
                    case 4:
                        selectTypeText.setText("时段数单经验奖");
                        break;
                    case 5:
                        selectTypeText.setText("其他");
                        break;
                }
                switch (experienceDateIndex) {
                    case 0:
                        selectTimeText.setText("全部");
                        break;
                    case 1:
                        selectTimeText.setText("今天");
                        break;
                    case 2:
                        selectTimeText.setText("近三天");
                        break;
                    case 3:
                        selectTimeText.setText("近七天");
                        break;
                    case 4:
                        selectTimeText.setText("本月");
                        break;
                    case 5:
                        selectTimeText.setText("上月");
                        break;
                }
                Gson gson = new Gson();
                // Reads the "data" field as a string through optString and parses it with Gson
                // into a list of beans. The TypeToken supplies the element type that a plain
                // generic ArrayList would lose.
                ArrayList<ServiceAndExperienceBean> infoList = gson.fromJson(json.optString("data"), new TypeToken<ArrayList<ServiceAndExperienceBean>>() {
                }.getType());
                // When appending, a non-empty page is added and load-more is reset for the next
                // request, while an empty page marks the end so the adapter stops asking. When not
                // appending, the whole list is swapped, which starts paging over after a filter or
                // tab change.
                if (loadMore) {
                    if (infoList.size() != 0) {
                        adapter.addData(infoList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(infoList);
                    recyclerView.scrollToPosition(1);
                }
                // Enables the tabs that the load-more listener disabled. This runs on every
                // success, including first-page loads where the tabs were never disabled.
                experienceTagLayout.setEnabled(true);
                serviceTagLayout.setEnabled(true);
            }

            @Override
            public void onError() {
                // Only load-more failures roll back page and mark the footer as failed. A failed
                // first-page load leaves the rows and currentTab as they were.
                if (loadMore) {
                    ServiceAndExperienceActivity.this.page--;
                    adapter.loadMoreFail();
                }
                experienceTagLayout.setEnabled(true);
                serviceTagLayout.setEnabled(true);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/level/experienceValueList");
        // Parameters are sent as strings: the page number, the type code 0 to 5 and the date code
        // 0 to 5, the same values held in the index fields.
        request.addParam("page",page+"");
        request.addParam("type",expericeType+"");
        request.addParam("dateType",experienceDate+"");
        request.request(this, false);
    }

    /**
     * Follows the same flow as loadExperienceList for the service tab, against its own endpoint.
     * The request carries only page and dateType, with no type code.
     */
    private void loadServicePointList(final boolean loadMore, int page, int serviceDate) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // Makes tab 2 current and applies the mirror image of the experience callback's
                // tab styling.
                currentTab = 2;
                serviceTagText.setTextSize(16);
                serviceTagText.getPaint().setFakeBoldText(true);
                serviceTagLine.setVisibility(View.VISIBLE);
                experienceTagText.setTextSize(14);
                experienceTagText.getPaint().setFakeBoldText(false);
                experienceTagLine.setVisibility(View.GONE);
                // Hides the type filter. This is why type options can only be picked while the
                // experience tab is showing.
                selectTypeLayout.setVisibility(View.GONE);
                // Restores the shared time label from serviceDateIndex, replacing any label left
                // by the experience tab.
                switch (serviceDateIndex) {
                    case 0:
                        selectTimeText.setText("全部");
                        break;
                    case 1:
                        selectTimeText.setText("今天");
                        break;
                    case 2:
                        selectTimeText.setText("近三天");
                        break;
                    case 3:
                        selectTimeText.setText("近七天");
                        break;
                    case 4:
                        selectTimeText.setText("本月");
                        break;
                    case 5:
                        selectTimeText.setText("上月");
                        break;
                }
                Gson gson = new Gson();
                ArrayList<ServiceAndExperienceBean> infoList = gson.fromJson(json.optString("data"), new TypeToken<ArrayList<ServiceAndExperienceBean>>() {
                }.getType());
                // Same append, end-of-list and replace handling as the experience loader: empty
                // load-more pages end paging, and first-page results replace all rows.
                if (loadMore) {
                    if (infoList.size() != 0) {
                        adapter.addData(infoList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(infoList);
                    recyclerView.scrollToPosition(1);
                }
                experienceTagLayout.setEnabled(true);
                serviceTagLayout.setEnabled(true);
            }

            @Override
            public void onError() {
                // Rolls back the field, not the parameter that hides it, so a retry asks for the
                // same page again.
                if (loadMore) {
                    ServiceAndExperienceActivity.this.page--;
                    adapter.loadMoreFail();
                }
                experienceTagLayout.setEnabled(true);
                serviceTagLayout.setEnabled(true);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/level/servicePointList");
        request.addParam("page",page+"");
        request.addParam("dateType",serviceDate+"");
        request.request(this, false);
    }

    /**
     * Builds a new popup under the type filter every time it opens, with a dimmed background. It
     * wires the popup's six options to onClick and highlights the option matching
     * experienceTypeIndex.
     */
    private void showTypePopup() {
        typePopup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_serviceandexperience_type)
                .setFocusable(true)
                .setBackgroundAlpha(0.5f)
                .create()
                .showAsDropDown(selectTypeLayout, 6, 15);
        // The option views live only in this popup's content view, so they are looked up there
        // rather than through the activity's findViewById.
        View view = typePopup.getPopupWindow().getContentView();
        TextView text0 = (TextView) view.findViewById(R.id.pop_type0);
        TextView text1 = (TextView) view.findViewById(R.id.pop_type1);
        TextView text2 = (TextView) view.findViewById(R.id.pop_type2);
        TextView text3 = (TextView) view.findViewById(R.id.pop_type3);
        TextView text4 = (TextView) view.findViewById(R.id.pop_type4);
        TextView text5 = (TextView) view.findViewById(R.id.pop_type5);
        text0.setOnClickListener(this);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);
        text5.setOnClickListener(this);
        // Exactly one option gets ly_system_color and the other five get co_main_zi. An index
        // outside 0 to 5 would leave the colours from the layout unchanged.
        switch (experienceTypeIndex) {
            case 0:
                text0.setTextColor(getResources().getColor(R.color.ly_system_color));
                text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 1:
                text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                text1.setTextColor(getResources().getColor(R.color.ly_system_color));
                text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 2:
                text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                text2.setTextColor(getResources().getColor(R.color.ly_system_color));
                text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 3:
                text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                text3.setTextColor(getResources().getColor(R.color.ly_system_color));
                text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 4:
                text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                text4.setTextColor(getResources().getColor(R.color.ly_system_color));
                text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 5:
                text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                text5.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
        }
    }

    /**
     * Same build and wiring as the type popup, anchored under the time filter. Which option is
     * highlighted depends on the current tab's date index.
     */
    private void showTimePopup() {
        timePopup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_serviceandexperience_time)
                .setFocusable(true)
                .setBackgroundAlpha(0.5f)
                .create()
                .showAsDropDown(selectTimeLayout, 6, 15);
        View view = timePopup.getPopupWindow().getContentView();
        TextView text0 = (TextView) view.findViewById(R.id.pop_time0);
        TextView text1 = (TextView) view.findViewById(R.id.pop_time1);
        TextView text2 = (TextView) view.findViewById(R.id.pop_time2);
        TextView text3 = (TextView) view.findViewById(R.id.pop_time3);
        TextView text4 = (TextView) view.findViewById(R.id.pop_time4);
        TextView text5 = (TextView) view.findViewById(R.id.pop_time5);
        text0.setOnClickListener(this);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);
        text5.setOnClickListener(this);
        // Reads experienceDateIndex on tab 1 and serviceDateIndex on tab 2, so reopening the popup
        // after a tab switch shows that tab's own earlier selection.
        switch (currentTab) {
            case 1:
                switch (experienceDateIndex) {
                    case 0:
                        text0.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 1:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 2:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 3:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 4:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 5:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.ly_system_color));
                        break;
                }
                break;
            case 2:
                switch (serviceDateIndex) {
                    case 0:
                        text0.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 1:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 2:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 3:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 4:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.ly_system_color));
                        text5.setTextColor(getResources().getColor(R.color.co_main_zi));
                        break;
                    case 5:
                        text0.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text1.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text2.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text3.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text4.setTextColor(getResources().getColor(R.color.co_main_zi));
                        text5.setTextColor(getResources().getColor(R.color.ly_system_color));
                        break;
                }
                break;
        }
    }
}
