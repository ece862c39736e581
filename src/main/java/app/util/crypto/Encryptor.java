/*
 * Encrypts request parameter values with XXTEA, keyed by the KY_APP_KEY meta-data.
 */
package app.util.crypto;

import app.AppConfig;
import app.util.SystemUtils;

import cn.hutool.crypto.symmetric.XXTEA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Encryptor {

    /**
     * A copy of params with each value XXTEA-encrypted under the app key, in Base64.
     */
    public static Map<String, String> encrypt(Map<String, String> params) {
        // The key is the UTF-8 bytes of the app key text, read afresh on every call.
        XXTEA xxtea = new XXTEA(SystemUtils.getMetaData(AppConfig.context, "KY_APP_KEY").getBytes(StandardCharsets.UTF_8));
        Map<String, String> encrypted = new HashMap<>();
        // Keys stay plain and only values are encrypted; a null value is encrypted as the text
        // "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encrypted.put(entry.getKey(), xxtea.encryptBase64(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
        return encrypted;
    }
}
