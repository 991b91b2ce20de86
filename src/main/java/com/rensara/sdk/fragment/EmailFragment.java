/*
 * Serves two e-mail screens by fragment id. 1103 asks the server to send a reset mail for an
 * account name and only shows the answer. 2107 binds an address and, on success, marks emailBound
 * on the shared UserInfo and moves to BandingSuccess. Neither input is checked here before
 * sending; the server's reply decides.
 */
package com.rensara.sdk.fragment;

import android.view.View;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGParserJson;

import java.util.HashMap;
import java.util.Map;

/**
 * Email (1103): a reset mail to the account's bound address. BindEmail (2107): binds an
 * address to the logged-in user.
 */
public class EmailFragment extends BaseFragment
{
    @Override
    protected String getLayoutName()
    {
        return getFragmentId() == 1103 ? "eg_new_email_layout" : "eg_new_bind_email_layout";
    }
    
    @Override
    protected void initView()
    {
        setClick("eg_new_submit");
        if (getFragmentId() == 1103)
        {
            // Only the reset screen has a back button.
            setClick("eg_new_back");
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (isView(v, "eg_new_back"))
        {
            getDialog().goBack();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (getFragmentId() == 1103)
        {
            params.put("username", getInput("eg_new_account"));
            post("user/forgetPwdByEmail", params, new NetWorkMgr.NetworkCallback()
            {
                @Override
                public void onResult(String json)
                {
                    // The message shows on success and failure alike, and the screen stays open.
                    showResult(EGParserJson.parserPostJson(json));
                }
            });
            return;
        }
        params.put("email", getInput("eg_new_email"));
        post("user/bindEmail", params, new NetWorkMgr.NetworkCallback()
        {
            @Override
            public void onResult(String json)
            {
                NetWorkMgr.NetworkResult result = EGParserJson.parserPostJson(json);
                if (result.code == 0)
                {
                    // Recording the binding here lets the user centre disable its bind-email
                    // button.
                    EGSDKImpl.getInstance().mUserInfo.emailBound = true;
                    getDialog().createFragmentForDialog("BandingSuccess");
                }
                else
                {
                    showResult(result);
                }
            }
        });
    }
}
