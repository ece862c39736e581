/*
 * Builds one parameter map per analytics event and hands each to trackEvent2, which adds shared
 * fields and sends it on to the analytics services. The events cover logins, registration, roles,
 * payments and lifecycle or page events. Many payment and page events fill roleid, rolename and
 * serverid from the role that reportRoleLogin, reportCreateRole or reportEvent last saved through
 * DeviceInfo, and use empty strings until one is saved. init must run first: it sets the debug
 * flag, initialises the analytics wrapper, creates the Firebase instance that trackEvent2 later
 * logs to, and sends the activation event. reportPurchase also counts payments and adds the
 * first-pay and third-pay events.
 */
package app.sdk.analytics;

import app.AppConfig;
import app.analytics.AnalyticsWrapper;
import app.store.LocalStore;
import app.util.SystemUtils;
import app.util.app.AppInfo;
import app.util.device.DeviceInfo;

import android.app.Application;
import android.text.TextUtils;

import com.app.commom_ky.entity.pay.PayCountBean;
import com.app.commom_ky.entity.user.GameRoleBean;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method is static and reports through the inherited trackEvent2, passing the static
 * AppConfig.context rather than a context supplied by the caller.
 */
public class EventReporter extends EventTrackerBase {

    /**
     * Set only by init, and only when the channel is the string "null". trackEvent2 logs to it
     * under that same channel check, so init must run before any event is reported.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    public static void init(Application application) {
        // The debug flag is read from local storage with a default of false, so a device that
        // never stored it runs the wrapper with debug off.
        boolean isdebug = LocalStore.getBoolean(application, "ky_sdk_debug", false);
        if (isdebug) {
            AnalyticsWrapper.setDebug(true);
        } else {
            AnalyticsWrapper.setDebug(false);
        }
        // Initialises the wrapper with the app id and game id from AppInfo and a fixed SDK version
        // string.
        AnalyticsWrapper.init(application, AppInfo.getAppId(), AppInfo.getGameId(), "1.8.3");

        // The Firebase instance has to exist before reportActivation runs, because the activation
        // event already goes through trackEvent2, which reads this field whenever the channel is
        // "null".
        if ("null".equals(SystemUtils.getChannel(application))) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        }
        // trackEvent2 does not pass activation to AnalyticsWrapper, but it still goes to AppsFlyer
        // (unless that event is excluded) and to Firebase.
        reportActivation();
    }

    /**
     * Maps the login type code to a numeric type: "10" gives 1, "30" gives 2, and "40" to "80"
     * give 4 to 8 in step, so "60" is sent as type 6. Any other code, including null, returns
     * without reporting anything. The type is stored as an Integer, and trackEvent2 adds ip and
     * ouid before sending.
     */
    public static void reportLogin(String type) {
        Map<String, Object> eventParams = new HashMap<>();
        if (TextUtils.equals(type, "10")) {
            eventParams.put("type", 1);
        } else if (TextUtils.equals(type, "30")) {
            eventParams.put("type", 2);
        } else if (TextUtils.equals(type, "40")) {
            eventParams.put("type", 4);
        } else if (TextUtils.equals(type, "50")) {
            eventParams.put("type", 5);
        } else if (TextUtils.equals(type, "60")) {
            eventParams.put("type", 6);
        } else if (TextUtils.equals(type, "70")) {
            eventParams.put("type", 7);
        } else if (TextUtils.equals(type, "80")) {
            eventParams.put("type", 8);
        } else {
            return;
        }
        trackEvent2(AppConfig.context, "login", eventParams);

    }

    /**
     * Uses the same code-to-type mapping as reportLogin and sends it as the register event.
     * Unmatched codes, including null, report nothing.
     */
    public static void reportRegister(String type) {
        Map<String, Object> eventParams = new HashMap<>();
        if (TextUtils.equals(type, "10")) {
            eventParams.put("type", 1);
        } else if (TextUtils.equals(type, "30")) {
            eventParams.put("type", 2);
        } else if (TextUtils.equals(type, "40")) {
            eventParams.put("type", 4);
        } else if (TextUtils.equals(type, "50")) {
            eventParams.put("type", 5);
        } else if (TextUtils.equals(type, "60")) {
            eventParams.put("type", 6);
        } else if (TextUtils.equals(type, "70")) {
            eventParams.put("type", 7);
        }else if (TextUtils.equals(type, "80")) {
            eventParams.put("type", 8);
        } else {
            return;
        }
        trackEvent2(AppConfig.context, "register", eventParams);

    }

