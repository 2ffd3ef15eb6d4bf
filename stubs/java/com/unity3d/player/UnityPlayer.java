// Stand-in for the Unity engine's UnityPlayer, which is not here. Whoever plays the engine's part
// sets currentActivity; UnitySendMessage logs what would reach the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
