// Stand-in for the JPush SDK's command result (the push service can't be had here).
package cn.jpush.android.api;

/** Result of an SDK command, handed to onCommandResult. */
public class CmdMessage {

    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
