// Part of the backend stand-in: the operator (merchant) side: home figures, orders, drivers, money.
// Order fields used: id, accountId, merchantCode, status (10 open, 15 taken by the company, 20-199 with a
// driver, >=200 finished), cityId, productId, carTypeId, carType, orderType, amount, exServiceTime (else createTime), startCity,
// startAddress, endCity, endAddress, startLat/Lng, endLat/Lng, passengerCellphone, finishTime, warn, changed.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class MerchantRoutes {

    static void register(final Backend backend) {
        final JSONObject state = backend.state;

        backend.route("v1/merchant/order/page/info", call -> {
            JSONObject company = company(call);
            String today = now("yyyy-MM-dd");
            List<JSONObject> orders = orders(backend, call);
            int need = 0, todayDone = 0, done = 0, open = 0;
            for (JSONObject order : orders) {
                int status = order.optInt("status");
                open += status < 20 ? 1 : 0;
                need += status >= 20 && status < 200 ? 1 : 0;
                done += status >= 200 ? 1 : 0;
                todayDone += status >= 200 && order.optString("finishTime").startsWith(today) ? 1 : 0;
            }
            double balance = sum(state, company, 1), frozen = sum(state, company, 0);
            return new JSONObject().put("amount", money(balance + frozen + sum(state, company, 2)))
                    .put("balanceAmount", money(balance)).put("frozenAmount", money(frozen)).put("withdraw", balance > 0)
                    .put("needServices", need).put("todayFinishs", todayDone).put("totalFinishs", done).put("toBeAssigned", open);
        });

        // Without workStatus the call only reads the kept status.
        backend.route("v1/merchant/reg/company/workStatus", call -> {
            JSONObject company = company(call);
            if (!call.param("workStatus").isEmpty()) {
                company.put("workStatus", Integer.parseInt(call.param("workStatus")));
            }
            return new JSONObject().put("workStatus", company.optInt("workStatus"));
        });

        // Drivers by type: 1 online, 5 all approved, 0 waiting for the company's review, 3 with the
        // platform, 4 rejected; keyWord matches name, phone or plate.
        backend.route("v1/merchant/subdriver/pageList", call -> {
            String type = call.param("type");
            String key = call.param("keyWord");
            List<JSONObject> drivers = drivers(backend, call, d -> is(d, type)
                    && (key.isEmpty() || (d.optString("phone") + d.optJSONObject("driver").optString("name")
                    + plate(d)).contains(key)));
            int[] counts = new int[6];
            for (JSONObject d : drivers(backend, call, d -> true)) {
                for (int t = 0; t < 6; t++) {
                    counts[t] += is(d, "" + t) ? 1 : 0;
                }
            }
            return new JSONObject().put("regNum", counts[0]).put("auditPassNum", counts[3]).put("invalidNum", counts[4])
                    .put("aliveNum", counts[5]).put("onlineNum", counts[1])
                    .put("listRsp", page(rows(backend, drivers), call.param("current")).toString());
        });

        // Approving makes the driver approved (the driver's next start is the driver home); a rejection
        // keeps its reason, which the driver side shows.
        backend.route("v1/merchant/subdriver/audit/info", call -> {
            JSONObject account = reviewed(backend, call);
            JSONObject d = account.optJSONObject("driver");
            JSONObject car = account.optJSONObject("car") == null ? new JSONObject() : account.getJSONObject("car");
            JSONObject city = backend.findById("cities", d.optString("cityId"));
            JSONObject data = new JSONObject().put("name", d.optString("name"))
                    .put("identity", Aes.encrypt("YOUR_DECRYPT_KEY", d.optString("idCard")))
                    .put("sexType", "1".equals(d.optString("gender")) ? "男" : "女")
                    .put("city", city == null ? "" : city.optString("name"))
                    .put("plateNo", Aes.encrypt("YOUR_DECRYPT_KEY", car.optString("plateNumber")))
                    .put("brand", car.optString("brand")).put("model", car.optString("model"))
                    .put("color", car.optString("color")).put("validMessage", d.optString("validMessage"));
            for (String pic : new String[]{"headPic", "identityPic", "identityPic2", "driveLicensePhoto", "insurancePic", "drivePic", "carPic"}) {
                data.put(pic, StartRoutes.image(backend, d.optString(pic)));
            }
            return data;
        });
        backend.route("v1/merchant/subdriver/audit/success", call -> {
            reviewed(backend, call).optJSONObject("driver").put("status", 1000).put("validMessage", "");
            return null;
        });
        backend.route("v1/merchant/subdriver/audit/fail", call -> {
            JSONObject account = reviewed(backend, call);
            account.optJSONObject("driver").put("status", 10000).put("validMessage", call.require("msg"));
            return null;
        });

        // Drivers taking orders automatically (autoAssign "1"), counted by city and listed for one.
        backend.route("v1/merchant/subdriver/statAutoAssign", call -> {
            JSONArray cities = new JSONArray();
            JSONArray all = state.getJSONArray("cities");
            for (int i = 0; i < all.length(); i++) {
                String id = all.getJSONObject(i).optString("id");
                int num = drivers(backend, call, d -> is(d, "5") && auto(d, id)).size();
                if (num > 0) {
                    cities.put(new JSONObject().put("cityId", id).put("cityName", all.getJSONObject(i).optString("name")).put("num", num));
                }
            }
            return cities;
        });
        backend.route("v1/merchant/subdriver/autoAssignPageList", call ->
                page(rows(backend, drivers(backend, call, d -> is(d, "5") && auto(d, call.param("cityId")))), call.param("current")));

        // Orders: the waiting list (type 0 without a driver or, with a flag, the change-driver tabs;
        // type 1 with a driver, to serve) and the finished list (type 1 today, 2 all), optionally one driver's.
        backend.route("v1/merchant/order/wait/list", call -> {
            boolean withDriver = "1".equals(call.param("type"));
            return page(orderRows(backend, orders(backend, call), o -> ofDriver(call, o) && ("true".equals(call.param("isWarn")) ? o.optBoolean("warn")
                    : "true".equals(call.param("isPickUp")) ? o.optBoolean("changed")
                    : "true".equals(call.param("isWhiteList")) ? o.optInt("status") < 200
                    : withDriver == (o.optInt("status") >= 20) && o.optInt("status") < 200)), call.param("page"));
        });
        backend.route("v1/merchant/order/page/list", call -> {
            String today = "1".equals(call.param("type")) ? now("yyyy-MM-dd") : "";
            return page(orderRows(backend, orders(backend, call), o -> ofDriver(call, o) && o.optInt("status") >= 200
                    && o.optString("finishTime").startsWith(today)), call.param("page"));
        });
        backend.route("v1/merchant/order/info", call -> orderRow(backend, order(backend, call, call.require("id"))));
        backend.route("v1/merchant/order/accept", call -> {
            JSONObject order = order(backend, call, call.require("orderId"));
            if (order.optInt("status") != 10) {
                throw new Backend.Failure(1201, "订单已被接单");
            }
            order.put("status", 15);
            return null;
        });
        backend.route("v1/merchant/order/assign", call -> {
            JSONObject order = order(backend, call, call.require("id"));
            if (order.optInt("status") != 15) {
                throw new Backend.Failure(1202, "订单不可指派");
            }
            give(backend, order, driver(backend, call), call);
            return null;
        });
        // Unforced, a driver with an order under way is only asked about: the answer's prompt is the
        // question the screen shows.
        backend.route("v1/merchant/order/modify", call -> {
            JSONObject order = order(backend, call, call.require("id"));
            JSONObject driver = driver(backend, call);
            if (order.optInt("status") >= 200) {
                throw new Backend.Failure(1203, "订单已结束，不可改派");
            }
            for (JSONObject other : orders(backend, call)) {
                if (!"true".equals(call.param("force")) && other != order && driver.optString("id").equals(other.optString("accountId"))
                        && other.optInt("status") >= 20 && other.optInt("status") < 200) {
                    return new JSONObject().put("prompt", driver.optJSONObject("driver").optString("name") + "有进行中的订单，确定改派吗？");
                }
            }
            JSONObject before = backend.findById("accounts", order.optString("accountId"));
            if (before != driver) {
                if (before != null) {
                    state.getJSONArray("orderTracks").put(new JSONObject().put("type", 1).put("orderId", order.optString("id"))
                            .put("merchantCode", order.optString("merchantCode")).put("createTime", now("yyyy-MM-dd HH:mm:ss"))
                            .put("driverName", before.optJSONObject("driver").optString("name")));
                    order.put("changed", true);
                }
                give(backend, order.put("warn", false), driver, call);
            }
            return null;
        });
        backend.route("v1/merchant/order/modify/list", call -> {
            JSONObject order = order(backend, call, call.require("id"));
            String key = call.param("keyWord");
            return page(rows(backend, drivers(backend, call, d -> is(d, "5") && !d.optString("id").equals(order.optString("accountId"))
                    && (d.optString("phone") + d.optJSONObject("driver").optString("name")).contains(key))), call.param("page"));
        });
        backend.route("v1/merchant/account/orderPrice", call -> {
            JSONObject order = order(backend, call, call.require("orderId"));
            return new JSONObject().put("amount", order.optString("amount")).put("carAmount", order.optString("amount"))
                    .put("ewayAmount", "0.00").put("parkingAmount", "0.00").put("otherAmount", "0.00")
                    .put("sourceName", order.optString("sourceName")).put("sourceIcon", order.optString("sourceIcon"));
        });
        // Records: type 0 cancelled orders, 1 reassignments.
        backend.route("v1/merchant/merchantOrderTrack/list", call -> {
            String code = company(call).optString("merchantCode");
            List<JSONObject> rows = new ArrayList<>();
            JSONArray tracks = state.getJSONArray("orderTracks");
            for (int i = tracks.length() - 1; i >= 0; i--) {
                JSONObject track = tracks.getJSONObject(i);
                JSONObject order = backend.findById("orders", track.optString("orderId"));
                if (code.equals(track.optString("merchantCode")) && call.param("type").equals(track.optString("type")) && order != null) {
                    rows.add(new JSONObject(track.toString()).put("productId", order.optInt("productId"))
                            .put("balanceAmount", order.optString("amount")).put("useTime", order.optString("exServiceTime"))
                            .put("startAddress", order.optString("startAddress")).put("endAddress", order.optString("endAddress")));
                }
            }
            return page(rows, call.param("index"));
        });
        // Finished orders between two days (yyyy-MM-dd), for the export list and the export itself.
        backend.route("v1/merchant/order/export/list", call -> page(exported(backend, call), call.param("page")));
        backend.route("v1/merchant/order/export", call -> {
            int count = exported(backend, call).size();
            if (count == 0) {
                throw new Backend.Failure(1204, "所选时间内没有订单");
            }
            // The screen shows the answer's message.
            throw new Backend.Failure(200, "已导出" + count + "条订单，将发送至" + company(call).optString("email"));
        });

        // Money: the company's entries (status 1 withdrawable, 0 frozen, 2 withdrawn) and its withdrawals.
        backend.route("v1/merchant/account/accountList", call -> {
            String code = company(call).optString("merchantCode");
            List<JSONObject> rows = new ArrayList<>();
            JSONArray entries = state.getJSONArray("companyAccount");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (code.equals(entry.optString("merchantCode")) && call.param("status").equals(entry.optString("status"))) {
                    rows.add(entry);
                }
            }
            return page(rows, call.param("current"));
        });
        backend.route("v1/merchant/withdraw/apply", call -> {
            JSONObject company = company(call);
            double amount = sum(state, company, 1);
            if (amount <= 0) {
                throw new Backend.Failure(1301, "暂无可提现金额");
            }
            String id = "w" + (state.getJSONArray("withdrawals").length() + 1);
            JSONArray entries = state.getJSONArray("companyAccount");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (company.optString("merchantCode").equals(entry.optString("merchantCode")) && entry.optInt("status") == 1) {
                    entry.put("status", 2).put("withdrawId", id);
                }
            }
            state.getJSONArray("withdrawals").put(new JSONObject().put("id", id).put("merchantCode", company.optString("merchantCode"))
                    .put("transactionNo", "TX" + System.currentTimeMillis()).put("amount", money(amount))
                    .put("commissionAmount", "0.00").put("awardAndPunishAmount", "0.00").put("companyName", company.optString("name"))
                    .put("applyTime", now("yyyy-MM-dd HH:mm:ss")).put("status", 10).put("statusDesc", "待上传发票")
                    .put("canView", "1").put("canEdit", true).put("invoiceList", new JSONArray()));
            return null;
        });
        backend.route("v1/merchant/withdraw/withdrawBillList", call -> {
            String code = company(call).optString("merchantCode");
            List<JSONObject> rows = new ArrayList<>();
            JSONArray bills = state.getJSONArray("withdrawals");
            for (int i = bills.length() - 1; i >= 0; i--) {
                if (code.equals(bills.getJSONObject(i).optString("merchantCode"))) {
                    rows.add(bills.getJSONObject(i));
                }
            }
            return page(rows, call.param("current"));
        });
        backend.route("v1/merchant/cash/list", call -> {
            List<JSONObject> bills = new ArrayList<>();
            double total = 0;
            JSONArray all = state.getJSONArray("withdrawals");
            for (int i = 0; i < all.length(); i++) {
                if (company(call).optString("merchantCode").equals(all.getJSONObject(i).optString("merchantCode"))) {
                    bills.add(new JSONObject().put("time", all.getJSONObject(i).optString("applyTime")).put("amount", all.getJSONObject(i).optString("amount")));
                    total += Double.parseDouble(all.getJSONObject(i).optString("amount"));
                }
            }
            return new JSONObject().put("cashs", new JSONArray(bills)).put("amount", money(total));
        });
        backend.route("v1/merchant/withdraw/uploadInvoice", call -> {
            JSONObject bill = bill(backend, call, call.require("recordId"));
            byte[] image = call.files.get("img");
            if (image == null) {
                throw new Backend.Failure(400, "请选择发票图片");
            }
            String url = backend.store(image, "invoice.jpg");
            String id = "inv" + System.nanoTime();
            bill.getJSONArray("invoiceList").put(new JSONObject().put("id", id).put("invoiceUrl", url));
            return new JSONObject().put("id", id).put("url", url);
        });
        backend.route("v1/merchant/withdraw/deleteInvoice", call -> {
            String id = call.require("recordId");
            JSONArray bills = state.getJSONArray("withdrawals");
            for (int i = 0; i < bills.length(); i++) {
                JSONArray invoices = bills.getJSONObject(i).getJSONArray("invoiceList");
                for (int j = 0; j < invoices.length(); j++) {
                    if (id.equals(invoices.getJSONObject(j).optString("id"))) {
                        bill(backend, call, bills.getJSONObject(i).optString("id"));
                        invoices.remove(j);
                        return null;
                    }
                }
            }
            throw new Backend.Failure(404, "发票不存在");
        });
        backend.route("v1/merchant/withdraw/bill/edit", call -> {
            JSONObject bill = bill(backend, call, call.require("recordId"));
            if (call.param("expressCompany").isEmpty() || call.param("expressNo").isEmpty()) {
                throw new Backend.Failure(400, "请填写快递公司和快递单号");
            }
            if (bill.getJSONArray("invoiceList").length() == 0) {
                throw new Backend.Failure(400, "请上传发票");
            }
            bill.put("expressCompany", call.param("expressCompany")).put("expressNo", call.param("expressNo"))
                    .put("status", 15).put("statusDesc", "审核中").put("canEdit", false);
            return null;
        });
    }

    private static JSONObject company(Backend.Call call) throws Exception {
        JSONObject company = call.account().optJSONObject("company");
        if (company == null) {
            throw new Backend.Failure(403, "非商户账号");
        }
        return company;
    }

    /** Now in GMT+8, the zone of the state's times. */
    private static String now(String format) {
        return HistoryRoutes.format(format, System.currentTimeMillis());
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static double sum(JSONObject state, JSONObject company, int status) throws Exception {
        double sum = 0;
        JSONArray entries = state.getJSONArray("companyAccount");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (company.optString("merchantCode").equals(entry.optString("merchantCode")) && entry.optInt("status") == status) {
                sum += Double.parseDouble(entry.optString("amount").replace("+", ""));
            }
        }
        return sum;
    }

    /** Ten rows a page, pages from 1. */
    private static JSONArray page(List<JSONObject> rows, String page) throws Exception {
        int from = (Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * 10;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + 10); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static List<JSONObject> drivers(Backend backend, Backend.Call call, Predicate<JSONObject> test) throws Exception {
        String code = company(call).optString("merchantCode");
        List<JSONObject> out = new ArrayList<>();
        JSONArray accounts = backend.state.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject d = accounts.getJSONObject(i).optJSONObject("driver");
            if (d != null && code.equals(d.optString("merchantCode")) && test.test(accounts.getJSONObject(i))) {
                out.add(accounts.getJSONObject(i));
            }
        }
        return out;
    }

    private static boolean is(JSONObject account, String type) {
        JSONObject d = account.optJSONObject("driver");
        int status = d.optInt("status");
        switch (type) {
            case "0": return status > 0 && status < 20;
            case "3": return status >= 20 && status < 1000;
            case "4": return status == 10000;
            case "1": return status >= 1000 && status != 10000 && d.optInt("workStatus") == 1;
            case "5": return status >= 1000 && status != 10000;
            default: return false;
        }
    }

    private static boolean auto(JSONObject account, String cityId) {
        JSONObject d = account.optJSONObject("driver");
        return "1".equals(d.optString("autoAssign")) && (cityId.isEmpty() || cityId.equals(d.optString("cityId")));
    }

    private static String plate(JSONObject account) {
        return account.optJSONObject("car") == null ? "" : account.optJSONObject("car").optString("plateNumber");
    }

    private static List<JSONObject> rows(Backend backend, List<JSONObject> drivers) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject account : drivers) {
            JSONObject d = account.optJSONObject("driver");
            JSONObject car = account.optJSONObject("car");
            JSONObject city = backend.findById("cities", d.optString("cityId"));
            rows.add(new JSONObject().put("id", account.optString("id")).put("name", d.optString("name"))
                    .put("phone", account.optString("phone")).put("carType", car == null ? "" : car.optString("carType"))
                    .put("cityName", city == null ? "" : city.optString("name")).put("workStatus", d.optInt("workStatus"))
                    .put("netStatus", d.optInt("netStatus")).put("roadStatus", d.optInt("roadStatus")));
        }
        return rows;
    }

    private static JSONObject reviewed(Backend backend, Backend.Call call) throws Exception {
        String id = call.require("id");
        List<JSONObject> found = drivers(backend, call, d -> d.optString("id").equals(id));
        if (found.isEmpty()) {
            throw new Backend.Failure(404, "司机不存在");
        }
        return found.get(0);
    }

    private static JSONObject driver(Backend backend, Backend.Call call) throws Exception {
        String id = call.require("driverId");
        List<JSONObject> found = drivers(backend, call, d -> d.optString("id").equals(id) && is(d, "5"));
        if (found.isEmpty()) {
            throw new Backend.Failure(404, "司机不可用");
        }
        return found.get(0);
    }

    private static List<JSONObject> orders(Backend backend, Backend.Call call) throws Exception {
        String code = company(call).optString("merchantCode");
        List<JSONObject> out = new ArrayList<>();
        JSONArray orders = backend.state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (code.equals(orders.getJSONObject(i).optString("merchantCode"))) {
                out.add(orders.getJSONObject(i));
            }
        }
        return out;
    }

    private static boolean ofDriver(Backend.Call call, JSONObject order) {
        return call.param("driverId").isEmpty() || call.param("driverId").equals(order.optString("accountId"));
    }

    private static JSONObject order(Backend backend, Backend.Call call, String id) throws Exception {
        for (JSONObject order : orders(backend, call)) {
            if (id.equals(order.optString("id"))) {
                return order;
            }
        }
        throw new Backend.Failure(404, "订单不存在");
    }

    private static List<JSONObject> orderRows(Backend backend, List<JSONObject> orders, Predicate<JSONObject> test) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : orders) {
            if (test.test(order)) {
                rows.add(orderRow(backend, order));
            }
        }
        return rows;
    }

    /**
     * An order as the operator's screens read it: its fields (each one they read, "" where the order has
     * none; the service time else its creation time), statusId, and its driver's name and phone.
     */
    private static JSONObject orderRow(Backend backend, JSONObject order) throws Exception {
        JSONObject row = new JSONObject(order.toString()).put("statusId", order.optInt("status"))
                .put("exServiceTime", order.optString("exServiceTime", order.optString("createTime")));
        for (String key : new String[]{"flightNo", "amount", "startCity", "startAddress", "endCity", "endAddress", "carType",
                "passengerCellphone", "sourceName", "sourceIcon"}) {
            row.put(key, order.optString(key));
        }
        JSONObject driver = backend.findById("accounts", order.optString("accountId"));
        if (driver != null) {
            row.put("name", driver.optJSONObject("driver").optString("name")).put("phone", driver.optString("phone"))
                    .put("driverId", driver.optString("id")).put("driverCellphone", driver.optString("phone"));
        }
        return row;
    }

    /** The order goes to the driver, who gets the accepted-order push (code 2100) the driver app parses. */
    private static void give(Backend backend, JSONObject order, JSONObject driver, Backend.Call call) throws Exception {
        order.put("accountId", driver.optString("id")).put("status", 20);
        String time = order.optString("exServiceTime");
        JSONObject extras = new JSONObject().put("code", 2100).put("orderId", order.optString("id"))
                .put("startAddress", order.optString("startAddress")).put("endAddress", order.optString("endAddress"))
                .put("date", time.length() >= 10 ? time.substring(5, 10) : "").put("week", "")
                .put("time", time.length() >= 16 ? time.substring(11, 16) : "").put("remark", order.optString("remark"))
                .put("orderType", order.optInt("orderType")).put("productId", order.optInt("productId"));
        backend.push("internal_driver_" + driver.optString("phone"), "派单", "您有新的指派订单", extras);
    }

    private static JSONObject bill(Backend backend, Backend.Call call, String id) throws Exception {
        JSONObject bill = backend.findById("withdrawals", id);
        if (bill == null || !company(call).optString("merchantCode").equals(bill.optString("merchantCode"))) {
            throw new Backend.Failure(404, "提现记录不存在");
        }
        return bill;
    }

    private static List<JSONObject> exported(Backend backend, Backend.Call call) throws Exception {
        String from = call.require("startTime"), to = call.require("endTime");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : orders(backend, call)) {
            String day = order.optString("finishTime");
            if (order.optInt("status") >= 200 && day.length() >= 10 && day.substring(0, 10).compareTo(from) >= 0
                    && day.substring(0, 10).compareTo(to) <= 0) {
                JSONObject row = orderRow(backend, order);
                rows.add(row.put("startTime", order.optString("exServiceTime")).put("endTime", day)
                        .put("acceptTime", order.optString("exServiceTime")).put("originAmount", order.optString("amount"))
                        .put("commisAmount", order.optString("commission")).put("balanceTime", day).put("paid", "已支付"));
            }
        }
        return rows;
    }
}
