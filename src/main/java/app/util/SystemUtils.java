/*
 * Reads meta-data from the game's manifest as text; a package that cannot be found gives "null",
 * as an unset key does.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SystemUtils {

    /**
     * A meta-data value of the game's manifest as a string; an unset one reads "null".
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns any stored type into text: an integer 123 becomes "123", a null
            // becomes "null".
            return String.valueOf(metaData == null ? null : metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "null";
        }
    }

    public static String getChannel(Context context) {
        // An unset KY_CHANNEL gives "null", not an empty string.
        return getMetaData(context, "KY_CHANNEL");
    }
}
