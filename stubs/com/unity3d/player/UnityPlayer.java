package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: it draws nothing and logs each message the Java
 * side sends to the game's scripts.
 */
public class UnityPlayer extends FrameLayout
{
    private static final String TAG = "Unity";
    
    public UnityPlayer(Context context)
    {
        super(context);
    }
    
    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        Log.i(TAG, gameObject + "." + methodName + " " + message);
    }
}
