/*
 * Starts the login dialog. Its buttons lead to the Login or Reg screen, and the guest button posts
 * the device id to user/fastRegister, passing the answer to onLoginAnswer just as an account login
 * does.
 */
package com.rensara.sdk.fragment;

import android.view.View;

import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Loginentry: guest login by device id, or on to account login or register.
 */
public class LoginEntryFragment extends BaseFragment
{
    @Override
    protected String getLayoutName()
    {
        return "eg_new_loginentry_layout";
    }
    
    @Override
    protected void initView()
    {
        setClick("eg_new_guest", "eg_new_login", "eg_new_reg");
    }
    
    @Override
    public void onClick(View v)
    {
        if (isView(v, "eg_new_login"))
        {
            getDialog().createFragmentForDialog("Login");
        }
        else if (isView(v, "eg_new_reg"))
        {
            getDialog().createFragmentForDialog("Reg");
        }
        else
        {
            // Every click other than login and register is the guest button, the only other view
            // wired here.
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceId", EGUtil.getDeviceId(getActivity()));
            post("user/fastRegister", params, new NetWorkMgr.NetworkCallback()
            {
                @Override
                public void onResult(String json)
                {
                    onLoginAnswer(EGParserJson.parserFastRegister(json), json);
                }
            });
        }
    }
}
