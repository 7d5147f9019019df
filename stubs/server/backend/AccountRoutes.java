// Part of the backend stand-in: the account's own settings (closing the account).
package backend;

final class AccountRoutes {

    static void register(final Backend backend) {
        // A closed account's sessions end and it can no longer log in.
        backend.route("v1/driver/driver/closeAccount", call -> {
            call.account().put("closed", true);
            backend.endSessionsOf(call.account().getString("id"));
            return null;
        });
    }
}
