/*
 * Declares an app-owned JCommonService subclass for JPush, adding no behaviour.
 */
package com.ly.domestic.driver.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {


}
