/*
 * Returns the user.dir system property, the working directory, from a PrivilegedAction.
 */
package app.xml;

import java.security.PrivilegedAction;

class UserDirAction implements PrivilegedAction {
    @Override
    public Object run() {
        return System.getProperty("user.dir");
    }
}
