/*
 * Stand-in for the Unity engine's UnityPlayer: there is no engine here, so each message
 * sent to the game is written to the log (tag "Unity") for a run to show.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs; Unity would call the method on the named GameObject.
		Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
