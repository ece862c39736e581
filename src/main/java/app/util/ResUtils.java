/*
 * Looks up a style resource id by name in the game's package; getIdentifier returns 0 when no such
 * style exists.
 */
package app.util;

import app.AppConfig;

public class ResUtils {

    public static int getStyle(String name) {
        return AppConfig.context.getResources().getIdentifier(name, "style", AppConfig.context.getPackageName());
    }
}
