/*
 * Gives every dialog screen its layout, views and strings by resource name, and routes requests so
 * that answers reach only a screen still attached. A subclass names its layout and wires clicks in
 * initView, which runs after inflation. getFragmentId reads back the id FragmentFactory put in the
 * arguments, so one class can serve several screens. onLoginAnswer and showResult are shared by
 * the login screens and the answer handlers.
 */
package com.rensara.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGParserJson;

import java.util.Map;

/**
 * One screen of NewMainDialogActivity. Views and strings are found by name.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
    public static final String FRAGMENT_ID = "fragment_id";
    
    protected View mView;
    
    protected abstract String getLayoutName();
    
    protected abstract void initView();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // mView must be set before initView runs, because findView searches it.
        mView = inflater.inflate(getResId(getLayoutName(), "layout"), container, false);
        initView();
        return mView;
    }
    
    /**
     * The id FragmentFactory made this screen for.
     */
    protected int getFragmentId()
    {
        return getArguments().getInt(FRAGMENT_ID);
    }
    
    protected NewMainDialogActivity getDialog()
    {
        return (NewMainDialogActivity)getActivity();
    }
    
    protected int getResId(String name, String type)
    {
        // getIdentifier returns 0 for an unknown name, so a misspelled name finds no view.
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }
    
    protected View findView(String name)
    {
        return mView.findViewById(getResId(name, "id"));
    }
    
    protected boolean isView(View v, String name)
    {
        // Comparing against the looked-up id lets one onClick tell the buttons apart by name.
        return v.getId() == getResId(name, "id");
    }
    
    protected void setClick(String... names)
    {
        for (String name : names)
        {
            findView(name).setOnClickListener(this);
        }
    }
    
    protected String getInput(String name)
    {
        // Input is trimmed, so surrounding spaces never reach validation or the server.
        return ((EditText)findView(name)).getText().toString().trim();
    }
    
    protected String getStr(String name)
    {
        return getString(getResId(name, "string"));
    }
    
    protected void showMsg(String msg)
    {
        ((TextView)findView("eg_new_msg")).setText(msg);
    }
    
    /**
     * Shows the server's reason, or what kept it from coming.
     */
    protected void showResult(NetWorkMgr.NetworkResult result)
    {
        // A null result means no message came; then the code picks the local text,
        // CODE_NETWORK_ERR giving the network string and any other code the server string.
        if (result.result != null)
        {
            showMsg(result.result);
        }
        else
        {
            showMsg(getStr(result.code == NetWorkMgr.CODE_NETWORK_ERR ? "eg_new_string_network_err" : "eg_new_string_server_err"));
        }
    }
    
    /**
     * Sends the request; the answer reaches the callback only while this screen is shown.
     */
    protected void post(String path, Map<String, String> params, final NetWorkMgr.NetworkCallback callback)
    {
        NetWorkMgr.post(getActivity(), path, params, new NetWorkMgr.NetworkCallback()
        {
            @Override
            public void onResult(String json)
            {
                // isAdded keeps late answers away from views and getActivity after the user has
                // left the screen.
                if (isAdded())
                {
                    callback.onResult(json);
                }
            }
        });
    }
    
    /**
     * A user the server logged in closes the dialog; else its reason is shown.
     */
    protected void onLoginAnswer(EGSDK.UserInfo userInfo, String json)
    {
        // Same test as EGSDKImpl.isLogin, so a user accepted here counts as logged in afterwards.
        if (userInfo.code == 0 && !TextUtils.isEmpty(userInfo.uid))
        {
            // The dialog is finished before the game is told, so the game's callback runs with the
            // dialog already closing.
            getActivity().finish();
            EGSDKImpl.getInstance().onLoginSuccess(userInfo);
        }
        else
        {
            showResult(EGParserJson.parserPostJson(json));
        }
    }
}
