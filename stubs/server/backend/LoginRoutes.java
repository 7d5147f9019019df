// Part of the backend stand-in: logging in (driver password login).
package backend;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class LoginRoutes {

    static void register(final Backend backend) {
        // The phone comes AES-encrypted, the password as its MD5; a session on another device is
        // only replaced when the driver confirms (force=1), else code 1105.
        backend.route("capi/v1/driver/oauth/login", call -> {
            String phone = Aes.decrypt("AES_KEY_16_CHARS", call.require("phone"));
            JSONObject account = backend.find("accounts", "phone", phone);
            if (account == null || account.optInt("type") != 1 || !md5(account.getString("password")).equals(call.param("password"))) {
                throw new Backend.Failure(1001, "手机号或密码错误");
            }
            String device = call.param("equipNo");
            String lastDevice = account.optString("device");
            if (!lastDevice.isEmpty() && !lastDevice.equals(device) && !"1".equals(call.param("force"))) {
                throw new Backend.Failure(1105, "您的账号已在其他设备登录，是否继续登录？");
            }
            account.put("device", device);
            return new JSONObject().put("token", backend.newToken(account))
                    .put("status", account.getJSONObject("driver").getInt("status"));
        });
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
