// Part of the backend stand-in: order history, incident reports, appeals, and the older order screens' paths.
// Order fields used: id, accountId, status (400 finished, 1000 cancelled), daysAgo (-> finishTime), orderType, productId,
// carTypeId, balanceAmount, startCity, startAddress, endCity, endAddress, useTime, createTime, kilo, minute, remark.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class HistoryRoutes {

    /** Rows per page of the history lists (the app sends only the page number). */
    static final int PAGE = 2;
    static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(final Backend backend) {
        final JSONObject state = backend.state;

        // Finished orders of the driver, newest first, between startTime and endTime (days, GMT+8) when given.
        backend.route("v1/driver/orderList/finish", call ->
                page(orders(backend, call, 400), call.param("current")));
        // Cancelled orders, the same way ("index" is the page).
        backend.route("v1/driver/driverOrderTrack/list", call ->
                page(orders(backend, call, 1000), call.param("index")));

        // Reports: the driver's finished orders of the last timeType days, split by whether a report was sent.
        backend.route("v1/driver/report/list", call -> {
            JSONArray unreported = new JSONArray();
            JSONArray reported = new JSONArray();
            String from = day(System.currentTimeMillis() - (Integer.parseInt(call.require("timeType")) - 1) * DAY);
            for (JSONObject order : orders(backend, call, 400)) {
                if (order.getString("finishTime").compareTo(from) >= 0) {
                    boolean isReport = backend.find("reports", "orderId", order.getString("id")) != null;
                    (isReport ? reported : unreported).put(row(order).put("isReport", isReport)
                            .put("carType", order.optInt("carTypeId")).put("orderType", order.optString("orderType")));
                }
            }
            return new JSONObject().put("unreported", unreported).put("reported", reported);
        });
        backend.route("v1/driver/report/getClass", call -> new JSONObject().put("classDtoList", state.getJSONArray("reportClasses")));
        backend.route("v1/driver/report/isReport", call ->
                new JSONObject().put("isReport", backend.find("reports", "orderId", call.require("orderId")) != null));
        backend.route("v1/driver/report/add", call -> {
            JSONObject order = own(backend, call);
            if (backend.find("reports", "orderId", order.getString("id")) != null) {
                throw new Backend.Failure(1001, "当前订单已报备！");
            }
            JSONObject reportClass = find(state.getJSONArray("reportClasses"), "classId", call.require("classId"));
            if (reportClass == null) {
                throw new Backend.Failure(1002, "请选择报备类型");
            }
            JSONObject item = find(reportClass.getJSONArray("reportClassDtoList"), "reportId", call.param("reportId"));
            JSONObject images = new JSONObject();
            for (int i = 1; i <= 6; i++) {
                images.put("reportImg" + i, call.param("reportImg" + i));
            }
            state.getJSONArray("reports").put(new JSONObject().put("orderId", order.getString("id"))
                    .put("reportClassName", reportClass.getString("classTitle") + (item == null ? "" : "-" + item.getString("reportTitle")))
                    .put("reportDesc", call.require("reportDesc")).put("createTime", time(System.currentTimeMillis())).put("imgDto", images));
            return null;
        });
        backend.route("v1/driver/report/detail", call -> {
            JSONObject report = backend.find("reports", "orderId", own(backend, call).getString("id"));
            if (report == null) {
                throw new Backend.Failure(404, "该订单未报备");
            }
            return report;
        });

        // Appeals: finished orders not yet appealed can be appealed; each appeal keeps its steps.
        backend.route("v1/driver/appeal/orderList", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : orders(backend, call, 400)) {
                if (backend.find("appeals", "orderId", order.getString("id")) == null) {
                    list.put(new JSONObject().put("orderId", order.getString("id")).put("finishTime", order.getString("finishTime")));
                }
            }
            return new JSONObject().put("orderList", list).put("remark", state.getJSONArray("appealRules")).put("msg", "");
        });
        backend.route("v1/driver/appeal/submitAppeal", call -> {
            JSONObject order = own(backend, call);
            if (order.optInt("status") != 400 || backend.find("appeals", "orderId", order.getString("id")) != null) {
                throw new Backend.Failure(1003, "该订单不可申诉");
            }
            if (call.require("reason").length() < 30) {
                throw new Backend.Failure(1004, "申诉理由不得少于30字");
            }
            String now = time(System.currentTimeMillis());
            state.getJSONArray("appeals").put(new JSONObject().put("orderId", order.getString("id"))
                    .put("finishTime", order.getString("finishTime")).put("reason", call.param("reason"))
                    .put("files", call.param("files")).put("createTime", now).put("status", "1").put("statusName", "审核中")
                    .put("process", new JSONArray().put(new JSONObject().put("content", "申诉已提交").put("time", now))));
            return null;
        });
        backend.route("v1/driver/appeal/appealList", call -> {
            JSONArray list = new JSONArray();
            JSONArray appeals = state.getJSONArray("appeals");
            for (int i = 0; i < appeals.length(); i++) {
                JSONObject order = backend.findById("orders", appeals.getJSONObject(i).getString("orderId"));
                JSONObject appeal = appeals.getJSONObject(i);
                if (order.optString("accountId").equals(call.account().getString("id"))) {
                    list.put(new JSONObject().put("orderId", appeal.get("orderId")).put("finishTime", appeal.get("finishTime"))
                            .put("status", appeal.get("status")).put("statusName", appeal.get("statusName"))
                            .put("appealStatus", appeal.get("status")));
                }
            }
            return list;
        });
        backend.route("v1/driver/appeal/process", call -> {
            JSONObject appeal = backend.find("appeals", "orderId", own(backend, call).getString("id"));
            return appeal == null ? new JSONArray() : appeal.getJSONArray("process");
        });
        // Penalties of the driver: status "0" open to appeal, "1" appealed.
        backend.route("v1/driver/punish/list", call -> {
            JSONArray list = new JSONArray();
            JSONArray punishes = state.getJSONArray("punishes");
            for (int i = 0; i < punishes.length(); i++) {
                JSONObject punish = punishes.getJSONObject(i);
                if (punish.getString("accountId").equals(call.account().getString("id")) && punish.getString("status").equals(call.param("status"))) {
                    list.put(punish);
                }
            }
            return new JSONObject().put("list", list).put("alert", "处罚可在7天内申诉");
        });
        backend.route("v1/driver/punish/appeal", call -> {
            JSONObject punish = backend.findById("punishes", call.require("id"));
            if (punish == null || !punish.getString("accountId").equals(call.account().getString("id")) || !punish.getString("status").equals("0")) {
                throw new Backend.Failure(1003, "该处罚不可申诉");
            }
            punish.put("status", "1").put("appealContent", call.require("appealContent")).put("process", new JSONArray()
                    .put(new JSONObject().put("content", "申诉已提交").put("time", time(System.currentTimeMillis()))));
            return null;
        });

        backend.route("v1/driver/account/orderPrice", call -> {
            JSONObject order = own(backend, call);
            JSONObject bill = order.optJSONObject("bill");
            if (bill != null) { // the bill kept on confirming by the serving area's confirmTravel: fare, then the fees by name
                JSONObject price = new JSONObject().put("amount", bill.getString("amount")).put("ewayAmount", "0.00")
                        .put("parkingAmount", "0.00").put("otherAmount", "0.00");
                double fees = 0;
                JSONArray items = new JSONArray(bill.getString("addFeeDetails"));
                for (int i = 0; i < items.length(); i++) {
                    int fee = java.util.Arrays.asList("高速费", "停车费", "其他费用").indexOf(items.getJSONObject(i).getString("description"));
                    price.put(new String[]{"ewayAmount", "parkingAmount", "otherAmount"}[fee], items.getJSONObject(i).getString("amount"));
                    fees += items.getJSONObject(i).getDouble("amount");
                }
                return price.put("carAmount", String.format("%.2f", bill.getDouble("amount") - fees));
            }
            return new JSONObject().put("amount", order.optString("balanceAmount"))
                    .put("carAmount", order.optString("carAmount", order.optString("balanceAmount")))
                    .put("ewayAmount", order.optString("ewayAmount", "0")).put("parkingAmount", order.optString("parkingAmount", "0"))
                    .put("otherAmount", order.optString("otherAmount", "0"));
        });
    }

    /** The order of the "orderId" param, when it is the caller's. */
    static JSONObject own(Backend backend, Backend.Call call) throws Exception {
        JSONObject order = backend.findById("orders", call.require("orderId"));
        if (order == null || !order.optString("accountId").equals(call.account().getString("id"))) {
            throw new Backend.Failure(404, "订单不存在");
        }
        return order;
    }

    /** The caller's orders in the status, newest first, within the call's startTime/endTime days when given. */
    static java.util.List<JSONObject> orders(Backend backend, Backend.Call call, int status) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONArray orders = backend.state.getJSONArray("orders");
        String id = call.account().getString("id");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString("accountId").equals(id) && order.optInt("status") == status) {
                String finished = finishTime(order).substring(0, 10);
                if (call.param("startTime").isEmpty()
                        || finished.compareTo(call.param("startTime")) >= 0 && finished.compareTo(call.param("endTime")) < 0) {
                    list.add(order);
                }
            }
        }
        list.sort((a, b) -> b.optString("finishTime").compareTo(a.optString("finishTime")));
        return list;
    }

    static JSONArray page(java.util.List<JSONObject> orders, String page) throws Exception {
        JSONArray rows = new JSONArray();
        int first = (Integer.parseInt(page.isEmpty() ? "1" : page) - 1) * PAGE;
        for (int i = first; i < Math.min(orders.size(), first + PAGE); i++) {
            rows.put(row(orders.get(i)));
        }
        return rows;
    }

    /** A list row under the names the history and report rows read. */
    static JSONObject row(JSONObject order) throws Exception {
        JSONObject row = new JSONObject().put("orderId", order.getString("id"));
        for (String key : new String[]{"status", "productId", "carTypeId", "orderType", "balanceAmount", "startCity",
                "startAddress", "endCity", "endAddress", "useTime", "finishTime", "remark"}) {
            row.put(key, order.opt(key));
        }
        return row.put("driverBalanceAmount", order.opt("balanceAmount")).put("flightNo", order.optString("flightNo"));
    }

    /** The order's finish time (and use time an hour before), set from its "daysAgo" the first time it is asked. */
    static String finishTime(JSONObject order) throws Exception {
        if (!order.has("finishTime")) {
            long finished = System.currentTimeMillis() - order.optInt("daysAgo") * DAY;
            order.put("finishTime", time(finished)).put("useTime", format("MM月dd日 HH:mm", finished - 3600000));
        }
        return order.getString("finishTime");
    }

    static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    static String day(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    static String time(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }
}
