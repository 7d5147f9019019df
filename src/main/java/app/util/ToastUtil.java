/*
 * Shows toasts centered on screen. showShort makes a new toast on every call but keeps it in
 * shortToast. showCentered and showShortReuse update that toast's text instead of creating one, so
 * all three share a single short toast, while showLong keeps a toast of its own. A reused toast
 * keeps the context it was first made with.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    
    private static Toast shortToast;
    static Toast longToast;
    
    public static void showShort(Context context, String text) {
        try {
            // No earlier toast is cancelled, so rapid calls queue one toast after another.
            shortToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            shortToast.setGravity(Gravity.CENTER, 0, 0);
            shortToast.setDuration(Toast.LENGTH_SHORT);
            shortToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showLong(Context context, String text) {
        try {
            // The first call creates and centers the long toast; later calls change only its text
            // on that same toast.
            if (longToast == null) {
                longToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                longToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                longToast.setText(text);
                longToast.setGravity(Gravity.CENTER, 0, 0);
                // After the first call, the reused toast is shown with the long duration.
                longToast.setDuration(Toast.LENGTH_LONG);
            }
            longToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showCentered(Context context, String string) {
        // Unlike showShort, a failure here is not caught.
        if (shortToast == null) {
            shortToast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            shortToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            shortToast.setText(string);
        }
        // Finds the platform toast's message TextView by the id name "message". A text toast has no
        // view from API 30 on (targetSdk 30+), so there the text keeps the platform's alignment.
        int viewId = Resources.getSystem().getIdentifier("message", "id", "android");
        if (shortToast.getView() != null) {
            TextView t = (TextView) shortToast.getView().findViewById(viewId);
            t.setGravity(Gravity.CENTER);//设置位置
        }
        shortToast.show();
    }
    
    public static void showShortReuse(Context context, String str) {
        try {
            // Gravity is not set here. A toast first created by this method uses the platform's
            // default position, while one made by showShort or showCentered stays centered.
            if(shortToast == null){
                shortToast = Toast.makeText(context,str,Toast.LENGTH_SHORT);
            }else {
                shortToast.setText(str);
                shortToast.setDuration(Toast.LENGTH_SHORT);
            }
            shortToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
