/*
 * Declares a chain of specs, each giving subscriber methods, a target class and the next spec.
 */
package app.plugin;

import org.greenrobot.eventbus.SubscriberMethod;

public interface PluginSpec{

     SubscriberMethod[] getInterceptors() ;
     Class<?> getTargetClass();
     PluginSpec getNext();
}
