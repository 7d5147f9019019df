/*
 * Puts the given text on the system clipboard as plain text with the label "id", then shows a
 * short centered toast saying the order number was copied.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    
    public static void copyToClipboard(Context context,String param) {
        // 得到剪贴板管理器
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText("id", param);
        // 将ClipData内容放到系统剪贴板里。
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.showShort(context,"订单号已成功复制到粘贴板");
    }
    
}
