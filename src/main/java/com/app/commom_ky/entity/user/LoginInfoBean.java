/*
 * Gson fills these from the reply by name. DeviceInfo stores the whole object, envelope included,
 * as the saved login, and getToken hands out its access_token.
 */
package com.app.commom_ky.entity.user;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * The account that the login and upgrade routes answer with. login_type is the login code that
 * EventReporter.reportLogin maps; "10" is a guest account.
 */
public class LoginInfoBean extends BaseApiResponse<LoginInfoBean> {
    private String username;
    private String user_id;
    private String access_token;
    private String game_url;
    private String login_type;

    public String getUsername() {
        return username;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getGame_url() {
        return game_url;
    }

    public String getLogin_type() {
        return login_type;
    }
}
