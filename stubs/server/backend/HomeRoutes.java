// Part of the backend stand-in: the driver's home (dashboard, start-up checks, duty, server time,
// positions and online time, push reports).
// Order fields relied on: id, accountId, status (50/100/200/300 = in service).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

final class HomeRoutes {

    static void register(final Backend backend) {
        final JSONObject state = backend.state;

        backend.route("v1/resource/config/timeStamp", call -> System.currentTimeMillis());

        // On or off duty; an empty workStatus only asks for the current one.
        backend.route("v1/driver/driver/workStatus", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            String status = call.param("workStatus");
            if (!status.isEmpty()) {
                if (status.equals("1") && driver.optInt("status") != 1000) {
                    throw new Backend.Failure(1005, "您的资料正在审核中");
                }
                driver.put("workStatus", Integer.parseInt(status));
            }
            return new JSONObject().put("workStatus", driver.optInt("workStatus"));
        });

        // Today's figures of the home, from the account's orders, money and online time.
        backend.route("v1/driver/account/index", call -> {
            JSONObject account = call.account();
            JSONObject driver = account.getJSONObject("driver");
            String today = HistoryRoutes.day(System.currentTimeMillis());
            int finished = 0;
            JSONArray orders = state.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.optString("accountId").equals(account.getString("id")) && order.optInt("status") >= 400
                        && today.equals(HistoryRoutes.day(Backend.millis(order.opt("finishTime"))))) {
                    finished++;
                }
            }
            double amount = 0;
            JSONArray money = state.optJSONArray("money");
            for (int i = 0; money != null && i < money.length(); i++) {
                JSONObject entry = money.getJSONObject(i);
                if (entry.optString("accountId").equals(account.getString("id")) && today.equals(HistoryRoutes.day(Backend.millis(entry.opt("time"))))) {
                    amount += entry.optDouble("amount");
                }
            }
            JSONObject data = new JSONObject().put("finishNum", String.valueOf(finished))
                    .put("amount", String.format(Locale.US, "%.2f", amount))
                    .put("orderRate", driver.optString("orderRate", "0.0"))
                    .put("dayOnlineTime", String.format(Locale.US, "%.1f", driver.optInt("onlineSeconds") / 3600.0))
                    .put("isSubmitDriverHealth", driver.optInt("healthDue"))
                    .put("minGuarantee", driver.optInt("minGuarantee"))
                    .put("navigateTypeInService", driver.optInt("navigateTypeInService")).put("mapUseType", 1)
                    .put("isShowOrderBtn", driver.optInt("isShowOrderBtn"))
                    .put("isSubmitPassengerHealth", driver.optInt("isSubmitPassengerHealth"))
                    .put("isVerifyCellphone", driver.optInt("isVerifyCellphone"))
                    .put("minGuaranteeOrderNumber", driver.optInt("minGuaranteeOrders") - finished);
            // The birthday award of the driver's level (grades 1-3, the dialog's layouts).
            String idCard = driver.optString("idCard");
            JSONObject award = backend.find("birthdayAwards", "level", driver.optString("level"));
            if (award != null && idCard.length() >= 14 && idCard.substring(10, 14).equals(HistoryRoutes.format("MMdd", System.currentTimeMillis()))) {
                data.put("birthdayAward", new JSONObject().put("name", driver.optString("name"))
                        .put("awardGrade", award.getInt("awardGrade")).put("awardAmount", award.getString("awardAmount")));
            }
            JSONArray list = new JSONArray();
            for (JSONObject message : messagesOf(backend, account, "")) {
                boolean system = message.optString("accountId").isEmpty();
                list.put(new JSONObject().put("id", message.opt("id")).put("isSystemMessage", system ? 1 : 0)
                        .put("title", message.optString("title")).put("summary", message.optString("content"))
                        .put("pushTime", message.optString("time")));
            }
            return data.put("messageList", list);
        });

        backend.route("v1/driver/account/guaranteelength", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            int minutes = driver.optInt("onlineSeconds") / 60;
            return new JSONObject().put("guaranteeStatus", driver.optInt("minGuarantee"))
                    .put("minGuaranteeTotaltime", String.format(Locale.US, "%.1f", driver.optInt("minGuaranteeMinutes") / 60.0))
                    .put("minGuaranteeTotaltimeMinute", String.valueOf(driver.optInt("minGuaranteeMinutes")))
                    .put("minGuaranteeOnlineTime", String.format(Locale.US, "%.1f", minutes / 60.0))
                    .put("minGuaranteeOnlineTimeMinute", String.valueOf(minutes));
        });

        backend.route("v1/resource/advertise/bannerAds", call -> adverts(backend, "banner"));
        backend.route("v1/resource/advertise/screen", call -> adverts(backend, "screen"));

        // The labour contract: signing gives the contract page to read.
        backend.route("v1/driver/agreement/labor/signStatus", call ->
                new JSONObject().put("signed", call.account().getJSONObject("driver").optBoolean("contractSigned", true)));
        backend.route("v1/driver/agreement/labor/sign", call -> {
            JSONObject driver = call.account().getJSONObject("driver").put("contractSigned", true);
            return new JSONObject().put("signed", true).put("contractUrl", backend.store(
                    ("<html><body>劳务协议 " + driver.optString("name") + "</body></html>").getBytes("UTF-8"), "contract.html"));
        });

        // The face check before going on duty: three failed checks block it.
        backend.route("v1/driver/validation/faceStatusToken", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            // type 1: before setting out on an order, always checked; type 0: going on duty, when the backend asks for it.
            int status = driver.optInt("faceFails") >= 3 ? -1 : "1".equals(call.param("type")) ? 1 : driver.optInt("faceCheck");
            return new JSONObject().put("status", status).put("token", status == 1 ? backend.newCode(16) : "");
        });
        backend.route("v1/driver/validation/faceCallback", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            if (call.require("result").equals("1")) {
                driver.put("faceCheck", 0).put("faceFails", 0);
            } else {
                driver.put("faceFails", driver.optInt("faceFails") + 1);
            }
            return null;
        });

        backend.route("v1/driver/driver/healthInfo", call -> {
            call.account().getJSONObject("driver").put("healthDue", 0)
                    .put("health", new JSONObject().put("healthStatus", call.require("healthStatus"))
                            .put("maskPhoto", call.param("maskPhoto")).put("greenCode", call.param("greenCode")));
            return null;
        });

        // Positions of the driver, with the order in service at that time.
        backend.route("v1/driver/driver/location", call -> {
            JSONObject account = call.account();
            String orderId = "";
            JSONArray orders = state.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                int status = order.optInt("status");
                if (order.optString("accountId").equals(account.getString("id")) && status == 200) {
                    orderId = order.optString("id");
                }
            }
            if (!state.has("locations")) {
                state.put("locations", new JSONArray());
            }
            state.getJSONArray("locations").put(new JSONObject().put("accountId", account.getString("id"))
                    .put("orderId", orderId).put("lat", Double.parseDouble(call.require("lat")))
                    .put("lng", Double.parseDouble(call.require("lng"))).put("time", System.currentTimeMillis()));
            return null;
        });

        backend.route("v1/driver/driver/uploadOnlineSeconds", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            driver.put("onlineSeconds", driver.optInt("onlineSeconds") + Integer.parseInt(call.require("seconds")));
            return null;
        });

        // The app's report that a push (or the alias) reached it.
        backend.route("v1/driver/order/pushSuccessNotify", call -> {
            backend.log("push report from " + call.account().optString("phone") + ": " + call.param("orderId"));
            return null;
        });

    }

    private static java.util.List<JSONObject> messagesOf(Backend backend, JSONObject account, String noticeType) throws Exception {
        java.util.List<JSONObject> result = new java.util.ArrayList<>();
        JSONArray messages = backend.state.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            String owner = message.optString("accountId");
            if (owner.isEmpty() ? !noticeType.equals("2") : owner.equals(account.optString("id")) && !noticeType.equals("1")) {
                result.add(message);
            }
        }
        return result;
    }

    private static JSONArray adverts(Backend backend, String place) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray adverts = backend.state.getJSONArray("adverts");
        for (int i = 0; i < adverts.length(); i++) {
            JSONObject advert = adverts.getJSONObject(i);
            if (place.equals(advert.optString("place")) && advert.optBoolean("on")) {
                list.put(new JSONObject().put("id", advert.getString("id")).put("title", advert.optString("title"))
                        .put("recommendId", advert.optInt("recommendId")).put("redirectUrl", advert.optString("redirectUrl"))
                        .put("alertImageUrl", StartRoutes.image(backend, advert.optString("image"))));
            }
        }
        return list;
    }
}
