/*
 * Stand-in for the heartbeat library's exit callback: the player must leave the game.
 */
package com.obratix.android.dc;

public interface ExitCallbackListener {
    void onExit();
}
