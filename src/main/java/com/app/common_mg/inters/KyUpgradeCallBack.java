/*
 * Hands an AppUpgradeInfo to the code that asked for it.
 */
package com.app.common_mg.inters;

import com.app.commom_ky.entity.config.AppUpgradeInfo;

public interface KyUpgradeCallBack {
    void onCallBack(AppUpgradeInfo upgradeInfo);
}
