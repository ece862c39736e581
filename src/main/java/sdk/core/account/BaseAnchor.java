/*
 * Runs account tasks and keeps two pieces of per-instance state. login stores its callback and
 * sends the guest-login request. Success stores the login through DeviceInfo, sets the analytics
 * user and reports the event. logout clears that stored login and notifies the callback kept by
 * the last login, so it notifies no one if login never ran on this instance. A share keeps its
 * callback until the host forwards the matching activity result to onActivityResult.
 */
package sdk.core.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.http.HttpRequester;
import app.http.api.ApiUrlProvider;
import app.sdk.analytics.EventReporter;
import app.sdk.base.BaseDataLoader;
import app.store.LocalStore;
import app.util.device.DeviceInfo;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.login_ky.callback.BaseLoginCallBack;
import com.app.login_ky.callback.ShareCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import sdk.core.common.utils.FloatBallManager;
import sdk.core.common.utils.user.UserManager;

/**
 * The account side of the SDK: guest login on the SDK's server, logout, the float ball, the
 * customer-service and protocol pages, and sharing.
 */
public class BaseAnchor {
    /**
     * Marks this class's share requests; onActivityResult ignores every other request code.
     */
    private static final int REQUEST_SHARE = 0x4b59;
    /**
     * Set on each login call and read by logout; it stays null until the first login.
     */
    private BaseLoginCallBack loginCallBack;
    /**
     * The callback of the share in flight. It is set only after the target app resolves, and
     * cleared after one result.
     */
    private ShareCallback shareCallback;

    /**
     * A login stored by an earlier run is the analytics' user again.
     */
    public void init() {
        LoginInfoBean loginInfo = UserManager.getLoginInfo();
        if (loginInfo != null) {
            EventReporter.setUserId(loginInfo.getUser_id());
        }
    }

    /**
     * The given callback answers this request and is also kept, so a later logout can report
     * onLoginChange to it.
     */
    public void login(final BaseLoginCallBack callBack) {
        this.loginCallBack = callBack;
        new HttpRequester().getData(new HashMap<String, String>(), ApiUrlProvider.ApiTag.Http_Tag_Guest_Login, LoginInfoBean.class, new BaseDataLoader() {
            @Override
            public void loadDataFail(ApiUrlProvider.ApiTag apiTag, int errorCode, Map params, String errorMsg) {
                super.loadDataFail(apiTag, errorCode, params, errorMsg);
                callBack.onLoginFailure(errorCode, errorMsg);
            }

            @Override
            public void onLoadDataSuccess(ApiUrlProvider.ApiTag apiTag, BaseApiResponse response, Map params) {
                // A reply without data counts as a failure: it passes on the reply's own code and
                // message and stores nothing.
                if (response.getData() == null) {
                    callBack.onLoginFailure(response.getCode(), response.getMsg());
                    return;
                }
                LoginInfoBean loginInfo = (LoginInfoBean) response.getData();
                // The login is stored and the analytics user set before the login event is
                // reported, and before the game hears of success.
                DeviceInfo.saveLoginInfo(loginInfo);
                EventReporter.setUserId(loginInfo.getUser_id());
                EventReporter.reportLogin(loginInfo.getLogin_type());
                callBack.onLoginSuccess();
            }
        });
    }

    public void logout(Context context) {
        // Saving null is how the stored login is cleared; UserManager.getLoginInfo reads from the
        // same place.
        DeviceInfo.saveLoginInfo(null);
        EventReporter.reportLogout();
        FloatBallManager.hide();
        if (loginCallBack != null) {
            loginCallBack.onLoginChange();
        }
    }

    public void showFloatBall(Context context) {
        // The context must be an Activity, or this cast throws. FloatBallManager.show adds nothing
        // for a null activity or an SDK activity.
        FloatBallManager.show((Activity) context);
    }

    public void hideFloatBall(Context context) {
        FloatBallManager.hide();
    }

    public void goCustomerService(Activity activity) {
        view(activity, ApiUrlProvider.getUrl(ApiUrlProvider.ApiTag.Http_Tag_Customer_Service));
    }

    /**
     * type 0 opens the privacy protocol, 1 the subscribe-service one.
     */
    public void openProtocol(Activity activity, int type) {
        // Any type other than 0 opens the subscribe page, so 2 opens it too. Both URLs are read
        // from LocalStore under these keys.
        view(activity, LocalStore.getString(type == 0 ? "KY_USER_PRIVATE_PROTOCOL" : "KY_USER_SUBSCRIBE_SERVICE"));
    }

    private void view(Activity activity, String url) {
        try {
            // If no app handles the URL, the exception is printed and the caller gets no signal.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void shareTwitter(Activity activity, String content, String url, File icon, ShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (icon != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(icon));
        }
        share(activity, intent.putExtra(Intent.EXTRA_TEXT, content + " " + url), "com.twitter.android", callback);
    }

    public void shareFacebook(Activity activity, String content, String url, ShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        share(activity, intent.putExtra(Intent.EXTRA_TEXT, content + " " + url), "com.facebook.katana", callback);
    }

    /**
     * Sends the share to that app for a result; without the app the callback fails at once.
     */
    private void share(Activity activity, Intent intent, String packageName, ShareCallback callback) {
        // With a package set, resolveActivity looks only inside that app.
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // Fails at once, before anything starts; any earlier pending shareCallback is left in
            // place.
            callback.onShareFailure(packageName + " is not installed");
            return;
        }
        // Only one share is tracked, so a later share replaces this callback.
        shareCallback = callback;
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * The host activity must forward its results here. Any result code other than RESULT_OK,
     * including RESULT_CANCELED, counts as a cancelled share. The callback is then dropped, so a
     * repeated result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && shareCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                shareCallback.onShareSuccess();
            } else {
                shareCallback.onShareFailure("Share cancelled");
            }
            shareCallback = null;
        }
    }
}
