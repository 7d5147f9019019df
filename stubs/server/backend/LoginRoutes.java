// Part of the backend stand-in: logging in (driver password login).
package backend;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class LoginRoutes {

    static void register(final Backend backend) {
        // The image code asked before an SMS code: a new one per request, kept per phone, logged.
        for (String kind : new String[]{"driver", "merchant"}) {
            backend.route("capi/v1/" + kind + "/oauth/getVerifiCode", call -> {
                String phone = Aes.decrypt("YOUR_AES_KEY", call.require("phone"));
                String code = backend.newCode(4);
                backend.imageCodes.put(phone, code);
                backend.log("image code for " + phone + ": " + code);
                return Png.digits(code);
            });
        }
        Backend.Route sendSms = call -> {
            String phone = Aes.decryptPhone(call.require("phone"), "AES_KEY_16_CHARS", "PLACEHOLDER_KEY_", "YOUR_AES_KEY_16B");
            String imageCode = backend.imageCodes.remove(phone);
            if (imageCode == null || !imageCode.equals(call.param("verifiCode"))) {
                throw new Backend.Failure(1002, "图形验证码错误");
            }
            String code = backend.newCode(6);
            backend.smsCodes.put(phone, code);
            backend.log("SMS code for " + phone + ": " + code);
            // A phone with no account yet answers status -1, which sends the app to registration.
            JSONObject account = backend.find("accounts", "phone", phone);
            return account == null ? new JSONObject().put("status", "-1")
                    : account.optJSONObject("driver") == null ? null
                    : new JSONObject().put("status", account.getJSONObject("driver").getInt("status"));
        };
        backend.route("capi/v1/driver/oauth/getCodeV2", sendSms);
        backend.route("capi/v1/merchant/oauth/smscode", sendSms);

        // The phone comes AES-encrypted, with the password as its MD5 or an SMS code; a session on
        // another device is only replaced when the user confirms (force=1), else code 1105.
        // Registration: the SMS code proves the phone, a driver account is made (status 0, no
        // password yet) and logged in.
        backend.route("capi/v1/driver/oauth/init", call -> {
            String phone = Aes.decryptPhone(call.require("phone"), "AES_KEY_16_CHARS");
            if (backend.find("accounts", "phone", phone) != null) {
                throw new Backend.Failure(1006, "该手机号已注册");
            }
            if (!call.param("smscode").equals(backend.smsCodes.remove(phone))) {
                throw new Backend.Failure(1001, "验证码错误");
            }
            JSONObject account = new JSONObject().put("id", "d" + (backend.state.getJSONArray("accounts").length() + 1))
                    .put("type", 1).put("phone", phone).put("device", call.param("imeiIdfv"))
                    .put("driver", new JSONObject().put("status", 0).put("name", "").put("cityId", "")
                            .put("autoAssign", "0").put("level", 99).put("frozen", 0));
            backend.state.getJSONArray("accounts").put(account);
            return new JSONObject().put("token", backend.newToken(account));
        });
        backend.route("capi/v1/driver/oauth/login", call -> login(backend, call, 1));
        backend.route("capi/v1/merchant/oauth/login", call -> login(backend, call, 2));
    }

    static JSONObject login(Backend backend, Backend.Call call, int type) throws Exception {
        // The older login screen (activity.LoginActivity) sends the phone in clear.
        String phone = Aes.decryptPhone(call.require("phone"), "AES_KEY_16_CHARS");
        JSONObject account = backend.find("accounts", "phone", phone);
        boolean proven = call.params.containsKey("smscode")
                ? call.param("smscode").equals(backend.smsCodes.get(phone))
                : account != null && passwordMatches(account, call.param("password"));
        if (account != null && account.optBoolean("closed")) {
            throw new Backend.Failure(1003, "该账号已注销");
        }
        if (account == null || account.optInt("type") != type || !proven) {
            throw new Backend.Failure(1001, call.params.containsKey("smscode") ? "验证码错误" : "手机号或密码错误");
        }
        String device = call.param("equipNo");
        String lastDevice = account.optString("device");
        if (!lastDevice.isEmpty() && !lastDevice.equals(device) && !"1".equals(call.param("force"))) {
            throw new Backend.Failure(1105, "您的账号已在其他设备登录，是否继续登录？");
        }
        backend.smsCodes.remove(phone);
        account.put("device", device);
        JSONObject data = new JSONObject().put("token", backend.newToken(account))
                .put("isSetPassword", account.has("password") || account.has("passwordMd5") ? 1 : 0);
        if (type == 1) {
            data.put("status", account.getJSONObject("driver").getInt("status"));
        }
        return data;
    }

    /** The seed keeps passwords in clear; a password set through the app is kept as its MD5. */
    static boolean passwordMatches(JSONObject account, String md5) throws Exception {
        String expected = account.has("passwordMd5") ? account.getString("passwordMd5")
                : account.has("password") ? md5(account.getString("password")) : null;
        return expected != null && expected.equals(md5);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
