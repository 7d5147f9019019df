/*
 * Receives JPush callbacks for the driver app and turns the extras of each arriving notification
 * into app actions. handlePushPayload parses the extras as JSON and branches on its "code" field.
 * Order codes speak a notice through showOrderNotice, then either open an order screen or store
 * the order locally through saveOrder. Message codes are stored by saveMessage, and other codes
 * post EventBus events. Nothing is handled while the application token is empty, and most screens
 * open only for sp_user_type 1 while isAppInBackground is false and no navigation screen is
 * current. reportPushSuccess sends delivery and SDK-result reports to the server, and the tag,
 * alias, mobile-number and check-tag results are passed to PushDispatcher before the superclass
 * call.
 */
package com.ly.domestic.driver.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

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

import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.StringUtil;
import app.util.TimeUtil;

import push.PushDispatcher;

import java.util.List;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class MyJPushMessageService extends JPushMessageService {

    /**
     * Shared by every branch of handlePushPayload. Each branch builds a fresh Intent into it just
     * before starting its screen, so it only ever holds the intent of the most recent launch.
     */
    private Intent intent;

    @Override
    public void onNotifyMessageArrived(final Context context, NotificationMessage message) {
        LogUtil.logWithTag("MyJPushMessageService", "[onNotifyMessageArrived] " + message);
        // Only the notification's extras string is passed on; the title and content are used only
        // when the user opens the notification. All order and message handling starts here.
        handlePushPayload(context,message.notificationExtras);/** 自定义对 JPUSH 消息的处理方法 */
    }

    @Override
    public void onMobileNumberOperatorResult(final Context context, JPushMessage jPushMessage) {
        /** 号码设置结果回调，由 JPush SDK 在接收到包含 mobile_number 数据的指令后返回 */
        PushDispatcher.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(final Context context, JPushMessage jPushMessage) {
        /** 标签设置结果回调，由 JPush SDK 在接收到包含 tags 数据的指令后返回 */
        PushDispatcher.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(final Context context, JPushMessage jPushMessage) {
        /** 别名设置结果回调，由 JPush SDK 在接收到包含 alias 数据的指令后返回 */
        String retReport = "极光推送设置别名回调：registrationID:" + DomesticApplication.getInstance().getConfigPrefs().getString("registrationId", "SPDefaultValue") + "; " +
                jPushMessage.toString();
        // The report text joins the registrationId that onRegister stored with the SDK message. If
        // no id has been stored yet, the text carries "SPDefaultValue" instead. The report is sent
        // before PushDispatcher sees the result.
        reportPushSuccess(context, retReport);
        LogUtil.logWithTag("MyJPushMessageService", "onAliasOperatorResult：" + retReport);

        PushDispatcher.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }


    @Override
    public void onCheckTagOperatorResult(final Context context, JPushMessage jPushMessage) {
        /** 标签检查结果回调，由 JPush SDK 在接收到包含要检查的 tag 数据的指令后返回 */
        PushDispatcher.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(final Context context, boolean isOn, int source) {
        /** 推送总开关检查结果回调，由 JPush SDK 在接收到命令后返回 */
        String retReport = "司机端通知开关:" + isOn + "， " +
                "触发场景:" + (source==0 ? "sdk启动":"检测到通知开关状态变更");
        // A source of 0 is labelled as the SDK starting up, and every other value as a detected
        // change of the notification switch.
        reportPushSuccess(context, retReport);
        LogUtil.logWithTag("MyJPushMessageService", "onNotificationSettingsCheck：" + retReport);
        super.onNotificationSettingsCheck(context, isOn, source);
    }

    @Override
    public void onNotifyMessageOpened(final Context context, NotificationMessage message) {
        /** 在用户点击通知消息后调用，用于处理自己 Activity 的跳转 */
        LogUtil.logWithTag("MyJPushMessageService", "[onNotifyMessageOpened] " + message);

        /** 跳转到自己的 Activity */
        try {
            // MainActivity gets the notification title and content under the SDK's own extra keys.
            // NEW_TASK is needed because this context is not an activity, and CLEAR_TOP clears any
            // activities above an existing MainActivity. Any failure to start is caught and
            // ignored.
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onRegister(final Context context, String registerId) {
        /** 消息注册成功回调 */
        String msg = "极光推送注册回调，registrationId：" + registerId;
        // commit() writes the id synchronously. onAliasOperatorResult later reads this same
        // "registrationId" key to build its report.
        DomesticApplication.getInstance().getConfigPrefs().edit().putString("registrationId", registerId).commit();
        LogUtil.logWithTag("MyJPushMessageService", "onRegister:" + msg);
        super.onRegister(context, registerId);
    }

    private void handlePushPayload(final Context context,String extras){
        // With an empty token nothing happens: no report, no parsing, no screen and no speech.
        if (DomesticApplication.getInstance().getToken().equals("")) {

        } else {

            LogUtil.logWithTag("MyJPushMessageService", extras + "----");

            // Every payload is reported before parsing, so even text that is not valid JSON is
            // reported. The request is dropped inside reportPushSuccess unless sp_user_type is 1.
            reportPushSuccess(context, "推送送达，内容：" + extras);
            try {
                // Invalid JSON throws here and ends in the catch below. A missing "code" reads as
                // 0, which matches no branch, so the payload is then ignored.
                JSONObject jsonObject = new JSONObject(extras);
                LogUtil.logWithTag("MyJPushMessageService", jsonObject.optInt("code", 0) + "--code--");



                if (jsonObject.optInt("code", 0) == 2000) {  // 新订单推送
                    LogUtil.logWithTag("MyJPushMessageService", jsonObject.optInt("code", 0) + "--code");
                    // The notice is spoken for every 2000 push before the code decides whether to
                    // show the order or store it.
                    showOrderNotice(jsonObject);
                    // The status defaults to 1 when it is unset. Any other value skips the screen
                    // and only stores the order through saveOrder.
                    if(DomesticApplication.getInstance().getConfigPrefs().getInt("window_manager_dialog_status",1) == 1){


                        // This covers a backgrounded app or a navigation screen in front; the
                        // order is then stored instead of shown. When the app is in front but
                        // sp_user_type is not 1, neither branch runs, so the order is neither
                        // shown nor stored.
                        if (isAppInBackground(context)||DomesticApplication.getInstance().getToken().equals("")
                                || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
                                || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")) {



                            saveOrder(context,jsonObject);
                        }else if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
                            intent = new Intent(context, OrderWaitActivity.class);
                            Bundle bundle = new Bundle();

                            // Besides the fields saveOrder copies, this path also sets remark,
                            // subsidy and isAddRoadAmount.
                            JPushOrderListBean jpush = new JPushOrderListBean();
                            jpush.setCode(jsonObject.optInt("code"));
                            jpush.setProduct(jsonObject.optString("product"));
                            jpush.setArrAddress(jsonObject.optString("arrAddress"));
                            jpush.setDepAddress(jsonObject.optString("depAddress"));
                            jpush.setExKilo(jsonObject.optString("exKilo"));
                            jpush.setRemindSecd(jsonObject.optInt("remindSecd",100));//如果未提供则默认100
                            jpush.setExTime(jsonObject.optString("exTime"));
                            // pushTime is stored in whole seconds, not milliseconds.
                            jpush.setPushTime(System.currentTimeMillis()/1000);
                            jpush.setOrderId(jsonObject.optString("orderId"));
                            jpush.setProductId(jsonObject.optInt("productId"));
                            jpush.setPrice(jsonObject.optString("price"));
                            jpush.setArrCity(jsonObject.optString("arrCity"));
                            jpush.setDepCity(jsonObject.optString("depCity"));
                            jpush.setOrderType(jsonObject.optInt("orderType"));
                            jpush.setCarTypeId(jsonObject.optInt("carTypeId"));
                            jpush.setLatencySecond(jsonObject.optString("latencySecond"));
                            jpush.setAwardFlag(jsonObject.optInt("rewardFlag"));/*是否是奖励单 */
                            jpush.setRemark(jsonObject.optString("remark"));
                            jpush.setSpringFestivalSubsidy(jsonObject.optInt("subsidy"));
                            jpush.setIsAddRoadAmount(jsonObject.optInt("isAddRoadAmount"));/*是否加送路费 */

                            bundle.putParcelable("JPushOrderListBean", jpush);

                            // OrderWaitActivity reads its bundle under "data"; the other screens
                            // here use "bundle".
                            intent.putExtra("data", bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            // The order is stored after the screen is started. This path inserts
                            // only when the orderId is not stored yet.
                            if (!isOrderStored(jpush.getOrderId())) {
                                DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().insert(jpush);
                            }

                        }
                    }else{
                        saveOrder(context,jsonObject);
                    }


                } else if (jsonObject.optInt("code", 0) == 2100) {  // 接单成功
                    // The accepted state is written before any screen decision, so status 50, its
                    // time and its orderId are kept even when no screen is shown.
                    SharedPreferences sharedPreferences = DomesticApplication.getInstance().getSharedPreferences("order_status", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("status", 50);
                    editor.putLong("status_time", System.currentTimeMillis());
                    editor.putString("status_orderId", jsonObject.optString("orderId"));
                    editor.commit();

                    // Same gating as for new orders, but a backgrounded app or a navigation screen
                    // does nothing here; nothing is stored.
                    if (isAppInBackground(context) || DomesticApplication.getInstance().getToken().equals("")
                            || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
                            || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")) {

                    } else if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
                        intent = new Intent(context, SystemOrderOkActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", jsonObject.optString("orderId"));
                        bundle.putInt("code",2100);
                        bundle.putString("startAddress", jsonObject.optString("startAddress"));
                        bundle.putString("endAddress", jsonObject.optString("endAddress"));
                        bundle.putString("date", jsonObject.optString("date"));
                        bundle.putString("week", jsonObject.optString("week"));
                        bundle.putString("time", jsonObject.optString("time"));
                        bundle.putString("remark", jsonObject.optString("remark"));
                        bundle.putInt("awardFlag", jsonObject.optInt("rewardFlag"));/*是否是奖励单 */
                        // A missing orderType becomes 9 and a missing productId becomes 0 in the
                        // bundle.
                        bundle.putInt("orderType", jsonObject.optInt("orderType",9));
                        bundle.putInt("productId", jsonObject.optInt("productId",0));
                        bundle.putInt("subsidy", jsonObject.optInt("subsidy"));/*补贴单 1=是*/
                        intent.putExtra("bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }

                    // Unlike the 2000 branch, the notice is spoken after the screen is started.
                    if (!DomesticApplication.getInstance().getToken().equals("")) {
                        showOrderNotice(jsonObject);
                    }

                    // This is a second report for the same push: the first sent the whole extras
                    // text, this one sends only the orderId.
                    reportPushSuccess(context, jsonObject.optString("orderId"));//上送订单，通知服务端推送成功

                } else if (jsonObject.optInt("code", 0) == 2200) {  // 订单取消
                    // For cancellations the notice is spoken before the screen decision, so it is
                    // heard even when no screen opens.
                    if (!DomesticApplication.getInstance().getToken().equals("")) {
                        showOrderNotice(jsonObject);
                    }


                    if (isAppInBackground(context) || DomesticApplication.getInstance().getToken().equals("")
                            || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
                            || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")) {

                    } else if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {

                        intent = new Intent(context, SystemOrderCleanActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", 2200);
                        bundle.putString("orderId", jsonObject.optString("orderId"));
                        bundle.putString("startAddress", jsonObject.optString("startAddress"));
                        bundle.putString("endAddress", jsonObject.optString("endAddress"));
                        bundle.putString("date", jsonObject.optString("date"));
                        bundle.putString("week", jsonObject.optString("week"));
                        bundle.putString("time", jsonObject.optString("time"));
                        intent.putExtra("bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                } else if (jsonObject.optInt("code", 0) == 2300) {  // 消息通知
                    // Codes 2300, 2400 and 2500 are handled the same way, and the stored message
                    // keeps its own code.
                    saveMessage(context, jsonObject);
                } else if (jsonObject.optInt("code", 0) == 2400) {  // 消息通知
                    saveMessage(context, jsonObject);
                } else if (jsonObject.optInt("code", 0) == 2500) {  // 消息通知
                    saveMessage(context, jsonObject);
                } else if (jsonObject.optInt("code", 0) == 2600) {
                    // Event 6 carries the messageContent text; the Event 7 below carries no data.
                    Event event = new Event(6);
                    event.setData(jsonObject.optString("messageContent"));
                    EventBus.getDefault().post(event);
                } else if (jsonObject.optInt("code", 0) == 2700) {
                    Event event = new Event(7);
                    EventBus.getDefault().post(event);
                } else if (jsonObject.optInt("code", 0) == 2800) {  // 改变目的地
                    // The content is spoken before any check. The screen then depends only on
                    // sp_user_type, not on background state or navigation screens. The current
                    // activity's simple name is passed along in the bundle.
                    DomesticApplication.getInstance().speak(jsonObject.optString("content"), 0);
                    if (DomesticApplication.getInstance().getToken().equals("")) {

                    } else if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
                        intent = new Intent(context, ChangeAddrDialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", 2800);
                        bundle.putString("orderId", jsonObject.optString("orderId"));
                        bundle.putDouble("arrLng", jsonObject.optDouble("arrLng"));
                        bundle.putDouble("arrLat", jsonObject.optDouble("arrLat"));
                        bundle.putString("arrAddress", jsonObject.optString("arrAddress"));
                        bundle.putString("pushMessageId", jsonObject.optString("pushMessageId"));
                        bundle.putString("content", jsonObject.optString("content"));
                        bundle.putString("currentActivity", DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName());

                        intent.putExtra("bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                } else if (jsonObject.optInt("code", 0) == 3000) { //连环订单待服务

                    // Only the code and orderId reach subscribers through the JPushDataBean event,
                    // followed by a fixed spoken phrase.
                    JPushDataBean event = new JPushDataBean();
                    event.setCode(3000);
                    event.setOrderId(jsonObject.optString("orderId"));
                    EventBus.getDefault().post(event);
                    DomesticApplication.getInstance().speak("您有一张连环订单待服务", 2000);
                } else if (jsonObject.optInt("code", 0) == 3100) { //连环单处理成功

                    // Same screen as for code 2100, but the bundle has no subsidy and the
                    // order_status preferences are not written.
                    if (isAppInBackground(context) || DomesticApplication.getInstance().getToken().equals("")
                                || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("NaviActivity")
                                || DomesticApplication.getInstance().getCurrentActivity().getClass().getSimpleName().equals("AMapNaviActivity")) {


                    } else if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
                        intent = new Intent(context, SystemOrderOkActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", jsonObject.optString("orderId"));
                        bundle.putInt("code",3100);
                        bundle.putString("startAddress", jsonObject.optString("startAddress"));
                        bundle.putString("endAddress", jsonObject.optString("endAddress"));
                        bundle.putString("date", jsonObject.optString("date"));
                        bundle.putString("week", jsonObject.optString("week"));
                        bundle.putString("time", jsonObject.optString("time"));
                        bundle.putString("remark", jsonObject.optString("remark"));
                        bundle.putInt("awardFlag", jsonObject.optInt("rewardFlag"));/*是否是奖励单 */
                        bundle.putInt("orderType", jsonObject.optInt("orderType",9));
                        bundle.putInt("productId", jsonObject.optInt("productId",0));
                        intent.putExtra("bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }

                    if (!DomesticApplication.getInstance().getToken().equals("")) {
                        jsonObject.put("code", 2100);
                        DomesticApplication.getInstance().speak("出发去接乘客", 2100);
                    }

                } else if (jsonObject.optInt("code", 0) == 3200) { //连环单被取消

                    // A cancelled chained order posts two events: a JPushDataBean with code 3200
                    // and the orderId, then a data-less Event 7.
                    JPushDataBean event = new JPushDataBean();
                    event.setCode(3200);
                    event.setOrderId(jsonObject.optString("orderId"));
                    EventBus.getDefault().post(event);

                    Event eventCommon = new Event(7);
                    EventBus.getDefault().post(eventCommon);
                    DomesticApplication.getInstance().speak("您的连环订单已取消", 2200);
                }


            } catch (Exception e) {
                // Any exception from parsing or from a branch ends here. It is logged and not
                // rethrown, so the remaining steps of that branch are skipped.
                e.printStackTrace();
                LogUtil.logWithTag("MyJPushMessageService", "异常信息===" + e.toString());
            }
        }
    }

    // 保存消息
    private void saveMessage(Context context, JSONObject jsonObject) {
        // This reads the "config" preferences through the given context instead of getConfigPrefs.
        // A user type of 0 returns before anything is stored, posted or spoken.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        int userType = sp.getInt("sp_user_type", 0);
        if (userType == 0) {
            return;
        }
        JPushMessageBean message = new JPushMessageBean();
        message.setCode(jsonObject.optInt("code"));
        message.setCellphone(sp.getString("cellphone", ""));
        message.setUserType(sp.getInt("sp_user_type", 0));
        message.setMessageContent(jsonObject.optString("messageContent"));
        message.setMessageSummary(jsonObject.optString("messageSummary"));
        message.setMessageTime(jsonObject.optString("messageTime"));
        message.setMessageTitle(jsonObject.optString("messageTitle"));
        message.setMessageTypeDesc(jsonObject.optString("messageTypeDesc"));
        // The message id comes from the payload's "id" field; a missing id gives 0.
        message.setMessageId(jsonObject.optInt("id"));

        // The row is inserted first, then the bean is posted to subscribers, then the title and
        // content are spoken as one string.
        DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().insert(message);
        EventBus.getDefault().post(message);
        DomesticApplication.getInstance().speak(jsonObject.optString("messageTitle") + jsonObject.optString("messageContent"), 0);
    }

    // 播报订单通知
    private void showOrderNotice(JSONObject jsonObject) {
        // Builds one spoken sentence from the payload. Codes 2000, 2100 and 2200 add their own
        // text, any other code adds only a remark, and the result is passed to speak together with
        // the code.
        StringBuffer orderMsg = new StringBuffer();
        int code = jsonObject.optInt("code", 0);
        int awardFlag = jsonObject.optInt("rewardFlag", 0);  /* 奖励单标志 */
        String exTime = jsonObject.optString("exTime");
        String depAddress = jsonObject.optString("depAddress");
        String arrAddress = jsonObject.optString("arrAddress");
        String product = jsonObject.optString("product");

        String week = jsonObject.optString("week");
        String time = jsonObject.optString("time");
        String date = jsonObject.optString("date");
        int subsidy = jsonObject.optInt("subsidy");/*补贴单 1=是*/

        //播报订单
        LogUtil.logWithTag("MyJPushMessageService", code + "--code！");
        switch (code) {
            case 2000:
                LogUtil.logWithTag("MyJPushMessageService", code + "成功");

                // Subsidy takes priority over the reward flag. For example subsidy 1, orderType 0
                // and product "P" give "假期补贴单预约单一口价P" followed by the date text and "从…到…".
                if (subsidy == 1) {
                    orderMsg.append("假期补贴单");
                } else if (awardFlag == 1) {
                    orderMsg.append("奖励单");
                }
                orderMsg.append("预约单");

                // orderType defaults to 1 here, so a payload without orderType is not announced as
                // fixed-price.
                if(jsonObject.optInt("orderType",1) == 0){ /*0为一口价*/
                    orderMsg.append("一口价");
                }

                orderMsg.append(product);
                // Only exTime is passed. If exTime is empty, formatPushDate fails on the empty
                // time, so only "从…到…" follows.
                orderMsg.append(formatPushDate("", "", "", exTime) + "从" + depAddress + "到" + arrAddress);
                EventBus.getDefault().post(new Event<Integer>(19));
                LogUtil.logWithTag("MyJPushMessageService", code + "成功" + orderMsg.toString());
                break;
            case 2100:

                if (subsidy == 1) {
                    orderMsg.append("假期补贴单");
                } else if (awardFlag == 1) {
                    orderMsg.append("奖励单");
                } else {
                    orderMsg.append("接单成功");
                }
                // productId 19 is announced as "即时单"; every other value is announced as "预约单".
                if (jsonObject.optInt("productId") == 19) {
                    orderMsg.append("即时单");
                } else {
                    orderMsg.append("预约单");
                }

                if(jsonObject.optInt("orderType",1) == 0){ /*0为一口价*/
                    orderMsg.append("一口价");
                }

                orderMsg.append("从" + jsonObject.optString("startAddress") + "到" + jsonObject.optString("endAddress"));
                EventBus.getDefault().post(new Event<Integer>(19));
                break;
            case 2200:
                orderMsg.append("取消通知");
                // For productId 19 no date text is added; other products pass date, time and week
                // to formatPushDate.
                if (jsonObject.optInt("productId") != 19) {
                    orderMsg.append(formatPushDate(date, time, week, ""));
                }
                orderMsg.append("从" + jsonObject.optString("startAddress") + "到" + jsonObject.optString("endAddress") + "订单已取消 ");
                EventBus.getDefault().post(new Event<Integer>(20));
                LogUtil.logWithTag("MyJPushMessageService", orderMsg.toString() + "--shuohua");
                break;
        }

        // The remark is added for every code, including codes that matched no case.
        String remark = jsonObject.optString("remark", "");
        if (!StringUtil.isEmpty(remark)) {
            orderMsg.append("备注" + remark);
        }
        LogUtil.logWithTag("MyJPushMessageService", orderMsg.toString() + "--shuohua");
        DomesticApplication.getInstance().speak(orderMsg.toString(), code);

    }

    // 将推送来的时间格式化为约定格式
    private String formatPushDate(String date, String time, String week, String exTime) {
        // If exTime is present it wins and is read as three space-separated parts. Otherwise date
        // and time are used. A date of today, tomorrow or the day after gets "今天", "明天" or "后天";
        // any other date is returned in its raw form.
        String push_date = "";
        try {
            String today = TimeUtil.formatDayGmt8("" + System.currentTimeMillis());
            String tomorrow = TimeUtil.dateAfterDays(1);
            String theDayAfterTomorrow = TimeUtil.dateAfterDays(2);
            LogUtil.logMessage(tomorrow + "==明天");
            // 如果exTime不为空，按照exTime来；否则按照date+time
            if (exTime.length() > 0) {
                String[] ex = exTime.split(" ");
                // ex[0] is the date part. ex[1] fills the same place that week fills in the
                // date-and-time branch, and ex[2] is the hh:mm time.
                if (ex.length == 3) {
                    // In December, a date part whose month field is not "12" takes its year prefix
                    // from tomorrow's date string. In every other case the prefix comes from
                    // today's date string, limited to its first five characters.
                    if (TimeUtil.monthOfMillis("" + System.currentTimeMillis()).equals("12")) {
                        if (ex[0].split("-")[0].equals("12")) {
                            push_date = today.substring(0, 5) + ex[0];
                        } else {
                            push_date = tomorrow.substring(0, 5) + ex[0];
                        }
                    } else {
                        push_date = today.substring(0, 5) + ex[0];
                    }
                    LogUtil.logMessage(push_date + "==push_date");
                    // For example, ex[2] "14:30" becomes "14点30分".
                    String showTime = ex[2].replace(":", "点") + "分";
                    if (today.equals(push_date)) {
                        return "今天" + ex[1] + showTime;
                    } else if (tomorrow.equals(push_date)) {
                        return "明天" + ex[1] + showTime;
                    } else if (theDayAfterTomorrow.equals(push_date)) {
                        return "后天" + ex[1] + showTime;
                    } else {
                        return exTime;
                    }
                }
                // An exTime that does not split into exactly three parts is returned unchanged.
                return exTime;
            }

            // A time without ':' has no ti[1] and throws. The catch then returns exTime, which is
            // empty in this branch, so the result is "".
            String[] ti = time.split(":");
            String showTime = ti[0] + "点" + ti[1] + "分";
            if (today.equals(date)) {
                return "今天" + week + showTime;
            } else if (tomorrow.equals(date)) {
                return "明天" + week + showTime;
            } else if (theDayAfterTomorrow.equals(date)) {
                return "后天" + week + showTime;
            } else {
                // A date beyond the day after tomorrow is joined with the week and the unformatted
                // time.
                return date + week + time;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logMessage(e.toString());
            // On any failure the raw exTime is returned when present, otherwise an empty string.
            if (exTime.length() > 0) {
                return exTime;
            }
            return "";
        }
    }

    // 上送数据
    private void reportPushSuccess(Context context, String orderId) {
        // Reports are sent only for sp_user_type 1; any other type returns before a request is
        // built.
        if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) != 1) {
            return;
        }
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/order/pushSuccessNotify";
        // Both callbacks are empty and error display is turned off, so the outcome of the request
        // is never acted on. The orderId parameter carries either an orderId or a free-text
        // report, depending on the caller.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
        };
        apiRequest.cancelTag(url);
        apiRequest.addParam("orderId", orderId);
        apiRequest.setShowError(false);
        apiRequest.request(context, false);
    }

    // 保存预约单
    private void saveOrder(Context context, JSONObject jsonObject) {
        // A stored order with the same orderId skips both the event and the insert.
        if(isOrderStored(jsonObject.optString("orderId"))){
            return;
        }

        // Copies fewer fields than the OrderWaitActivity path: remark, subsidy and isAddRoadAmount
        // are not set here.
        JPushOrderListBean jpush = new JPushOrderListBean();
        jpush.setCode(jsonObject.optInt("code"));
        jpush.setProduct(jsonObject.optString("product"));
        jpush.setArrAddress(jsonObject.optString("arrAddress"));
        jpush.setDepAddress(jsonObject.optString("depAddress"));
        jpush.setExKilo(jsonObject.optString("exKilo"));
        jpush.setRemindSecd(jsonObject.optInt("remindSecd",100));//如果未提供则默认100
        jpush.setExTime(jsonObject.optString("exTime"));
        jpush.setPushTime(System.currentTimeMillis()/1000);
        jpush.setOrderId(jsonObject.optString("orderId"));
        jpush.setProductId(jsonObject.optInt("productId"));
        jpush.setPrice(jsonObject.optString("price"));
        jpush.setArrCity(jsonObject.optString("arrCity"));
        jpush.setDepCity(jsonObject.optString("depCity"));
        jpush.setOrderType(jsonObject.optInt("orderType"));
        jpush.setCarTypeId(jsonObject.optInt("carTypeId"));
        jpush.setLatencySecond(jsonObject.optString("latencySecond"));
        jpush.setAwardFlag(jsonObject.optInt("rewardFlag"));/*是否是奖励单 */

        // Subscribers get the bean before it is inserted.
        EventBus.getDefault().post(jpush);
        DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().insert(jpush);


    }

    /** Every stored order is loaded and compared by orderId. */
    private boolean isOrderStored(String orderId) {
        // Loads every stored order on each call, so the cost grows with the table. An empty table
        // returns false. Both insertion points check here first, so a repeated push of one orderId
        // does not add a second row.
        List<JPushOrderListBean> orderListBeen = DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().loadAll();
        for (JPushOrderListBean bean : orderListBeen) {
            if (bean.getOrderId().equals(orderId)) {
                return true;
            }
        }
        return false;
    }

    //判断应用是否在后台
    public boolean isAppInBackground(Context context) {
        // Returns true unless the app's own process is reported as foreground. An empty process
        // list counts as foreground.
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null && !processInfos.isEmpty()) {
            isInBackground = true;
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // Only a process with the app's package name at IMPORTANCE_FOREGROUND counts as
                // foreground. Lower importance levels, such as visible, leave the result true.
                if (info.processName.equals(context.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isInBackground = false;
                }
            }
        }
        return isInBackground;
    }

}
