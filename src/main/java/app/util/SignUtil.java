/*
 * Builds the request signature from the params and the KY_APP_KEY meta-data.
 */
package app.util;

import app.AppConfig;

import cn.hutool.crypto.SecureUtil;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * MD5 of the params sorted by key as k=v joined by "&", followed by the app key.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by key, so the text is the same whatever the caller's order: {b=2, a=1}
        // gives "a=1&b=2" and then the app key, with no separator. A null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(SystemUtils.getMetaData(AppConfig.context, "KY_APP_KEY"));
        return SecureUtil.md5(text.toString());
    }
}
