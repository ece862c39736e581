/*
 * Maps each route tag to its path and joins it to the base URL read from the manifest.
 */
package app.http.api;

import app.AppConfig;
import app.util.SystemUtils;

/**
 * The SDK server's routes. The base URL is the game's KY_BASE_URL setting.
 */
public class ApiUrlProvider {

    public enum ApiTag {
        Http_Tag_Sdk_Init("sdk/init"),
        Http_Tag_App_Info("app/info"),
        Http_Tag_Guest_Login("user/guest_login"),
        Http_Tag_Upgrade_Account("user/upgrade"),
        Http_Tag_Event("event/report"),
        Http_Tag_Customer_Service("service/customer"),
        Http_Tag_Notify_Mycard("pay/notify_mycard"),
        Htt_Tag_Check_Consume_Order("pay/check_consume"),
        Htt_Tag_Send_Order("pay/send_order");

        private final String path;

        ApiTag(String path) {
            this.path = path;
        }
    }

    public static String getUrl(ApiTag tag) {
        return getFullUrl(tag, SystemUtils.getMetaData(AppConfig.context, "KY_BASE_URL"));
    }

    /**
     * part is appended unchanged, e.g. a query string or an extra path segment.
     */
    public static String getPathUrl(ApiTag tag, String part) {
        return getUrl(tag) + part;
    }

    public static String getFullUrl(ApiTag tag, String base) {
        return base + tag.path;
    }
}
