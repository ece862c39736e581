/*
 * Requests the SDK configuration from the server. On success it stores the result in LocalStore,
 * AppInfo and a static currency field, then notifies the ConfigCallback. requestConfig posts an
 * empty parameter map tagged Http_Tag_Sdk_Init and registers this loader as the listener, so the
 * result arrives in onLoadDataSuccess or loadDataFail. Both handlers ignore any other tag. The
 * callback may be null, in which case a successful result is still stored but nothing is notified.
 */
package app.sdk.config;

import app.http.HttpRequester;
import app.http.api.ApiUrlProvider.ApiTag;
import app.sdk.base.BaseDataLoader;
import app.sdk.callback.ConfigCallback;
import app.store.LocalStore;
import app.util.app.AppInfo;

import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.config.SDKConfigBean;
import com.app.commom_ky.entity.pay.CurrencyBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Sdk初始化接口
 */

public class SdkConfigLoader extends BaseDataLoader {

    private ConfigCallback callback;

    public SdkConfigLoader(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * sdk初始化接口
     */
    public void requestConfig() {
        Map<String, String> params = new HashMap<String, String>();
        HttpRequester httpRequester = new HttpRequester();
        // The response is expected to decode into SDKConfigBean, and onLoadDataSuccess still
        // checks the type before using it.
        httpRequester.postEncryptedData(params, ApiTag.Http_Tag_Sdk_Init, SDKConfigBean.class, this);
    }

    /**
     * 请求数据失败
     */
    @Override
    public void loadDataFail(ApiTag apiTag, int errorCode, Map params, String errorMsg) {
        // Base handling runs first, and the callback is told afterwards.
        super.loadDataFail(apiTag, errorCode, params, errorMsg);
        switch (apiTag) {
            case Http_Tag_Sdk_Init:
                if (this.callback != null) {
                    // Error code -2 is reported as -1, and every other code is reported as -2. For
                    // example, a -2 request error yields onConfigFail(-1), and an error code of 0
                    // yields onConfigFail(-2).
                    if (errorCode == -2) {
                        this.callback.onConfigFail(-1);
                    } else {
                        this.callback.onConfigFail(-2);
                    }
                }
                break;
        }
    }

    /**
     * 请求数据成功
     */
    @Override
    public void onLoadDataSuccess(ApiTag apiTag, BaseApiResponse response, Map params) {
        switch (apiTag) {
            case Http_Tag_Sdk_Init:
                // A missing or wrongly typed payload fails with -1, the same code a -2 request
                // error produces, and stores nothing.
                if (response.getData() == null || !(response.getData() instanceof SDKConfigBean)) {
                    if (this.callback != null) {
                        this.callback.onConfigFail(-1);
                    }
                } else {
                    SDKConfigBean configBean = (SDKConfigBean) response.getData();
                    LocalStore.save("ky_sdk_switch_bind_mobile", configBean.getSwitch_bind_mobile());//设置是否绑定
                    LocalStore.save("ky_sdk_switch_upgrade_account", configBean.getSwitch_upgrade_account());//设置是否升级账号
                    LocalStore.save("ky_sdk_switch_set_pwd", configBean.getSwitch_suggest_set_password());//设置是否设置密码

                    LocalStore.save("ky_screen_orientation", configBean.getScreen_orientation());//设置是否横竖屏
                    LocalStore.save("ky_client_id", configBean.getClient_id());//设置client_id
                    LocalStore.save("ky_game_id", configBean.getGame_id());//设置game_id

                    LocalStore.save("KY_USER_PRIVATE_PROTOCOL", configBean.getUser_privacy_protocol());//隐私协议
                    LocalStore.save("KY_USER_PROTOCOL", configBean.getUser_protocol());//用户协议
                    LocalStore.save("KY_USER_SUBSCRIBE_SERVICE", configBean.getUser_subscribe_service());//订阅服务协议

                    if (configBean.getPy_currency() != null) {
                        // The currency overwrites the static field only when it is present;
                        // otherwise the earlier value stays.
                        CurrencyBean.KRW_TYPE=configBean.getPy_currency();
                    }
                    LocalStore.saveFlag("SW_PROTOOL", configBean.getSw_protocol());
                    // Each provider's app id and callback are stored only when that provider is
                    // present, so a provider missing from the response keeps whatever was stored
                    // before.
                    if (configBean.getShare() != null) {//第三方appId
                        if (configBean.getShare().getFacebook() != null) {
                            LocalStore.save("ky_facebook_qq_appid", configBean.getShare().getFacebook().getAppid());
                            LocalStore.save("ky_facebook_wechat_callback", configBean.getShare().getFacebook().getOauth_callback());
                        }
                        if (configBean.getShare().getGoogle() != null) {
                            LocalStore.save("ky_sdk_google_appid",
                                    configBean.getShare().getGoogle().getAppid());
                            LocalStore.save("ky_sdk_google_callback",
                                    configBean.getShare().getGoogle().getOauth_callback());
                        }
                        if (configBean.getShare().getLine() != null) {
                            LocalStore.save("ky_sdk_line_appid",
                                    configBean.getShare().getLine().getAppid());
                            LocalStore.save("ky_sdk_line_callback",
                                    configBean.getShare().getLine().getOauth_callback());
                        }
                        if (configBean.getShare().getTwitter() != null) {
                            LocalStore.save("ky_sdk_twitter_appid",
                                    configBean.getShare().getTwitter().getAppid());
                            LocalStore.save("ky_sdk_twitter_callback",
                                    configBean.getShare().getTwitter().getOauth_callback());
                        }
                    }
                    // The notice and the supported login types go to AppInfo only when they are
                    // non-null, so earlier values survive a response that omits them.
                    if (configBean.getNotice() != null) {//公告
                        AppInfo.setNotice(configBean.getNotice());
                    }
                    if ( configBean.getSupport_login_type() != null) {
                        AppInfo.setSupportLoginType(configBean.getSupport_login_type());
                    }
                    // The payment settings are saved without a null check, unlike the share and
                    // notice fields above.
                    LocalStore.save("KY_PAY_RESOURCE_ID", configBean.getPy_resource_id());
                    LocalStore.save("KY_PAY_BASE_URL", configBean.getPy_url());
                    LocalStore.save("KY_PAY_SERVER_URL", configBean.getPy_server_callback());

                    // Success is signalled last, after every value is stored, so the callback can
                    // read the new settings.
                    if (this.callback != null) {
                        this.callback.onConfigSuccess();
                    }
                }
                break;
        }
    }
}
