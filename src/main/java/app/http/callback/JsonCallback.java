/*
 * Subclasses implement only onSuccess; OkGo calls convertResponse to turn the body into cls, with
 * a new Gson each time.
 */
package app.http.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.Callback;

/**
 * Parses a reply body into cls with Gson.
 */
public abstract class JsonCallback<T> extends Callback<T> {
    private final Class<T> cls;

    public JsonCallback(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // The body can be read once; text that Gson cannot map to cls makes it throw out of
        // convertResponse.
        return new Gson().fromJson(response.body().string(), cls);
    }
}
