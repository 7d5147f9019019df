/*
 * Receives JPush callbacks for the driver app and turns notification extras into spoken
 * announcements, stored orders and messages, EventBus posts and popup activities. Each arriving
 * notification passes its extras string to handlePushPayload, which parses it as JSON and branches
 * on its integer "code". The popup branches for codes 2000, 2100, 2200 and 3100 start an activity
 * only when four conditions hold: the token is non-empty, the app process is in the foreground,
 * the current activity is neither navigation screen, and sp_user_type is 1. Orders and messages
 * are written through the application's DAO session, and isOrderStored guards order inserts by
 * orderId. Tag, alias and mobile-number results go to PushDispatcher, tapping a notification
 * reopens MainActivity, and the remaining callbacks only log.
 */
package com.ly.domestic.driver.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.bean.JPushDataBean;
import com.ly.domestic.driver.green.entity.JPushMessageBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.miaozou.ChangeAddrDialogActivity;
import com.ly.domestic.driver.miaozou.OrderWaitActivity;
import com.ly.domestic.driver.miaozou.SystemOrderCleanActivity;
import com.ly.domestic.driver.miaozou.SystemOrderOkActivity;

import app.util.StringUtil;
import app.util.TimeUtil;
import app.util.LogUtil;
import app.util.ApiRequest;

