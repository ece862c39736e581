/*
 * Holds one shared Platform instance whose only job is returning the context's package name.
 */
package app.util;

import android.content.Context;

/**
 * The platform the game runs on; Android is the only one.
 */
public class PlatformFactory {
    private static final Platform PLATFORM = new Platform();

    public static Platform getPlatform() {
        return PLATFORM;
    }

    public static class Platform {
        public String getPackageName(Context context) {
            return context.getPackageName();
        }
    }
}
