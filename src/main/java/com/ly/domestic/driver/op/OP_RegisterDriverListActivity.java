/*
 * Shows a paged list of drivers for one review status, taken from the "type" extra (0, 3 or 4 per
 * the code's own comments), along with a total count. loadDrivers sends the type and page number;
 * onSuccess parses data.listRsp into fetchedDrivers, fills the total from a field chosen by type,
 * then posts handleWhat to the handler. The handler replaces the rows on 1 and appends them on 2.
 * The adapter shares the drivers list, so row positions and list indexes stay in step.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.adapter.OP_RegisterDriverAdapter;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import app.base.BaseActivity;
import app.util.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
司机审核信息列表：待审核司机数、平台待审核司机数、平台已驳回司机数
* */
public class OP_RegisterDriverListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout titleBarLayout;
    private RelativeLayout queryLayout;
    private TextView titleText;
    private TextView totalText;
    /**
     * The adapter is built on this same list instance, so the item click can index it by adapter
     * position.
     */
    private List<OP_DriverBean> drivers = new ArrayList<>();
    private OP_RegisterDriverAdapter driverAdapter;
    /**
     * The 1-based page last requested. Load more raises it before sending and a failed load more
     * lowers it again, so a failure on page 3 retries page 3.
     */
    private int currentPage = 1;
    /**
     * Holds the last parsed page. onSuccess writes it before posting to the handler, which then
     * copies it into drivers.
     */
    private List<OP_DriverBean> fetchedDrivers;
    //		0待审核、3平台待审核、4平台已驳回
    private int driverType;
    private TextView listTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_driver_activity);
        // A missing extra falls back to 0.
        driverType = getIntent().getIntExtra("type", 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is reloaded on every resume and the page counter restarts with it, so coming back
        // from a detail screen shows the current list. handleWhat 1 replaces the rows rather than
        // appending.
        currentPage = 1;
        loadDrivers(1, 1);//第一页
    }

    //初始化页面
    protected void initViews() {
        titleBarLayout = findViewById(R.id.rl_title_black);
        queryLayout = findViewById(R.id.rl_op_fragment_register_driver_query);

        titleText = findViewById(R.id.tv_title_content);
        totalText = findViewById(R.id.tv_reg_driver_total);
        titleText.setText("司机审核信息");
        titleBarLayout.setOnClickListener(this);
        queryLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_register_driver);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listTitleText = findViewById(R.id.tv_register_driver_title);
        driverAdapter = new OP_RegisterDriverAdapter(R.layout.item_register_driver_list, drivers);
        recyclerView.setAdapter(driverAdapter);

        driverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(OP_RegisterDriverListActivity.this, OP_RegisterDriverActivity.class);
                // The position is valid for drivers because the adapter renders exactly this list.
                intent.putExtra("id", drivers.get(position).getId());
                intent.putExtra("type", driverType);
                startActivity(intent);
            }
        });
        driverAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request so the call asks for the next page;
                // onError undoes this.
                currentPage++;
                loadDrivers(currentPage, 2);
            }
        });
//		0待审核、3平台待审核、4平台已驳回
        switch (driverType) {
            case 0:
                listTitleText.setText("待审核司机数");
                break;
            case 3:
                listTitleText.setText("平台待审核司机数");
                break;
            case 4:
                listTitleText.setText("平台已驳回司机数");
                break;
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.rl_op_fragment_register_driver_query:
                Intent intent = new Intent(this, OP_DriverQueryActivity.class);
                intent.putExtra("type", driverType);
                startActivity(intent);
                // Passing 0 for both animations opens the query screen with no transition.
                overridePendingTransition(0, 0);
                break;
        }

    }

    /**
     * Runs on the thread that created the activity. Message 1 is a first-page load and message 2
     * is a load-more page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Clearing first keeps a page-1 reload on resume from doubling the rows.
                    drivers.clear();
                    drivers.addAll(fetchedDrivers);
                    driverAdapter.setNewData(drivers);

                    break;
                case 2:
                    drivers.addAll(fetchedDrivers);
                    // An empty page ends load more, so scrolling stops asking for pages. Otherwise
                    // the grown list is handed back to the adapter to redraw.
                    if (fetchedDrivers.size() < 1) {
                        driverAdapter.loadMoreEnd();
                    } else {
                        driverAdapter.setNewData(drivers);
                    }

                    break;
            }
        }
    };

    //	加载数据
    private void loadDrivers(final int currentPage, final int handleWhat) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // listRsp is read as a JSON string and parsed into OP_DriverBean items.
                fetchedDrivers = gson.fromJson(response.optJSONObject("data").optString("listRsp"), new TypeToken<ArrayList<OP_DriverBean>>() {
                }.getType());
                //		0待审核、3平台待审核、4平台已驳回
                switch (driverType) {
                    case 0:
                        totalText.setText(response.optJSONObject("data").optString("regNum"));
                        break;
                    case 3:
                        totalText.setText(response.optJSONObject("data").optString("auditPassNum"));
                        break;
                    case 4:
                        totalText.setText(response.optJSONObject("data").optString("invalidNum"));
                        break;
                }
                handler.sendEmptyMessage(handleWhat);
            }

            @Override
            public void onError() {
                // Only load-more failures are rolled back; a failed first page leaves the list and
                // counter as they are.
                if (handleWhat == 2) {
                    // The field is named explicitly here because the parameter shadows it.
                    OP_RegisterDriverListActivity.this.currentPage--;
                    driverAdapter.loadMoreFail();
                }
            }
        };
        request.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/subdriver/pageList");
        request.validate(getToken());
        request.addParam("type", "" + driverType);
        // current is sent as text, for example "2" for the second page.
        request.addParam("current", "" + currentPage);
        request.request(this, true);
    }

}
