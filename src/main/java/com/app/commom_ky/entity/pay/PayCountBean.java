/*
 * DeviceInfo stores it as {"count":n} per user; a new one starts at 0.
 */
package com.app.commom_ky.entity.pay;

/**
 * How many purchases one user has made on this device.
 */
public class PayCountBean {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
