// Part of the backend stand-in: the driver's money (wallet, bank card, withdrawals, ledger) and standing
// (rewards, guarantee, success rate, experience and service points), computed from the state's "money"
// entries, orders, "onlineSpans" and "points". Days are those of GMT+8, as the app's screens count them.
// Order fields relied on: id, accountId, status (300 finished, 1000 cancelled), time (ms).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers the driver's money, ledger, reward, guarantee and points routes on the backend, and
 * each handler reads or changes the shared backend.state JSON directly. Balances come from
 * total(), which sums an account's settled entries but skips withdrawals in a returned status. A
 * withdrawal appends a negative entry for the whole balance with status 0, so the balance drops at
 * once. Ledger, withdrawal and points lists sort newest first and filter by half-open [start, end)
 * millisecond ranges that begin at the zone's day starts. page() then cuts out 10 rows for the
 * page number, with an empty number meaning page 1. Reward progress and the success rate count the
 * driver's orders per day by status, 300 for finished and 1000 for cancelled.
 */
final class MoneyRoutes {

    static final ZoneId ZONE = Backend.ZONE;
    /** Ledger types as the app's filters send them: 1 income, 2 punish, 3 award, 4 withdraw. */
    static final List<String> KINDS = Arrays.asList("income", "punish", "award", "withdraw");
    static final List<String> KIND_NAMES = Arrays.asList("订单收入", "订单惩罚", "订单奖励", "提现");
    /** Withdrawal statuses that gave the money back (rejected, failed). */
    static final List<Integer> RETURNED = Arrays.asList(2, 4, 6, 8);

