/*
 * Starts AppsFlyer with the KY_AF_DEV_KEY meta-data as dev key and names the events kept from it.
 */
package app;

import android.app.Application;

import app.util.SystemUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.Arrays;
import java.util.List;

/**
 * AppsFlyer, which EventTrackerBase passes each event to but these frequent ones.
 */
public class DataCollector {
    /**
     * Fixed-size list from Arrays.asList: contains works, add or remove throws.
     */
    public static final List<String> excludedEvents = Arrays.asList("heartbeat", "enterfront", "enterbackground");

    public static void init(Application application) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.init(SystemUtils.getMetaData(application, "KY_AF_DEV_KEY"), null, application);
        appsFlyer.startTracking(application);
    }
}
