/*
 * Holds one fixed integer id, compiled into readers, so changing it needs them recompiled.
 */
package app.resources;

public final class ViewIds {
    public static final int viewIdMain = 2131231500;
}
