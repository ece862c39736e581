/*
 * Plain public fields with no checks; anything the game leaves unset stays null, and purchase_type
 * stays 0.
 */
package com.app.common_mg.bean;

/**
 * What the game fills in for KingNetSdk.pay and sendReward.
 */
public class KyPayInfo {
    public String product_name;
    public String pay_id;
    public String pay_amount;
    public String notify_url;
    public String role_id;
    public String role_name;
    public String server_id;
    public String app_order_id;
    public String app_extra1;
    public String app_extra2;
    public int purchase_type;
}