    static void register(final Backend backend) {
        backend.route("v1/driver/account/wallet", call -> {
            String id = call.account().getString("id");
            JSONObject card = backend.find("bankcards", "accountId", id);
            double balance = total(backend, id, true);
            return new JSONObject().put("withdraw", card != null && balance > 0)
                    .put("balanceAmount", money(balance)).put("frozenAmount", money(total(backend, id, false)))
                    .put("cashInfos", new JSONObject().put("driverInfos", backend.state.getJSONArray("withdrawNotes")))
                    .put("bankName", card == null ? "" : card.getString("bankName"))
                    .put("accountNo", card == null ? "" : card.getString("accountNo"));
        });
        // The whole withdrawable balance is drawn to the bound card and waits for review (status 0).
        backend.route("v1/driver/withdraw/apply", call -> {
            String id = call.account().getString("id");
            if (backend.find("bankcards", "accountId", id) == null) {
                throw new Backend.Failure(1002, "请绑定银行卡提现");
            }
            double balance = total(backend, id, true);
            if (balance <= 0) {
                throw new Backend.Failure(1003, "提现金额超出可提现余额");
            }
            backend.state.getJSONArray("money").put(new JSONObject().put("id", "mn-" + backend.newCode(8))
                    .put("accountId", id).put("kind", "withdraw").put("amount", -balance).put("orderId", "")
                    .put("time", System.currentTimeMillis()).put("status", 0));
            return null;
        });
        backend.route("v1/driver/withdraw/withdrawRecordList", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject e : page(entries(backend, call.account().getString("id"), "withdraw"), call.param("current"))) {
                rows.put(new JSONObject().put("id", e.getString("id")).put("amount", money(-e.getDouble("amount")))
                        .put("operateTime", format(time(e))).put("status", e.getInt("status")).put("reason", e.optString("reason")));
            }
            return rows;
        });

        backend.route("v1/resource/bankcard/getInfo", call -> new JSONObject().put("bankName", bank(backend, call.require("bankcardNo"))));
        backend.route("v1/driver/bankcard/get", call -> {
            JSONObject card = backend.find("bankcards", "accountId", call.account().getString("id"));
            return card != null ? card : new JSONObject().put("id", "").put("bankName", "").put("accountNo", "");
        });
        backend.route("v1/driver/bankcard/bind", call -> {
            String id = call.account().getString("id");
            String number = call.param("accountNo");
            if (!number.matches("\\d{15,19}")) {
                throw new Backend.Failure(1004, "请输入正确的银行卡号");
            }
            JSONObject card = backend.find("bankcards", "accountId", id);
            if (card == null) {
                card = new JSONObject().put("id", "bc-" + id).put("accountId", id);
                backend.state.getJSONArray("bankcards").put(card);
            }
            card.put("bankName", bank(backend, number)).put("accountNo", number);
            return null;
        });

        // Ledger: status 0 lists the income not yet settled, 1 the settled entries; type and days filter.
        backend.route("v1/driver/account/accountList", call -> {
            boolean settled = !"0".equals(call.param("status"));
            long[] range = range(call.param("startTime"), call.param("endTime"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : entries(backend, call.account().getString("id"), null)) {
                String type = String.valueOf(KINDS.indexOf(e.getString("kind")) + 1);
                if (settled(e) == settled && counts(e) && in(range, time(e))
                        && (call.param("type").isEmpty() || call.param("type").equals(type))) {
                    rows.add(e);
                }
            }
            return beans(page(rows, call.param("current")));
        });
        // Money flow of a day or month: the totals of its income, awards and other entries, and the entries.
        backend.route("v1/driver/account/accountStat", call -> {
            long[] range = range(call.require("startTime"), call.require("endTime"));
            double[] sums = new double[3];
            Set<String> orders = new HashSet<>();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : entries(backend, call.account().getString("id"), null)) {
                String kind = e.getString("kind");
                if (!kind.equals("withdraw") && in(range, time(e))) {
                    rows.add(e);
                    sums[kind.equals("income") ? 0 : kind.equals("award") ? 1 : 2] += e.getDouble("amount");
                    if (kind.equals("income")) {
                        orders.add(e.getString("orderId"));
                    }
                }
            }
            return new JSONObject().put("incomeAmount", money(sums[0])).put("awardAmount", money(sums[1]))
                    .put("otherAmount", money(sums[2])).put("amount", money(sums[0] + sums[1] + sums[2]))
                    .put("count", rows.size()).put("incomeCount", orders.size()).put("detail", beans(page(rows, call.param("current"))));
        });

        // Rewards: status 1 gives the running and coming ones, 2 the ended; progress counts finished orders.
        backend.route("v1/driver/award/rule-get", call -> {
            String id = call.account().getString("id");
            JSONArray start = new JSONArray(), ready = new JSONArray(), end = new JSONArray();
            JSONArray rewards = backend.state.getJSONArray("rewards");
            for (int i = 0; i < rewards.length(); i++) {
                JSONObject reward = rewards.getJSONObject(i);
                int from = reward.getInt("from"), to = reward.getInt("to");
                int status = from > 0 ? 0 : to < 0 ? 2 : 1;
                int done = 0;
                for (int day = from; day <= Math.min(to, 0); day++) {
                    done += orders(backend, id, LocalDate.now(ZONE).plusDays(day), 300);
                }
                JSONArray tiers = new JSONArray();
                String amount = "0";
                JSONArray seed = reward.getJSONArray("tiers");
                for (int t = 0; t < seed.length(); t++) {
                    JSONObject tier = seed.getJSONObject(t);
                    boolean reached = done >= tier.getInt("orderCount");
                    boolean next = t + 1 < seed.length() && done >= seed.getJSONObject(t + 1).getInt("orderCount");
                    amount = reached ? tier.getString("amount") : amount;
                    tiers.put(new JSONObject(tier.toString()).put("completed", reached ? 1 : 0).put("arrive", reached && !next ? 1 : 0));
                }
                DateTimeFormatter md = DateTimeFormatter.ofPattern("MM.dd");
                JSONObject rule = new JSONObject().put("title", reward.getString("title")).put("type", reward.getInt("type"))
                        .put("content", reward.getString("content")).put("status", status).put("completeOrderCount", done)
                        .put("maxOrderCount", seed.getJSONObject(seed.length() - 1).getInt("orderCount")).put("amount", amount)
                        .put("date", LocalDate.now(ZONE).plusDays(from).format(md) + "-" + LocalDate.now(ZONE).plusDays(to).format(md))
                        .put("infoList", tiers);
                (status == 0 ? ready : status == 1 ? start : end).put(rule);
            }
            JSONObject data = new JSONObject().put("notes", backend.state.getString("rewardNotes"));
            return "2".equals(call.param("status")) ? data.put("endList", end) : data.put("startList", start).put("readyList", ready);
        });

        // Rewards of one day, by kind (money, experience), each with its tiers as the day's award rules.
        backend.route("v1/resource/config/award/default-tab", call -> new JSONObject().put("defaultTab", backend.state.getInt("rewardDefaultTab")));
        backend.route("v1/driver/award/rule-all", call -> rulesOfDay(backend, call, "rewards", 1));
        backend.route("v1/driver/award/experience/rule-all", call -> rulesOfDay(backend, call, "experienceRewards", 2));

        // Success rate of a day: finished orders among those the driver finished or cancelled.
        backend.route("v1/driver/orderList/orderRate", call -> {
            String id = call.account().getString("id");
            LocalDate day = LocalDate.parse(call.require("dateTime"));
            int finished = orders(backend, id, day, 300), all = finished + orders(backend, id, day, 1000);
            return new JSONObject().put("orderRate", String.valueOf(all == 0 ? 0 : finished * 100 / all)).put("finishNum", String.valueOf(finished));
        });

        // Guarantee (minimum income) of a day: online minutes in the city's periods and finished orders.
        backend.route("v1/driver/account/guaranteeDataList", call -> {
            JSONObject account = call.account();
            JSONObject rule = backend.state.getJSONObject("guarantee");
            LocalDate day = LocalDate.parse(call.require("date"));
            if (day.isAfter(LocalDate.now(ZONE)) || !rule.getString("cityId").equals(account.getJSONObject("driver").optString("cityId"))) {
                return new JSONObject().put("status", 0);
            }
            String id = account.getString("id");
            JSONObject data = new JSONObject().put("driverId", id)
                    .put("morning", rule.getString("morning")).put("morningLengthIntervalMinute", rule.getInt("morningMinutes"))
                    .put("morningLengthMinute", online(backend, id, day, rule.getString("morning")))
                    .put("evening", rule.getString("evening")).put("eveningLengthIntervalMinute", rule.getInt("eveningMinutes"))
                    .put("eveningLengthMinute", online(backend, id, day, rule.getString("evening")))
                    .put("minGuaranteeTotaltimeMinute", rule.getInt("totalMinutes"))
                    .put("minGuaranteeOnlineTimeMinute", online(backend, id, day, "00:00-23:59"))
                    .put("minGuaranteeOrderNumber", rule.getInt("orders")).put("driverFinishOrderNumber", orders(backend, id, day, 300));
            return new JSONObject().put("status", 1).put("data", data.toString()).put("remark", rule.getJSONArray("remark"));
        });
        backend.route("v1/resource/merchant/guaranteeGeoData", call -> {
            JSONObject rule = backend.state.getJSONObject("guarantee");
            return rule.getString("cityId").equals(call.account().getJSONObject("driver").optString("cityId")) ? rule.getJSONArray("areas") : new JSONArray();
        });

        // Experience (by type) and service points of the chosen period, newest first.
        backend.route("v1/driver/level/experienceValueList", call -> points(backend, call, "experience", "experienceValue"));
        backend.route("v1/driver/level/servicePointList", call -> points(backend, call, "service", "servicePoint"));
    }

    private static JSONObject rulesOfDay(Backend backend, Backend.Call call, String list, int rewardType) throws Exception {
        call.account();
        String date = call.require("ruleDate");
        long day = ChronoUnit.DAYS.between(LocalDate.now(ZONE), LocalDate.parse(date));
        JSONArray infos = new JSONArray();
        JSONArray rewards = backend.state.getJSONArray(list);
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject reward = rewards.getJSONObject(i);
            if (reward.getInt("from") <= day && day <= reward.getInt("to")) {
                JSONArray rules = new JSONArray();
                JSONArray tiers = reward.getJSONArray("tiers");
                for (int t = 0; t < tiers.length(); t++) {
                    rules.put(new JSONObject().put("awardDate", date).put("awardTime", "全天").put("amount", tiers.getJSONObject(t).getString("amount"))
                            .put("awardCount", String.valueOf(tiers.getJSONObject(t).getInt("orderCount"))).put("type", String.valueOf(reward.getInt("type"))).put("rewardType", rewardType));
                }
                infos.put(new JSONObject().put("title", reward.getString("title")).put("date", date).put("type", reward.getInt("type"))
                        .put("rewardType", rewardType).put("ruleList", rules));
            }
        }
        return new JSONObject().put("ruleInfoList", infos).put("notes", backend.state.getString("rewardNotes"));
    }

    private static JSONArray points(Backend backend, Backend.Call call, String kind, String field) throws Exception {
        String id = call.account().getString("id");
        int type = call.param("type").isEmpty() ? 0 : Integer.parseInt(call.param("type"));
        LocalDate today = LocalDate.now(ZONE);
        LocalDate[] from = {null, today, today.minusDays(2), today.minusDays(6), today.withDayOfMonth(1), today.withDayOfMonth(1).minusMonths(1)};
        int dateType = Integer.parseInt(call.require("dateType"));
        LocalDate until = dateType == 5 ? today.withDayOfMonth(1) : today.plusDays(1);
        long[] range = {from[dateType] == null ? Long.MIN_VALUE : start(from[dateType]), start(until)};
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = backend.state.getJSONArray("points");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("accountId").equals(id) && p.getString("kind").equals(kind) && (type == 0 || p.optInt("type") == type) && in(range, time(p))) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> Long.compare(time(b), time(a)));
        JSONArray page = new JSONArray();
        for (JSONObject p : page(rows, call.param("page"))) {
            int value = p.getInt("value");
            page.put(new JSONObject().put("orderId", p.getString("orderId")).put("title", p.getString("title"))
                    .put(field, (value > 0 ? "+" : "") + value).put("dateTime", format(time(p))));
        }
        return page;
    }

    /** The account's money entries (of one kind, or all), newest first. */
    static List<JSONObject> entries(Backend backend, String accountId, String kind) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = backend.state.getJSONArray("money");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getString("accountId").equals(accountId) && (kind == null || kind.equals(e.getString("kind")))) {
                list.add(e);
            }
        }
        list.sort((a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    /** The withdrawable balance (settled entries less withdrawals) or the frozen (unsettled) income. */
    static double total(Backend backend, String accountId, boolean settled) throws Exception {
        double sum = 0;
        for (JSONObject e : entries(backend, accountId, null)) {
            if (settled(e) == settled && counts(e)) {
                sum += e.getDouble("amount");
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static boolean settled(JSONObject e) throws Exception {
        return !e.getString("kind").equals("income") || e.getInt("status") == 1;
    }

    /** A rejected or failed withdrawal gave the money back, so it takes nothing from the balance. */
    private static boolean counts(JSONObject e) throws Exception {
        return !e.getString("kind").equals("withdraw") || !RETURNED.contains(e.getInt("status"));
    }

    private static JSONArray beans(List<JSONObject> entries) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject e : entries) {
            double amount = e.getDouble("amount");
            rows.put(new JSONObject().put("orderId", e.getString("orderId")).put("amountType", 2)
                    .put("reason", e.optString("reason")).put("createTime", format(time(e)))
                    .put("amount", (amount >= 0 ? "+" : "") + money(amount)).put("typeDesc", KIND_NAMES.get(KINDS.indexOf(e.getString("kind"))))
                    .put("color", amount >= 0 ? "FF6600" : "333333"));
        }
        return rows;
    }

    private static String bank(Backend backend, String number) throws Exception {
        JSONArray banks = backend.state.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (number.startsWith(banks.getJSONObject(i).getString("prefix"))) {
                return banks.getJSONObject(i).getString("name");
            }
        }
        throw new Backend.Failure(1001, "暂不支持该银行");
    }

    /** Finished (300) or cancelled (1000) orders of the driver on a day. */
    private static int orders(Backend backend, String accountId, LocalDate day, int status) throws Exception {
        int count = 0;
        JSONArray orders = backend.state.optJSONArray("orders");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.has("time") && accountId.equals(order.optString("accountId")) && order.optInt("status") == status
                    && in(new long[]{start(day), start(day.plusDays(1))}, time(order))) {
                count++;
            }
        }
        return count;
    }

    /** Minutes the driver was online on a day within the period "HH:mm-HH:mm". */
    private static int online(Backend backend, String accountId, LocalDate day, String period) throws Exception {
        LocalTime from = LocalTime.parse(period.substring(0, 5)), to = LocalTime.parse(period.substring(6));
        int minutes = 0;
        JSONArray spans = backend.state.getJSONArray("onlineSpans");
        for (int i = 0; i < spans.length(); i++) {
            JSONObject span = spans.getJSONObject(i);
            if (span.getString("accountId").equals(accountId) && LocalDate.now(ZONE).plusDays(span.getInt("day")).equals(day)) {
                LocalTime a = LocalTime.parse(span.getString("from")), b = LocalTime.parse(span.getString("to"));
                minutes += Math.max(0, ChronoUnit.MINUTES.between(a.isAfter(from) ? a : from, b.isBefore(to) ? b : to));
            }
        }
        return minutes;
    }

    /** An entry's time in ms (the seed's "D<days from today> HH:mm" are made ms when it is loaded). */
    static long time(JSONObject e) {
        return Backend.millis(e.opt("time"));
    }

    /** [start, end) from the app's "yyyy-M-d" days; an empty start means no limit. */
    private static long[] range(String start, String end) {
        return start.isEmpty() ? new long[]{Long.MIN_VALUE, Long.MAX_VALUE} : new long[]{start(day(start)), start(day(end))};
    }

    private static LocalDate day(String text) {
        String[] parts = text.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static long start(LocalDate day) {
        return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static boolean in(long[] range, long time) {
        return time >= range[0] && time < range[1];
    }

    private static <T> List<T> page(List<T> rows, String page) {
        int first = (page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * 10;
        return rows.subList(Math.min(first, rows.size()), Math.min(first + 10, rows.size()));
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    private static String format(long time) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochMilli(time).atZone(ZONE));
    }
}
