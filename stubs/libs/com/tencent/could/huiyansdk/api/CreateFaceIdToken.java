// Stand-in for the Tencent HuiYan face-check SDK (the face check can't be done here): supplier of the FaceIdToken.
package com.tencent.could.huiyansdk.api;

/** Gives the FaceIdToken the app got from its server for one check. */
public interface CreateFaceIdToken {
    String getCustomerFaceIdToken();
}
