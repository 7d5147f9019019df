package app.plugin;

import t3.n_2;

/**
 * Each spec supplies a target class and its interceptors, and can link to another spec.
 */
public interface PluginSpec{

     n_2[] getInterceptors() ;
     Class<?> getTargetClass();
     PluginSpec getNext();
}
