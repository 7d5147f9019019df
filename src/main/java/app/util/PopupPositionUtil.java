/*
 * Computes the screen position of a popup for an anchor view. The popup is right-aligned to the
 * screen edge and placed directly below the anchor, or above it when the space beneath is smaller
 * than the popup's measured height. Screen size comes from the display metrics of the anchor's
 * context.
 */
package app.util;

import android.content.Context;
import android.view.View;

/**
 * 显示位置计算工具类
 */
public class PopupPositionUtil {

    /**
     * 计算PopupWindow相对锚点控件的显示位置(空间不足时显示在上方,否则在下方)
     */
    public static int[] calculatePopupPosition(View anchorView, View popupView){
        int[] pos = new int[2];

        //获取锚点View在屏幕上的左上角坐标位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorViewY = location[1];
        //获取 anchorView 的高
        int anchorViewHeight = anchorView.getHeight();

        //获取屏幕的高宽
        int screenHeight = getScreenHeight(anchorView.getContext());
        int screenWidth = getScreenWidth(anchorView.getContext());

        //测量 popupView 不受窗口影响的理想宽高
        popupView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, giving the popup's natural size before it is
        // attached to a window.
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        //判断需要向上弹出还是向下弹出显示
        boolean isNeedShowUp = (screenHeight - anchorViewY - anchorViewHeight < popupHeight);
        if(isNeedShowUp){
            pos[0] = screenWidth  - popupWidth;
            pos[1] = anchorViewY - popupHeight;
        }else{
            pos[0] = screenWidth  - popupWidth;
            pos[1] = anchorViewY + anchorViewHeight;
        }
        return pos;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
