// Stand-in for the AMap trace SDK (no registry serves it): one client per process; startTrace keeps the listener and the started state, stopTrace ends it (no track is recorded).
package com.amap.api.trace;

import android.content.Context;

public class LBSTraceClient {
    private static LBSTraceClient instance;

    private TraceStatusListener listener;
    private boolean tracing;

    private LBSTraceClient() {
    }

    public static synchronized LBSTraceClient getInstance(Context context) {
        if (instance == null) {
            instance = new LBSTraceClient();
        }
        return instance;
    }

    public void startTrace(TraceStatusListener listener) {
        this.listener = listener;
        tracing = true;
    }

    public void stopTrace() {
        tracing = false;
    }
}
