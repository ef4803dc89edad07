/*
 * Fields only, with no checks; moneyAmount and productCount are ints, and the rest is text.
 */
package com.obratix.android.uo.model;

/**
 * An order as the game asks for it.
 */
public class OrderInfo {
    public int moneyAmount;
    public int productCount;
    public String productName;
    public String subject;
    public String tradeNo;
    public String extInfo;
    public String notify_url;
    public String order_sign;
}
