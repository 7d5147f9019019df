package app.callback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Answer of a request whose body is a JSON object; called on the main thread.
 */
public abstract class ResultCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(JSONObject response, int id);
}
