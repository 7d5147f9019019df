// Stand-in for the Tencent HuiYan face-check SDK (the face check can't be done here): result of a check.
package com.tencent.could.huiyansdk.api;

/** Outcome of {@link HuiYanAuth#startHuiYanAuth}, called on the main thread. */
public interface HuiYanAuthResultListener {

    /** @param token the FaceIdToken the passed check was made with */
    void onSuccess(String token);

    /**
     * @param errorCode why the check did not pass
     * @param errorMsg  readable reason
     * @param token     the FaceIdToken of the attempt ("" when there was none)
     */
    void onFail(int errorCode, String errorMsg, String token);
}
