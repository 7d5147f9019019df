// Part of the backend stand-in: the paths the app calls on start-up (adverts, version, driver info).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class StartRoutes {

    static void register(final Backend backend) {
        final JSONObject state = backend.state;

        backend.route("v1/resource/advertise/launcher", call ->
                new JSONObject().put("imgUrl", image(backend, state.getJSONObject("launcher").optString("image"))));

        // The first advert that is switched on; show 0 when there is none.
        backend.route("v1/resource/advertise/launcherAdvertise", call -> {
            JSONArray adverts = state.getJSONArray("adverts");
            for (int i = 0; i < adverts.length(); i++) {
                JSONObject advert = adverts.getJSONObject(i);
                if (advert.optBoolean("on")) {
                    return new JSONObject().put("show", 1).put("id", advert.getString("id"))
                            .put("title", advert.optString("title"))
                            .put("redirectUrl", backend.origin() + advert.optString("redirectUrl"))
                            .put("alertImageUrl", image(backend, advert.optString("image")));
                }
            }
            return new JSONObject().put("show", 0);
        });

        backend.route("v1/resource/advertise/clickCount", call -> {
            JSONObject advert = backend.findById("adverts", call.require("id"));
            if (advert == null) {
                throw new Backend.Failure(404, "广告不存在");
            }
            advert.put("clicks", advert.optInt("clicks") + 1);
            return null;
        });

        // An update is offered when the app's version is below the current one.
        backend.route("capi/v1/merchant/oauth/version", call -> {
            JSONObject version = state.getJSONObject("version");
            boolean older = compareVersions(call.require("version"), version.getString("current")) < 0;
            JSONObject data = new JSONObject().put("update", older ? 1 : 0);
            if (older) {
                String apk = "driver-" + version.getString("current") + ".apk";
                data.put("message", version.optString("message")).put("force", version.optInt("force"))
                        .put("url", backend.store(("release " + version.getString("current")).getBytes("UTF-8"), apk));
            }
            return data;
        });

        backend.route("v1/driver/driver/risk", call -> {
            JSONObject account = call.account();
            backend.log("risk report for " + account.optString("phone"));
            return null;
        });

        backend.route("v1/driver/point/buryingPoint", call -> {
            state.getJSONArray("buryingPoints").put(new JSONObject(call.params));
            return null;
        });

        backend.route("v1/driver/driver/driverInfo", call -> {
            JSONObject account = call.account();
            JSONObject driver = account.getJSONObject("driver");
            JSONObject city = backend.findById("cities", driver.optString("cityId"));
            JSONObject info = new JSONObject(driver.toString())
                    .put("cellphone", account.getString("phone"))
                    .put("cellphoneView", account.getString("phone"))
                    .put("cityName", city == null ? "" : city.optString("name"));
            // What the avatar opens, as the driver's record says: driverLevelClick 1 the page levelDeclareUrl, 2 the level screen.
            String declare = driver.optString("levelDeclareUrl");
            return new JSONObject().put("driverInfo", info).put("merchantInfo", ProfileRoutes.merchantInfo(backend, driver))
                    .put("carInfo", account.optJSONObject("car") == null ? new JSONObject() : account.getJSONObject("car"))
                    .putOpt("driverLevelClick", driver.opt("driverLevelClick")).put("levelDeclareUrl", declare.isEmpty() ? "" : backend.origin() + declare);
        });

        // Logging out without a session (after a password reset) has nothing to end.
        backend.route("v1/driver/driver/logout", call -> {
            backend.endSession(call.token);
            return null;
        });

        backend.route("v1/merchant/reg/company/info", call -> {
            JSONObject company = call.account().optJSONObject("company");
            if (company == null) {
                throw new Backend.Failure(404, "未找到公司信息");
            }
            return company;
        });
    }

    static String image(Backend backend, String name) {
        return name.isEmpty() ? "" : backend.origin() + "/images/" + name;
    }

    /** Compares dotted versions number by number: "4.0.9" is below "4.0.65". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
