/*
 * On launch, deletes the stored game assembly when the installed version code is higher than the
 * one saved in shared preferences, then requests two runtime permissions through a
 * PermissionsGrant instance. Permission results and settings-screen results are forwarded to that
 * instance, which calls back onAllPermissionsGranted to launch BaseGameActivity and close this
 * screen. StartPlaySplash shows a splash layout and runs the same permission check after one
 * second.
 */
package com.zenvorio.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import ru.lenovo.banner_2;

public class StartActivity extends AppCompatActivity implements PermissionsGrant.PermissionCallbacks {

    private static final String TAG = "ZenvorioStartActivity";
    private boolean m_IsFirstResume = true;
    private Handler m_Handler;
    private PermissionsGrant mPermissionsGrant;

    public StartActivity() {
        // A Handler built with no Looper argument binds to the constructing thread, the main
        // thread for activities, so delayed runnables run on the UI thread.
        m_Handler = new Handler();
        mPermissionsGrant = new PermissionsGrant();
    }

    private void DeleteOldDll() {
        MonoJavaHelper.SetApplication(getApplication());
        String DllDir = MonoJavaHelper.GetGameDllDirPath(this);
        // Plain concatenation, so the directory path must already end with a separator.
        String DllPath = DllDir + "Assembly-CSharp.dll";
        File DllFile = new File(DllPath);
        if (DllFile.exists()) {
            if (DllFile.delete())
            {
                Log.i(TAG, "Delete Dll Finish...");
            } else {
                Log.i(TAG, "Delete Dll Failed...");
                // A failed delete only logs and shows a toast, and startup carries on.
                Toast.makeText(this, "Out Dll Delete Failed", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.i(TAG, "No Dll Find...");
        }
    }

    private void FirstStartCheck() {
        // Below API 11 the private mode is used; otherwise multi-process mode, so writes from
        // other processes are seen.
        @SuppressLint("WrongConstant") SharedPreferences preferences = getSharedPreferences("Zenvorio", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // The default of 0 means a fresh install with any positive version code triggers the
        // deletion.
        int LastVersion = preferences.getInt("zenvorio_start_version", 0);
        int version = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);
            // If the lookup throws, version stays 0, so no deletion happens and the preference is
            // unchanged.
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "Current Version:" + version);
        // A newer app version invalidates the previously extracted game DLL
        if (version > LastVersion) {
            // Example: stored 5, installed 7 deletes the DLL and stores 7; the next launch
            // compares 7 > 7 and skips it, as does a downgrade.
            DeleteOldDll();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("zenvorio_start_version", version);
            // commit writes synchronously, so the new version is saved before startup continues.
            edit.commit();
        }
    }

    private void PermissionsCheck(String StepName)
    {
        Log.i("StartActivity"," PermissionsChecker:" + StepName);
        mPermissionsGrant.requestPermissions(this,this,PERMISSIONS);
    }

    private void StartGameActivity() {
        // The target is named by string, so no compile-time reference to that class exists.
        ComponentName ComTarget = new ComponentName(getPackageName(), "com.zenvorio.game.BaseGameActivity");
        Intent MainIntent = new Intent();
        MainIntent.setComponent(ComTarget);
        // These flags plus overridePendingTransition(0, 0) suppress transitions, and finish drops
        // this screen from the back stack.
        MainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        MainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(MainIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void StartPlaySplash() {
        // Looked up by name at runtime; getIdentifier returns 0 when no such layout exists.
        int SplashIndex = this.getResources().getIdentifier("splash_channel_img_layout", "layout", getPackageName());
        this.setContentView(SplashIndex);
        m_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionsCheck("Splash");
            }
        }, 1000);
    }

    public void RestartGameActivity()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets PermissionsGrant handle a return from the settings screen.
        mPermissionsGrant.onSettingActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAllPermissionsGranted()
    {
        StartGameActivity();
        Log.i("StartActivity"," onAllPermissionsGranted:");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        banner_2.lenovo(this);
        // Window features must be requested before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        FirstStartCheck();
        // Runs after the version check, so any stale DLL is gone before the game can start.
        PermissionsCheck("onCreate!!!");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Forwards the results so PermissionsGrant can decide whether to call
        // onAllPermissionsGranted.
        mPermissionsGrant.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.m_IsFirstResume) {
            Log.i(TAG, "");
            this.m_IsFirstResume = false;
        }
    }

    static final String[] PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

}