import push.PushDispatcher;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义 JPush 推送接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
	/**
	 * Reassigned by each popup branch of handlePushPayload just before its activity is started,
	 * and read only inside the branch that set it, so it carries nothing from one push to the
	 * next.
	 */
	private Intent launchIntent;
	/**
	 * The registration, connection and command callbacks only log. The registration ID is not
	 * stored or sent anywhere in this class.
	 */
	@Override
	public void onRegister(Context context, String registrationId) {
		LogUtil.logWithTag("PushMessageReceiver", "[onRegister] " + registrationId);
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		LogUtil.logWithTag("PushMessageReceiver", "[onConnected] " + isConnected);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		LogUtil.logWithTag("PushMessageReceiver", "[onCommandResult] " + cmdMessage);
	}
	/**
	 * 接收到推送下来的通知
	 */
	@Override
	public void onNotifyMessageArrived(Context context,
			NotificationMessage message) {
		LogUtil.logWithTag("PushMessageReceiver", "[onNotifyMessageArrived] " + message);
		// Payloads are acted on as soon as the notification arrives, not when the driver taps it.
		// The extras string must be the JSON object that handlePushPayload parses, and a parse
		// failure is caught and logged there.
		handlePushPayload(context,message.notificationExtras);
	}

	/**
	 * 接收到推送下来的自定义消息
	 */
	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		LogUtil.logWithTag("PushMessageReceiver", "[onMessage] " + customMessage);
		// Custom (non-notification) messages stop here. handleCustomMessage has an empty body, so
		// their content only reaches the log.
		handleCustomMessage(context,customMessage);
	}

	/**
	 * 用户点击打开了通知
	 */
	@Override
	public void onNotifyMessageOpened(Context context,
			NotificationMessage message) {
		LogUtil.logWithTag("PushMessageReceiver", "[onNotifyMessageOpened] " + message);
		try {
			//打开主界面
			Intent i = new Intent(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
			bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
			i.putExtras(bundle);
			// NEW_TASK is required because a receiver context is not an Activity. CLEAR_TOP brings
			// an existing MainActivity forward and finishes the activities above it. Any throwable
			// from startActivity is swallowed by the empty catch.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable throwable) {
		}
	}

	/**
	 * 用户清除了通知
	 */
	@Override
	public void onNotifyMessageDismiss(Context context,
			NotificationMessage message) {
		LogUtil.logWithTag("PushMessageReceiver", "[onNotifyMessageDismiss] " + message);
	}

	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
		LogUtil.logWithTag("PushMessageReceiver","[onMultiActionClicked] 用户点击了通知栏按钮");
		// The action extra identifies which notification-bar button was pressed. A click that
		// lacks it is logged and ignored.
		Bundle bundle = intent.getExtras();
		String nActionExtra = bundle .getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

		if (nActionExtra == null) {
			LogUtil.logWithTag("PushMessageReceiver",
					"ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
			return;
		}

		// Each of the three recognised button values, and any other value, is only logged. No
		// button triggers an action here.
		if (nActionExtra.equals("my_extra1")) {
			LogUtil.logWithTag("PushMessageReceiver","[onMultiActionClicked] 用户点击通知栏按钮一");
		} else if (nActionExtra.equals("my_extra2")) {
			LogUtil.logWithTag("PushMessageReceiver","[onMultiActionClicked] 用户点击通知栏按钮二");
		} else if (nActionExtra.equals("my_extra3")) {
			LogUtil.logWithTag("PushMessageReceiver","[onMultiActionClicked] 用户点击通知栏按钮三");
		} else {
			LogUtil.logWithTag("PushMessageReceiver","[onMultiActionClicked] 用户点击通知栏按钮未定义");
		}
	}
	// 自定义消息不做处理
	private void handleCustomMessage(Context context, CustomMessage customMessage) {
	}
	@Override
	public void onMobileNumberOperatorResult(Context context,
			JPushMessage jPushMessage) {
		// Tag, alias, tag-check and mobile-number results all go to the PushDispatcher singleton
		// first and then to the base class, so the dispatcher sees each result before the default
		// handling runs.
		PushDispatcher.getInstance().handleMobileNumberResult(context, jPushMessage);
		super.onMobileNumberOperatorResult(context, jPushMessage);	
	}
	@Override
	public void onCheckTagOperatorResult(Context context,
			JPushMessage jPushMessage) {
		PushDispatcher.getInstance().handleCheckTagResult(context,jPushMessage);
		super.onCheckTagOperatorResult(context, jPushMessage);
	}
	@Override
	public void onAliasOperatorResult(Context context,
			JPushMessage jPushMessage) {
		PushDispatcher.getInstance().handleAliasResult(context,jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}
	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		PushDispatcher.getInstance().handleTagResult(context,jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}
	@Override
	public void onNotificationSettingsCheck(Context context, boolean isOn,
			int source) {
		super.onNotificationSettingsCheck(context, isOn, source);
		LogUtil.logWithTag("PushMessageReceiver", "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
	}

	/**
	 * 解码JSON格式字符串
	 */
	private void handlePushPayload(Context context,String jsonStr) {
		//判断当前是否登录
		if (DomesticApplication.getInstance().getToken().equals("")) {
			// An empty token means no logged-in driver, so the whole payload is dropped before
			// parsing: nothing is spoken, stored or shown.
			return ;
		}
		LogUtil.logWithTag("PushMessageReceiver",jsonStr+"----");
		try {
			// The payload's "code" picks exactly one branch. A missing or non-numeric code reads
			// as 0, matches no branch, and the push is ignored. Malformed JSON throws here and
			// lands in the catch at the end.
			JSONObject arrRes = new JSONObject(jsonStr);
			LogUtil.logWithTag("PushMessageReceiver", arrRes.optInt("code", 0)+"--code--");
			if (arrRes.optInt("code", 0) == 2000) {
				LogUtil.logWithTag("PushMessageReceiver", arrRes.optInt("code", 0)+"--code");
				// The announcement is spoken before any popup or storage, so the driver hears the
				// order even when the popup path is skipped.
				showOrderNotice(arrRes);
				// With the default of 1, the order is stored inside the popup path when every nested
				// check passes, and through saveOrder otherwise. Any other value skips the popup and goes through
				// saveOrder, which refuses duplicate orderIds.
				boolean popupShown = false;
				if (DomesticApplication.getInstance().getConfigPrefs().getInt("window_manager_dialog_status", 1) == 1) {
					// 应用在前台时才弹出页面
					if (!isAppInBackground(context)) {
						// 判断是否登陆
						if (!DomesticApplication.getInstance().getToken().equals("")) {
							// 判断是否在导航中
							if (!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
									&&
									!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")
									) {
								// 是否为司机模式
								if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
									// The order bean is built from the payload. remindSecd
									// defaults to 100 and pushTime is kept in whole seconds: for
									// example, 1700000000987 ms becomes 1700000000.
									launchIntent = new Intent(context, OrderWaitActivity.class);
									Bundle bundle = new Bundle();
									JPushOrderListBean data = new JPushOrderListBean();
									data.setCode(arrRes.optInt("code"));
									data.setProduct(arrRes.optString("product"));//订单类型名称
									data.setArrAddress(arrRes.optString("arrAddress"));//目的地
									data.setDepAddress(arrRes.optString("depAddress"));//出发地
									data.setExKilo(arrRes.optString("exKilo"));//公里数
									data.setRemindSecd(arrRes.optInt("remindSecd", 100));//剩余秒数
									data.setExTime(arrRes.optString("exTime"));//预计时间
									data.setPushTime(System.currentTimeMillis() / 1000);//当前时间戳
									data.setOrderId(arrRes.optString("orderId"));
									data.setProductId(arrRes.optInt("productId"));
									data.setPrice(arrRes.optString("price"));//价格
									data.setArrCity(arrRes.optString("arrCity"));//目的地城市
									data.setDepCity(arrRes.optString("depCity"));//出发地城市
									data.setOrderType(arrRes.optInt("orderType"));
									data.setCarTypeId(arrRes.optInt("carTypeId"));//车辆类型
									data.setLatencySecond(arrRes.optString("latencySecond"));//等待时间
									data.setAwardFlag(arrRes.optInt("rewardFlag"));//是否为奖励单
									data.setRemark(arrRes.optString("remark"));//订单备注
									data.setSpringFestivalSubsidy(arrRes.optInt("springFestivalSubsidy"));//是否为补贴单
									//存储到数据库
									if (!isOrderStored(data.getOrderId())) {
										// Unlike saveOrder, this path also stores remark and
										// springFestivalSubsidy and does not post the bean on
										// EventBus. It still opens the popup when the orderId is
										// already stored.
										DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().insert(data);
									}
									// OrderWaitActivity receives the bean as a Parcelable under
									// "JPushOrderListBean", inside a Bundle placed under the
									// "data" extra. Renaming either key changes what the started
									// activity gets.
									bundle.putParcelable("JPushOrderListBean", data);
									launchIntent.putExtra("data", bundle);
									launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(launchIntent);
									popupShown = true;
								}
							}
						}
					}
					// When any nested check fails, the order falls back to saveOrder, which stores
					// it without a popup and posts it on EventBus.
					if (!popupShown) {
						saveOrder(context,arrRes);
					}
				} else {
					//存储到数据库
					saveOrder(context,arrRes);
				}
			} else if (arrRes.optInt("code", 0) == 2100) {
				// This branch first records status 50, the wall-clock time in milliseconds and the
				// orderId. commit() writes synchronously, so these values are saved before the
				// popup starts or the server is notified.
				SharedPreferences spf = DomesticApplication.getInstance().getSharedPreferences("order_status", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = spf.edit();
				editor.putInt("status", 50);
				editor.putLong("status_time", System.currentTimeMillis());
				editor.putString("status_orderId", arrRes.optString("orderId"));
				editor.commit();
				// 应用在前台时才弹出页面
				if (!isAppInBackground(context)) {
					// 判断是否登陆
					if (!DomesticApplication.getInstance().getToken().equals("")) {
						// 判断是否在导航中
						if (!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
								&&
								!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")
								) {
							// 是否为司机模式
							if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
								// Uses the same gating as the order popup. orderType falls back to
								// 9 and productId to 0 when absent, and the payload's rewardFlag
								// is passed on as "awardFlag".
								launchIntent = new Intent(context, SystemOrderOkActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("orderId", arrRes.optString("orderId"));
								bundle.putInt("code", 2100);
								bundle.putString("startAddress", arrRes.optString("startAddress"));
								bundle.putString("endAddress", arrRes.optString("endAddress"));
								bundle.putString("date", arrRes.optString("date"));
								bundle.putString("week", arrRes.optString("week"));
								bundle.putString("time", arrRes.optString("time"));
								bundle.putString("remark", arrRes.optString("remark"));
								bundle.putInt("awardFlag", arrRes.optInt("rewardFlag"));
								bundle.putInt("orderType", arrRes.optInt("orderType", 9));
								bundle.putInt("productId", arrRes.optInt("productId", 0));
								bundle.putInt("springFestivalSubsidy", arrRes.optInt("springFestivalSubsidy"));
								launchIntent.putExtra("bundle", bundle);
								launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(launchIntent);
							}
						}
					}
				}
				// 判断是否登陆
				if (!DomesticApplication.getInstance().getToken().equals("")) {
					// Here speech comes after the popup. The server confirmation below is sent
					// whether or not a popup was shown.
					showOrderNotice(arrRes);
				}
				//向服务器发送 推送成功确认通知
				reportPushSuccess(context, arrRes.optString("orderId"));
			} else if (arrRes.optInt("code", 0) == 2200) {
				// 判断是否登陆
				if (!DomesticApplication.getInstance().getToken().equals("")) {
					// For this code the announcement is spoken before the popup. The popup carries
					// only the code, orderId, addresses and date/time fields, with no remark or
					// flags.
					showOrderNotice(arrRes);
				}
				// 应用在前台时才弹出页面
				if (!isAppInBackground(context)) {
					// 判断是否登陆
					if (!DomesticApplication.getInstance().getToken().equals("")) {
						// 判断是否在导航中
						if (!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
								&&
								!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")
								) {
							// 是否为司机模式
							if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
								launchIntent = new Intent(context, SystemOrderCleanActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("code", 2200);
								bundle.putString("orderId", arrRes.optString("orderId"));
								bundle.putString("startAddress", arrRes.optString("startAddress"));
								bundle.putString("endAddress", arrRes.optString("endAddress"));
								bundle.putString("date", arrRes.optString("date"));
								bundle.putString("week", arrRes.optString("week"));
								bundle.putString("time", arrRes.optString("time"));
								launchIntent.putExtra("bundle", bundle);
								launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(launchIntent);
							}
						}
					}
				}
			} else if (arrRes.optInt("code", 0) == 2300) {
				// Codes 2300, 2400 and 2500 are handled identically: saveMessage stores and
				// announces each one as a message.
				saveMessage(context,arrRes);
			} else if (arrRes.optInt("code", 0) == 2400) {
				saveMessage(context,arrRes);
			} else if (arrRes.optInt("code", 0) == 2500) {
				saveMessage(context,arrRes);
			} else if (arrRes.optInt("code", 0) == 2600) {//来自客户的消息
				// The message text travels as the data of an Event built with 6. This receiver
				// does nothing else with it.
				Event sendData = new Event<>(6);
				sendData.setData(arrRes.optString("messageContent"));
				EventBus.getDefault().post(sendData);
			} else if (arrRes.optInt("code", 0) == 2700) {//修改订单状态
				Event sendData = new Event<>(7);
				EventBus.getDefault().post(sendData);
			} else if (arrRes.optInt("code", 0) == 2800) {//修改目的地推送
				// The content is spoken before any check, so it is heard even when the dialog is
				// not opened.
				DomesticApplication.getInstance().speak(arrRes.optString("content"), 0);
				// 判断是否登陆
				if (!DomesticApplication.getInstance().getToken().equals("")) {
					// 是否为司机模式
					if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
						// Unlike the other popups, this dialog opens without the foreground and
						// navigation-screen checks. optDouble yields NaN for a missing arrLng or
						// arrLat.
						launchIntent = new Intent(context, ChangeAddrDialogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("code", 2800);
						bundle.putString("orderId", arrRes.optString("orderId"));
						bundle.putDouble("arrLng", arrRes.optDouble("arrLng"));
						bundle.putDouble("arrLat", arrRes.optDouble("arrLat"));
						bundle.putString("arrAddress", arrRes.optString("arrAddress"));
						bundle.putString("pushMessageId", arrRes.optString("pushMessageId"));
						bundle.putString("content", arrRes.optString("content"));
						// The dialog receives the simple class name of the activity that was
						// current when the push arrived.
						bundle.putString("currentActivity", DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName());
						launchIntent.putExtra("bundle", bundle);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(launchIntent);
					}
				}
			} else if (arrRes.optInt("code", 0) == 3000) {
				// Only the code and orderId are forwarded on EventBus, as a JPushDataBean. The
				// fixed sentence is spoken with 2000 as speak's second argument.
				JPushDataBean orderData = new JPushDataBean();
				orderData.setCode(3000);
				orderData.setOrderId(arrRes.optString("orderId"));
				EventBus.getDefault().post(orderData);
				DomesticApplication.getInstance().speak("您有一张连环订单待服务", 2000);
			} else if (arrRes.optInt("code", 0) == 3100) {
				// 应用在前台时才弹出页面
				if (!isAppInBackground(context)) {
					// 判断是否登陆
					if (!DomesticApplication.getInstance().getToken().equals("")) {
						// 判断是否在导航中
						if (!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
							&&
							!DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")
							) {
							// 是否为司机模式
							if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
								// Uses the same popup activity and gating as the 2100 branch, but
								// with code 3100 and no springFestivalSubsidy. This branch writes
								// no order_status values and sends no server confirmation.
								launchIntent = new Intent(context, SystemOrderOkActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("orderId", arrRes.optString("orderId"));
								bundle.putInt("code", 3100);
								bundle.putString("startAddress", arrRes.optString("startAddress"));
								bundle.putString("endAddress", arrRes.optString("endAddress"));
								bundle.putString("date", arrRes.optString("date"));
								bundle.putString("week", arrRes.optString("week"));
								bundle.putString("time", arrRes.optString("time"));
								bundle.putString("remark", arrRes.optString("remark"));
								bundle.putInt("awardFlag", arrRes.optInt("rewardFlag"));
								bundle.putInt("orderType", arrRes.optInt("orderType", 9));
								bundle.putInt("productId", arrRes.optInt("productId", 0));
								launchIntent.putExtra("bundle", bundle);
								launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(launchIntent);
							}
						}
					}
				}
				// 判断是否登陆
				if (!DomesticApplication.getInstance().getToken().equals("")) {
					// When the token is set, the payload's code is overwritten with 2100 and a
					// fixed sentence is spoken with 2100 as speak's second argument.
					arrRes.put("code", 2100);
					DomesticApplication.getInstance().speak("出发去接乘客", 2100);
				}
			} else if (arrRes.optInt("code", 0) == 3200) {
				JPushDataBean orderData = new JPushDataBean();
				orderData.setCode(3200);
				orderData.setOrderId(arrRes.optString("orderId"));
				EventBus.getDefault().post(orderData);
				//修改状态为取消状态
				Event sendData1 = new Event<>(7);
				// This is the same Event 7 the 2700 branch posts, sent after the JPushDataBean
				// carrying 3200 and the orderId.
				EventBus.getDefault().post(sendData1);
				DomesticApplication.getInstance().speak("您的连环订单已取消", 2200);
			}
		}catch (Exception e) {
			// Any exception in any branch ends handling of this push after logging. This includes
			// a JSONException from parsing or a failure to start an activity. Steps already done,
			// such as prefs writes or speech, are not undone.
			e.printStackTrace();
			LogUtil.logWithTag("PushMessageReceiver", "异常信息==="+e.toString());
		}
		
	}

	/**
	 * @param date 出发日期
	 * @param time 预计出发时间
	 * @param week 星期
	 * @param pushTime summary摘要
	 * @return
	 */
	private String formatOrderTime(String date,String time,String week,String pushTime){
		// Builds a spoken time phrase in one of two modes. A non-empty pushTime (the summary)
		// supplies its own date; otherwise date, time and week are used. Dates matching today,
		// tomorrow or the day after become 今天, 明天 or 后天.
		try {
			String todayTime = TimeUtil.formatDayGmt8(System.currentTimeMillis()+"");//今天
			String tomorrow = TimeUtil.dateAfterDays(1);//明天日期
			String afterTomorrow = TimeUtil.dateAfterDays(2);//后天日期
			LogUtil.logMessage(tomorrow+"==明天");
			// Callers pass either "" or an optString result, so pushTime is never null here. A
			// non-empty summary needs exactly three space-separated fields; otherwise it reaches
			// the final return unchanged.
			if (pushTime.length()>0) {//如果summary字段不为空
				String[] tmpTime = pushTime.split(" ");
				if (tmpTime.length == 3) {
					//时间信息有3位才能继续拆分
					String tmpM = TimeUtil.monthOfMillis(System.currentTimeMillis() + "");//取出月份
					// The summary's first field carries no year, so the first five characters of
					// today's date string are prefixed to it. In December, a first field whose
					// month part is not "12" takes its prefix from tomorrow's date instead.
					String push_date;//推送的日期
					if (tmpM.equals("12")) {//当前月份是12月
						if (tmpTime[0].split("-")[0].equals("12")) {//如果是12月 拼接月份
							push_date = todayTime.substring(0, 5) + tmpTime[0];
						}else {//是明年的月份 拼接
							push_date = tomorrow.substring(0, 5) + tmpTime[0];
						}
					}else {//月份不是12 取今天月份与推送的日期合并
						push_date = todayTime.substring(0, 5) + tmpTime[0];
					}
					LogUtil.logMessage(push_date+"==push_date");
					// For example, a third field "08:30" becomes "08点30分". The second field is
					// spoken as is, between the day word and this time.
					time = tmpTime[2].replace(":", "点")+"分";
					if (todayTime.equals(push_date)) {//和今天日期相同

						return "今天"+tmpTime[1]+time;
					}else if(tomorrow.equals(push_date)){//和明天日期相同
						return "明天"+tmpTime[1]+time;
					}else if (afterTomorrow.equals(push_date)) {//和后天相同
						return "后天"+tmpTime[1]+time;
					}
				}
			}else {//summary是空
				// In date mode, time must contain a colon: "14:05" becomes "14点05分". Without a
				// colon, the index throws and the catch returns "".
				String[] timeParts = time.split(":");
				String spokenTime = timeParts[0]+"点"+timeParts[1]+"分";
				if (todayTime.equals(date)) {//如果date和当前日期相同
					return "今天"+week+spokenTime;
				}else if (tomorrow.equals(date)) {//date和明天相同
					return "明天"+week+spokenTime;
				}else if (afterTomorrow.equals(date)) {//date和后天相同
					return "后天"+week+spokenTime;
				}else {//都不相同
					// An unmatched date returns the raw date and week with time in its original
					// colon form, not the spoken form.
					return date+week+time;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logMessage(e.toString());
			// On any failure the summary is returned verbatim if present, otherwise an empty
			// string, so a bad time only loses its formatting.
			if (pushTime.length()>0) {
				return pushTime;
			}
			return "";
		}

		// Reached when the summary has other than three fields or names a date outside today to
		// the day after. The summary is then spoken unchanged.
		return pushTime;
	}

	//系统推送播报方法
	private void showOrderNotice(JSONObject data){
		// Builds the sentence that speak() reads aloud for codes 2000, 2100 and 2200. optString
		// reads missing fields as "", so absent parts simply drop out of the sentence.
		StringBuffer sb = new StringBuffer();
		int code = data.optInt("code", 0);
		int rewardFlag = data.optInt("rewardFlag", 0);
		String exTime = data.optString("exTime");
		String depAddress = data.optString("depAddress");
		String arrAddress = data.optString("arrAddress");
		String product = data.optString("product");
		String week = data.optString("week");
		String time = data.optString("time");
		String date = data.optString("date");
		int spring = data.optInt("springFestivalSubsidy");
		LogUtil.logWithTag("PushMessageReceiver", code+"--code！");
		switch (code) {
			case 2000:
				LogUtil.logWithTag("PushMessageReceiver", code+"成功");
                    // The festival-subsidy prefix wins over the reward prefix, so at most one of
                    // them is spoken. For example, spring 0, rewardFlag 1 and orderType 0 give
                    // 奖励单预约单一口价 followed by the product.
                    if (spring == 1) {
                        sb.append("春节补贴单");
                    } else if (rewardFlag == 1) {
						sb.append("奖励单");
					}
					sb.append("预约单");
					//订单类型语音播报
					if (data.optInt("orderType", 1) == 0) {
						// orderType defaults to 1 when absent, so the fixed-price word is added
						// only for an explicit 0.
						sb.append("一口价");
					}
					sb.append(product);
					// exTime is passed as the summary, so formatOrderTime's summary mode produces
					// the time phrase here.
					sb.append(formatOrderTime("", "", "", exTime)+"从"
								+depAddress+"到"+arrAddress);
				EventBus.getDefault().post(new Event<>(19));
				LogUtil.logWithTag("PushMessageReceiver", code+"成功"+sb.toString());
				break;
			case 2100:
					// Here 接单成功 is added when neither flag is set, and productId 19 switches 预约单
					// to 即时单. The addresses come from startAddress/endAddress rather than
					// depAddress/arrAddress.
					if (spring == 1) {
						sb.append("春节补贴单");
					} else if (rewardFlag == 1) {
						sb.append("奖励单");
					} else {
						sb.append("接单成功");
					}
					if (data.optInt("productId") == 19) {
						sb.append("即时单");
					} else {
						sb.append("预约单");
					}
					//订单类型语音播报
					if (data.optInt("orderType", 1) == 0) {
						sb.append("一口价");
					}
					sb.append("从"+data.optString("startAddress")+"到"+data.optString("endAddress"));
				EventBus.getDefault().post(new Event<>(19));
				break;
			case 2200:
				sb.append("取消通知");
				// The time phrase comes from formatOrderTime's date mode and is left out when
				// productId is 19.
				if (data.optInt("productId") != 19) {
					sb.append(formatOrderTime(date, time, week, ""));
				}
				sb.append("从"+data.optString("startAddress")
						+"到"+data.optString("endAddress")+"订单已取消 ");
				EventBus.getDefault().post(new Event<>(20));
				LogUtil.logWithTag("PushMessageReceiver",sb.toString()+"--shuohua");
				break;
			default:
				break;
		}
		// The remark is appended for every code. For a code that matches no case, it becomes the
		// whole sentence.
		String remark = data.optString("remark", "");
		if (!StringUtil.isEmpty(remark)) {
			sb.append("备注"+remark);
		}
		LogUtil.logWithTag("PushMessageReceiver",sb.toString()+"--shuohua");
		// The payload code is passed through as speak's second argument. For an unmatched code
		// with no remark, an empty string is passed.
		DomesticApplication.getInstance().speak(sb.toString(),code);
	}

	/**
	 * 保存普通消息
	 * @param arrRes
	 */
	private void saveMessage(Context context, JSONObject arrRes) {
		// 存在DB中
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Messages are kept only when config's sp_user_type is non-zero; any non-zero type
		// qualifies, unlike the popup checks that require 1. With 0 the message is dropped
		// silently. There is no duplicate check, so a repeated push adds another row.
		if (sp.getInt("sp_user_type", 0) != 0) {//登陆状态
			JPushMessageBean message = new JPushMessageBean();
			message.setCode(arrRes.optInt("code"));
			// Each row records the cellphone and user type read from prefs at arrival. The
			// payload's "id" is stored as messageId.
			message.setCellphone(sp.getString("cellphone", ""));
			message.setUserType(sp.getInt("sp_user_type", 0));
			message.setMessageContent(arrRes.optString("messageContent"));
			message.setMessageSummary(arrRes.optString("messageSummary"));
			message.setMessageTime(arrRes.optString("messageTime"));
			message.setMessageTitle(arrRes.optString("messageTitle"));
			message.setMessageTypeDesc(arrRes.optString("messageTypeDesc"));
			message.setMessageId(arrRes.optInt("id"));
			// The row is inserted before the bean is posted on EventBus and before the title plus
			// content is spoken.
			DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().insert(message);
			// 发送EventBus 给消息列表
			EventBus.getDefault().post(message);
			//播报消息
			DomesticApplication.getInstance().speak(arrRes.optString("messageTitle")+arrRes.optString("messageContent"), 0);
		}
	}

	/**
	 * 保存订单
	 * @param data
	 */
	/** A linear scan over every stored order; a single matching orderId blocks the insert. */
	private boolean isOrderStored(String orderId) {
		// optString reads a missing orderId as "", which then matches any stored row whose orderId
		// is also "".
		List<JPushOrderListBean> list = DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().loadAll();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getOrderId().equals(orderId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fallback store for code 2000 orders when no popup is shown. A known orderId returns early,
	 * with no EventBus post and no insert.
	 */
	private void saveOrder(Context context, JSONObject data) {
		//判断数据库中订单是否存在
		if (isOrderStored(data.optString("orderId"))) {
			return ;
		}
		// The fields match the popup path except remark and springFestivalSubsidy, which are left
		// unset here.
		JPushOrderListBean orderListBean = new JPushOrderListBean();
		orderListBean.setCode(data.optInt("code"));
		orderListBean.setProduct(data.optString("product"));//订单类型名称
		orderListBean.setArrAddress(data.optString("arrAddress"));//目的地
		orderListBean.setDepAddress(data.optString("depAddress"));//出发地
		orderListBean.setExKilo(data.optString("exKilo"));//公里数
		orderListBean.setRemindSecd(data.optInt("remindSecd", 100));//剩余秒数
		orderListBean.setExTime(data.optString("exTime"));//预计时间
		orderListBean.setPushTime(System.currentTimeMillis() / 1000);//当前时间戳
		orderListBean.setOrderId(data.optString("orderId"));
		orderListBean.setProductId(data.optInt("productId"));
		orderListBean.setPrice(data.optString("price"));//价格
		orderListBean.setArrCity(data.optString("arrCity"));//目的地城市
		orderListBean.setDepCity(data.optString("depCity"));//出发地城市
		orderListBean.setOrderType(data.optInt("orderType"));
		orderListBean.setCarTypeId(data.optInt("carTypeId"));//车辆类型
		orderListBean.setLatencySecond(data.optString("latencySecond"));//等待时间
		orderListBean.setAwardFlag(data.optInt("rewardFlag"));//是否为奖励单
		// The bean is posted before insertion. A subscriber that handles the post on this thread
		// and reads the table will not yet find the row.
		EventBus.getDefault().post(orderListBean);
		DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().insert(orderListBean);
	}


    /**
     * Looks up this app's process by exact package name. Any importance other than
     * IMPORTANCE_FOREGROUND, IMPORTANCE_VISIBLE for example, counts as background. A list with no
     * matching entry also yields false.
     */
    public boolean isAppInBackground(Context activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // An empty process list is treated as being in the foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(activity.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
        
    /**
     * 向服务器发送推送成功
     * @param context
     * @param orderId
     */
    private void reportPushSuccess(Context context, String orderId) {
    	// Both callbacks are empty, so the result of this confirmation request changes nothing
    	// locally and a failure is not retried.
    	ApiRequest task = new ApiRequest() {

			@Override
			public void onError() {
				
			}

			@Override
			public void onSuccess(JSONObject responseJson) {
				
			}
    		
    	};
    	task.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/pushSuccessNotify");
    	// The only parameter is the orderId from the payload, which is "" when absent.
    	task.addParam("orderId", orderId);
    	task.request(context, false);
    }
}
