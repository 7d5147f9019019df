// Part of the backend stand-in: the account's own settings (passwords, closing the account).
package backend;

final class AccountRoutes {

    static void register(final Backend backend) {
        // Passwords come as their MD5 (the app never sends them in clear) and are kept that way.
        backend.route("v1/driver/driver/checkPassword", call -> {
            if (!LoginRoutes.passwordMatches(call.account(), call.param("password"))) {
                throw new Backend.Failure(1004, "原密码错误");
            }
            return null;
        });
        backend.route("v1/driver/driver/setPasswordLogined", call -> {
            call.account().put("passwordMd5", call.require("password")).remove("password");
            return null;
        });
        // Setting a password without a session needs the phone's SMS code checked just before.
        backend.route("capi/v1/driver/oauth/checkCode", call -> {
            String phone = Aes.decryptPhone(call.require("phone"), "AES_KEY_16_CHARS");
            if (!call.param("smscode").equals(backend.smsCodes.get(phone))) {
                throw new Backend.Failure(1001, "验证码错误");
            }
            backend.smsCodes.remove(phone);
            backend.verifiedPhones.add(phone);
            return null;
        });
        backend.route("capi/v1/driver/oauth/setPassword", call -> {
            String phone = Aes.decryptPhone(call.require("phone"), "AES_KEY_PLACEHOLDER");
            org.json.JSONObject account = backend.find("accounts", "phone", phone);
            if (account == null || !backend.verifiedPhones.remove(phone)) {
                throw new Backend.Failure(1002, "请先验证手机号");
            }
            account.put("passwordMd5", call.require("password")).remove("password");
            return null;
        });

        // A closed account's sessions end and it can no longer log in.
        backend.route("v1/driver/driver/closeAccount", call -> {
            call.account().put("closed", true);
            backend.endSessionsOf(call.account().getString("id"));
            return null;
        });
    }
}
