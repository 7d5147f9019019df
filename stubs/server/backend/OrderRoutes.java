// Part of the backend stand-in: booking and offering orders (hall, pushes, accept), awaiting service, order settings.
// Order fields used: id accountId merchantCode status cityId productId product carTypeId orderType price depCity depAddress arrCity arrAddress startLat startLng endLat endLng useTimeStamp estimateKilo estimateMinute remark rewardFlag subsidy isAddRoadAmount passengerCellphone time
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class OrderRoutes {

    static final String[] CAR_TYPES = {"特惠型", "经济型", "舒适型", "商务型", "豪华型"};
    static final String[] PRODUCTS = {"", "", "", "", "", "", "", "", "", "", "预约用车", "预约用车", "接机", "送机", "接站", "送站"};
    static final int PAGE = 10;

    static void register(final Backend backend) {
        // The hall: open orders that fit the driver, sorted (0 smart: soonest then nearest, 1 distance, 2 time),
        // of one product (0 all), paged by "current".
        backend.route("v1/driver/orderList/dispatchPoll", call -> {
            JSONObject account = call.account();
            int sort = parse(call.param("sortType"), 0);
            int product = parse(call.param("productId"), 0);
            List<JSONObject> open = new ArrayList<>();
            for (JSONObject order : orders(backend)) {
                if (fits(order, account) && (product == 0 || product == order.optInt("productId")
                        || product == 11 && order.optInt("productId") == 10)) {
                    open.add(order);
                }
            }
            double[] here = position(backend, account);
            open.sort((a, b) -> sort == 1 ? Double.compare(distance(here, a), distance(here, b))
                    : sort == 2 ? Long.compare(a.optLong("useTimeStamp"), b.optLong("useTimeStamp"))
                    : Double.compare(a.optLong("useTimeStamp") / 600000 * 1000 + distance(here, a),
                    b.optLong("useTimeStamp") / 600000 * 1000 + distance(here, b)));
            JSONArray page = new JSONArray();
            int first = (Math.max(parse(call.param("current"), 1), 1) - 1) * PAGE;
            for (int i = first; i < Math.min(first + PAGE, open.size()); i++) {
                page.put(offer(open.get(i), here).put("productName", open.get(i).optString("product")));
            }
            return page;
        });

        // An order the driver may see: an open one that fits, or one of the driver's own.
        backend.route("v1/driver/orderList/detail", call -> {
            JSONObject account = call.account();
            JSONObject order = backend.findById("orders", call.require("orderId"));
            if (order == null || !account.getString("id").equals(order.optString("accountId")) && !fits(order, account)) {
                throw new Backend.Failure(404, "订单不存在或已被抢走");
            }
            if (order.optInt("status") >= 400) {
                HistoryRoutes.finishTime(order);
            }
            return detail(order).put("appeal", order.optInt("status") != 400 ? 0
                    : backend.find("appeals", "orderId", order.getString("id")) == null ? 1 : 2);
        });

        // Grab: the first driver gets the order (status 20), anyone later is refused.
        backend.route("v1/driver/order/accept", call -> {
            JSONObject account = call.account();
            JSONObject order = backend.findById("orders", call.require("orderId"));
            if (order == null || !fits(order, account)) {
                throw new Backend.Failure(3001, "手慢了，订单已被其他司机抢走");
            }
            order.put("accountId", account.getString("id")).put("status", 20).put("acceptTime", System.currentTimeMillis());
            return null;
        });

        // Awaiting service: the driver's accepted orders, up to a finished one whose bill awaits confirming (300), soonest first.
        backend.route("v1/driver/orderList/service", call -> {
            String me = call.account().getString("id");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject order : orders(backend)) {
                int status = order.optInt("status");
                if (me.equals(order.optString("accountId")) && status >= 20 && status <= 300) {
                    mine.add(order);
                }
            }
            mine.sort((a, b) -> Long.compare(a.optLong("useTimeStamp"), b.optLong("useTimeStamp")));
            JSONArray page = new JSONArray();
            int first = (Math.max(parse(call.param("current"), 1), 1) - 1) * PAGE;
            for (int i = first; i < Math.min(first + PAGE, mine.size()); i++) {
                JSONObject o = mine.get(i);
                page.put(new JSONObject().put("orderId", o.getString("id")).put("status", o.optInt("status"))
                        .put("productId", o.optInt("productId")).put("carTypeId", o.optInt("carTypeId"))
                        .put("orderType", o.optInt("orderType")).put("rewardFlag", o.optInt("rewardFlag"))
                        .put("subsidy", o.optInt("subsidy")).put("isAddRoadAmount", o.optInt("isAddRoadAmount"))
                        .put("balanceAmount", o.optString("price")).put("startCity", o.optString("depCity"))
                        .put("startAddress", o.optString("depAddress")).put("endCity", o.optString("arrCity"))
                        .put("endAddress", o.optString("arrAddress")).put("remark", o.optString("remark"))
                        .put("useTimeStamp", String.valueOf(o.optLong("useTimeStamp"))).put("useTime", exTime(o))
                        .put("flightNo", o.optString("flightNo")));
            }
            return page;
        });

        // Order settings, kept on the account's driver object.
        backend.route("v1/driver/driver/autoAssign", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            if (!call.param("autoAssign").isEmpty()) {
                driver.put("autoAssign", call.param("autoAssign"));
                if (!call.param("carTypeIds").isEmpty()) {
                    driver.put("carTypeIds", call.param("carTypeIds"));
                }
            }
            String chosen = "," + carTypeIds(call.account()) + ",";
            JSONArray types = new JSONArray();
            for (int i = 0; i < CAR_TYPES.length; i++) {
                types.put(new JSONObject().put("carTypeId", i).put("carTypeName", CAR_TYPES[i])
                        .put("selected", chosen.contains("," + i + ",") ? 1 : 0));
            }
            return new JSONObject().put("autoAssign", parse(driver.optString("autoAssign"), 0))
                    .put("carTypeId", carTypeId(call.account())).put("carTypeIdEdit", 1)
                    .put("carTypeRspList", types.toString());
        });
        for (String[] setting : new String[][]{{"driverSetting", "pickUpStatus", "specialFixedPriceStatus"},
                {"driverSerialSetting", "serialStatus", "serialStatus"}}) {
            backend.route("v1/driver/driver/" + setting[0], call -> {
                JSONObject driver = call.account().getJSONObject("driver");
                JSONObject answer = new JSONObject();
                for (int i = 1; i < setting.length; i++) {
                    if (call.param(setting[i]).matches("[01]")) {
                        driver.put(setting[i], Integer.parseInt(call.param(setting[i])));
                    }
                    answer.put(setting[i], driver.optInt(setting[i], i == 1 ? 1 : 0));
                }
                return answer;
            });
        }
        // The destination mode: one address at a time, set at most DESTINATION_TIMES a day.
        backend.route("v1/driver/destination/get", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            JSONObject destination = driver.optJSONObject("destination");
            return new JSONObject().put("name", destination == null ? "" : destination.optString("name"))
                    .put("location", destination == null ? "" : destination.optString("location"))
                    .put("surplusTimes", String.valueOf(DESTINATION_TIMES - timesToday(driver)))
                    .put("destinationAssignDesc", new JSONArray().put("设置顺路地址后，优先派送去往该地址附近的订单")
                            .put("每天最多设置" + DESTINATION_TIMES + "次").toString());
        });
        backend.route("v1/driver/destination/set", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            String location = call.require("location");
            if (timesToday(driver) >= DESTINATION_TIMES) {
                throw new Backend.Failure(3002, "今天的顺路次数已用完");
            }
            driver.put("destination", new JSONObject().put("name", call.require("name")).put("location", location))
                    .put("destinationDay", today()).put("destinationTimes", timesToday(driver) + 1);
            return null;
        });
        backend.route("v1/driver/destination/cancel", call -> {
            call.account().getJSONObject("driver").remove("destination");
            return null;
        });
        // Address tips for the destination search: the city's known places whose name holds the keywords.
        backend.route("v1/driver/destination/tips", call -> {
            JSONArray tips = new JSONArray();
            JSONArray places = backend.state.optJSONArray("places");
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (place.optString("name").contains(call.require("keywords"))
                        && (call.param("city").isEmpty() || call.param("city").equals(place.optString("city")))) {
                    tips.put(place);
                }
            }
            return tips;
        });
        // The driver confirms a pushed change (destination change 2800).
        backend.route("v1/driver/push/receiveConfirm", call -> {
            call.account();
            backend.log("push " + call.require("pushMessageId") + " (" + call.param("type") + ") confirmed");
            return null;
        });
    }

    static final int DESTINATION_TIMES = 3;

    /**
     * A passenger's booking: the order is kept open (status 10) and pushed (code 2000) to each on-duty, listening
     * driver it fits; such a driver with auto-assign on gets it at once instead (status 20, push 2100).
     * The order gives cityId, startLat/startLng/depAddress, endLat/endLng/arrAddress, productId, carTypeId,
     * orderType (0 fixed price), useTimeStamp (ms) and price; the rest is worked out here.
     */
    static JSONObject book(Backend backend, JSONObject order) throws Exception {
        JSONArray list = backend.state.getJSONArray("orders");
        JSONObject city = backend.findById("cities", order.optString("cityId"));
        double kilo = km(order.optDouble("startLat"), order.optDouble("startLng"), order.optDouble("endLat"), order.optDouble("endLng"));
        order.put("id", order.optString("id", "o-hall-b" + (list.length() + 1))).put("accountId", "").put("status", 10)
                .put("merchantCode", order.optString("merchantCode", "M001"))
                .put("product", PRODUCTS[order.optInt("productId", 11)])
                .put("depCity", city == null ? "" : city.optString("name")).put("arrCity", city == null ? "" : city.optString("name"))
                .put("estimateKilo", Math.round(kilo * 10) / 10.0).put("estimateMinute", (int) Math.round(kilo * 2 + 5))
                .put("time", System.currentTimeMillis());
        list.put(order);
        for (JSONObject account : accounts(backend)) {
            JSONObject driver = account.optJSONObject("driver");
            if (order.optInt("status") != 10 || driver == null || driver.optInt("workStatus") != 1 || driver.optInt("pickUpStatus", 1) != 1
                    || !fits(order, account)) {
                continue;
            }
            if ("1".equals(driver.optString("autoAssign"))) {
                assign(backend, order, account);
            } else {
                JSONObject push = offer(order, position(backend, account)).put("code", 2000)
                        .put("remindSecd", 60).put("latencySecond", "0");
                backend.push(alias(account), "新订单", order.optString("product"), push);
            }
        }
        return order;
    }

    /** The order given to a driver (by dispatch): status 20 and a 2100 push. */
    public static void assign(Backend backend, JSONObject order, JSONObject account) throws Exception {
        order.put("accountId", account.getString("id")).put("status", 20).put("acceptTime", System.currentTimeMillis());
        backend.push(alias(account), "派单", "接单成功", pushAbout(order, 2100).put("remark", order.optString("remark"))
                .put("rewardFlag", order.optInt("rewardFlag")).put("orderType", order.optInt("orderType"))
                .put("productId", order.optInt("productId")).put("subsidy", order.optInt("subsidy")));
    }

    /** The passenger cancels: status 1000, and its driver gets a 2200 push. */
    public static void cancel(Backend backend, String orderId) throws Exception {
        JSONObject order = backend.findById("orders", orderId);
        order.put("status", 1000);
        JSONObject account = backend.findById("accounts", order.optString("accountId"));
        if (account != null) {
            backend.push(alias(account), "订单取消", "订单已取消", pushAbout(order, 2200));
        }
    }

    /** The passenger changes the destination of an accepted order: kept, and a 2800 push to its driver. */
    public static void changeDestination(Backend backend, String orderId, double lat, double lng, String address) throws Exception {
        JSONObject order = backend.findById("orders", orderId);
        order.put("endLat", lat).put("endLng", lng).put("arrAddress", address);
        JSONObject account = backend.findById("accounts", order.optString("accountId"));
        backend.push(alias(account), "目的地变更", address, new JSONObject().put("code", 2800).put("orderId", orderId)
                .put("arrLat", lat).put("arrLng", lng).put("arrAddress", address)
                .put("pushMessageId", "pm-" + orderId + "-" + System.currentTimeMillis())
                .put("content", "乘客已将目的地修改为" + address));
    }

    private static JSONObject pushAbout(JSONObject order, int code) throws Exception {
        Date use = new Date(order.optLong("useTimeStamp"));
        return new JSONObject().put("code", code).put("orderId", order.getString("id"))
                .put("startAddress", order.optString("depCity") + "•" + order.optString("depAddress"))
                .put("endAddress", order.optString("arrCity") + "•" + order.optString("arrAddress"))
                .put("date", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(use))
                .put("week", new SimpleDateFormat("E", Locale.CHINA).format(use))
                .put("time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(use));
    }

    static String alias(JSONObject account) {
        return "internal_driver_" + account.optString("phone");
    }

    /** Open (status 10, nobody's), in the driver's city and of a car type the driver takes. */
    static boolean fits(JSONObject order, JSONObject account) {
        JSONObject driver = account.optJSONObject("driver");
        return order.optInt("status") == 10 && order.optString("accountId").isEmpty() && driver != null
                && driver.optString("cityId").equals(order.optString("cityId"))
                && ("," + carTypeIds(account) + ",").contains("," + order.optInt("carTypeId") + ",");
    }

    /** The driver's own car type and the others chosen in the settings. */
    static String carTypeIds(JSONObject account) {
        String chosen = account.optJSONObject("driver").optString("carTypeIds");
        return chosen.isEmpty() ? String.valueOf(carTypeId(account)) : chosen;
    }

    static int carTypeId(JSONObject account) {
        JSONObject car = account.optJSONObject("car");
        return car == null ? 1 : java.util.Arrays.asList(CAR_TYPES).indexOf(car.optString("carType"));
    }

    /** An order as the hall and the 2000 push give it. */
    private static JSONObject offer(JSONObject o, double[] here) throws Exception {
        return new JSONObject().put("orderId", o.getString("id")).put("productId", o.optInt("productId"))
                .put("product", o.optString("product")).put("price", o.optString("price"))
                .put("depCity", o.optString("depCity")).put("depAddress", o.optString("depAddress"))
                .put("arrCity", o.optString("arrCity")).put("arrAddress", o.optString("arrAddress"))
                .put("exKilo", here == null ? "" : String.format(Locale.US, "%.1f公里", distance(here, o)))
                .put("carTypeId", o.optInt("carTypeId")).put("orderType", o.optInt("orderType"))
                .put("rewardFlag", o.optInt("rewardFlag")).put("subsidy", o.optInt("subsidy"))
                .put("isAddRoadAmount", o.optInt("isAddRoadAmount")).put("remark", o.optString("remark"))
                .put("useTimeStamp", String.valueOf(o.optLong("useTimeStamp"))).put("exTime", exTime(o));
    }

    private static JSONObject detail(JSONObject o) throws Exception {
        JSONObject info = new JSONObject().put("status", o.optInt("status")).put("productId", o.optInt("productId"))
                .put("orderType", o.optInt("orderType")).put("remark", o.optString("remark"))
                .put("isAddRoadAmount", o.optInt("isAddRoadAmount")).put("useTime", String.valueOf(o.optLong("useTimeStamp")))
                .put("balanceAmount", o.has("bill") ? o.getJSONObject("bill").getString("amount") : o.optString("price"))
                .put("cancelable", o.optInt("cancelable", 1)).put("source", o.optInt("source"))
                .putOpt("createTime", o.opt("createTime")).putOpt("serviceTime", o.opt("serviceTime")).putOpt("finishTime", o.opt("finishTime"))
                .put("passengerCellphone", Aes.encrypt("YOUR_AES_KEY_16B", o.optString("passengerCellphone")))
                .put("virtualCellphone", Aes.encrypt("YOUR_AES_KEY_16B", o.optString("virtualCellphone", o.optString("passengerCellphone"))));
        JSONObject address = new JSONObject().put("startCityName", o.optString("depCity")).put("endCityName", o.optString("arrCity"))
                .put("startAddress", o.optString("depAddress")).put("endAddress", o.optString("arrAddress"))
                .put("startLat", o.optDouble("startLat", 0)).put("startLng", o.optDouble("startLng", 0))
                .put("endLat", o.optDouble("endLat", 0)).put("endLng", o.optDouble("endLng", 0))
                .put("estimateKilo", o.optDouble("estimateKilo", 0)).put("estimateMinute", o.optInt("estimateMinute"))
                .put("actualKilo", o.optString("actualKilo")).put("actualMinute", o.optString("actualMinute"))
                .put("isShowFlightInfo", o.optString("isShowFlightInfo", "0")).put("flightNo", o.optString("flightNo"));
        return new JSONObject().put("info", info).put("address", address).put("allowAdditionFee", o.optInt("allowAdditionFee", 1))
                .put("additionFeeDec", o.optString("additionFeeDec"));
    }

    /** "MM-dd 周x HH:mm", as the push readers parse it. */
    static String exTime(JSONObject o) {
        return new SimpleDateFormat("MM-dd E HH:mm", Locale.CHINA).format(new Date(o.optLong("useTimeStamp")));
    }

    /** The driver's last uploaded position (state list "locations"), or null. */
    static double[] position(Backend backend, JSONObject account) {
        JSONArray locations = backend.state.optJSONArray("locations");
        for (int i = locations == null ? -1 : locations.length() - 1; i >= 0; i--) {
            JSONObject at = locations.optJSONObject(i);
            if (account.optString("id").equals(at.optString("accountId"))) {
                return new double[]{at.optDouble("lat"), at.optDouble("lng")};
            }
        }
        return null;
    }

    static double distance(double[] here, JSONObject order) {
        return here == null ? 0 : km(here[0], here[1], order.optDouble("startLat"), order.optDouble("startLng"));
    }

    /** Straight-line kilometres between two points. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<JSONObject> orders(Backend backend) {
        return items(backend.state.optJSONArray("orders"));
    }

    private static List<JSONObject> accounts(Backend backend) {
        return items(backend.state.optJSONArray("accounts"));
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    private static int timesToday(JSONObject driver) {
        return today().equals(driver.optString("destinationDay")) ? driver.optInt("destinationTimes") : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
