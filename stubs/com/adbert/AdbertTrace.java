package com.adbert;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Adbert's install tracking, an ad service: it logs what it is given.
 */
public class AdbertTrace
{
    public static void send(Context context, String gameId, String applyId)
    {
        Log.i("Adbert", "send " + gameId + " " + applyId);
    }
}
