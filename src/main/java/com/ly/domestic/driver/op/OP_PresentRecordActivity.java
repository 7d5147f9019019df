/*
 * Lists withdrawal bills with pull-to-refresh and paged loading. loadRecords requests the page in
 * pageIndex, stores the parsed list in fetchedRecords, then posts a message whose code tells the
 * handler how to merge that list into records, the list the adapter shows. Code 2 replaces the
 * list, code 3 appends or ends paging on an empty page, and code 1 appends. onResume and onRefresh
 * reset pageIndex to 1 and replace the list, while the adapter's load-more callback advances
 * pageIndex and appends. Tapping an item whose canView is "1" opens its detail screen.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.PresentRecordBean;
import com.ly.domestic.driver.op.adapter.OP_PresentRecordAdapter;

import app.util.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.base.BaseActivity;

public class OP_PresentRecordActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private RelativeLayout titleLayout;
	private TextView titleText;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Last parsed page, written by the network callback and read by the handler, so each message
	 * merges whatever was stored most recently.
	 */
	private List<PresentRecordBean> fetchedRecords;
	/**
	 * The same list instance is given to the adapter in initViews and is the one the handler
	 * merges into.
	 */
	private List<PresentRecordBean> records = new ArrayList<>();
	private OP_PresentRecordAdapter adapter;
	/**
	 * 1-based page number sent as the "current" parameter; the initializer block below sets it to
	 * 1.
	 */
	private int pageIndex;
	{
		fetchedRecords = new ArrayList<>();
		pageIndex = 1;
	}

	/**
	 * Created during field initialization, so it is bound to the looper of the thread building the
	 * activity, and merges run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (fetchedRecords != null) {
						records.addAll(fetchedRecords);
					}
					adapter.setNewData(records);
					break;
				case 2:
					if (fetchedRecords != null) {
						records.clear();
						records.addAll(fetchedRecords);
					}
					adapter.setNewData(records);
					break;
				case 3:
					// On load-more, an empty or missing page means there is no more data: for
					// example, if page 3 returns an empty list, the adapter shows its end state
					// and nothing is appended.
					if (fetchedRecords == null || fetchedRecords.size() == 0) {
						adapter.loadMoreEnd();
					} else {
						records.addAll(fetchedRecords);
						adapter.setNewData(records);
					}
					break;
			}
			// Runs for every message code, so the spinner stops whichever kind of load finished.
			refreshLayout.setRefreshing(false);
		}
	};

	private void loadRecords(final int messageType) {
		ApiRequest apiRequest = new ApiRequest() {

			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				fetchedRecords = OP_PresentRecordActivity.this.parseList(gson, response.optString("data"),
						PresentRecordBean.class);

				handler.sendEmptyMessage(messageType);
			}

			@Override
			public void onError() {
				refreshLayout.setRefreshing(false);
				// Only load-more rolls back the page: if page 3 fails, pageIndex returns to 2, so
				// the next load-more asks for page 3 again.
				if (messageType == 3) {
					pageIndex--;
					adapter.loadMoreFail();
				}
			}
		};

		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/withdraw/withdrawBillList");
		// pageIndex is read when the request is built, so callers must set or advance it before
		// calling.
		apiRequest.addParam("current", String.valueOf(pageIndex));
		apiRequest.request(this, false);
	}

	protected void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleText.setText("账单记录");

		recyclerView = (RecyclerView) findViewById(R.id.rv_present_record);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLinearLayoutManager);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.ly_system_color_old);
		refreshLayout.setOnRefreshListener(this);
		adapter = new OP_PresentRecordAdapter(records);
		// The empty view shows while records is empty and is placed in the recycler's parent
		// container.
		adapter.setEmptyView(R.layout.ly_empty, (ViewGroup) recyclerView.getParent());
		recyclerView.setAdapter(adapter);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				pageIndex++;
				loadRecords(3);
			}
		});
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The position indexes records directly, which matches because the adapter was
				// given that list.
				PresentRecordBean bean = records.get(position);
				// equals is called on getCanView, so the value must not be null.
				if (bean.getCanView().equals("1")) {
					Intent intent = new Intent(OP_PresentRecordActivity.this, OP_PresentRecordInfoTwoActivity.class);
					intent.putExtra("PresentRecordBean", bean);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_title_black) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.op_present_record_activity);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every return to the screen reloads from page 1, which replaces any pages appended
		// earlier.
		refreshLayout.setRefreshing(true);
		pageIndex = 1;
		loadRecords(2);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadRecords(2);
	}
}
