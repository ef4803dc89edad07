/*
 * Plain fields only; no unit or range is checked for amount or createTime.
 */
package com.obratix.android.uo.model;

/**
 * One order of the purchase history.
 */
public class HistoryOrderModel {
    public String orderNo;
    public String outTradeNo;
    public int amount;
    public String productName;
    public long createTime;
    public int status;
}
