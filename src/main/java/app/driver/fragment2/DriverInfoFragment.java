/*
 * Shows a driver dashboard: count texts plus a paged driver list that switches between an online
 * list (request type "1"), an all-drivers list (type "5") and a per-city auto-assign list chosen
 * from a city grid. Each loader's success callback parses JSON "data" with Gson into the shared
 * driverList field and posts a message number to handler, which copies driverList into
 * driverList2, the list the adapter shows. The fields status, page, autoAssignList and
 * selectedCityId decide what load-more and pull-to-refresh request, so every tab or city switch
 * resets them before loading. onCreateView must run before onActivityCreated, whose adapter setup
 * uses driverRecyclerView.
 */
package app.driver.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.OP_DriverQueryActivity;
import com.ly.domestic.driver.op.OP_RegisterDriverListActivity;
import com.ly.domestic.driver.op.adapter.OP_DriverCityAdapter;
import com.ly.domestic.driver.op.adapter.OP_DriverInfoAdapter;
import com.ly.domestic.driver.op.bean.OP_DriverBean;
import com.ly.domestic.driver.op.bean.OP_DriverCityBean;

import app.base.BaseFragment;
import app.util.ApiRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DriverInfoFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout queryLayout;
    /**
     * Count strings from the response's "data" object; the first four are shown in text views, and
     * aliveNum also feeds the all-drivers tab label.
     */
    private String regNum, invalidNum, auditPassNum, aliveNum, autoAssignNum;
    /**
     * Page most recently parsed by whichever loader succeeded last; handler reads it, so it holds
     * valid rows only until the next response overwrites it.
     */
    private List<OP_DriverBean> driverList;
    private SwipeRefreshLayout refreshLayout;
    private List<OP_DriverCityBean> cityList = new ArrayList<>();
    private OP_DriverInfoAdapter driverAdapter;
    private OP_DriverCityAdapter cityAdapter;
    private TextView titleText;
    private RecyclerView driverRecyclerView, cityRecyclerView;
    /**
     * Backing list of the driver adapter; handler fills it from driverList, replacing its contents
     * on message 1 and appending on message 2.
     */
    private List<OP_DriverBean> driverList2 = new ArrayList<>();
    private LinearLayout regNumLayout, invalidLayout, auditPassLayout;
    private TextView regNumText, invalidText, auditPassText, aliveNumText, onlineTab, outlineTab, onlineIndicator, outlineIndicator;
    /**
     * 1-based page number sent as "current"; load-more increments it before requesting and a
     * failed load-more decrements it back.
     */
    private int page = 1;
    /**
     * 1 is the online tab; 2 is the all-drivers tab, which covers both the type "5" list and the
     * auto-assign list.
     */
    private int status = 1; // 默认为在线司机
    private ImageButton cityToggleButton;
    /**
     * Whether the city grid is open; the city button toggles it and the online tab forces it
     * closed.
     */
    private boolean expanded = false;
    private void rotateArrow(ImageButton imageView, float fromDegrees, float toDegrees) {
    }

    public static DriverInfoFragment newInstance() {
        return new DriverInfoFragment();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView because setEmptyView needs driverRecyclerView,
        // which onCreateView assigns; the empty view goes into the RecyclerView's parent.
        driverAdapter = new OP_DriverInfoAdapter(driverList2);
        driverAdapter.setEmptyView(R.layout.ly_empty, (ViewGroup) driverRecyclerView.getParent());
        driverAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is bumped before the request, and message 2 appends the result; status
                // 1 asks for type "1", status 2 for type "5" or the auto-assign list it came from.
                page++;
                if (status == 1) {
                    loadDriverPage(page, 2, "1");
                } else if (status == 2) {
                    // autoAssignList is set by a city tap or the city button and cleared by the
                    // all-drivers tab and by refresh, so later pages come from the same endpoint
                    // as the first one.
                    if (autoAssignList) {
                        // Passes selectedCityId so further pages keep the tapped city's filter;
                        // after the city button's own switch it is still whatever the tabs last
                        // set.
                        loadAutoAssignPage(page, 2, selectedCityId);
                    } else {
                        loadDriverPage(page, 2, "5");
                    }
                }
            }
        });
        driverRecyclerView.setAdapter(driverAdapter);
        cityAdapter = new OP_DriverCityAdapter(cityList);
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 首次点击位置存储
                if (selectedCityPosition == -1) {
                    selectedCityPosition = position;
                    cityList.get(position).setSelected(true);
                } else {
                    if (selectedCityPosition == position) {  // 如果点击了相同的城市，更新该位置
                        selectedCityPosition = position;
                        cityList.get(position).setSelected(true);
                    } else {
                        cityList.get(selectedCityPosition).setSelected(false);  // 取消之前的选中状态
                        cityAdapter.notifyItemChanged(selectedCityPosition);  // 只刷新之前的选择状态
                        cityList.get(position).setSelected(true);  // 更新当前点击位置的选中状态
                        selectedCityPosition = position;  // 更新存储的选中位置
                    }
                }
                // The full refresh after the targeted notifyItemChanged also redraws the newly
                // selected cell.
                cityAdapter.notifyDataSetChanged();
                // Stored so load-more and a later reload of the city grid can find this city
                // again.
                selectedCityId = cityList.get(position).getCityId();
                page = 1;
                autoAssignList = true;
                // Message 1 makes the city's first page replace whatever list was showing instead
                // of appending to it.
                loadAutoAssignPage(page, 1, cityList.get(position).getCityId());


            }


        });
        driverList2.clear();
        // Loads the counts and the first online page in one request; its success posts message 1.
        loadDriverSummary();
    }

    @Override
    public void onClick(View view) {
        // Each tab branch sets status, page and the city and auto-assign fields before loading,
        // because load-more and refresh read them later to choose their request.
        switch (view.getId()) {

            case R.id.rl_op_fragment_driver_query:
                Intent intent = new Intent(getActivity(), OP_DriverQueryActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.tv_op_fragment_driver_info_online:
                status = 1;
                page = 1;
                // With the city cleared, a later reload of the city grid marks no city as
                // selected.
                selectedCityId = "";
                onlineTab.setTextColor(getResources().getColor(R.color.ly_system_color_old));
                outlineTab.setTextColor(getResources().getColor(R.color.co_main_zi));
                onlineIndicator.setVisibility(View.VISIBLE);
                outlineIndicator.setVisibility(View.INVISIBLE);
                cityRecyclerView.setVisibility(View.GONE);
                // Closing the grid here keeps expanded in step with the hidden cityRecyclerView,
                // so the next city-button press opens it instead of closing it.
                if (expanded) {
                    expanded = false;
                    rotateArrow(cityToggleButton, 180f, 0f);
                }
                loadDriverPage(page, 1, "1");
                break;
            case R.id.ib_fragment_driver_city:
                // From the online tab the button first switches to the all-drivers tab and loads
                // the auto-assign list with an empty cityId; on the all-drivers tab it only
                // toggles the grid.
                if (status == 1) {  // 如果当前是在线状态
                    status = 2;
                    page = 1;
                    onlineTab.setTextColor(getResources().getColor(R.color.co_main_zi));
                    outlineTab.setTextColor(getResources().getColor(R.color.ly_system_color_old));
                    onlineIndicator.setVisibility(View.INVISIBLE);
                    outlineIndicator.setVisibility(View.VISIBLE);
                    autoAssignList = true;
                    loadAutoAssignPage(page, 1, "");  // 切换后加载自动分单页面
                }

                // Opening reloads the city list from the server every time; closing only hides the
                // view.
                if (!expanded) {
                    expanded = true;
                    rotateArrow(cityToggleButton, 0f, 180f);
                    loadAutoAssignStats();  // 加载并显示城市列表
                } else {
                    expanded = false;
                    rotateArrow(cityToggleButton, 180f, 0f);
                    cityRecyclerView.setVisibility(View.GONE);  // 隐藏城市列表
                }
                break;


            case R.id.tv_op_fragment_driver_info_outline:
                status = 2;
                page = 1;
                selectedCityId = "";
                onlineTab.setTextColor(getResources().getColor(R.color.co_main_zi));
                outlineTab.setTextColor(getResources().getColor(R.color.ly_system_color_old));
                onlineIndicator.setVisibility(View.INVISIBLE);
                outlineIndicator.setVisibility(View.VISIBLE);
                // Cleared so load-more on this tab requests type "5" pages rather than auto-assign
                // pages.
                autoAssignList = false;
                loadDriverPage(page, 1, "5");
                break;
            case R.id.ll_op_fragment_driver_info_regNum:
                // The three count rows open the same list screen and differ only in the "type"
                // extra they pass: 0, 3 or 4.
                Intent all = new Intent(getActivity(), OP_RegisterDriverListActivity.class);
                all.putExtra("type", 0);
                startActivity(all);
                break;
            case R.id.ll_op_fragment_driver_info_auditPassNum:
                Intent index = new Intent(getActivity(), OP_RegisterDriverListActivity.class);
                index.putExtra("type", 3);
                startActivity(index);
                break;

            case R.id.ll_op_fragment_driver_info_invalidNum:
                Intent waterBill = new Intent(getActivity(), OP_RegisterDriverListActivity.class);
                waterBill.putExtra("type", 4);

                startActivity(waterBill);
                break;
        }
    }

    /**
     * Fetches the cities for the auto-assign grid, replaces cityList with the parsed array, sizes
     * the grid and marks the city chosen earlier, then posts message 5 so handler hands the new
     * list to the adapter.
     */
    private void loadAutoAssignStats() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson(); // 使用Gson进行JSON解析
                Type cityListType = new TypeToken<ArrayList<OP_DriverCityBean>>() {
                }.getType();
                // This replaces the list object rather than its contents, so cityAdapter keeps the
                // old list until message 5 calls setNewData with this one.
                cityList = gson.fromJson(response.optString("data"), cityListType);
                // Reset because positions in the old list mean nothing in the new one; the loop
                // below sets it again if selectedCityId is still present.
                selectedCityPosition = -1;

                // 如果城市列表有数据
                if (cityList.size() > 0) {
                    cityRecyclerView.setVisibility(View.VISIBLE);  // 显示城市列表
                    // Four columns, so the 12-city threshold below is exactly three full rows.
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
                    cityRecyclerView.setLayoutManager(layoutManager);  // 设置布局管理器

                    // 如果城市数量超过12条，设置高度为屏幕的1/5
                    if (cityList.size() > 12) {
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams layoutParams = cityRecyclerView.getLayoutParams();  // 获取RecyclerView的布局参数
                        layoutParams.height = dm.heightPixels / 5;  // 设置高度为屏幕高度的1/5
                        cityRecyclerView.setLayoutParams(layoutParams);  // 应用新的高度
                    } else {
                        ViewGroup.LayoutParams layoutParams = cityRecyclerView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // 恢复默认高度
                        cityRecyclerView.setLayoutParams(layoutParams);  // 应用新的布局参数
                    }

                    // Runs only after a city tap has set selectedCityId; the tab switches set it
                    // to "", so afterwards no city is marked.
                    if (!selectedCityId.equals("")) {
                        for (int i = 0; i < cityList.size(); i++) {
                            if (selectedCityId.equals(cityList.get(i).getCityId())) {
                                cityList.get(i).setSelected(true);
                                selectedCityPosition = i;
                            }
                        }
                    }
                } else {
                    cityRecyclerView.setVisibility(View.GONE);  // 如果城市列表无数据，隐藏城市列表
                }

                handler.sendEmptyMessage(5);
            }

            @Override
            public void onError() {
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/statAutoAssign");
        request.validate(getToken());
        request.request(getActivity(), true);
    }


    /**
     * Requests one page of the auto-assign driver list for cityId and posts nWhat, 1 to replace
     * the shown list or 2 to append, once driverList holds the parsed page.
     */
    private void loadAutoAssignPage(int page, int nWhat, String cityId) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson(); // 使用Gson进行JSON解析
                Type driverListType = new TypeToken<ArrayList<OP_DriverBean>>() {
                }.getType();
                driverList = gson.fromJson(response.optString("data"), driverListType);

                refreshLayout.setRefreshing(false);
                // Posted only after driverList is set, so handler reads this page.
                handler.sendEmptyMessage(nWhat);
            }

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
                // Only a failed load-more rolls page back, so the next scroll retries the same
                // page number; a failed first page leaves page at 1.
                if (nWhat == 2) {
                    // Qualified because the parameter named page shadows the field.
                    DriverInfoFragment.this.page--;
                    driverAdapter.loadMoreFail();
                }
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/autoAssignPageList");
        request.validate(getToken());
        request.addParam("cityId", cityId);
        request.addParam("current", page + "");
        request.request(getActivity(), true);
    }

    /**
     * Id of the tapped city, or "" after a tab switch; load-more passes it on and the city grid
     * reload uses it to mark the selection.
     */
    private String selectedCityId = "";
    /**
     * True when the all-drivers tab is showing the auto-assign endpoint rather than the type "5"
     * pageList.
     */
    private boolean autoAssignList = false;

    /**
     * Asks pageList for the first online page (type "1", current "1"), shows the counts and tab
     * labels from its data object and posts message 1 with the drivers in data.listRsp. Unlike
     * loadDriverPage it ignores the page field and always replaces the list; onActivityCreated,
     * onResume and refresh on the online tab use it.
     */
    private void loadDriverSummary() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsonObject = response.optJSONObject("data");
                regNum = jsonObject.optString("regNum");
                invalidNum = jsonObject.optString("invalidNum");
                auditPassNum = jsonObject.optString("auditPassNum");
                aliveNum = jsonObject.optString("aliveNum");
                autoAssignNum = jsonObject.optString("autoAssignNum");

                regNumText.setText(regNum);
                aliveNumText.setText(aliveNum);
                invalidText.setText(invalidNum);
                auditPassText.setText(auditPassNum);

                // onlineNum is read only for this label; the all-drivers label reuses aliveNum.
                onlineTab.setText("在线司机 " + jsonObject.optString("onlineNum"));
                outlineTab.setText("全部司机" + aliveNum);
                Gson gson = new Gson();
                Type cityListType = new TypeToken<ArrayList<OP_DriverBean>>() {

                }.getType();
                driverList = gson.fromJson(response.optJSONObject("data").optString("listRsp"), cityListType);
                handler.sendEmptyMessage(1);
                refreshLayout.setRefreshing(false);
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/pageList");
        request.validate(getToken());
        request.addParam("type", "1");
        request.addParam("current", "1");
        request.request(getActivity(), false);
    }

    /**
     * Same pageList request as loadDriverSummary but with a chosen page and type, posting nWhat so
     * load-more can append; when a load-more (nWhat 2) fails it steps page back and tells the
     * adapter.
     */
    private void loadDriverPage(int page, final int nWhat, String type) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
                if (nWhat == 2) {
                    DriverInfoFragment.this.page--;
                    driverAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsonObject = response.optJSONObject("data");
                // Counts and tab labels are refreshed from every page, load-more pages included.
                regNum = jsonObject.optString("regNum");
                invalidNum = jsonObject.optString("invalidNum");
                auditPassNum = jsonObject.optString("auditPassNum");
                aliveNum = jsonObject.optString("aliveNum");
                autoAssignNum = jsonObject.optString("autoAssignNum");

                regNumText.setText(regNum);
                aliveNumText.setText(aliveNum);
                invalidText.setText(invalidNum);
                auditPassText.setText(auditPassNum);

                onlineTab.setText("在线司机 " + jsonObject.optString("onlineNum"));
                outlineTab.setText("全部司机" + aliveNum);

                Gson gson = new Gson();
                Type driverListType = new TypeToken<ArrayList<OP_DriverBean>>() {
                }.getType();
                driverList = gson.fromJson(jsonObject.optString("listRsp"), driverListType);

                refreshLayout.setRefreshing(false);
                handler.sendEmptyMessage(nWhat);
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/pageList");
        request.validate(getToken());
        request.addParam("type", type);
        request.addParam("current", page + "");
        request.request(getActivity(), true);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that created the fragment; each
     * case reads driverList or cityList as last set by a success callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  // 初始加载
                    // Replace: old rows are removed before the new page is copied in.
                    driverList2.clear();
                    driverList2.addAll(driverList);
                    driverAdapter.setNewData(driverList2);
                    break;
                case 2:  // 加载更多数据
                    // Append: an empty page ends load-more, otherwise the grown list is handed
                    // back to the adapter.
                    driverList2.addAll(driverList);
                    if (driverList.size() < 1) {
                        driverAdapter.loadMoreEnd();
                    } else {
                        driverAdapter.setNewData(driverList2);
                    }
                    break;
                case 5:  // 更新城市列表
                    cityRecyclerView.setAdapter(cityAdapter);
                    // Gives the adapter the list object loadAutoAssignStats just created, the same
                    // object the city click listener indexes.
                    cityAdapter.setNewData(cityList);
                    break;
                case 6:
                    driverList2.clear();
                    driverList2.addAll(driverList);
                    driverAdapter.setNewData(driverList2);
                    break;
            }
            // 刷新全部司机数量
            if (selectedCityId.equals("") && status == 2) {
                // Restores the all-drivers label from aliveNum only while that tab shows no city
                // filter.
                outlineTab.setText("全部司机" + aliveNum);
            }
        }

    };
    /**
     * -1 means no city is marked in the current city list.
     */
    private int selectedCityPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A nonzero "op_reg_driver" preference triggers a full reload of counts and the online
        // list; it is set back to 0 first so one change causes one reload.
        if (getPrefs().getInt("op_reg_driver", 0) != 0) {
            getPrefs().edit().putInt("op_reg_driver", 0).commit();
            driverList2.clear();
            loadDriverSummary();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires listeners; loading waits for onActivityCreated, which needs
        // driverRecyclerView from here.
        View view = inflater.inflate(R.layout.op_fragment_driver_info_two, container, false);

        cityRecyclerView = view.findViewById(R.id.recyclerView_city);
        cityToggleButton = view.findViewById(R.id.ib_fragment_driver_city);

        cityToggleButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color_old);
        refreshLayout.setOnRefreshListener(this);
        // The spinner starts on; the success or error callbacks of the list loaders switch it off.
        refreshLayout.setRefreshing(true);

        aliveNumText = view.findViewById(R.id.tv_op_fragment_driver_info_aliveNum);

        regNumText = view.findViewById(R.id.tv_op_fragment_driver_info_regNum);
        auditPassText = view.findViewById(R.id.tv_op_fragment_driver_info_auditPassNum);
        invalidText = view.findViewById(R.id.tv_op_fragment_driver_info_invalidNum);
        regNumLayout = view.findViewById(R.id.ll_op_fragment_driver_info_regNum);
        auditPassLayout = view.findViewById(R.id.ll_op_fragment_driver_info_auditPassNum);
        invalidLayout = view.findViewById(R.id.ll_op_fragment_driver_info_invalidNum);

        // 设置点击事件
        regNumLayout.setOnClickListener(this);
        auditPassLayout.setOnClickListener(this);
        invalidLayout.setOnClickListener(this);

        // 初始化在线/下线的TextView
        onlineTab = view.findViewById(R.id.tv_op_fragment_driver_info_online);
        outlineTab = view.findViewById(R.id.tv_op_fragment_driver_info_outline);
        onlineTab.setOnClickListener(this);
        outlineTab.setOnClickListener(this);
        onlineIndicator = view.findViewById(R.id.tv_op_fragment_driver_info_online_bg);
        outlineIndicator = view.findViewById(R.id.tv_op_fragment_driver_info_outline_bg);

        titleText = (TextView) view.findViewById(R.id.tv_title_content);
        titleText.setText("司机信息");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        driverRecyclerView = view.findViewById(R.id.recyclerView_1);
        driverRecyclerView.setLayoutManager(layoutManager);

        queryLayout = view.findViewById(R.id.rl_op_fragment_driver_query);
        queryLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onRefresh() {
        // On the all-drivers tab a refresh always goes back to the type "5" list at page 1 and
        // leaves auto-assign mode, even if a city list was showing; on the online tab it reloads
        // counts and the first page.
        if (status == 2) {
            page = 1;
            autoAssignList = false;
            loadDriverPage(1, 1, "5");
        } else {
            page = 1;
            loadDriverSummary();
        }

    }
}
