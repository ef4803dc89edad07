/*
 * A one-method signal: callLoginListener carries no data, only the go-ahead.
 */
package com.obratix.android.uo.imp;

/**
 * Told when the channel's login may go on to the SDK server.
 */
public interface CallListener {
    void callLoginListener();
}
