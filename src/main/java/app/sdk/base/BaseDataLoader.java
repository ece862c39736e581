/*
 * Base for one request's receiver. A subclass must handle success, while failure only logs a
 * warning with route, code and message unless overridden.
 */
package app.sdk.base;

import android.util.Log;

import app.http.api.ApiUrlProvider;

import com.app.commom_ky.entity.BaseApiResponse;

import java.util.Map;

/**
 * Receives HttpRequester's results for one request.
 */
public abstract class BaseDataLoader {

    public void loadDataFail(ApiUrlProvider.ApiTag apiTag, int errorCode, Map params, String errorMsg) {
        Log.w("BaseDataLoader", apiTag + " failed: " + errorCode + " " + errorMsg);
    }

    /**
     * A loader that shows its result in a view returns false once the view is gone.
     */
    public boolean isViewAttached(Object body, ApiUrlProvider.ApiTag apiTag, Map params) {
        return true;
    }

    /**
     * params are the ones the request was sent with, so one loader can tell apart calls to the
     * same route.
     */
    public abstract void onLoadDataSuccess(ApiUrlProvider.ApiTag apiTag, BaseApiResponse response, Map params);
}
