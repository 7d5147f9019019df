/*
 * Reacts to push-service broadcasts, mainly order and message notifications carried as JSON in the
 * notification extras. A received notification's JSON is dispatched on its code: 2000 announces a
 * new order and either opens the waiting screen or stores the order and posts it on EventBus; 2100
 * and 2200 announce acceptance or cancellation and may open a screen; 2300 to 2500 store a
 * message; 2600 and 2700 post Event objects. Opening a notification starts a screen chosen by the
 * isOpenCar preference. All shared state comes from the DomesticApplication singleton: token,
 * config preferences, the greenDAO session and speech.
 */
package com.ly.domestic.driver.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import app.util.ToastUtil;
import com.ly.domestic.driver.miaozou.OrderWaitActivity;
import com.ly.domestic.driver.miaozou.SystemOrderCleanActivity;
import com.ly.domestic.driver.miaozou.SystemOrderOkActivity;
import com.ly.domestic.driver.op.OP_OrderListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	

	/**
	 * Each action string is compared in turn; actions that match none are only logged, and
	 * registration is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			// 注册广播无需处理
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			// processCustomMessage has an empty body, so custom messages end here after being
			// logged.
			processCustomMessage(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.e("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
			Log.e("JPush", dumpExtras(bundle));
			// JSON handling runs only with a non-empty token; otherwise the notification is just
			// logged above.
			if (!DomesticApplication.getInstance().getToken().equals("")) {
				try {
					// Any failure from here on, including an EXTRA that is not valid JSON, is
					// caught at the bottom and ends handling of this notification.
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					// A missing code reads as 0, which matches no branch, so such a payload is
					// silently ignored.
					if (json.optInt("code", 0) == 2000) {
						try {
							// A missing orderType defaults to 1, so only an explicit 0 adds the
							// literal 一口价 between product and time.
							if (json.optInt("orderType", 1) == 0) {
								// A missing or unparseable exTime throws ParseException here. That
								// skips only the announcement; the order is still handled below.
								DomesticApplication.getInstance().speak(json.optString("product") + "一口价" + formatExTime(json.optString("exTime")) + json.optString("depAddress") + "到" + json.optString("arrAddress"), 2000);
							} else {
								DomesticApplication.getInstance().speak(json.optString("product") + formatExTime(json.optString("exTime")) + json.optString("depAddress") + "到" + json.optString("arrAddress"), 2000);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// With status 1 (the default), the order may be popped up; when it is not, and for
						// any other value, it is saved silently through saveNewOrder.
						int windowManagerDialogStatus = DomesticApplication
								.getInstance().getConfigPrefs().getInt("window_manager_dialog_status", 1);
						if (windowManagerDialogStatus == 1) {
							// isAppOnTop returns false when this app's process is in the
							// foreground or is not found, so the waiting screen opens in those
							// cases, and only for a non-empty token and sp_user_type 1.
							if (!isAppOnTop(context) && !DomesticApplication.getInstance().getToken().equals("")
									&& DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
								Intent intent2 = new Intent(context, OrderWaitActivity.class);
								intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundles = new Bundle();
								JPushOrderListBean orderEntity = new JPushOrderListBean();
								orderEntity.setCode(json.optInt("code"));
								orderEntity.setProduct(json.optString("product"));
								orderEntity.setArrAddress(json.optString("arrAddress"));
								orderEntity.setDepAddress(json.optString("depAddress"));
								orderEntity.setExKilo(json.optString("exKilo"));
								// remindSecd falls back to 100 when the payload lacks it; the same
								// default is used in saveNewOrder.
								orderEntity.setRemindSecd(json.optInt("remindSecd", 100));
								orderEntity.setExTime(json.optString("exTime"));
								// Push time is stored in whole seconds, not milliseconds.
								orderEntity.setPushTime(System.currentTimeMillis() / 1000);
								orderEntity.setOrderId(json.optString("orderId"));
								orderEntity.setProductId(json.optInt("productId"));
								orderEntity.setPrice(json.optString("price"));
								orderEntity.setArrCity(json.optString("arrCity"));
								orderEntity.setDepCity(json.optString("depCity"));
								orderEntity.setOrderType(json.optInt("orderType"));
								orderEntity.setCarTypeId(json.optInt("carTypeId"));
								orderEntity.setLatencySecond(json.optString("latencySecond"));
								// Like saveNewOrder, this path inserts only when the orderId is
								// not stored yet.
								if (!isOrderStored(orderEntity.getOrderId())) {
									DomesticApplication.getInstance().getDaoSession()
											.getJPushOrderListBeanDao().insert(orderEntity);
								}
								// Unlike saveNewOrder, this path posts nothing on EventBus; the
								// order reaches the screen only through the parcel in the "data"
								// bundle.
								bundles.putParcelable(
										"JPushOrderListBean",
										orderEntity);
								intent2.putExtra("data", bundles);
								context.startActivity(intent2);
							} else {
								saveNewOrder(context, json);
							}
						} else {
							saveNewOrder(context, json);
						}

					} else if (json.optInt("code", 0) == 2100) {
						// On code 2100, status 50 with the current time in milliseconds and the
						// orderId go into the "order_status" file before any token or screen
						// check.
						SharedPreferences preferences = DomesticApplication
								.getInstance()
								.getSharedPreferences(
										"order_status",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("status",
								50);
						editor.putLong(
								"status_time",
								System.currentTimeMillis());
						editor.putString(
								"status_orderId",
								json.optString("orderId"));
						// commit writes synchronously, so the status is saved before the screen
						// below starts.
						editor.commit();
						if (!isAppOnTop(context) && !DomesticApplication.getInstance().getToken().equals("")
								&& DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
							Intent intent2 = new Intent(context, SystemOrderOkActivity.class);
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle bundle2 = new Bundle();
							bundle2.putString("orderId", json.optString("orderId"));
							bundle2.putInt("code", 2100);
							bundle2.putString("startAddress", json.optString("startAddress"));
							bundle2.putString("endAddress", json.optString("endAddress"));
							bundle2.putString("date", json.optString("date"));
							bundle2.putString("week", json.optString("week"));
							bundle2.putString("time", json.optString("time"));
							intent2.putExtra("bundle", bundle2);
							context.startActivity(intent2);
						}
						if (!DomesticApplication.getInstance().getToken().equals("")) {
							// The push code is passed as the second argument to speak, as in the
							// other branches.
							DomesticApplication.getInstance().speak("接单成功从" + json.optString("startAddress") + "到" + json.optString("endAddress"), 2100);
						}

					} else if (json.optInt("code", 0) == 2200) {
						// Cancellation is spoken before the screen starts, and unlike 2100 nothing
						// is written to preferences.
						if (!DomesticApplication.getInstance().getToken().equals("")) {
							DomesticApplication.getInstance().speak("订单已取消", 2200);
						}
						if (!isAppOnTop(context) && !DomesticApplication.getInstance().getToken().equals("")
								&& DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {

							Intent intent2 = new Intent(context, SystemOrderCleanActivity.class);
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle bundle2 = new Bundle();
							bundle2.putInt("code", 2200);
							bundle2.putString("orderId", json.optString("orderId"));
							bundle2.putString("startAddress", json.optString("startAddress"));
							bundle2.putString("endAddress", json.optString("endAddress"));
							bundle2.putString("date", json.optString("date"));
							bundle2.putString("week", json.optString("week"));
							bundle2.putString("time", json.optString("time"));
							intent2.putExtra("bundle", bundle2);
							context.startActivity(intent2);
						}

					} else if (json.optInt("code", 0) == 2300) {
						// Codes 2300, 2400 and 2500 are handled the same way by saveMessage.
						saveMessage(context, json);
					} else if (json.optInt("code", 0) == 2400) {
						saveMessage(context, json);
					} else if (json.optInt("code", 0) == 2500) {
						saveMessage(context, json);

					} else if (json.optInt("code", 0) == 2600) {
						// Only 2600 shows a toast; both 2600 and 2700 post an Event whose number
						// is the only difference seen here.
						ToastUtil.showShort(DomesticApplication.getInstance().getApplicationContext(), json
								.optString("messageContent"));
						Event event = new Event(6);
						EventBus.getDefault().post(event);
						}else if (json.optInt("code",0) == 2700){
						Event event = new Event(7);
						EventBus.getDefault().post(event);
					}
				} catch (Exception e) {
					// This catch also covers JSON, DAO and activity-start failures from every
					// branch above.
					e.printStackTrace();
				}
			}

		}else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			// isOpenCar 1 opens MainActivity, 2 opens OP_OrderListActivity, and any other value,
			// including the default 0, opens nothing.
			if (context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("isOpenCar", 0) == 1) {
				Intent i = new Intent(context, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("isOpenCar", 0) == 2) {
				Intent i = new Intent(context, OP_OrderListActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// A missing extra reads as disconnected.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 将抢单列表里面的时间格式化
	 */
	private String formatExTime(String exTime) throws ParseException {
		// Parses with the device's default locale in GMT+8, and the pattern has no year, so
		// the date falls in 1970. The output is also in GMT+8, so the shown time does not move
		// with the device zone. Example: "03-15 Fri 14:30" on a GMT+8 device with an English locale
		// becomes "03月15日14时30分".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd E HH:mm");
		// Parse and format both use GMT+8, so a parsed instant formats back to the same wall-clock
		// fields.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Input not matching the pattern throws ParseException, which the caller catches so only
		// the announcement is skipped.
		Date date = simpleDateFormat.parse(exTime);
		Long timestamp = date.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH时mm分");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String realExTime = formatter.format(new Date(Long.valueOf(timestamp)));
		return realExTime;
	}
	
	/** Loads every stored order to check for a duplicate orderId. */
	private boolean isOrderStored(String orderId) {
		// loadAll reads the whole order table on every call, so each check grows with the number
		// of stored orders; the first match returns true.
		List<JPushOrderListBean> list = DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().loadAll();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getOrderId().equals(orderId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the same fields as the popup path in onReceive, so a change to one should be mirrored
	 * in the other.
	 */
	private void saveNewOrder(Context context, JSONObject jsonObject) {
		// 订单不存在时才保存
		// A match anywhere skips both the event and the insert.
		boolean isSave = !isOrderStored(jsonObject.optString("orderId"));

		if (isSave) {
			JPushOrderListBean jPushOrderListBean = new JPushOrderListBean();
			jPushOrderListBean.setCode(jsonObject.optInt("code"));
			jPushOrderListBean.setProduct(jsonObject.optString("product"));
			jPushOrderListBean.setArrAddress(jsonObject.optString("arrAddress"));
			jPushOrderListBean.setDepAddress(jsonObject.optString("depAddress"));
			jPushOrderListBean.setExKilo(jsonObject.optString("exKilo"));
			jPushOrderListBean.setRemindSecd(jsonObject.optInt("remindSecd", 100));
			jPushOrderListBean.setExTime(jsonObject.optString("exTime"));
			jPushOrderListBean.setPushTime(System.currentTimeMillis() / 1000);
			jPushOrderListBean.setOrderId(jsonObject.optString("orderId"));
			jPushOrderListBean.setProductId(jsonObject.optInt("productId"));
			jPushOrderListBean.setPrice(jsonObject.optString("price"));
			jPushOrderListBean.setArrCity(jsonObject.optString("arrCity"));
			jPushOrderListBean.setDepCity(jsonObject.optString("depCity"));
			jPushOrderListBean.setOrderType(jsonObject.optInt("orderType"));
			jPushOrderListBean.setCarTypeId(jsonObject.optInt("carTypeId"));
			jPushOrderListBean.setLatencySecond(jsonObject.optString("latencySecond"));

			// Subscribers receive the bean before it is inserted; the insert runs only after the
			// post call returns.
			EventBus.getDefault().post(jPushOrderListBean);
			DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().insert(jPushOrderListBean);
		}
	}

	private void saveMessage(Context context, JSONObject jsonObject) {
		// Messages are stored only when sp_user_type in the "config" file is non-zero; otherwise
		// the push is dropped without speech or event.
		SharedPreferences spf = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		if (spf.getInt("sp_user_type", 0) != 0 ) {


			JPushMessageBean messageEntity = new JPushMessageBean();
			messageEntity.setCode(jsonObject.optInt("code"));
			// Cellphone and user type come from local preferences, not the payload, tagging each
			// stored message with the current user.
			messageEntity.setCellphone(spf.getString("cellphone", ""));
			messageEntity.setUserType(spf.getInt("sp_user_type", 0));
			messageEntity.setMessageContent(jsonObject.optString("messageContent"));
			messageEntity.setMessageSummary(jsonObject.optString("messageSummary"));
			messageEntity.setMessageTime(jsonObject.optString("messageTime"));
			messageEntity.setMessageTitle(jsonObject.optString("messageTitle"));
			messageEntity.setMessageTypeDesc(jsonObject.optString("messageTypeDesc"));
			// The message id is read from the JSON key "id" and defaults to 0 when absent.
			messageEntity.setMessageId(jsonObject.optInt("id"));
			// Insert happens before the EventBus post, so subscribers can already find the message
			// in the database.
			DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().insert(messageEntity);
			EventBus.getDefault().post(messageEntity);
			DomesticApplication.getInstance().speak(jsonObject.optString("messageTitle") + jsonObject.optString("messageContent"), 0);
		}
	}

	// 打印所有的 intent extra 数据
	private static String dumpExtras(Bundle bundle) {
		// Builds a log string with one line per extra; the notification id is read as int and the
		// connection flag as boolean, and every other key except EXTRA is read as a string.
		StringBuilder sb = new StringBuilder();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")){
				sb.append("\nke1y:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nke2y:" + key + ", value:" + bundle.getBoolean(key));
			} else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty or missing EXTRA is logged separately and adds nothing to the dump.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i("JPush", "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					// Each top-level JSON key is listed with its optString value; nested objects
					// appear as their string form.
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nke3y:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A JSON error drops only the EXTRA lines; the remaining keys are still
					// dumped.
					Log.e("JPush", "Get message extra JSON error!");
				}

			} else {
				sb.append("\nke4y:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	public boolean isAppOnTop(Context context) {
		// Returns true only when a process named after this package is found and its importance is
		// not foreground; a null list or no match returns false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// The first process whose name equals the package name decides the result; any
				// later match is not examined.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	// 自定义消息暂不处理
	private void processCustomMessage(Context context, Bundle bundle) {
	}

}
