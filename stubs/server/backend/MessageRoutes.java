// Part of the backend stand-in: the driver's messages (system messages to all, personal ones to one account).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageRoutes {

    static void register(final Backend backend) {
        // noticeType 1: the system messages ("accountId" ""), 2: the account's own, none: both; newest first.
        backend.route("v1/resource/merchant/messageList", call -> {
            String id = call.account().getString("id");
            String type = call.param("noticeType");
            JSONArray messages = backend.state.getJSONArray("messages");
            JSONArray list = new JSONArray();
            for (int i = messages.length() - 1; i >= 0; i--) {
                JSONObject message = messages.getJSONObject(i);
                JSONArray deletedBy = message.optJSONArray("deletedBy");
                String owner = message.optString("accountId");
                if ((type.equals("1") ? owner.isEmpty() : type.equals("2") ? owner.equals(id) : owner.isEmpty() || owner.equals(id)) && (deletedBy == null || !deletedBy.toString().contains("\"" + id + "\""))) {
                    list.put(new JSONObject().put("id", message.getInt("id")).put("title", message.optString("title"))
                            .put("content", message.optString("content")).put("summary", message.optString("summary", message.optString("content")))
                            .put("messageType", message.optString("type")).put("createTime", time(message.opt("time"))));
                }
            }
            return list;
        });

        // A personal message is removed; a system message is hidden from this account only.
        backend.route("v1/resource/merchant/messageDel", call -> {
            String id = call.account().getString("id");
            JSONArray messages = backend.state.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.optString("id").equals(call.require("messageId"))) {
                    if (message.optString("accountId").equals(id)) {
                        messages.remove(i);
                    } else if (message.optString("accountId").isEmpty()) {
                        message.append("deletedBy", id);
                    } else {
                        break;
                    }
                    return null;
                }
            }
            throw new Backend.Failure(404, "消息不存在");
        });
    }

    /** The message's time as the lists show it: kept text, or a time in ms written out. */
    static String time(Object time) {
        return time instanceof Number ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(((Number) time).longValue())) : String.valueOf(time);
    }
}
