/*
 * Fixed integer ids named by constant; as static final primitives, their values are compiled into
 * every class that reads them.
 */
package app.resources;

public final class DrawableIds {
    public static final int iconSmall = 2130837505;

    public static final int iconMedium = 2130837506;

    public static final int iconLarge = 2130837512;

    public static final int iconAlt = 2130837513;
}
