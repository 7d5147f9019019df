// Part of the backend stand-in: customer service (FAQ, contacts, feedback, alarm), invites, the heat map and plain web pages.
// Order fields relied on: cityId, startLat, startLng.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServiceRoutes {

    static void register(final Backend backend) {
        final JSONObject state = backend.state;

        // Each answer is the URL of its page (the app opens it in a web view).
        backend.route("v1/resource/faq/list", call -> {
            call.account();
            JSONArray faq = new JSONArray(state.getJSONArray("faq").toString());
            for (int i = 0; i < faq.length(); i++) {
                JSONObject category = faq.getJSONObject(i);
                category.put("icon", StartRoutes.image(backend, category.getString("icon")));
                JSONArray details = category.getJSONArray("faqDetails");
                for (int j = 0; j < details.length(); j++) {
                    details.getJSONObject(j).put("answer", backend.origin() + details.getJSONObject(j).getString("answer"));
                }
            }
            return new JSONObject().put("faq", faq);
        });

        backend.route("v1/resource/config/customerServiceInfo", call -> state.getJSONObject("customerService"));

        backend.route("v1/resource/tcFeedback/create", call -> {
            JSONObject account = call.account();
            if (call.param("content").trim().isEmpty()) {
                throw new Backend.Failure(400, "请描述您的问题");
            }
            JSONObject feedback = new JSONObject(call.params).put("accountId", account.getString("id"))
                    .put("time", System.currentTimeMillis());
            state.getJSONArray("feedbacks").put(feedback.put("id", "f" + state.getJSONArray("feedbacks").length()));
            return null;
        });

        // The alarm is kept with the driver's last uploaded position (state "locations").
        backend.route("v1/driver/driver/alarm", call -> {
            String id = call.account().getString("id");
            JSONObject alarm = new JSONObject().put("accountId", id).put("time", System.currentTimeMillis());
            JSONArray locations = state.optJSONArray("locations");
            for (int i = 0; locations != null && i < locations.length(); i++) {
                JSONObject location = locations.getJSONObject(i);
                if (id.equals(location.optString("accountId"))) {
                    alarm.put("lat", location.opt("lat")).put("lng", location.opt("lng"));
                }
            }
            state.getJSONArray("alarms").put(alarm);
            backend.log("alarm from " + id + " at " + alarm.opt("lat") + "," + alarm.opt("lng"));
            return null;
        });

        // An invite activity with the driver's own invite link and the drivers invited through it.
        backend.route("v1/activity/recommend/info", call -> {
            JSONObject account = call.account();
            JSONObject activity = backend.findById("recommends", call.require("recommendId"));
            if (activity == null) {
                throw new Backend.Failure(404, "活动不存在");
            }
            String link = backend.origin() + activity.getString("url") + "?inviter=" + account.getJSONObject("driver").optString("openDriverId");
            JSONArray records = new JSONArray();
            int complete = 0;
            JSONArray invites = state.getJSONArray("invites");
            for (int i = 0; i < invites.length(); i++) {
                JSONObject invite = invites.getJSONObject(i);
                if (invite.getString("inviterId").equals(account.getString("id")) && invite.getString("recommendId").equals(activity.getString("id"))) {
                    records.put(invite);
                    complete += invite.optBoolean("complete") ? 1 : 0;
                }
            }
            return new JSONObject(activity.toString()).put("url", link).put("shareUrl", link)
                    .put("shareTitle", activity.getString("title")).put("shareDescription", activity.getString("title"))
                    .put("shareMessage", activity.getString("title") + " " + link)
                    .put("shareImage", StartRoutes.image(backend, "share.png")).put("bgImage", StartRoutes.image(backend, "invite-bg.png"))
                    .put("invitedUserCount", records.length()).put("completeUserCount", complete)
                    .put("recommendRecord", records).put("validRecommend", complete);
        });

        // Where the city's orders start.
        backend.route("v1/driver/orderList/poi", call -> {
            call.account();
            JSONArray points = new JSONArray();
            JSONArray orders = state.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.has("startLat") && order.optString("cityId").equals(call.require("startCityId"))) {
                    points.put(new JSONObject().put("startLat", order.getDouble("startLat")).put("startLng", order.getDouble("startLng")));
                }
            }
            return points;
        });

        // Plain pages (agreements, answers, articles, invites), by path, with their title.
        for (java.util.Iterator<String> paths = state.optJSONObject("pages").keys(); paths.hasNext(); ) {
            String path = paths.next();
            backend.route(path, call -> {
                String title = state.getJSONObject("pages").getString(path);
                return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8");
            });
        }
    }
}
