/*
 * Hosts Unity's player as the whole content view and forwards each lifecycle callback, plus
 * activity results, to the shared SDKManager. The manager gets the activity before any other call.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * The game: hosts Unity's player and hands SDKManager its activity and every lifecycle call.
 */
public class BaseGameActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, which is why this line
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // SetActivity runs before onCreate, so the manager already has the activity and its
        // main-thread handler when its own onCreate runs.
        SDKManager.Instance().SetActivity(this);
        SDKManager.Instance().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.Instance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.Instance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.Instance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.Instance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager is told about destruction before super.onDestroy, while every other callback
        // is forwarded after the super call.
        SDKManager.Instance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKManager.Instance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.Instance().onActivityResult(requestCode, resultCode, data);
    }
}
