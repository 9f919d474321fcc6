package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not available here. A message sent to Unity is
 * written to the Android log under the tag "Unity" as "gameObject.method message", so that a run
 * can read what reached the engine.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
