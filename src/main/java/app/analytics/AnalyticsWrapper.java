/*
 * Turns a named event into one POST to the event route. Static ids set by init and setUserId are
 * added to every event's params, along with the device id. When debug is on, each event is also
 * logged.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import app.http.api.ApiUrlProvider;
import app.http.callback.JsonCallback;
import app.util.device.DeviceInfo;

import com.app.commom_ky.entity.BaseApiResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts each event, with the app, game and user ids, to the SDK server's event route.
 */
public class AnalyticsWrapper {
    private static boolean debug;
    private static String appId;
    private static String gameId;
    private static String sdkVersion;
    private static String userId;

    public static void setDebug(boolean debug) {
        AnalyticsWrapper.debug = debug;
    }

    /**
     * Must run before onEvent, or appid, gameid and sdk_version are null in the params.
     */
    public static void init(Context context, String appId, String gameId, String sdkVersion) {
        AnalyticsWrapper.appId = appId;
        AnalyticsWrapper.gameId = gameId;
        AnalyticsWrapper.sdkVersion = sdkVersion;
    }

    /**
     * Until this is called, uid is null in every event.
     */
    public static void setUserId(String userId) {
        AnalyticsWrapper.userId = userId;
    }

    public static void onEvent(String eventName, Map<String, Object> eventParams) {
        Map<String, String> params = new HashMap<>();
        // Values become text with String.valueOf: a number 3 becomes "3" and a null becomes
        // "null".
        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The fixed fields go in after the caller's, so a caller key such as "uid" or "event" is
        // overwritten.
        params.put("event", eventName);
        params.put("appid", appId);
        params.put("gameid", gameId);
        params.put("sdk_version", sdkVersion);
        params.put("uid", userId);
        // The first call creates and stores the device id.
        params.put("device_id", DeviceInfo.getDeviceId());
        if (debug) {
            Log.d("AnalyticsWrapper", eventName + " " + params);
        }
        // The reply is parsed as BaseApiResponse but nothing here acts on it.
        OkGo.<BaseApiResponse>post(ApiUrlProvider.getUrl(ApiUrlProvider.ApiTag.Http_Tag_Event)).params(params)
                .execute(new JsonCallback<BaseApiResponse>(BaseApiResponse.class) {
                    @Override
                    public void onSuccess(Response<BaseApiResponse> response) {
                    }
                });
    }
}
