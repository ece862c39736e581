/*
 * Static entry point a game calls for account, payment, sharing and analytics features. init or
 * login loads remote config through AppConfig.load and, on success, lazily creates the shared
 * account anchor mBaseAnchor and pay anchor mPayAnchor, registering lifecycle and foreground hooks
 * the first time the account anchor is built. Most later calls forward to one of the anchors and
 * skip, log or fail through their callback while that anchor is still null, so config loading must
 * succeed before pay, sharing, float ball or logout take effect. Purchases and rewards become an
 * OrderPayInfo filled from the caller's KyPayInfo plus the logged-in user id.
 */
package com.app.common_mg;

import app.AppConfig;
import app.DataCollector;
import app.sdk.analytics.EventReporter;
import app.sdk.callback.ConfigCallback;
import app.http.api.ApiUrlProvider;
import app.http.callback.JsonCallback;
import sdk.core.common.utils.ActivityTracker;
import app.util.device.DeviceInfo;
import sdk.core.common.utils.SdkInitializer;
import sdk.core.common.utils.ActivityRegistry;
import sdk.core.common.utils.SdkLogger;
import sdk.core.common.utils.LoadingManager;
import app.util.OrderUtils;
import app.util.SignUtil;
import sdk.core.common.utils.FloatBallManager;
import app.util.app.AppInfo;
import sdk.core.common.utils.user.UserManager;
import sdk.core.account.BaseAnchor;
import sdk.core.account.ui.dialog.UpgradeDialog;
import sdk.core.account.touch.TouchDispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.app.commom_ky.entity.config.AppUpgradeInfo;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.bean.KyUserInfo;
import com.app.common_mg.inters.KyLoginCallBack;
import com.app.common_mg.inters.KyPayCallback;
import com.app.common_mg.inters.KySdkCallBack;
import com.app.common_mg.inters.KyUpgradeCallBack;
import com.app.common_mg.utils.CheckPayUtil;
import com.app.common_mg.utils.ForegroundCallbacks;
import com.app.login_ky.callback.BaseLoginCallBack;
import com.app.login_ky.callback.ShareCallback;
import com.app.pay_ky.PayAnchor;
import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.inters.CheckCallBack;
import com.app.pay_ky.inters.PayCallBack;
import com.appsflyer.AppsFlyerLib;
import com.kingnet.pay.KingNetPayAnchor;
import com.kingnet.pay.PayCenterActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import java.io.File;
import java.util.HashMap;

public class KingNetSdk {

    /**
     * Account anchor, null until a config load succeeds in init or login; its null checks gate
     * most methods below, and loginIn dereferences it without a check.
     */
    private static BaseAnchor mBaseAnchor;

    /**
     * Pay anchor, created in the same success callbacks as mBaseAnchor; pay, checkReward and
     * sendReward depend on it.
     */
    private static PayAnchor mPayAnchor;

    /**
     * Milliseconds of the last foreground or background switch, so each reported stay is the time
     * since the previous switch. Example: set at 10000 when going to the background, back in front
     * at 25000, reportEnterFront gets 15000 and the stamp becomes 25000.
     */
    private static long stayTimeStamp;
    /**
     * Holds the most recent dialog built by isAccountUpgrade; each new prompt replaces it.
     */
    static UpgradeDialog kyUpgradeActivityDialog;

    public static void sendHotUpdateStartEvent() {
        EventReporter.reportHotStart();
    }


    public static void sendHotUpdateEndEvent() {
        EventReporter.reportHotEnd();
    }

    public static void sendRoleLoginEvent(String role_id, String level, String server_id) {
        EventReporter.reportRoleLogin(role_id, level, server_id);
    }

    public static void sendCreateRoleEvent(String role_id, String level, String server_id) {
        EventReporter.reportCreateRole(role_id, level, server_id);
    }

    public static void sendLv2Event(String role_id, String level, String server_id) {
        EventReporter.reportLv2(role_id, level, server_id);
    }

