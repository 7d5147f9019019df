package app.http;

import java.util.concurrent.TimeUnit;

import app.request.RequestBuilder;
import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the app. Every call starts here: newRequest() for a form post (multipart
 * when a file is added), get() for a GET whose params go into the query.
 * When the system property api.origin is set (e.g. http://127.0.0.1:8080), every URL's scheme and
 * host are replaced by it, so the app talks to that server instead of the hosts written in the code.
 */
public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient client() {
        return client;
    }

    public static RequestBuilder newRequest() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static String resolveUrl(String url) {
        String origin = System.getProperty("api.origin");
        if (origin == null || origin.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        return origin + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
