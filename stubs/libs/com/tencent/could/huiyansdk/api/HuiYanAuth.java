// Stand-in for the Tencent HuiYan face-check SDK (the face check can't be done here): keeps init and the token function; every check answers onFail.
package com.tencent.could.huiyansdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.could.huiyansdk.entity.AuthConfig;

public final class HuiYanAuth {

    /** The face check itself cannot run in this environment. */
    static final int ERROR_UNAVAILABLE = 299;

    private static Context context;
    private static CreateFaceIdToken tokenFunction;

    private HuiYanAuth() {
    }

    public static void init(Context context) {
        HuiYanAuth.context = context.getApplicationContext();
    }

    public static void setFaceIdTokenCreateFunction(CreateFaceIdToken function) {
        tokenFunction = function;
    }

    /** No camera or liveness engine here: the listener is told, on the main thread, that the check could not be done. */
    public static void startHuiYanAuth(AuthConfig authConfig, final HuiYanAuthResultListener listener) {
        final String token = tokenFunction == null ? "" : tokenFunction.getCustomerFaceIdToken();
        final String message = context == null ? "人脸核身未初始化" : "当前环境无法进行人脸核身";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(ERROR_UNAVAILABLE, message, token);
            }
        });
    }

    public static void release() {
        context = null;
        tokenFunction = null;
    }
}
