/*
 * Sends one event map to the analytics services for every EventReporter method, adding common
 * fields to the caller's map in place. For any event other than af_purchase it adds ip and ouid,
 * and passes the map to AnalyticsWrapper (except for activation) and to AppsFlyer. When the
 * channel is "null", it also copies the map into a Firebase bundle.
 */
package app.sdk.analytics;

import app.AppConfig;
import app.DataCollector;
import app.analytics.AnalyticsWrapper;
import app.util.SystemUtils;
import app.util.app.AppInfo;
import app.util.device.DeviceInfo;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public abstract class EventTrackerBase {

    public static void trackEvent2(final Context context, final String eventName, final Map<String, Object> eventParams) {
        if (!"af_purchase".equals(eventName)) {
            eventParams.put("ip", AppInfo.getIp());
            if (DeviceInfo.getLoginInfo() != null) {
                eventParams.put("ouid",DeviceInfo.getLoginInfo().getUser_id());
            }
            else {
                // ouid is the string "-1" when no login info is stored.
                eventParams.put("ouid","-1");
            }
            if (!"activation".equals(eventName)) {
                AnalyticsWrapper.onEvent(eventName, eventParams);
            }

            trackAppsFlyerEvent(eventName, eventParams);
        }

        // Firebase 仅在该值为 "null" 时初始化并上报
        if ("null".equals(SystemUtils.getChannel(context))) {
            Bundle bundle = new Bundle();
            // The bundle is built after trackAppsFlyerEvent has run, so it includes gameid, app_id
            // and _sdkserver whenever those were added. Only value becomes a double; every other
            // entry is stored in its string form.
            for (Map.Entry<String, ?> entry : eventParams.entrySet()) {
                if (entry.getKey().equals("value")) {
                    bundle.putDouble(entry.getKey(), Double.valueOf(entry.getValue().toString()));
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            EventReporter.firebaseAnalytics.logEvent(eventName, bundle);
            if (eventName.equals("af_purchase")) {
                // af_purchase is logged a second time, as ecommerce_purchase, from the same
                // bundle.
                EventReporter.firebaseAnalytics.logEvent("ecommerce_purchase", bundle);
            }
        }
    }


    private static void trackAppsFlyerEvent(String eventName, Map<String, Object> eventParams) {
        // Events listed in DataCollector.excludedEvents are skipped here and do not receive these
        // three fields.
        if (!DataCollector.excludedEvents.contains(eventName)) {
            eventParams.put("gameid", AppInfo.getGameId());
            eventParams.put("app_id", AppInfo.getAppId());
            eventParams.put("_sdkserver", "1.8.3");
            AppsFlyerLib.getInstance().trackEvent(AppConfig.context, eventName, eventParams);
        }

    }

}
