/*
 * Gson maps the init reply onto these private fields by their exact snake_case names, so renaming
 * a field breaks its mapping. Like the other replies, it extends BaseApiResponse with itself as
 * the data type, so code and msg sit next to these fields. Getters are the only access, and any
 * key the reply leaves out stays null.
 */
package com.app.commom_ky.entity.config;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * The SDK init reply: switches, ids, protocol and pay URLs and the share apps' ids.
 */
public class SDKConfigBean extends BaseApiResponse<SDKConfigBean> {
    /**
     * The switch values are kept as strings, exactly as the server sends them, not as booleans.
     */
    private String switch_bind_mobile;
    private String switch_upgrade_account;
    private String switch_suggest_set_password;
    private String screen_orientation;
    private String client_id;
    private String game_id;
    private String user_privacy_protocol;
    private String user_protocol;
    private String user_subscribe_service;
    private String py_currency;
    /**
     * The only boolean here, so the server must send a JSON boolean; a missing key leaves false.
     */
    private boolean sw_protocol;
    /**
     * Nested object; null when the reply has no share key.
     */
    private Share share;
    private String notice;
    private String support_login_type;
    private String py_resource_id;
    private String py_url;
    private String py_server_callback;

    public String getSwitch_bind_mobile() {
        return switch_bind_mobile;
    }

    public String getSwitch_upgrade_account() {
        return switch_upgrade_account;
    }

    public String getSwitch_suggest_set_password() {
        return switch_suggest_set_password;
    }

    public String getScreen_orientation() {
        return screen_orientation;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getUser_privacy_protocol() {
        return user_privacy_protocol;
    }

    public String getUser_protocol() {
        return user_protocol;
    }

    public String getUser_subscribe_service() {
        return user_subscribe_service;
    }

    public String getPy_currency() {
        return py_currency;
    }

    public boolean getSw_protocol() {
        return sw_protocol;
    }

    public Share getShare() {
        return share;
    }

    public String getNotice() {
        return notice;
    }

    public String getSupport_login_type() {
        return support_login_type;
    }

    public String getPy_resource_id() {
        return py_resource_id;
    }

    public String getPy_url() {
        return py_url;
    }

    public String getPy_server_callback() {
        return py_server_callback;
    }

    /**
     * One entry per share app, each null when the server leaves it out.
     */
    public static class Share {
        private ShareApp facebook;
        private ShareApp google;
        private ShareApp line;
        private ShareApp twitter;

        public ShareApp getFacebook() {
            return facebook;
        }

        public ShareApp getGoogle() {
            return google;
        }

        public ShareApp getLine() {
            return line;
        }

        public ShareApp getTwitter() {
            return twitter;
        }
    }

    /**
     * Each share app's id and OAuth callback, as the server sends them.
     */
    public static class ShareApp {
        private String appid;
        private String oauth_callback;

        public String getAppid() {
            return appid;
        }

        public String getOauth_callback() {
            return oauth_callback;
        }
    }
}
