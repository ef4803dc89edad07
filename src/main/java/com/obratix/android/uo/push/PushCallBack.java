package com.obratix.android.uo.push;

/**
 * What the game hands to startPush. The SDK only keeps it.
 */
public interface PushCallBack {
}
