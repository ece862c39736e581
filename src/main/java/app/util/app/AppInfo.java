/*
 * Static getters for the game's ids and versions, read from the manifest, the package manager and
 * LocalStore, all through AppConfig.context. Apart from two strings kept in memory, nothing is
 * cached, so each call reads afresh.
 */
package app.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

import app.AppConfig;
import app.store.LocalStore;
import app.util.SystemUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The game app's ids and versions, and what the SDK config tells of it.
 */
public class AppInfo {
    /**
     * Held only in static fields: null until set and lost when the process ends.
     */
    private static String notice;
    private static String supportLoginType;

    public static String getAppId() {
        return SystemUtils.getMetaData(AppConfig.context, "KY_APP_ID");
    }

    /**
     * versionName is what the manifest declares and can be null; "" comes only from a package that
     * cannot be found.
     */
    public static String getVersionName() {
        Context context = AppConfig.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        // loadLabel gives the label, or the package name when none is set; String.valueOf makes it
        // a String.
        return String.valueOf(AppConfig.context.getApplicationInfo().loadLabel(AppConfig.context.getPackageManager()));
    }

    public static String getGameId() {
        // Empty until some code saves the "ky_game_id" key.
        return LocalStore.getString("ky_game_id");
    }

    public static String getUpgradeStatus() {
        // Empty until some code saves the "ky_sdk_switch_upgrade_account" key.
        return LocalStore.getString("ky_sdk_switch_upgrade_account");
    }

    /**
     * The device's first IPv4 address that is not a loopback one, or "".
     */
    public static String getIp() {
        try {
            // Interfaces are walked in the order the system lists them, so "first" means first in
            // that order. Any exception is printed and falls through to "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stand-in: no advertising-id service is linked, so this is the id that Android gives when
     * ad tracking is limited.
     */
    public static String getAdId() {
        return "00000000-0000-0000-0000-000000000000";
    }

    public static void setNotice(String notice) {
        AppInfo.notice = notice;
    }

    public static void setSupportLoginType(String supportLoginType) {
        AppInfo.supportLoginType = supportLoginType;
    }
}
