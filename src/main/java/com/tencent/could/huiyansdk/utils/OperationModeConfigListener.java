/*
 * Handles the reply to an operation-mode configuration request. On success it parses the JSON,
 * stores the config, applies any angle-detect thresholds, and records the mode and nonce in the
 * shared SenderState. It then updates the encryption public key if one is present and tells the
 * callback's listener. A failed request or an empty parse result is reported through the
 * callback's onFailed.
 */
package com.tencent.could.huiyansdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.could.component.common.ai.log.AiLog;
import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.huiyansdk.api.HuiYanAuthImp;
import com.tencent.could.huiyansdk.api.HuiYanSdk;
import com.tencent.could.huiyansdk.callback.SdkCallbackHolder;
import com.tencent.could.huiyansdk.common.SenderState;
import com.tencent.could.huiyansdk.entity.LiveTypeDataConfig;
import com.tencent.could.huiyansdk.entity.OperationModeConfig;
import com.tencent.could.huiyansdk.entity.UpdateYtConfig;

public final class OperationModeConfigListener implements IJsonDataListener {
    /**
     * Both result paths cast this to ConfigFetchCallback, so the holder passed in must be one, or
     * a ClassCastException is thrown.
     */
    public final SdkCallbackHolder callback;

    public OperationModeConfigListener(SdkCallbackHolder sdkCallbackHolder) {
        this.callback = sdkCallbackHolder;
    }

    @Override // com.tencent.could.component.common.ai.net.IJsonDataListener
    public void onFailed(String str) {
        LogConfig logConfig = LogConfig.LogConfigHolder.instance;
        String concat = "get config error! " + str;
        if (logConfig.enabled) {
            AiLog.error("HuiYanSenderHelper", concat);
        }
        ((ConfigFetchCallback) this.callback).onFailed(str);
    }

    @Override // com.tencent.could.component.common.ai.net.IJsonDataListener
    public void onSuccess(String str) {
        LogConfig logConfig = LogConfig.LogConfigHolder.instance;
        String concat = "got config: " + str;
        if (logConfig.enabled) {
            AiLog.debug("HuiYanSenderHelper", concat);
        }
        OperationModeConfig operationModeConfig = new Gson().fromJson(str, OperationModeConfig.class);
        // Gson returns null for an empty body, so that case is reported as a failure with the raw
        // string.
        if (operationModeConfig == null) {
            if (logConfig.enabled) {
                AiLog.error("HuiYanSenderHelper", "operationModeConfig is null");
            }
            ((ConfigFetchCallback) this.callback).onFailed(str);
            return;
        }
        HuiYanAuthImp.getInstance().setOperationModeConfig(operationModeConfig);
        LiveTypeDataConfig.AngleDetectConfig angleDetectConfig = operationModeConfig.getAngleDetectConfig();
        // Only the three secondary thresholds are copied into a fresh UpdateYtConfig; without an
        // angle config the detector settings stay as they were.
        if (angleDetectConfig != null) {
            UpdateYtConfig updateYtConfig = new UpdateYtConfig();
            UpdateYtConfig.AngleDetectConfig angleDetectConfig2 = new UpdateYtConfig.AngleDetectConfig();
            updateYtConfig.angleDetectConfig = angleDetectConfig2;
            angleDetectConfig2.secondaryPitchThreshold = angleDetectConfig.getSecondaryPitchThreshold();
            updateYtConfig.angleDetectConfig.secondaryRollThreshold = angleDetectConfig.getSecondaryRollThreshold();
            updateYtConfig.angleDetectConfig.secondaryYawThreshold = angleDetectConfig.getSecondaryYawThreshold();
            HuiYanSdk.updateYtConfigFunction(updateYtConfig);
        }
        SenderState senderState = SenderState.SenderStateHolder.instance;
        // Comparing from the literal makes a null mode give false, as does any value other than
        // "parallel".
        senderState.parallel = "parallel".equals(operationModeConfig.getOperationMode());
        // The nonce is overwritten even when the config carries none.
        senderState.nonce = operationModeConfig.getNonce();
        // A null or empty key leaves the previously set public key in place.
        if (!TextUtils.isEmpty(operationModeConfig.getEncryptPubKey())) {
            HuiYanAuthImp.getInstance().setPubKey(operationModeConfig.getEncryptPubKey());
        }
        String str2 = "parallel: " + senderState.parallel;
        if (logConfig.enabled) {
            AiLog.debug("HuiYanSenderHelper", str2);
        }
        ((ConfigFetchCallback) this.callback).listener.onSuccess();
    }
}
