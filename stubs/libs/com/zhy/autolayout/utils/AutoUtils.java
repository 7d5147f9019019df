// Stand-in for AutoLayout's AutoUtils (no registry serves it): sizes are used as laid out, with no rescaling.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    /** The real library rescales the view's size to the design width; here sizes stay as declared. */
    public static void autoSize(View view) {
    }
}
