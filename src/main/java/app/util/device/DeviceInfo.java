/*
 * Keeps per-device state in LocalStore: a random device id, the login, the game role and per-user
 * pay counts. Each object is stored as Gson JSON under its own key. read and write are the shared
 * path: write stores the JSON or, for null, removes the key; read parses it back and yields null
 * when nothing is stored.
 */
package app.util.device;

import app.store.LocalStore;

import com.app.commom_ky.entity.pay.PayCountBean;
import com.app.commom_ky.entity.user.GameRoleBean;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * The device id, and the login, game role and pay counts stored on this device as JSON.
 */
public class DeviceInfo {
    /**
     * Public and cached for the process; once set, getDeviceId no longer reads the store.
     */
    public static String uuid;

    /**
     * Made once, then read from the store.
     */
    public static synchronized String getDeviceId() {
        // synchronized so that two first calls cannot each make a different id.
        if (uuid == null) {
            uuid = LocalStore.getString("ky_device_id");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                LocalStore.save("ky_device_id", uuid);
            }
        }
        return uuid;
    }

    /**
     * No stored login gives ""; a stored login without a token gives null.
     */
    public static String getToken() {
        LoginInfoBean loginInfo = getLoginInfo();
        return loginInfo == null ? "" : loginInfo.getAccess_token();
    }

    public static LoginInfoBean getLoginInfo() {
        return read("ky_login_info", LoginInfoBean.class);
    }

    /**
     * null clears the stored login.
     */
    public static void saveLoginInfo(LoginInfoBean loginInfo) {
        write("ky_login_info", loginInfo);
    }

    public static GameRoleBean getGameRole() {
        return read("ky_game_role", GameRoleBean.class);
    }

    public static void saveGameRole(GameRoleBean roleBean) {
        write("ky_game_role", roleBean);
    }

    /**
     * Counts one more purchase for the logged-in user.
     */
    public static void increasePayCount() {
        // With no one logged in nothing is counted. Example: a stored count of 2 for user 7
        // becomes 3 under "ky_pay_count_7"; a first purchase starts from 0 and stores 1.
        LoginInfoBean loginInfo = getLoginInfo();
        if (loginInfo != null) {
            PayCountBean bean = getPayCount(loginInfo.getUser_id());
            if (bean == null) {
                bean = new PayCountBean();
            }
            bean.setCount(bean.getCount() + 1);
            write("ky_pay_count_" + loginInfo.getUser_id(), bean);
        }
    }

    public static PayCountBean getPayCount(String userId) {
        return read("ky_pay_count_" + userId, PayCountBean.class);
    }

    private static <T> T read(String key, Class<T> cls) {
        return new Gson().fromJson(LocalStore.getString(key), cls);
    }

    private static void write(String key, Object value) {
        LocalStore.save(key, value == null ? null : new Gson().toJson(value));
    }
}