    /**
     * The empty map is still required, because trackEvent2 writes ip, ouid and the AppsFlyer app
     * fields into it.
     */
    public static void reportClickBall() {
        HashMap<String, Object> eventMap = new HashMap<>();
        trackEvent2(AppConfig.context, "clickball", eventMap);
    }

    public static void reportLogout() {
        HashMap<String, Object> eventMap = new HashMap<>();
        trackEvent2(AppConfig.context, "logout", eventMap);
    }


    public static void reportClosePage() {
        Map<String, Object> eventMap = new HashMap<>();
        // A new SimpleDateFormat is built on each call. It formats the current device-local time
        // down to milliseconds as a string, so the value depends on the device time zone.
        eventMap.put("actiontime", new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)").format(new Date(System.currentTimeMillis())));
        // The role fields fall back to empty strings when no role has been saved yet, that is,
        // before any role login or role creation.
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        trackEvent2(AppConfig.context, "closepage", eventMap);

    }

    /**
     * Called from reportPurchase when the stored pay count is exactly 3. The code field is always
     * the string "3".
     */
    public static void reportPay3Times() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("code", "3");
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        trackEvent2(AppConfig.context, "pay3times", eventMap);

    }

    public static void reportDupgrade() {
        HashMap<String, Object> eventMap = new HashMap<>();
        trackEvent2(AppConfig.context, "dupgrade", eventMap);
    }

    /**
     * HeartbeatTimer calls this on each beat. pagestaytime is the fixed string "6000", not a
     * measured duration.
     */
    public static void reportHeartbeat() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("pagestaytime", "6000");
        trackEvent2(AppConfig.context, "heartbeat", eventMap);
    }

    public static void reportUpAccount() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("type", "1");
        trackEvent2(AppConfig.context, "upaccount", eventMap);
    }

    /**
     * Takes the role fields from the caller rather than from the saved role, and does not save
     * them.
     */
    public static void reportLv2(String roleid, String rolename, String serverid) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("roleid", roleid);
        eventMap.put("rolename", rolename);
        eventMap.put("serverid", serverid);
        trackEvent2(AppConfig.context, "LV2", eventMap);
    }

    /**
     * Consume events carry the caller's order, currency and revenue strings, a millisecond
     * timestamp and the saved role.
     */
    public static void reportStartConsume(String orderid, String currency, String revenue) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("orderid", orderid);
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        eventMap.put("actiontime", new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)").format(new Date(System.currentTimeMillis())));
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        trackEvent2(AppConfig.context, "startconsume", eventMap);
    }

    /**
     * type is always the string "1", and itemid is passed through as given.
     */
    public static void reportGetGift(String itemid) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("type", "1");
        eventMap.put("itemid", itemid);
        trackEvent2(AppConfig.context, "getgift", eventMap);
    }

    /**
     * 角色登录上报，并保存角色信息
     */
    public static void reportRoleLogin(String roleid, String rolename, String serverid) {
        // The role is saved before tracking, so every later event that reads
        // DeviceInfo.getGameRole carries this role.
        Map<String, Object> eventMap = new HashMap<>();
        GameRoleBean roleBean = new GameRoleBean();
        roleBean.setRoleid(roleid);
        roleBean.setRolename(rolename);
        roleBean.setServerid(serverid);
        DeviceInfo.saveGameRole(roleBean);
        eventMap.put("roleid", roleid);
        eventMap.put("rolename", rolename);
        eventMap.put("serverid", serverid);
        trackEvent2(AppConfig.context, "rolelogin", eventMap);
    }

    /**
     * Sets the same id on the analytics wrapper and on AppsFlyer. Any exception is printed and
     * swallowed, so the caller never sees it. If the wrapper call throws, AppsFlyer is not
     * updated.
     */
    public static void setUserId(String uid) {
        try {
            AnalyticsWrapper.setUserId(uid);
            AppsFlyerLib.getInstance().setCustomerUserId(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始支付
     */
    public static void reportStartPay(int step, String revenue, String currency, String orderid, String payType, String itemid) {
        // step becomes a string, type is the caller's pay type string, and itemnum is always the
        // Integer 1. The role fields come from the saved role.
        Map<String, Object> eventMap = new HashMap<>();
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        eventMap.put("step", String.valueOf(step));
        eventMap.put("type", payType);
        eventMap.put("orderid", orderid);
        eventMap.put("itemid", itemid);
        eventMap.put("itemnum", 1);
        trackEvent2(AppConfig.context, "startpay", eventMap);
    }
    /**
     * Sends the same fields as reportStartPay under the startsubspay event name.
     */
    public static void reportStartSubsPay(int step, String revenue, String currency, String orderid, String payType, String itemid) {
        Map<String, Object> eventMap = new HashMap<>();
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        eventMap.put("step", String.valueOf(step));
        eventMap.put("type", payType);
        eventMap.put("orderid", orderid);
        eventMap.put("itemid", itemid);
        eventMap.put("itemnum", 1);
        trackEvent2(AppConfig.context, "startsubspay", eventMap);
    }

    /**
     * Sends the same payload as reportStartConsume, with a fresh timestamp, under its own event
     * name.
     */
    public static void reportConsumeSuccess(String orderid, String currency, String revenue) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("orderid", orderid);
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        eventMap.put("actiontime", new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)").format(new Date(System.currentTimeMillis())));
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        trackEvent2(AppConfig.context, "consumesuccess", eventMap);

    }

    /**
     * Sends the same payload as reportStartConsume, with a fresh timestamp, under the failure
     * event name.
     */
    public static void reportConsumeFailed(String orderid, String currency, String revenue) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("orderid", orderid);
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        eventMap.put("actiontime", new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)").format(new Date(System.currentTimeMillis())));
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        trackEvent2(AppConfig.context, "consumefaild", eventMap);

    }


    /**
     * value is set equal to revenue, and trackEvent2 turns it into a Firebase double, so revenue
     * must parse as a number when Firebase is active. The af_purchase name makes trackEvent2 skip
     * ip, ouid, AnalyticsWrapper and AppsFlyer, which leaves only Firebase.
     */
    public static void reportPurchase(String revenue, String currency, String orderid, int pay_type, String itemid) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("orderid", orderid);
        eventMap.put("type", pay_type + "");
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        eventMap.put("value", revenue);
        eventMap.put("itemid", itemid);
        eventMap.put("itemnum", 1);
        trackEvent2(AppConfig.context, "af_purchase", eventMap);
        // 累计支付次数，首充与第三次支付额外上报
        DeviceInfo.increasePayCount();
        // The pay count is read back for the logged-in user after the increment. With no login
        // info, no extra event is sent. For example, a purchase that brings the count to 1 sends
        // firstpay, one that brings it to 3 sends pay3times, and counts of 2 or 4 and above send
        // nothing more.
        LoginInfoBean loginInfoBean = DeviceInfo.getLoginInfo();
        if (loginInfoBean != null) {
            PayCountBean bean = DeviceInfo.getPayCount(loginInfoBean.getUser_id());
            if (bean != null && bean.getCount() == 3) {
                EventReporter.reportPay3Times();
            } else if (bean != null && bean.getCount() == 1) {
                EventReporter.reportFirstPay(orderid, currency, revenue, itemid, pay_type);
            }

        }

    }


    /**
     * 热启动开始
     *
     */
    public static void reportHotStart() {
        HashMap<String, Object> params = new HashMap<>();
        trackEvent2(AppConfig.context, "hotstart", params);
    }

    /**
     * 热启动结束
     */
    public static void reportHotEnd() {
        HashMap<String, Object> params = new HashMap<>();
        trackEvent2(AppConfig.context, "hotend", params);
    }

    /**
     * pagestaytime is the caller's long, passed through unchanged.
     */
    public static void reportEnterFront(long time) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pagestaytime", time);
        trackEvent2(AppConfig.context, "enterfront", params);
    }

    /**
     * status is passed through as given, while the int pay type is turned into a string.
     */
    public static void reportPayFail(String revenue, String currency, String orderid, int pay_type, String itemid, String status) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("orderid", orderid);
        eventMap.put("type", pay_type + "");
        eventMap.put("status", status);
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        eventMap.put("itemid", itemid);
        eventMap.put("itemnum", 1);
        trackEvent2(AppConfig.context, "payfail", eventMap);
    }


    public static void reportFindWord(int type) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("type", type);
        trackEvent2(AppConfig.context, "findword", eventMap);
    }

    /**
     * 取消支付上报（用户点击了sdk的关闭（X）按钮而取消的支付）
     */
    public static void reportCancelPay(String revenue, String currency, int pay_type, String orderid, String itemid) {

        // Same shape as reportPurchase without value, sent as cancelpay, so trackEvent2 handles it
        // like any ordinary event.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("revenue", revenue);
        eventMap.put("currency", currency);
        eventMap.put("type", pay_type + "");
        eventMap.put("orderid", orderid);
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        eventMap.put("itemid", itemid);
        eventMap.put("itemnum", 1);
        trackEvent2(AppConfig.context, "cancelpay", eventMap);
    }

    /**
     * 用户激活数据
     */
    private static void reportActivation() {
        // Private, so activation is sent only from init, once per init call.
        HashMap<String, Object> eventMap = new HashMap<>();
        trackEvent2(AppConfig.context, "activation", eventMap);
    }

    /**
     * 发送角色创建行为事件，开发者需要在用户成功创建游戏角色后调用此函数创建用户身份。
     */
    public static void reportCreateRole(String roleid, String rolename, String serverid) {
        // Saves the role before tracking, as reportRoleLogin does, so later payment and page
        // events pick it up.
        Map<String, Object> eventMap = new HashMap<>();
        GameRoleBean roleBean = new GameRoleBean();
        roleBean.setRoleid(roleid);
        roleBean.setRolename(rolename);
        roleBean.setServerid(serverid);
        DeviceInfo.saveGameRole(roleBean);
        eventMap.put("roleid", roleid);
        eventMap.put("rolename", rolename);
        eventMap.put("serverid", serverid);
        trackEvent2(AppConfig.context, "createrole", eventMap);
    }

    /**
     * 发送首充数据
     */
    public static void reportFirstPay(String orderid, String currency, String revenue, String itemid, int pay_type) {
        Map<String, Object> eventMap = new HashMap<>();
        GameRoleBean roleBean = DeviceInfo.getGameRole();
        eventMap.put("roleid", null == roleBean ? "" : roleBean.getRoleid());
        eventMap.put("rolename", null == roleBean ? "" : roleBean.getRolename());
        eventMap.put("serverid", null == roleBean ? "" : roleBean.getServerid());
        eventMap.put("currency", currency);
        eventMap.put("revenue", revenue);
        // type stays an Integer here, while reportPurchase sends it as a string.
        eventMap.put("type", pay_type);
        eventMap.put("orderid", orderid);
        eventMap.put("itemid", itemid);
        eventMap.put("itemnum", 1);
        trackEvent2(AppConfig.context, "firstpay", eventMap);
    }


    /**
     * sdk内新增事件
     */
    public static void reportEvent(String eventKey, HashMap<String, Object> eventMap) {
        // A null map is replaced by an empty one, because trackEvent2 writes shared fields into
        // it.
        if (eventMap == null) {
            eventMap = new HashMap<>();
        }
        trackEvent2(AppConfig.context, eventKey, eventMap);
        // For createrole and rolelogin the role is saved from the map after tracking. The map must
        // hold roleid, rolename and serverid, because toString is called on each value.
        if ("createrole".equals(eventKey) || "rolelogin".equals(eventKey)) {//创建角色、角色登录成功否需独立保存一下
            GameRoleBean roleBean = new GameRoleBean();
            roleBean.setRoleid(eventMap.get("roleid").toString());
            roleBean.setRolename(eventMap.get("rolename").toString());
            roleBean.setServerid(eventMap.get("serverid").toString());
            DeviceInfo.saveGameRole(roleBean);
        }
    }

    /**
     * 退到后台上报
     */
    public static void reportEnterBackground(long time) {
        HashMap<String, Object> params = new HashMap<>();
        // pagestaytime is the caller's long, unlike the heartbeat's fixed string.
        params.put("pagestaytime", time);
        trackEvent2(AppConfig.context, "enterbackground", params);
    }

}
