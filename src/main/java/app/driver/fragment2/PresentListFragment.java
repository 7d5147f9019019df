/*
 * Shows a paged, pull-to-refresh list of present entries, with showType sent as the status filter.
 * requestPresents parses the response's "data" array into fetchedPresents and sends the handler a
 * code. The handler appends on codes 1 and 3 and replaces the presents list behind the adapter on
 * codes 2 and 5. Unlike the record and order lists, a successful response is never checked for
 * emptiness. An empty result reaches the adapter, whose empty layout set in onActivityCreated is
 * shown instead.
 */
package app.driver.fragment2;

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
import com.ly.domestic.driver.op.adapter.OP_PresentListAdapter;
import com.ly.domestic.driver.op.bean.OP_PresentBean;
import com.ly.domestic.driver.view.StatusManageView;

import app.util.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PresentListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private StatusManageView statusView;
    private SwipeRefreshLayout refreshLayout;
    private int showType;
    private ArrayList<OP_PresentBean> presents = new ArrayList<>();
    private OP_PresentListAdapter adapter;
    /**
     * Holds the 1-based page last requested. Load-more raises it, a failed load-more lowers it,
     * and a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Holds the latest parsed page, reassigned before each handler message.
     */
    private List<OP_PresentBean> fetchedPresents = new ArrayList<>();

    public static PresentListFragment newInstance(int showType) {
        PresentListFragment fragment = new PresentListFragment();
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
        View rootView = inflater.inflate(R.layout.op_present_fragment, container, false);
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
        adapter = new OP_PresentListAdapter(R.layout.op_item_present);
        // Inflates the empty layout into the RecyclerView's parent, so that parent must be a
        // ViewGroup. The adapter shows it whenever its data list is empty.
        adapter.setEmptyView(R.layout.ly_empty, (ViewGroup) recyclerView.getParent());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request and lowered again if the request fails.
                page++;
                loadPresents(false, page, 3);
            }
        });
        // The first load requests page 1 with showLoading false, since the spinner is already
        // showing.
        loadPresents(false, page, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPresents(boolean showLoading, int page, int what) {
        requestPresents(showLoading, page, what);
    }

    private void requestPresents(boolean showLoading, int page, final int what) {
        ApiRequest api = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                // Any successful response is parsed and sent on. An empty first page gives an
                // empty list and the adapter's empty view, not a status change.
                fetchedPresents.clear();
                Gson gson = new Gson();
                fetchedPresents = gson.fromJson(data.optString("data"), new TypeToken<ArrayList<OP_PresentBean>>() {
                }.getType());
                // Gson gives null for empty input, so the handler always receives a list.
                if (fetchedPresents == null) {
                    fetchedPresents = new ArrayList<>();
                }
                statusView.setStatus(40);
                recyclerView.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(what);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError() {
                // A failed load-more rolls page back so the next scroll asks for the same page.
                // Other failures hide the list and show status 404.
                if (what == 3) {
                    PresentListFragment.this.page--;
                    adapter.loadMoreFail();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    statusView.setStatus(404);
                }
                refreshLayout.setRefreshing(false);
            }
        };
        api.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/account/accountList");
        // The page goes out as "current" and showType as "status".
        api.addParam("current", page + "");
        api.addParam("status", showType + "");
        api.request(getActivity(), showLoading);
    }

    /**
     * Applies each response on the looper of the thread that built the fragment, keyed by the what
     * code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    presents.addAll(fetchedPresents);
                    adapter.setNewData(presents);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2:
                    // A refresh clears the old entries before adding page 1, then attaches the
                    // adapter if the first load never did.
                    presents.clear();
                    presents.addAll(fetchedPresents);
                    adapter.setNewData(presents);
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                    break;
                case 3:
                    // An empty later page ends paging in the adapter; otherwise the entries are
                    // appended.
                    if (fetchedPresents.size() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        presents.addAll(fetchedPresents);
                        adapter.setNewData(presents);
                    }
                    break;
                case 5:
                    presents.clear();
                    presents.addAll(fetchedPresents);
                    adapter.setNewData(presents);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resets page so the next load-more asks for page 2.
        page = 1;
        loadPresents(false, page, 2);
    }
}