    public static void sendGameEvent(String eventName, HashMap<String, Object> eventValue) {
        EventReporter.reportEvent(eventName, eventValue);
    }


    /**
     * Sets up the activity tracker, the global context and the event reporter, then sends a signed
     * GET for app info; the callback gets the response data on success, or null on error.
     */
    public static void initUpgrade(Activity activity, KyUpgradeCallBack upgradeCallBack) {
        ActivityTracker.init(activity.getApplication());
        AppConfig.context = activity.getApplicationContext();
        EventReporter.init(activity.getApplication());
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", AppInfo.getAppId());
        // Concatenating with "" turns the version into a String, so a null version name is sent as
        // the text "null".
        paramMap.put("app_version", AppInfo.getVersionName() + "");
        paramMap.put("sdk_version", getSdkserver());
        // The sign is computed over the three params before "sign" itself is added, so it never
        // covers its own value.
        String sign = SignUtil.sign(paramMap);
        paramMap.put("sign", sign);
        GetRequest<AppUpgradeInfo> getRequest = OkGo.<AppUpgradeInfo>get(ApiUrlProvider.getUrl(ApiUrlProvider.ApiTag.Http_Tag_App_Info)).params(paramMap);
        getRequest.execute(new JsonCallback<AppUpgradeInfo>(AppUpgradeInfo.class) {
            @Override
            public void onSuccess(Response<AppUpgradeInfo> response) {
                upgradeCallBack.onCallBack(response.body().getData());
            }

            @Override
            public void onError(Response<AppUpgradeInfo> response) {
                // A failed request hands on no info, so the game is not left waiting.
                upgradeCallBack.onCallBack(null);
            }
        });
    }


    /**
     * init KingNetSdk
     *
     * @param application the application
     */
    public static void init(final Application application) {
        // The config load reports back asynchronously; the reporter init, SdkInitializer and order
        // refresh below run at once and do not wait for it.
        AppConfig.load(application, new ConfigCallback() {
            @Override
            public void onConfigSuccess() {
                // The null check keeps a repeated init, or an init racing with login, from
                // building a second anchor and registering the lifecycle and foreground listeners
                // twice.
                if (mBaseAnchor == null) {
                    mBaseAnchor = new BaseAnchor();
                    mBaseAnchor.init();
                    // Whichever path creates the anchor registers both hooks, once.
                    floatBallInit(application);
                    sendDanaForeground(application);
                }
                if (mPayAnchor == null) {
                    mPayAnchor = new KingNetPayAnchor();
                }
            }

            @Override
            public void onConfigFail(int errorCode) {
                // On failure both anchors stay null, so a later login call retries the config
                // load.
                SdkLogger.log("sdk init fail");
            }
        });
        EventReporter.init(application);
        SdkInitializer.getInstance().init(application);
        // 刷新支付订单
        OrderUtils.refresh();
    }

    /**
     * 初始化数据收集对象
     */
    public static void initCollectData(Application application) {
        // Independent of init; no method in this class calls it, so the game must call it itself.
        DataCollector.init(application);
    }

    /**
     * Resets the stay timer, then on every foreground or background switch reports the time spent
     * in the previous state and restarts the timer.
     */
    private static void sendDanaForeground(Application application) {
        stayTimeStamp = System.currentTimeMillis();
        ForegroundCallbacks.init(application).addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                //app切换到前台
                EventReporter.reportEnterFront((System.currentTimeMillis() - stayTimeStamp));
                stayTimeStamp = System.currentTimeMillis();
            }

