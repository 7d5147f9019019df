// Part of the backend stand-in: serving an accepted order (set out, arrive, phone check, start, finish,
// cancel), the trip measured from the uploaded positions, the bill computed from the city's pricing rule.
// Order fields: id, accountId, status, cityId, orderType, productId, source, cancelable, passengerCellphone,
// virtualCellphone, useTime, createTime, remark, balanceAmount, allowAdditionFee, additionFeeDec, startCityName,
// endCityName, startAddress, endAddress, startLat, startLng, endLat, endLng, estimateKilo, estimateMinute, flightNo,
// isShowFlightInfo, kilo, minute (recorded on a finished order); kept here: serviceTime, serviceStart, finishTime, finishAt, bill.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServeRoutes {

    /** Fee each extra item may reach at most, as the bill screens check it. */
    static final double FEE_LIMIT = 100;

    static void register(final Backend backend) {
        // Each step moves the order on from the one status it may be in.
        backend.route("v1/driver/order/setOut", call -> step(backend, call, 20, 50));
        backend.route("v1/driver/order/arrive", call -> step(backend, call, 50, 100));
        backend.route("v1/driver/order/start", call -> {
            JSONObject order = step(backend, call, 100, 200);
            order.put("serviceStart", System.currentTimeMillis()).put("serviceTime", now());
            return null;
        });
        backend.route("v1/driver/order/finish", call -> {
            JSONObject order = step(backend, call, 200, 300);
            order.put("finishAt", System.currentTimeMillis()).put("finishTime", now()).put("appKilo", call.param("kilo"));
            return null;
        });
        // The passenger's phone check: the last four digits of the passenger's number.
        backend.route("v1/driver/order/verifyCellphone", call -> {
            String phone = order(backend, call, call.require("orderId")).optString("passengerCellphone");
            return new JSONObject().put("success", phone.endsWith(call.require("cellphone")) && call.param("cellphone").length() == 4 ? 1 : 0);
        });
        // force "false" asks for the prompt, force "true" cancels; once service has begun there is no cancelling.
        backend.route("v1/driver/order/cancel", call -> {
            JSONObject order = order(backend, call, call.require("id"));
            if (order.optInt("status") >= 200) {
                throw new Backend.Failure(1301, "服务已开始，不能取消订单");
            }
            if (order.optInt("cancelable", 1) == 0) {
                return new JSONObject().put("prompt", "该订单不能直接取消，请联系客服");
            }
            if ("true".equals(call.param("force"))) {
                order.put("status", 1000);
            }
            return new JSONObject().put("prompt", "乘客已在等待，取消订单会影响您的服务分，确定取消吗？");
        });

        backend.route("v1/driver/point/navigationCallFrequency", call -> {
            order(backend, call, call.require("orderId")).append("navigations", call.require("mapName"));
            return null;
        });

        // The running bill during service and on the metered bill screen.
        backend.route("v1/driver/orderList/realTimeBillDetail", call -> {
            JSONObject order = order(backend, call, call.require("orderId"));
            return bill(backend, order, 0, 0, 0);
        });
        backend.route("v1/driver/orderList/billDetail", call -> {
            JSONObject order = order(backend, call, call.require("orderId"));
            return order.has("bill") ? order.getJSONObject("bill") : bill(backend, order, 0, 0, 0);
        });
        // Confirming the bill with the extra fees (each within the limit) finishes the order.
        backend.route("v1/driver/account/confirmTravel", call -> {
            JSONObject order = order(backend, call, call.require("orderId"));
            if (order.optInt("status") != 300) {
                throw new Backend.Failure(1302, "订单状态已变更");
            }
            double eway = fee(call, "ewayAmount", "高速费"), parking = fee(call, "parkingAmount", "停车费"),
                    other = fee(call, "otherAmount", "其他费用");
            order.put("bill", bill(backend, order, eway, parking, other)).put("status", 400);
            return null;
        });
        backend.route("v1/driver/orderList/priceBasis", call -> {
            JSONObject rule = rule(backend, order(backend, call, call.require("orderId")));
            return new JSONObject().put("carTypeId", rule.optInt("carTypeId"))
                    .put("minPriceName", "起步价").put("minPriceDesc", "含" + rule.optInt("includeKilo") + "公里、" + rule.optInt("includeMinute") + "分钟")
                    .put("minPrice", money(rule.optDouble("minPrice")) + "(含" + rule.optInt("includeKilo") + "公里)")
                    .put("kiloPriceName", "里程费").put("kiloPriceDesc", "超出起步里程后按公里计费")
                    .put("kiloPrices", new JSONArray().put(new JSONObject().put("subsection", rule.optInt("includeKilo") + "公里以上")
                            .put("unitPrice", money(rule.optDouble("kiloPrice")) + "元/公里")))
                    .put("minutePriceName", "时长费").put("minutePriceDesc", "超出起步时长后按分钟计费")
                    .put("minutePrices", new JSONArray().put(new JSONObject().put("subsection", rule.optInt("includeMinute") + "分钟以上")
                            .put("unitPrice", money(rule.optDouble("minutePrice")) + "元/分钟")))
                    .put("insurancePriceName", "附加费").put("insurancePriceDesc", "高速费、停车费、其他费用按实际发生，每项不超过100元")
                    .put("insurancePrice", "实付");
        });
    }

    /** The driver's own order; another's or an unknown one is refused. */
    static JSONObject order(Backend backend, Backend.Call call, String id) throws Backend.Failure {
        JSONObject order = backend.findById("orders", id);
        if (order == null || !order.optString("accountId").equals(call.account().optString("id"))) {
            throw new Backend.Failure(1300, "订单不存在");
        }
        return order;
    }

    private static JSONObject step(Backend backend, Backend.Call call, int from, int to) throws Exception {
        JSONObject order = order(backend, call, call.require("orderId"));
        if (order.optInt("status") != from) {
            throw new Backend.Failure(1302, "订单状态已变更");
        }
        return order.put("status", to);
    }

    private static double fee(Backend.Call call, String name, String label) throws Backend.Failure {
        double fee = call.param(name).isEmpty() ? 0 : Double.parseDouble(call.param(name));
        if (fee < 0 || fee > FEE_LIMIT) {
            throw new Backend.Failure(1303, label + "不能大于100");
        }
        return fee;
    }

    private static JSONObject rule(Backend backend, JSONObject order) {
        JSONObject rule = backend.find("pricingRules", "cityId", order.optString("cityId"));
        return rule == null ? new JSONObject() : rule;
    }

    /**
     * The trip from the positions uploaded during service (the app's own measure when none came),
     * priced by the city's rule: start fee with its included km and minutes, then per km and minute,
     * then the extra fees; a fixed-price order (orderType 0) costs its price plus the extra fees, and a
     * finished one (400) without a kept bill its recorded amount (balanceAmount), kilo and minute.
     */
    static JSONObject bill(Backend backend, JSONObject order, double eway, double parking, double other) throws Exception {
        double kilo = 0;
        int points = 0;
        long start = order.optLong("serviceStart"), end = order.optLong("finishAt", System.currentTimeMillis());
        JSONArray locations = backend.state.optJSONArray("locations");
        JSONObject last = null;
        for (int i = 0; locations != null && i < locations.length(); i++) {
            JSONObject point = locations.getJSONObject(i);
            long time = point.optLong("time");
            if (order.optString("id").equals(point.optString("orderId")) || (point.optString("orderId").isEmpty()
                    && order.optString("accountId").equals(point.optString("accountId")) && start > 0 && time >= start && time <= end)) {
                if (last != null) {
                    kilo += distance(last, point);
                }
                last = point;
                points++;
            }
        }
        if (points < 2 && !order.optString("appKilo").isEmpty()) {
            kilo = Double.parseDouble(order.optString("appKilo"));
        }
        kilo = Math.floor(kilo * 100) / 100;
        int minute = start == 0 ? 0 : (int) ((end - start) / 60000);
        boolean recorded = order.optInt("status") >= 400;
        if (recorded) {
            kilo = order.optDouble("kilo", 0);
            minute = order.optInt("minute");
        }
        JSONObject rule = rule(backend, order);
        JSONArray items = new JSONArray(), fees = new JSONArray();
        double amount;
        if (order.optInt("orderType") == 0 || recorded) {
            amount = Double.parseDouble(order.optString("balanceAmount", "0"));
            items.put(item(order.optInt("orderType") == 0 ? "一口价" : "车费", amount));
        } else {
            double kiloFee = Math.max(0, kilo - rule.optDouble("includeKilo", 0)) * rule.optDouble("kiloPrice", 0);
            double minuteFee = Math.max(0, minute - rule.optInt("includeMinute")) * rule.optDouble("minutePrice", 0);
            items.put(item("起步价", rule.optDouble("minPrice", 0))).put(item("里程费(" + kilo + "公里)", kiloFee))
                    .put(item("时长费(" + minute + "分钟)", minuteFee));
            amount = rule.optDouble("minPrice", 0) + kiloFee + minuteFee;
        }
        String[] names = {"高速费", "停车费", "其他费用"};
        double[] values = {eway, parking, other};
        for (int i = 0; i < 3; i++) {
            if (values[i] > 0) {
                fees.put(item(names[i], values[i]));
                amount += values[i];
            }
        }
        return new JSONObject().put("amount", money(amount)).put("kilo", String.valueOf(kilo)).put("minute", String.valueOf(minute))
                .put("amountDesc", "按" + order.optString("startCityName") + "计价规则计算")
                .put("orderBillDetails", items.toString()).put("addFeeDetails", fees.toString());
    }

    private static JSONObject item(String description, double amount) throws Exception {
        return new JSONObject().put("type", "").put("description", description).put("amount", money(amount));
    }

    static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", Math.round(amount * 100) / 100.0);
    }

    /** Great-circle distance in km. */
    static double distance(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.optDouble("lat")), lat2 = Math.toRadians(b.optDouble("lat"));
        double dLng = Math.toRadians(b.optDouble("lng") - a.optDouble("lng"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String now() {
        return HistoryRoutes.time(System.currentTimeMillis());
    }
}
