/*
 * Fields only: the request's period, token and page size, then the answer text.
 */
package com.obratix.android.uo.model;

/**
 * One page request of the purchase history and, once answered, its data as JSON text.
 */
public class HistoryModel {
    public int queryPeriod;
    public String nextPageToken;
    public int maxPesults;
    public String purchaseHistories;
}
