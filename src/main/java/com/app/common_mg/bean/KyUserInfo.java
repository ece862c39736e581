/*
 * Immutable: all four values are set once in the constructor and only read afterwards. The names
 * match LoginInfoBean's fields, but it has no login_type.
 */
package com.app.common_mg.bean;

/**
 * The logged-in account as the game gets it.
 */
public class KyUserInfo {
    private final String username;
    private final String user_id;
    private final String access_token;
    private final String game_url;

    /**
     * Arguments are stored as given, nulls included, with no checks.
     */
    public KyUserInfo(String username, String user_id, String access_token, String game_url) {
        this.username = username;
        this.user_id = user_id;
        this.access_token = access_token;
        this.game_url = game_url;
    }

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
}
