/*
 * Shows the driver's orders awaiting service, with pull-to-refresh and paged loading, and gates
 * the list on a registration status cached in the "config" preferences. onResume and onRefresh go
 * through refreshOrders, which either fetches driver info when the cached status is not 1000 or
 * requests a page of orders. Each successful response replaces fetchedOrders and posts the
 * request's code to the handler, which appends it to the shown list, replaces the list, or ends
 * paging. Tapping a row fetches the order detail and opens a screen chosen by its status, and
 * tapping a row's child view copies the order id. pageIndex is shared by the load-more listener
 * and the handler, which steps it back when a load-more request fails.
 */
package com.ly.domestic.driver.miaozou;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.activity.OrderBillRealNoPriceActivity;
import com.ly.domestic.driver.adapter.OrderServiceAdapter;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.view.CustomLoadMoreView;
import com.ly.domestic.driver.view.StatusManageView;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderServiceActivity extends HomeActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout refreshLayout;
	private CustomLoadMoreView loadMoreView;
	private RecyclerView recyclerView;
	private OrderServiceAdapter adapter;
	private RelativeLayout titleBar;
	private TextView titleText;
	private LinearLayout errorLayout;
	private StatusManageView statusView;

	/**
	 * Backing list handed to the adapter; the handler either appends fetchedOrders to it or clears
	 * it first, and its size is shown in the title.
	 */
	private ArrayList<OrderListBeanTwo> orderList = new ArrayList<>();
	/**
	 * True until the first list request is made; it picks code 1 (append) over code 2 (replace)
	 * for that request.
	 */
	private boolean firstLoad = true;
	/**
	 * Replaced wholesale by each successful list response and read by the handler right after, so
	 * it always holds only the latest page.
	 */
	private List<OrderListBeanTwo> fetchedOrders = new ArrayList<>();
	/**
	 * Current page number: raised before each load-more request and reset to 1 on refresh or
	 * resume.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as the "type" parameter of every list request; it stays 1 in this class.
	 */
	private int orderType = 1;
	private int orderStatus;

	/**
	 * Message codes: 1 appends the first load, 2 replaces the list, 3 appends a load-more page,
	 * and 6 is an error whose arg2 carries the failed request's code. Every case ends by stopping
	 * the refresh spinner and updating the title count.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				orderList.addAll(fetchedOrders);
				adapter.setNewData(orderList);
				recyclerView.setAdapter(adapter);
				errorLayout.setVisibility(View.GONE);
				break;
			case 2:
				orderList.clear();
				orderList.addAll(fetchedOrders);
				adapter.setNewData(orderList);
				recyclerView.setAdapter(adapter);
				errorLayout.setVisibility(View.GONE);
				break;
			case 3:
				orderList.addAll(fetchedOrders);
				// An empty page tells the adapter there are no more pages; for example, if page 3
				// returns [] the list stays as it was and the footer shows its end state.
				if (fetchedOrders.size() < 1) {
					adapter.loadMoreEnd();
				} else {
                    adapter.setNewData(orderList);
				}
				errorLayout.setVisibility(View.GONE);
				break;
			case 6:
				errorLayout.setVisibility(View.VISIBLE);
				// A failed load-more undoes the increment made in onLoadMoreRequested, so if page
				// 2 fails pageIndex goes back to 1 and the next scroll asks for page 2 again.
				// Errors from loadDriverInfo leave arg2 at 0 and so leave paging alone.
				if (msg.arg2 == 3) {
					pageIndex--;
					adapter.loadMoreFail();
				}
				break;
			}
			refreshLayout.setRefreshing(false);
			titleText.setText("待服务 (" + orderList.size() + ")");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_black:
			finish();
			break;
		}
	}

 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_service_activity);

		titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
		titleBar.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title_content);
		titleText.setText("待服务");

		loadMoreView = new CustomLoadMoreView();
		errorLayout = (LinearLayout) findViewById(R.id.ll_order_service_error);

		statusView = (StatusManageView) findViewById(R.id.status_view);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.ly_system_color);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.rv_more_accept);
		LinearLayoutManager mManager = new LinearLayoutManager(this);
		mManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mManager);
		adapter = new OrderServiceAdapter(orderList);
		adapter.setEmptyView(R.layout.ly_order_empty, (ViewGroup) recyclerView.getParent());
		adapter.setLoadMoreView(loadMoreView);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				OrderListBeanTwo orderListBean = orderList.get(position);
				openOrderDetail(orderListBean);
			}
		});
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				OrderListBeanTwo orderListBean = (OrderListBeanTwo) adapter.getItem(position);
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies the tapped row's order id to the clipboard as plain text labelled "id".
				cmb.setPrimaryClip(ClipData.newPlainText("id", orderListBean.getOrderId()));
				ToastUtil.showShort(OrderServiceActivity.this, "订单号已成功复制到粘贴板");
			}
		});
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Raised before the request is sent; the handler's code 6 branch lowers it again
				// if the request fails.
				pageIndex++;
				requestOrderList(pageIndex, 3, false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A cached regStatus of 1000 lets the list load directly; any other value fetches driver
		// info first, which caches 1000 and loads the list when the driver qualifies.
		if (getSharedPreferences("config", MODE_PRIVATE).getInt("regStatus", 0) != 1000) {
			loadDriverInfo(false);
		} else {
			statusView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);

			if (firstLoad) {
				firstLoad = false;
				refreshOrders(1, 1, false);
			} else {
				// Reset so that a later load-more continues from page 2 after this replacing
				// reload.
				pageIndex = 1;
				refreshOrders(1, 2, false);
			}
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		if (firstLoad) {
			firstLoad = false;
			refreshOrders(1, 1, false);
		} else {
			refreshOrders(1, 2, false);
		}
	}

	/**
	 * 刷新订单列表
	 *
	 * @param pageIndex 页码
	 * @param what      请求  参数
	 */
	private void refreshOrders(int pageIndex, int what, boolean showLoading) {
		// Applies the same registration gate as onResume; every caller here passes page 1.
		if (getSharedPreferences("config", MODE_PRIVATE).getInt("regStatus", 0) != 1000) {
			loadDriverInfo(false);
		} else {
			statusView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			requestOrderList(pageIndex, what, showLoading);
		}
	}

	/**
	 * what is sent back as the handler's message code on success and as arg2 on error, so the
	 * handler knows which kind of load finished.
	 */
	private void requestOrderList(final int pageIndex,
								  final int what,
								  boolean showLoading) {
		ApiRequest apiRequest = new ApiRequest() {
			@Override
			public void onError() {
				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.arg1 = 404;
				msg.arg2 = what;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(JSONObject data) {
				Gson gson = new Gson();
				fetchedOrders = gson.fromJson(data.optString("data"), new TypeToken<ArrayList<OrderListBeanTwo>>() {
				}.getType());
				if (fetchedOrders.size() > 0) {
					for (int i = 0; i < fetchedOrders.size(); i++) {
						OrderListBeanTwo orderListBean = fetchedOrders.get(i);
						// Each order with status 200 in the page starts the record service for its
						// id before the handler shows the page.
						if (orderListBean.getStatus() == 200) {
							startRecordService(orderListBean.getOrderId());
						}
					}
				}
				handler.sendEmptyMessage(what);
			}
		};
		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/service");
		apiRequest.addParam("current", "" + pageIndex);
		apiRequest.addParam("type", "" + orderType);
		apiRequest.request(this, showLoading);
	}

	/**
	 * Fetches the driver's status. 1000 caches it and loads page 1 in replace mode; 10000 shows
	 * the status view with code 41 and the server's validation message; any other value shows the
	 * status view with code 10000. On error, message 6 is posted with no arg2, so only the error
	 * layout changes.
	 */
	private void loadDriverInfo(final boolean showLoading) {
		ApiRequest apiRequest = new ApiRequest() {
			@Override
			public void onError() {
				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.arg1 = 404;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(JSONObject data) {
				JSONObject info = data.optJSONObject("data").optJSONObject("driverInfo");
				int status = info.optInt("status");
				switch (status) {
					case 1000:
						getSharedPreferences("config", MODE_PRIVATE).edit().putInt("regStatus", info.optInt("status")).commit();
						statusView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						// Cleared here so that later refreshes replace the list instead of
						// appending to it.
						firstLoad = false;
						requestOrderList(1, 2, showLoading);
						break;
					case 10000:
						statusView.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						statusView.setStatus(41);
						statusView.setVerifyMessage(info.optString("validMessage"));
						break;
					default:
						statusView.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						statusView.setStatus(10000);
						break;
				}
				// The success path stops the spinner itself, because it posts no handler message
				// unless it goes on to request the list.
				refreshLayout.setRefreshing(false);
			}
		};
		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
		apiRequest.setShowError(false);
		apiRequest.request(this, false);
	}

	/**
	 * Fetches the detail of the tapped order and routes by its status. Status 300 opens a bill
	 * screen with the actual distance and minutes: OrderBillPriceActivity for order type 0,
	 * otherwise OrderBillRealNoPriceActivity. Status 400 opens OrderBillPriceActivity without
	 * those values. Status 1000 reports cancellation and reloads page 1. Any other status opens
	 * OrderInfoActivity. Errors are ignored.
	 */
	private void openOrderDetail(final OrderListBeanTwo order) {
		ApiRequest apiRequest = new ApiRequest() {
			@Override
			public void onError() {

			}

			@Override
			public void onSuccess(JSONObject data) {
				JSONObject info = data.optJSONObject("data").optJSONObject("info");
				JSONObject address = data.optJSONObject("data").optJSONObject("address");
				orderStatus = info.optInt("status");
				switch (orderStatus) {
					case 300:
						if (order.getOrderType()==0) {
							Intent intent1 = new Intent(OrderServiceActivity.this, OrderBillPriceActivity.class);
							intent1.putExtra("orderId", order.getOrderId());
							intent1.putExtra("orderType", order.getOrderType());
							intent1.putExtra("where", 1);
							intent1.putExtra("kilo", address.optString("actualKilo"));
							intent1.putExtra("minute", address.optString("actualMinute"));
							startActivity(intent1);
						}else {
							Intent intent1 = new Intent(OrderServiceActivity.this, OrderBillRealNoPriceActivity.class);
							intent1.putExtra("orderId", order.getOrderId());
							intent1.putExtra("orderType", order.getOrderType());
							intent1.putExtra("kilo", address.optString("actualKilo"));
							intent1.putExtra("minute",address.optString("actualMinute"));

							startActivity(intent1);
						}
						break;
					case 400:
						Intent intent2 = new Intent(OrderServiceActivity.this, OrderBillPriceActivity.class);
						intent2.putExtra("orderId", order.getOrderId());
						intent2.putExtra("orderType", order.getOrderType());
						intent2.putExtra("where", 1);
						startActivity(intent2);
						break;
					case 1000:
						ToastUtil.showShort(OrderServiceActivity.this,"该订单已取消");
						// Resets the outer paging field; the next line passes that same field, now
						// 1, and code 2, so the list is replaced from page one.
						OrderServiceActivity.this.pageIndex = 1;
						refreshOrders(pageIndex, 2, false);
						break;
					default:
						Intent intent = new Intent(OrderServiceActivity.this, OrderInfoActivity.class);
						intent.putExtra("orderId", order.getOrderId());
						startActivity(intent);
						break;
				}
			}
		};
		apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
		apiRequest.addParam("orderId", order.getOrderId());
		apiRequest.request(this, false);
	}
}
