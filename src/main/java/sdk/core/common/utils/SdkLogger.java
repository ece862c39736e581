/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package sdk.core.common.utils;

import android.util.Log;

public class SdkLogger {

    public static void log(String msg) {
        Log.d("KingNetSdk", msg);
    }
}
