/*
 * Keeps pending order requests as one JSON map from order id to record, under the "ky_pay_orders"
 * key of LocalStore. saveOrder and removeOrder each read the whole map, change one entry and write
 * it back. They are synchronized so two threads cannot lose each other's change. refresh resends
 * each record from a snapshot and drops an entry once its request succeeds.
 */
package app.util;

import app.store.LocalStore;

import com.app.commom_ky.entity.BaseApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.http.callback.JsonCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Order requests kept until the server has answered them, by order id: a GET URL with its query,
 * or "URL#DATA" for a POST of DATA.
 */
public class OrderUtils {
    private static final String KEY = "ky_pay_orders";

    /**
     * Each call parses a fresh map; when the stored text yields null, as before the first save, an
     * empty HashMap is used.
     */
    private static Map<String, String> orders() {
        Map<String, String> orders = new Gson().fromJson(LocalStore.getString(KEY), new TypeToken<Map<String, String>>() {
        }.getType());
        return orders == null ? new HashMap<>() : orders;
    }

    public static synchronized void saveOrder(String id, String record) {
        Map<String, String> orders = orders();
        // A duplicate id replaces the older record.
        orders.put(id, record);
        LocalStore.save(KEY, new Gson().toJson(orders));
    }

    public static synchronized void removeOrder(String id) {
        Map<String, String> orders = orders();
        orders.remove(id);
        LocalStore.save(KEY, new Gson().toJson(orders));
    }

    public static void clearOrder() {
        // Saving null removes the key, so the next orders() starts empty.
        LocalStore.save(KEY, null);
    }

    /**
     * Sends each saved record again and removes those the server answers.
     */
    public static void refresh() {
        // Iterates its own copy of the map, so removeOrder from a callback does not disturb the
        // loop.
        for (Map.Entry<String, String> order : orders().entrySet()) {
            final String id = order.getKey();
            String record = order.getValue();
            JsonCallback<BaseApiResponse> callback = new JsonCallback<BaseApiResponse>(BaseApiResponse.class) {
                @Override
                public void onSuccess(Response<BaseApiResponse> response) {
                    // Any successful reply removes the record, whatever its code field says.
                    removeOrder(id);
                }
            };
            int hash = record.indexOf('#');
            if (hash < 0) {
                OkGo.<BaseApiResponse>get(record).execute(callback);
            } else {
                OkGo.<BaseApiResponse>post(record.substring(0, hash))
                        .params(Collections.singletonMap("DATA", record.substring(hash + 1))).execute(callback);
            }
        }
    }
}
