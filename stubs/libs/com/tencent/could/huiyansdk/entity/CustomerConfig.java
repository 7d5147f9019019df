// Stand-in for the Tencent HuiYan face-check SDK's UI settings (the face check can't be done here).
package com.tencent.could.huiyansdk.entity;

/** How the check screen looks; kept as set. */
public class CustomerConfig {

    private boolean showCountdown;
    private boolean hiddenProtocolPage;

    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    public void setHiddenProtocolPage(boolean hiddenProtocolPage) {
        this.hiddenProtocolPage = hiddenProtocolPage;
    }
}
