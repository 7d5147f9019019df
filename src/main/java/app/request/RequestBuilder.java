/*
 * Collects the parts of one HTTP call through chained setters and turns them into an OkHttp
 * request only when execute is called, then sends it asynchronously on the shared client. Each
 * execute overload wraps its callback in an Answer. enqueue runs onBody on the OkHttp thread to
 * parse the bytes, then posts the resulting Runnable to the main thread. Failures in building,
 * transport, status or parsing go through fail, which also posts to the main thread. newRequest
 * chooses a GET with query parameters, a URL-encoded form post or a multipart post, then adds the
 * headers and the token.
 */
package app.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ly.domestic.driver.DomesticApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.callback.BitmapCallback;
import app.callback.ResultCallback;
import app.http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: URL, params, files and headers, then build() and execute(callback). The login token
 * travels as the Authorization header unless withoutToken() was called. Answers come on the main
 * thread; a body that is not what the callback takes is an error.
 */
public class RequestBuilder {

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final boolean post;
    private String url;
    private Object tag;
    private boolean withToken = true;
    /**
     * Insertion-ordered, so params go out in the order they were added; adding a key again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * The multipart body is started up front: addFile parts go in first, and newRequest appends
     * the plain params after them.
     */
    private final MultipartBody.Builder files = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private boolean hasFiles;

    public RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public RequestBuilder addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return this;
    }

    public RequestBuilder addFile(String name, String fileName, File file) {
        files.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        hasFiles = true;
        return this;
    }

    public RequestBuilder withoutToken() {
        withToken = false;
        return this;
    }

    /**
     * Returns this unchanged; the request itself is made only when execute calls newRequest.
     */
    public RequestBuilder build() {
        return this;
    }

    public void execute(final ResultCallback callback) {
        enqueue(new Answer() {
            @Override
            Runnable onBody(byte[] body) throws Exception {
                // Parsing happens here on the OkHttp thread. A body that is not a JSON object
                // throws, and enqueue routes that to onError instead of onResponse.
                final JSONObject json = new JSONObject(new String(body, "UTF-8"));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(json, 0);
                    }
                };
            }

            @Override
            void onError(Call call, Exception e) {
                callback.onError(call, e, 0);
            }
        });
    }

    public void execute(final BitmapCallback callback) {
        enqueue(new Answer() {
            @Override
            Runnable onBody(byte[] body) throws Exception {
                // decodeByteArray returns null for bytes it cannot decode; that is turned into an
                // exception so the caller gets onError.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null) {
                    throw new IOException("not an image");
                }
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(bitmap, 0);
                    }
                };
            }

            @Override
            void onError(Call call, Exception e) {
                callback.onError(call, e, 0);
            }
        });
    }

    /** Turns a body into the main-thread delivery of the answer; errors are delivered on the main thread too. */
    private abstract static class Answer {
        abstract Runnable onBody(byte[] body) throws Exception;

        abstract void onError(Call call, Exception e);

        final void fail(final Call call, final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(call, e);
                }
            });
        }
    }

    private void enqueue(final Answer answer) {
        Request request;
        // Building can throw a RuntimeException, for instance when HttpUrl.get cannot parse the
        // URL; the callback then gets onError with a null Call.
        try {
            request = newRequest();
        } catch (RuntimeException e) {
            answer.fail(null, e);
            return;
        }
        HttpClient.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer.fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status counts as an error even though the transport succeeded, so
                    // its body is never parsed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // onBody runs before the post, so a parse failure is caught below and no
                    // success Runnable is posted.
                    mainHandler.post(answer.onBody(response.body().bytes()));
                } catch (Exception e) {
                    answer.fail(call, e);
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }

    private Request newRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        String target = HttpClient.resolveUrl(url);
        if (post) {
            builder.url(target);
            // With files, the params become extra form-data parts of the same multipart body;
            // without files they are sent as application/x-www-form-urlencoded.
            if (hasFiles) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    files.addFormDataPart(param.getKey(), param.getValue());
                }
                builder.post(files.build());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                builder.post(form.build());
            }
        } else {
            // For a GET, params are added to any query the URL already has, percent-encoded by
            // HttpUrl.
            HttpUrl.Builder query = HttpUrl.get(target).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // An Authorization header the caller set wins over the stored token, and an empty or null
        // token adds no header.
        if (withToken && !headers.containsKey("Authorization")) {
            String token = DomesticApplication.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", token);
            }
        }
        return builder.build();
    }
}
