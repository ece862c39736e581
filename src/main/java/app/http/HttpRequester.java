/*
 * Sends API requests through OkGo and reports each outcome to an optional BaseDataLoader. getData,
 * getPathData and postEncryptedData first write shared app and device fields plus a signature into
 * the caller's map; postNotifyData, postUrl and getOrderData send the map as given. Each method
 * checks connectivity first, and offline it reports failure code -1 without sending. A failed
 * response is reported as -2 when no body was parsed and as -1 otherwise. A success reaches the
 * loader only if isViewAttached accepts it. Order calls record the pending order through
 * OrderUtils and remove or clear it once the outcome is known.
 */
package app.http;

import app.AppConfig;
import app.sdk.base.BaseDataLoader;
import app.util.NetworkUtils;
import app.util.OrderUtils;
import app.util.PlatformFactory;
import app.util.SignUtil;
import app.util.UrlUtils;
import app.util.crypto.Encryptor;
import app.util.device.DeviceInfo;
import app.util.app.AppInfo;

import android.os.Build;

import app.http.api.ApiUrlProvider;
import app.http.callback.JsonCallback;

import com.app.commom_ky.entity.BaseApiResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Map;

public class HttpRequester {
    /**
     * Mutates params in place. The caller's map keeps the added fields and sign after the call,
     * and any caller value under those keys is overwritten.
     */
    public <M extends BaseApiResponse> void getData(final Map<String, String> params, final ApiUrlProvider.ApiTag tag, Class<M> cls, final BaseDataLoader baseDataLoader) {
        params.put("appid", AppInfo.getAppId());
        params.put("equip", DeviceInfo.getDeviceId());
        // device_id repeats the value already put under equip.
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("device_name", Build.MODEL);
        params.put("reg_from", "3");
        params.put("reg_type", "2");
        params.put("ad_id", AppInfo.getAdId());
        params.put("app_version", AppInfo.getVersionName());
        params.put("sdk_version", "1.8.3");
        params.put("token", DeviceInfo.getToken());
        params.put("package_name", PlatformFactory.getPlatform().getPackageName(AppConfig.context));
        // sign must be put last so that every other field is present when the signature is
        // computed. A field added after this line would be sent but not signed.
        params.put("sign", SignUtil.sign(params));
        // Offline calls still leave the shared fields and sign in params before failing.
        if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            // tag(this) groups the request under this requester, so cancelling by that tag stops
            // it; BaseDialog's cancelAll stops it too.
            OkGo.<M>get(ApiUrlProvider.getUrl(tag)).tag(this).params(params).execute(new JsonCallback<M>(cls) {

                @Override
                public void onError(Response<M> response) {
                    // The superclass handler runs first, so JsonCallback's own error handling
                    // happens before the loader is told.
                    super.onError(response);
                    if (baseDataLoader != null) {
                        // A null body means nothing was parsed and is reported as -2. A non-null
                        // body takes the same -1 code and message as the offline branch below.
                        if (response.body() == null) {
                            baseDataLoader.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    // If isViewAttached returns false, the response is dropped with no failure
                    // callback.
                    if (baseDataLoader != null && baseDataLoader.isViewAttached(response.body(), tag, params)) {
                        baseDataLoader.onLoadDataSuccess(tag, response.body(), params);
                    }
                }
            });
            // Returning here keeps the offline failure below from also firing.
            return;
        }
        if (baseDataLoader != null) {
            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
        }
    }

    /**
     * Same as getData, but the URL is built from the tag plus pathPart.
     */
    public <M extends BaseApiResponse> void getPathData(final Map<String, String> params, final ApiUrlProvider.ApiTag tag, String pathPart, Class<M> cls, final BaseDataLoader baseDataLoader) {
        // The shared fields and sign match getData line for line; changing one list without the
        // other makes the two endpoints sign differently.
        params.put("appid", AppInfo.getAppId());
        params.put("equip", DeviceInfo.getDeviceId());
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("device_name", Build.MODEL);
        params.put("reg_from", "3");
        params.put("reg_type", "2");
        params.put("ad_id", AppInfo.getAdId());
        params.put("app_version", AppInfo.getVersionName());
        params.put("sdk_version", "1.8.3");
        params.put("token", DeviceInfo.getToken());
        params.put("package_name", PlatformFactory.getPlatform().getPackageName(AppConfig.context));
        params.put("sign", SignUtil.sign(params));
        if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            // Only the URL differs from getData: getPathUrl combines the tag with pathPart.
            OkGo.<M>get(ApiUrlProvider.getPathUrl(tag, pathPart)).tag(this).params(params).execute(new JsonCallback<M>(cls) {
                @Override
                public void onError(Response<M> response) {
                    super.onError(response);
                    if (baseDataLoader != null) {
                        // Same codes as getData: -2 with no parsed body, -1 otherwise.
                        if (response.body() == null) {
                            baseDataLoader.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (baseDataLoader != null && baseDataLoader.isViewAttached(response.body(), tag, params)) {
                        baseDataLoader.onLoadDataSuccess(tag, response.body(), params);
                    }
                }
            });
            return;
        }
        if (baseDataLoader != null) {
            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
        }
    }

    /**
     * Sends params without the shared fields or sign, as a form POST with an Accept:
     * application/json header. For Http_Tag_Notify_Mycard, the order record is saved before the
     * network check, so an offline call writes it and then clears it at once.
     */
    public <M extends BaseApiResponse> void postNotifyData(final Map<String, String> params, final ApiUrlProvider.ApiTag tag, String baseUrl, Class<M> cls, final BaseDataLoader baseDataLoader) {
        if (tag == ApiUrlProvider.ApiTag.Http_Tag_Notify_Mycard) {
            // The record is keyed by order_id and holds the full URL and the DATA field joined by
            // '#'. For example, URL u and DATA d are stored as u#d.
            OrderUtils.saveOrder(params.get("order_id"), ApiUrlProvider.getFullUrl(tag, baseUrl) + "#" + params.get("DATA"));
        }
        if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            // isMultipart(false) sends the fields as a URL-encoded form rather than as multipart
            // parts.
            OkGo.<M>post(ApiUrlProvider.getFullUrl(tag, baseUrl)).tag(this).params(params).headers("Accept", "application/json").isMultipart(false).execute(new JsonCallback<M>(cls) {
                @Override
                public void onError(Response<M> response) {
                    super.onError(response);
                    if (baseDataLoader != null) {
                        if (response.body() == null) {
                            baseDataLoader.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                    // Failure calls clearOrder, which takes no order_id, where success calls
                    // removeOrder for this order only.
                    if (tag == ApiUrlProvider.ApiTag.Http_Tag_Notify_Mycard) {
                        OrderUtils.clearOrder();
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (baseDataLoader != null && baseDataLoader.isViewAttached(response.body(), tag, params)) {
                        baseDataLoader.onLoadDataSuccess(tag, response.body(), params);
                    }
                    if (tag == ApiUrlProvider.ApiTag.Http_Tag_Notify_Mycard) {
                        // The record is removed after a successful response even when the loader
                        // is null or isViewAttached refused it.
                        OrderUtils.removeOrder(params.get("order_id"));
                    }
                }
            });
        } else {
            if (baseDataLoader != null) {
                baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
            }
            if (tag == ApiUrlProvider.ApiTag.Http_Tag_Notify_Mycard) {
                OrderUtils.clearOrder();
            }
        }
    }

    /**
     * Posts to url, an absolute URL, as given, with no shared fields, signature or order
     * bookkeeping.
     */
    public <M extends BaseApiResponse> void postUrl(final Map<String, String> params, final ApiUrlProvider.ApiTag tag, String url, Class<M> cls, final BaseDataLoader baseDataLoader) {
        // tag is passed only to the loader callbacks; it plays no part in choosing the URL.
        if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            OkGo.<M>post(url).tag(this).params(params).headers("Accept", "application/json").isMultipart(false).execute(new JsonCallback<M>(cls) {
                @Override
                public void onError(Response<M> response) {
                    super.onError(response);
                    if (baseDataLoader != null) {
                        // Same failure codes as the other methods: -2 with no parsed body, -1
                        // otherwise and when offline.
                        if (response.body() == null) {
                            baseDataLoader.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (baseDataLoader != null && baseDataLoader.isViewAttached(response.body(), tag, params)) {
                        baseDataLoader.onLoadDataSuccess(tag, response.body(), params);
                    }
                }
            });
            return;
        }
        if (baseDataLoader != null) {
            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
        }
    }

    /**
     * Same shared fields and sign as getData, but the values are sent encrypted in a POST body.
     */
    public <M extends BaseApiResponse> void postEncryptedData(final Map<String, String> params, final ApiUrlProvider.ApiTag tag, Class<M> cls, final BaseDataLoader baseDataLoader) {
        params.put("appid", AppInfo.getAppId());
        params.put("equip", DeviceInfo.getDeviceId());
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("device_name", Build.MODEL);
        params.put("reg_from", "3");
        params.put("reg_type", "2");
        params.put("ad_id", AppInfo.getAdId());
        params.put("app_version", AppInfo.getVersionName());
        params.put("sdk_version", "1.8.3");
        params.put("token", DeviceInfo.getToken());
        params.put("package_name", PlatformFactory.getPlatform().getPackageName(AppConfig.context));
        // The signature is computed over the plain values, because encryption happens only when
        // the request is built below.
        params.put("sign", SignUtil.sign(params));
        if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            // The map returned by Encryptor.encrypt becomes the form fields, and the encrypt-type
            // header names the scheme as xxtea. The loader callbacks still receive the params
            // reference, not the encrypted map.
            OkGo.<M>post(ApiUrlProvider.getUrl(tag)).tag(this).params(Encryptor.encrypt(params)).headers("Accept", "application/json").headers("encrypt-type", "xxtea").isMultipart(false).execute(new JsonCallback<M>(cls) {
                @Override
                public void onError(Response<M> response) {
                    super.onError(response);
                    if (baseDataLoader != null) {
                        if (response.body() == null) {
                            baseDataLoader.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (baseDataLoader != null && baseDataLoader.isViewAttached(response.body(), tag, params)) {
                        baseDataLoader.onLoadDataSuccess(tag, response.body(), params);
                    }
                }
            });
            return;
        }
        if (baseDataLoader != null) {
            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
        }
    }

    /**
     * Sends a GET with the caller's params, unsigned and without shared fields. For
     * Htt_Tag_Check_Consume_Order and Htt_Tag_Send_Order, it first saves the complete request URL
     * under order_id.
     */
    public <M extends BaseApiResponse> void getOrderData(final Map<String, String> params, final ApiUrlProvider.ApiTag tag, String baseUrl, Class<M> cls, final BaseDataLoader baseDataLoader) {
        if (tag == ApiUrlProvider.ApiTag.Htt_Tag_Check_Consume_Order || tag == ApiUrlProvider.ApiTag.Htt_Tag_Send_Order) {
            String separator;
            String fullUrl = ApiUrlProvider.getFullUrl(tag, baseUrl);
            // The separator respects an existing query: a URL ending in /order gets '?', and one
            // ending in /order?x=1 gets '&'. buildQuery then appends the params.
            if (fullUrl.contains("?")) {
                separator = "&";
            } else {
                separator = "?";
            }
            OrderUtils.saveOrder(params.get("order_id"), fullUrl + separator + UrlUtils.buildQuery(params));
        }
        if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            // The URL is resolved again here, and OkGo appends the same params that built the
            // saved record's query.
            OkGo.<M>get(ApiUrlProvider.getFullUrl(tag, baseUrl)).tag(this).params(params).execute(new JsonCallback<M>(cls) {
                @Override
                public void onError(Response<M> response) {
                    super.onError(response);
                    if (baseDataLoader != null) {
                        if (response.body() == null) {
                            baseDataLoader.loadDataFail(tag, -2, params, "Server data exception");
                        } else {
                            baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
                        }
                    }
                    // The error and offline paths call clearOrder; only success removes this
                    // single order_id.
                    if (tag == ApiUrlProvider.ApiTag.Htt_Tag_Check_Consume_Order || tag == ApiUrlProvider.ApiTag.Htt_Tag_Send_Order) {
                        OrderUtils.clearOrder();
                    }
                }

                @Override
                public void onSuccess(Response<M> response) {
                    if (baseDataLoader != null && baseDataLoader.isViewAttached(response.body(), tag, params)) {
                        baseDataLoader.onLoadDataSuccess(tag, response.body(), params);
                    }
                    if (tag == ApiUrlProvider.ApiTag.Htt_Tag_Check_Consume_Order || tag == ApiUrlProvider.ApiTag.Htt_Tag_Send_Order) {
                        OrderUtils.removeOrder(params.get("order_id"));
                    }
                }
            });
        } else {
            if (baseDataLoader != null) {
                baseDataLoader.loadDataFail(tag, -1, params, "网络走丢啦");
            }
            if (tag == ApiUrlProvider.ApiTag.Htt_Tag_Check_Consume_Order || tag == ApiUrlProvider.ApiTag.Htt_Tag_Send_Order) {
                OrderUtils.clearOrder();
            }
        }
    }
}
