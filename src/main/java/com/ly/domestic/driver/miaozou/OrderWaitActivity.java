/*
 * Lists orders pushed to the driver that are still waiting, built from intent bundles or, when
 * opened without one, from the orders stored in the database. onCreate and onNewIntent route each
 * order through addOrderFromBundle, which skips duplicate ids and puts new orders first. EventBus
 * order events remove the matching entry through a handler message and delete its stored rows.
 * When the list empties, clearWaitState posts a hide event, resets the "order_wait_num" preference
 * and finishes the screen if the app is in the foreground. The close button and the back key move
 * the task to the back instead of finishing, with a slide animation below Lollipop.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.bean.EventBusWaitBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.miaozou.adapter.OrderWaitTwoAdapter;

import app.base.BaseActivity;
import app.util.LogUtil;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderWaitActivity extends BaseActivity implements View.OnClickListener {

	private ImageView closeButton;
	private RecyclerView recyclerView;
	private OrderWaitTwoAdapter adapter;
	private LinearLayout rootLayout;

	/**
	 * Stays null until the first bundle arrives; the adapter is built on this same list object.
	 */
	private List<JPushOrderListBean> pendingOrders;
	/**
	 * 0 means the slide-in animation has yet to play; onResume sets it to 1 after playing it, and
	 * slideOutAndExit sets it back to 0 so the next resume plays it again.
	 */
	private int animState = 0;
	/**
	 * Only separates the first resume from later ones, for logging.
	 */
	private boolean resumed = false;

	Handler handler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 处理UI

			if (msg.what == 3) {

				// arg1 is the index found when the message was posted and obj the order at that
				// index. The order is removed by reference, so one already removed is skipped.
				pendingOrders.remove(msg.obj);

				// Hands the adapter the same list after the removal so the row disappears.
				adapter.setNewData(pendingOrders);

				if (pendingOrders.size() == 0) {
					// Removing the last order ends the waiting state.
					clearWaitState();
				}

				LogUtil.logWithTag("OrderWaitActivity", "删除item=" + msg.arg1);

			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.order_wait_activity;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		// The recyclerView assigned here is used by addOrderFromBundle in onCreate, so it has to
		// be set before that call.
		rootLayout = (LinearLayout) findViewById(R.id.ll);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);

		closeButton = (ImageView) findViewById(R.id.iv_m_order_wait_close);
		closeButton.setOnClickListener(this);

		//设置RecyclerView执行动画时候的间隔时间
		DefaultItemAnimator orderItemAnimator = new DefaultItemAnimator();
		orderItemAnimator.setAddDuration(300L);
		//给RecyclerView添加动画
		recyclerView.setItemAnimator(orderItemAnimator);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.iv_m_order_wait_close) {
			slideOutAndExit();

		}
	}

	/**
	 * Keeps the activity alive by moving the task to the back. Below Lollipop it first plays the
	 * slide-out, and fillAfter keeps the layout off-screen until the move.
	 */
	private void slideOutAndExit() {
		animState = 0;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.order_wait_slide_out_from_top);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					moveTaskToBack(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			rootLayout.startAnimation(animation);
		} else {
			moveTaskToBack(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置主题
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			setTheme(R.style.order_wait_animationActivity);
		}

		//初始化订阅\注册EventBus
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("data");
		addOrderFromBundle(bundle);
		// Opened by the floating button: the orders the push handlers stored (kept over a restart).
		if (bundle == null) {
			// Each stored row is wrapped in its own Bundle so that it goes through the same
			// duplicate check as a pushed order.
			for (JPushOrderListBean stored : DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().loadAll()) {
				Bundle saved = new Bundle();
				saved.putParcelable("JPushOrderListBean", stored);
				addOrderFromBundle(saved);
			}
		}
	}

	/**
	 * Ignores a null bundle. When the order id already exists, the stored row of the existing
	 * entry is deleted and the new order is not added; for example, with [A, B] a second push of B
	 * leaves [A, B] and does not refresh the view. Otherwise the order goes to index 0 and the
	 * view scrolls to the top.
	 */
	private void addOrderFromBundle(Bundle bundle) {
		if (bundle != null) {
			JPushOrderListBean jPushOrderListBean = bundle.getParcelable("JPushOrderListBean");
			if (pendingOrders == null)
				pendingOrders = new ArrayList<>();
			boolean samEle = false;
			if (pendingOrders.size() == 0) {
				pendingOrders.add(jPushOrderListBean);
			} else {
				for (int i = 0; i < pendingOrders.size(); i++) {
					JPushOrderListBean bean = pendingOrders.get(i);
					if (bean.getOrderId().equals(jPushOrderListBean.getOrderId())) {
						samEle = true;
						//如果含有相同订单id的数据,删除数据库中的这个订单内容
						DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().delete(bean);
					}
				}
				//待服务列表不含有指定的订单数据
				if (!samEle) {
					pendingOrders.add(0, jPushOrderListBean);
				}
			}
			// Created once, on the first order, around pendingOrders itself, so later edits to the
			// list only need a notify.
			if (adapter == null) {
				adapter = new OrderWaitTwoAdapter(pendingOrders);
				recyclerView.setAdapter(adapter);
			}

			if (!samEle) {
				adapter.notifyDataSetChanged();
				recyclerView.scrollToPosition(0);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the close button, sending the task to the back instead of destroying
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			slideOutAndExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	//订阅方法，当接收到事件的时候，会调用该方法,可以设置成不在UI线程执行
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(EventBusOrderBean eventBusOrderBean) {
		removeOrderById(eventBusOrderBean.getOrderId());
		deleteOrdersById(eventBusOrderBean.getOrderId());
	}

	private void deleteOrdersById(String orderId) {
		//删除数据库中对应id的数据条目
		List<JPushOrderListBean> jPushOrderListBeans = DomesticApplication.getInstance().getDaoSession().loadAll(JPushOrderListBean.class);
		for (int i = 0; i < jPushOrderListBeans.size(); i++) {
			JPushOrderListBean bean = jPushOrderListBeans.get(i);
			if (bean.getOrderId().equals(orderId)) {
				DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().delete(bean);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.logWithTag("OrderWaitActivity", "onNewIntent");
		Bundle bundle = intent.getBundleExtra("data");
		addOrderFromBundle(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.logWithTag("OrderWaitActivity", "onResume");
		// Plays the slide-in at most once per showing, only on pre-Lollipop devices.
		if (animState == 0 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			animState = 1;
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.order_wait_slide_in_from_bottom);
			animation.setFillAfter(true);
			rootLayout.startAnimation(animation);
		}

		if (resumed) {
			LogUtil.logWithTag("OrderWaitActivity", "refreshResume");

		} else {
			resumed = true;
		}

		// Sets "order_wait_num" to 1 while orders are pending. With none, for example when opened
		// from the floating button with an empty database, it opens MainActivity and stores 0.
		if (pendingOrders != null && pendingOrders.size() > 0) {

			DomesticApplication.getInstance().getConfigPrefs().edit()
					.putInt("order_wait_num", 1).commit();

		} else {
			startActivity(new Intent(this, MainActivity.class));
			DomesticApplication.getInstance().getConfigPrefs().edit()
					.putInt("order_wait_num", 0).commit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void clearWaitState() {
		EventBusWaitBean eventBusWaitBean = new EventBusWaitBean();
		eventBusWaitBean.setShow(false);
		EventBus.getDefault().post(eventBusWaitBean);
		DomesticApplication.getInstance().getConfigPrefs().edit()
				.putInt("order_wait_num", 0).commit();
		// Finishes with the slide transition only while the app is in the foreground; otherwise
		// the screen stays in place.
		if (!DomesticApplication.getInstance().isInBackground()) {
			finish();
			overridePendingTransition(R.anim.order_wait_slide_in_from_bottom, R.anim.order_wait_slide_out_from_top);
		}
	}

	/**
	 * Scans from the end and posts at most one removal per call, for the last entry with that id;
	 * the handler removes that entry by reference.
	 */
	private void removeOrderById(String orderId) {
		if (pendingOrders != null) {
			for (int i = pendingOrders.size() - 1; i >= 0; i--) {
				if (pendingOrders.get(i).getOrderId().equals(orderId)) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = i;
					msg.obj = pendingOrders.get(i);
					handler.sendMessage(msg);
					LogUtil.logWithTag("OrderWaitActivity", i + "===位置1");
					break;
				} else {
					LogUtil.logWithTag("OrderWaitActivity", i + "===位置");
				}
			}
		}
	}
}
