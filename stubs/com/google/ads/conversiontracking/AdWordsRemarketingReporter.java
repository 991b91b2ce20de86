package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for AdWords remarketing, an ad service: it logs what it is given.
 */
public class AdWordsRemarketingReporter
{
    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters)
    {
        Log.i("AdWords", "remarketing " + conversionId + " " + customParameters);
    }
}
