/*
 * A mutable static string holding the pay currency for the whole process.
 */
package com.app.commom_ky.entity.pay;

public class CurrencyBean {
    /**
     * The pay currency; the SDK config replaces it with the server's py_currency.
     */
    public static String KRW_TYPE = "KRW";
}
