package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games, a sign-in service: achievements. It keeps and logs the unlocked
 * ones; its achievements list is an intent that no screen here answers, as a user who cancels.
 */
public class Games
{
    private static final String TAG = "PlayGames";
    
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    
    public static final List<String> sUnlocked = new ArrayList<String>();
    
    public static void unlock(Activity activity, String achievementId)
    {
        sUnlocked.add(achievementId);
        Log.i(TAG, "unlock " + achievementId);
    }
    
    public static Intent getAchievementsIntent(Activity activity)
    {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }
}