            @Override
            public void onBecameBackground() {
                //app切换到后台
                EventReporter.reportEnterBackground((System.currentTimeMillis() - stayTimeStamp));
                stayTimeStamp = System.currentTimeMillis();
            }
        });
    }

    /**
     * 初始化角标
     */
    private static void floatBallInit(final Application application) {
        // Registers the pay center activity with the shared registry before lifecycle callbacks
        // start.
        ActivityRegistry.getInstance().register(PayCenterActivity.class);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Forces the in-app OAuth browser to landscape when it is created in portrait;
                // landscape activities are left alone.
                if (activity instanceof OAuthLoginInAppBrowserActivity &&
                        activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Every paused activity hides the float ball; showFloatBall must be called again
                // to bring it back.
                if (mBaseAnchor != null) {
                    mBaseAnchor.hideFloatBall(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * With no anchor yet, shows a loading view, loads config, builds the anchors the same way init
     * does and then logs in; on config failure it reports code 20005. If both the anchor and the
     * activity are null, it returns without calling the callback.
     */
    public static void login(final KyLoginCallBack callBack, final Activity activity) {
        if (mBaseAnchor == null) {
            if (activity != null) {
                // 显示加载框
                LoadingManager.getInstance().show(activity);
                AppConfig.load(activity.getApplication(), new ConfigCallback() {
                    @Override
                    public void onConfigSuccess() {
                        // Hiding the loading view first, on both the success and failure paths,
                        // keeps it from staying on screen.
                        LoadingManager.getInstance().hide();
                        if (mBaseAnchor == null) {
                            mBaseAnchor = new BaseAnchor();
                            mBaseAnchor.init();
                            floatBallInit(activity.getApplication());
                            sendDanaForeground(activity.getApplication());
                        }
                        if (mPayAnchor == null) {
                            mPayAnchor = new KingNetPayAnchor();
                        }
                        loginIn(callBack);
                    }

                    @Override
                    public void onConfigFail(int errorCode) {
                        LoadingManager.getInstance().hide();
                        if (callBack != null) {
                            callBack.onLoginFailure(20005, "SDK initialization failed");
                        }
                    }
                });
                // Like in init, SdkInitializer and the order refresh start right away instead of
                // waiting for the config result.
                SdkInitializer.getInstance().init(activity);
                // 刷新支付订单
                OrderUtils.refresh();
            }
        } else {
            // Already initialized, so login goes straight to the anchor.
            loginIn(callBack);
        }
    }


    /**
     * Passes the anchor's code and message through unchanged; while mPayAnchor is null the
     * callback is never called.
     */
    public static void checkReward(String goods_id, KySdkCallBack callBack) {
        if (mPayAnchor != null) {
            mPayAnchor.checkReward(goods_id, new CheckCallBack() {
                @Override
                public void onCallBack(int code, String msg) {
                    callBack.onCallBack(code, msg);
                }
            });
        }

    }

    /**
     * Builds the reward order like pay but with purchase type fixed at 1. Without stored login
     * info it reports code 10000; after that check, nothing happens while mPayAnchor is null.
     */
    public static void sendReward(KyPayInfo params, KySdkCallBack callBack) {
        OrderPayInfo orderPayInfo = new OrderPayInfo();
        orderPayInfo.setPurchase_type(1);
        orderPayInfo.setProduct_name(params.product_name);
        orderPayInfo.setGoogle_pay_id(params.pay_id);
        orderPayInfo.setPay_amount(params.pay_amount);
        orderPayInfo.setNotify_url(params.notify_url);
        orderPayInfo.setApp_name(AppInfo.getAppName());
        orderPayInfo.setRole_id(params.role_id);
        orderPayInfo.setRole_name(params.role_name);
        orderPayInfo.setServer_id(params.server_id);
        orderPayInfo.setApp_order_id(params.app_order_id);
        orderPayInfo.setApp_extra1(params.app_extra1);
        orderPayInfo.setApp_extra2(params.app_extra2);
        LoginInfoBean loginInfo = UserManager.getLoginInfo();
        if (loginInfo == null) {
            callBack.onCallBack(10000, "You haven't signed in yet");
            return;
        } else {
            orderPayInfo.setOpenuid(loginInfo.getUser_id());
        }

        if (mPayAnchor != null) {
            mPayAnchor.sendReward(orderPayInfo, new CheckCallBack() {
                @Override
                public void onCallBack(int code, String msg) {
                    callBack.onCallBack(code, msg);
                }
            });
        }
    }


    public static void preLoadGgAd(final Activity activity, String banner_ad_id, String banner_gg_id) {
    }

    public static void isAccountUpgrade() {
        // The upgrade dialog appears only when all three hold: the app's upgrade status is "1",
        // the user needs an account upgrade, and a top activity exists.
        if (AppInfo.getUpgradeStatus().equals("1")) {
            if (UserManager.needAccountUpgrade()) {
                Activity topActivity = ActivityTracker.getTopActivity();
                if (topActivity != null) {
                    kyUpgradeActivityDialog = new UpgradeDialog(topActivity);
                    kyUpgradeActivityDialog.show();
                }
            }
        }
    }

    /**
     * Needs mBaseAnchor to be non-null; both callers make sure of that first. Maps the anchor's
     * login events onto the game callback, and onLoginChange is reported to the game as onLogout.
     */
    private static void loginIn(final KyLoginCallBack callBack) {
        mBaseAnchor.login(new BaseLoginCallBack() {
            @Override
            public void onLoginSuccess() {
                if (callBack != null) {
                    // User data is read from the stored login info, not from the anchor callback;
                    // if none is stored the login is reported as failure 20003.
                    LoginInfoBean loginInfo = UserManager.getLoginInfo();
                    if (loginInfo != null) {
                        KyUserInfo kyUserInfo = new KyUserInfo(loginInfo.getUsername(), loginInfo.getUser_id(),
                                loginInfo.getAccess_token(), loginInfo.getGame_url());
                        callBack.onLoginSuccess(kyUserInfo);
                        // The float ball is shown only after a successful login with a non-null
                        // callback.
                        showFloatBall(ActivityTracker.getTopActivity());
                    } else {
                        callBack.onLoginFailure(20003, " login fail, Server exception");
                    }
                }
            }

            @Override
            public void onLoginChange() {
                if (callBack != null) {
                    callBack.onLogout();
                }
            }

            @Override
            public void onLoginFailure(int code, String info) {
                if (callBack != null) {
                    callBack.onLoginFailure(code, info);
                }
            }

            @Override
            public void exitGame() {
                if (callBack != null) {
                    callBack.exitGame();
                }
            }
        });
    }

    public static void logout(Context context) {
        if (mBaseAnchor != null) {
            mBaseAnchor.logout(context);
        }
    }

    /**
     * The context must be an Activity because of the cast below; FloatBallManager.show runs even
     * when the anchor is missing.
     */
    public static void showFloatBall(Context activity) {
        if (mBaseAnchor != null) {
            mBaseAnchor.showFloatBall(activity);
        } else {
            SdkLogger.log("sdk init fail");
        }
        FloatBallManager.show((Activity) activity);
    }

    public static void hideFloatBall(Context activity) {
        if (mBaseAnchor != null) {
            mBaseAnchor.hideFloatBall(activity);
        } else {
            SdkLogger.log("sdk init fail");
        }
    }

    public static void goCustomerService(Activity activity) {
        if (mBaseAnchor != null) {
            mBaseAnchor.goCustomerService(activity);
        }
    }

    /**
     * Checks run in order: missing anchor or params gives 20001, then CheckPayUtil validates the
     * params, then a missing login gives 20004; only then is the order built and sent.
     */
    public static void pay(final KyPayInfo params, final KyPayCallback callback) {
        if (mPayAnchor == null || params == null) {
            if (callback != null) {
                callback.onPayFailure("20001", "Sdk has not init");
            }
            return;
        }
        if (!CheckPayUtil.checkPayInfo(params, callback)) {
            return;
        }
        LoginInfoBean loginInfo = UserManager.getLoginInfo();
        if (loginInfo == null) {
            // 20004 means not logged in.
            if (callback != null) {
                callback.onPayFailure("20004", "Not logged in");
            }
            return;
        }
        OrderPayInfo orderPayInfo = new OrderPayInfo();
        orderPayInfo.setProduct_name(params.product_name);
        orderPayInfo.setGoogle_pay_id(params.pay_id);
        orderPayInfo.setPay_amount(params.pay_amount);
        orderPayInfo.setNotify_url(params.notify_url);
        orderPayInfo.setApp_name(AppInfo.getAppName());
        orderPayInfo.setRole_id(params.role_id);
        orderPayInfo.setRole_name(params.role_name);
        orderPayInfo.setOpenuid(loginInfo.getUser_id());
        orderPayInfo.setServer_id(params.server_id);
        orderPayInfo.setApp_order_id(params.app_order_id);
        orderPayInfo.setApp_extra1(params.app_extra1);
        orderPayInfo.setApp_extra2(params.app_extra2);
        // Unlike sendReward, the purchase type comes from the caller.
        orderPayInfo.setPurchase_type(params.purchase_type);
        mPayAnchor.pay(orderPayInfo, new PayCallBack() {

            @Override
            public void onPaySuccess() {
                if (callback != null) {
                    callback.onPaySuccess();
                    // The account upgrade prompt is checked after a payment only when a callback
                    // was given and the anchor exists.
                    if (mBaseAnchor != null) {
                        isAccountUpgrade();
                    }
                }
            }

            @Override
            public void onPayFailure(String code, String msg) {
                // A failed payment brings the float ball back while the user is still logged in,
                // before the game hears of the failure.
                if (UserManager.getLoginInfo() != null) {
                    showFloatBall(ActivityTracker.getTopActivity());
                }
                if (callback != null) {
                    callback.onPayFailure(code, msg);
                }
            }

            @Override
            public void onContactService() {
            }
        });
    }


    /**
     * Share events on twitter
     *
     * @param content  Shared content
     * @param url      Shared link
     * @param callback Result callback function
     */
    public static void shareTwitter(Activity activity, String content, String url, File icon, ShareCallback callback) {
        if (mBaseAnchor != null) {
            mBaseAnchor.shareTwitter(activity, content, url, icon, callback);
        }
    }

    /**
     * Share events on facebook
     *
     * @param content  Shared content
     * @param url      Shared link
     * @param callback Result callback function
     */
    public static void shareFacebook(Activity activity, String content, String url, ShareCallback callback) {
        if (mBaseAnchor != null) {
            mBaseAnchor.shareFacebook(activity, content, url, callback);
        }
    }

    /**
     * Open personal information collection noType
     */
    public static void goPersonProtocol(Activity activity) {
        if (mBaseAnchor != null) {
            mBaseAnchor.openProtocol(activity, 0);
        }
    }


    /**
     * Same as goPersonProtocol but passes type 1 to openProtocol.
     */
    public static void goSubscribeProtocol(Activity activity) {
        if (mBaseAnchor != null) {
            mBaseAnchor.openProtocol(activity, 1);
        }
    }

    public void onPause(Activity activity) {

    }

    public static String getAppsflyerId() {
        // This uses AppConfig.context, which initUpgrade and init set.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppConfig.context);
    }

    public static String getUuid() {
        return DeviceInfo.uuid;
    }


    /**
     * Fixed SDK version string; initUpgrade sends it as the sdk_version parameter.
     */
    public static String getSdkserver() {
        return "1.8.3";
    }

    public static void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {

    }

    /**
     * Activity results are forwarded only once the anchor exists; results arriving earlier are
     * dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBaseAnchor != null) {
            mBaseAnchor.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void SDKShowRewardedVideo() {

    }

    /**
     * Has no anchor check, so it forwards to TouchDispatcher even before init.
     */
    public static void dispatchTouchEvent() {
        TouchDispatcher.getInstance().dispatch();
    }
}
