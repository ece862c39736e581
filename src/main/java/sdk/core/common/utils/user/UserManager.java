/*
 * Reads the login stored through DeviceInfo. needAccountUpgrade is true only when a stored login
 * has the guest type.
 */
package sdk.core.common.utils.user;

import app.util.device.DeviceInfo;

import com.app.commom_ky.entity.user.LoginInfoBean;

public class UserManager {
    /**
     * The login code of a guest account.
     */
    private static final String GUEST_LOGIN_TYPE = "10";

    public static LoginInfoBean getLoginInfo() {
        return DeviceInfo.getLoginInfo();
    }

    public static boolean needAccountUpgrade() {
        LoginInfoBean loginInfo = getLoginInfo();
        // With no stored login the answer is false. Calling equals on the constant also allows a
        // null login type.
        return loginInfo != null && GUEST_LOGIN_TYPE.equals(loginInfo.getLogin_type());
    }
}
