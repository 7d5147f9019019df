/*
 * Shows a paged, pull-to-refresh list of order records for the type in showType, and copies a
 * record's order id to the clipboard on tap. The first load, a refresh and each load-more request
 * go through requestRecords. It sends the saved token and the paging parameters, parses the "data"
 * array into fetchedRecords, and sends the handler a code that decides whether records is appended
 * to or replaced. records, fetchedRecords and page are shared by the callbacks and the handler.
 * records is the list behind the adapter, so click positions index into it.
 */
package app.driver.fragment2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.adapter.OP_OrderRecordListAdapter;
import com.ly.domestic.driver.op.bean.OP_OrderRecord;
import com.ly.domestic.driver.view.StatusManageView;

import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private StatusManageView statusView;
    private SwipeRefreshLayout refreshLayout;
    private int showType;
    private ArrayList<OP_OrderRecord> records = new ArrayList<>();
    private OP_OrderRecordListAdapter adapter;
    /**
     * Holds the 1-based page last asked for. Load-more raises it, a failed load-more lowers it,
     * and a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Holds the latest parsed page, reassigned before each handler message.
     */
    private List<OP_OrderRecord> fetchedRecords = new ArrayList<>();

    public static OrderRecordFragment newInstance(int showType) {
        OrderRecordFragment fragment = new OrderRecordFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance, because getArguments() returns null without
        // them.
        showType = getArguments().getInt("showType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.op_history_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_order_history_fragment);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        statusView = (StatusManageView) rootView.findViewById(R.id.statusmanageview_history);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color_old);
        // The spinner shows until the first callback turns it off.
        refreshLayout.setRefreshing(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new OP_OrderRecordListAdapter(R.layout.op_item_order_record);
        // showType reaches the adapter as well as the request's type parameter.
        adapter.setTimeType(showType);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Writes the id straight through the system clipboard service and confirms with a
                // toast.
                OP_OrderRecord record = records.get(position);
                ClipboardManager cm= (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("id",record.getOrderId()));
                ToastUtil.showShort(getActivity(),"订单号已成功复制到粘贴板");
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadRecords(false, page, 3);
            }
        });
        // Clears the paging state before the first load. If the view is rebuilt on the same
        // instance, the fields would otherwise still hold the earlier rows.
        page = 1;
        records.clear();
        // Unlike a refresh or load-more, the first load passes showLoading true.
        loadRecords(true, page, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadRecords(boolean showLoading, int page, int what) {
        requestRecords(showLoading, page, what);
    }

    /**
     * Sends one page request. what selects how the handler merges the result and how an error is
     * shown.
     */
    private void requestRecords(boolean showLoading, int page, final int what) {
        ApiRequest api = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                //根据数据加载页面，没数据显示没数据，有数据显示有数据
                if (data.optString("data").length() < 3 && records.size() < 1) {
                    // Under 3 characters covers "", "[]" or a missing key. Status 201 replaces the
                    // list only while no records are shown, so an empty later page reaches case 3
                    // and ends paging.
                    recyclerView.setVisibility(View.GONE);
                    statusView.setStatus(201);
                } else {
                    fetchedRecords.clear();
                    Gson gson = new Gson();
                    fetchedRecords = gson.fromJson(data.optString("data"), new TypeToken<ArrayList<OP_OrderRecord>>() {
                    }.getType());
                    // Gson gives null for empty input, so the handler always receives a list.
                    if (fetchedRecords == null) {
                        fetchedRecords = new ArrayList<>();
                    }
                    statusView.setStatus(40);
                    recyclerView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(what);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError() {
                // A failed load-more rolls page back so the same page is retried on the next
                // scroll, for example 2→3 then back to 2. Other failures hide the list and show
                // status 404.
                if (what == 3) {
                    OrderRecordFragment.this.page--;
                    adapter.loadMoreFail();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    statusView.setStatus(404);
                }
                refreshLayout.setRefreshing(false);
            }
        };
        api.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/merchantOrderTrack/list");
        // Needs an attached activity to read the token from the "config" preferences. A missing
        // token is sent as an empty string.
        api.validate(getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""));
        // The page is sent as "index" here, still 1-based.
        api.addParam("index", page + "");
        api.addParam("type", showType + "");
        api.request(getActivity(), showLoading);
    }

    /**
     * Declared after the methods that use it, but as a field it exists from construction, before
     * any request runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // This path attaches the adapter when the first page arrives; a refresh attaches it
                // if the first load did not.
                case 1:
                    records.addAll(fetchedRecords);
                    adapter.setNewData(records);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2:
                    // A refresh clears the old rows first, so the first page is not appended
                    // twice.
                    records.clear();
                    records.addAll(fetchedRecords);
                    adapter.setNewData(records);
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                    break;
                case 3:
                    // An empty later page tells the adapter paging has ended, so it stops calling
                    // onLoadMoreRequested.
                    if (fetchedRecords.size() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        records.addAll(fetchedRecords);
                        adapter.setNewData(records);
                    }
                    break;
                case 5:
                    // Replaces the rows without touching whether the adapter is attached.
                    records.clear();
                    records.addAll(fetchedRecords);
                    adapter.setNewData(records);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resets page so the next load-more asks for page 2.
        page = 1;
        loadRecords(false, page, 2);
    }
}
