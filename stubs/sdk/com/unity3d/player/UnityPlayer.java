/*
 * Stand-in for the Unity engine's player class: only the message call the game's Android side
 * makes. The engine itself is not here; the message is handed to the console and tests.
 */
package com.unity3d.player;

import standin.Events;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity calls the named method on the named GameObject in the running scene; this stub
        // calls nothing and only records one event line.
        Events.add("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
