package ru.lenovo;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for a store's banner library that the launcher calls first: it logs the call and shows
 * nothing.
 */
public class banner_2
{
    public static void lenovo(Activity activity)
    {
        Log.i("banner_2", "lenovo " + activity.getClass().getName());
    }
}
