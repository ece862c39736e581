/*
 * Gson reads version, url and force from the top level of the reply, beside code and msg, and
 * reads data, if present, as another AppUpgradeInfo.
 */
package com.app.commom_ky.entity.config;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * The app-info reply: the newest version of the game and where to get it.
 */
public class AppUpgradeInfo extends BaseApiResponse<AppUpgradeInfo> {
    private String version;
    private String url;
    private int force;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public int getForce() {
        return force;
    }
}
