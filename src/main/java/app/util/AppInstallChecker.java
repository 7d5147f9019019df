/*
 * Reports whether a package is installed by asking the application context's PackageManager for
 * its info. A found package is logged and yields true. A NameNotFoundException yields false.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ly.domestic.driver.DomesticApplication;

/**
 * 检查app是否安装
 */
public class AppInstallChecker {
    public static boolean isAppInstalled(String packageName) {

        try {
            PackageInfo info = DomesticApplication.getInstance().getApplicationContext().
                    getPackageManager().getPackageInfo(packageName, 0);

            if(info == null) {
                LogUtil.logWithTag("appInstall", packageName + "----false");
                return false;
            }else {
                LogUtil.logWithTag("appInstall", packageName + "----true");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // getPackageInfo signals an absent package by throwing, so this is the usual false
            // path.
            return false;
        }
    }
}
