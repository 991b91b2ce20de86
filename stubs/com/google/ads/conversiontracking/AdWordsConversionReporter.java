package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdWords conversion tracking, an ad service: it logs what it is given.
 */
public class AdWordsConversionReporter
{
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable)
    {
        Log.i("AdWords", "conversion " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
