/*
 * A plain holder for one order's fields, written only through setters, which store whatever they
 * are given, null included.
 */
package com.app.pay_ky.entity;

/**
 * The order that KingNetSdk builds from the game's KyPayInfo for the billing module.
 */
public class OrderPayInfo {
    /**
     * The only field that is not a string; the others take the values as given.
     */
    private int purchase_type;
    private String product_name;
    private String google_pay_id;
    /**
     * Kept as a string, like the pay_amount that CheckPayUtil requires to be non-empty.
     */
    private String pay_amount;
    /**
     * notify_url, app_name, role_name, the two extras and openuid are not among the fields
     * CheckPayUtil requires, so they may be empty.
     */
    private String notify_url;
    private String app_name;
    private String role_id;
    private String role_name;
    private String server_id;
    private String app_order_id;
    private String app_extra1;
    private String app_extra2;
    private String openuid;

    public void setPurchase_type(int purchase_type) {
        this.purchase_type = purchase_type;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setGoogle_pay_id(String google_pay_id) {
        this.google_pay_id = google_pay_id;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setApp_order_id(String app_order_id) {
        this.app_order_id = app_order_id;
    }

    public void setApp_extra1(String app_extra1) {
        this.app_extra1 = app_extra1;
    }

    public void setApp_extra2(String app_extra2) {
        this.app_extra2 = app_extra2;
    }

    public void setOpenuid(String openuid) {
        this.openuid = openuid;
    }
}
