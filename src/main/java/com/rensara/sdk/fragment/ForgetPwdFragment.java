package com.rensara.sdk.fragment;

import android.view.View;

/**
 * ForgetPwd: recovery by phone or by e-mail.
 */
public class ForgetPwdFragment extends BaseFragment
{
    @Override
    protected String getLayoutName()
    {
        return "eg_new_forget_layout";
    }
    
    @Override
    protected void initView()
    {
        setClick("eg_new_by_phone", "eg_new_by_email", "eg_new_back");
    }
    
    @Override
    public void onClick(View v)
    {
        if (isView(v, "eg_new_by_phone"))
        {
            getDialog().createFragmentForDialog("Phone");
        }
        else if (isView(v, "eg_new_by_email"))
        {
            getDialog().createFragmentForDialog("Email");
        }
        else
        {
            getDialog().goBack();
        }
    }
}
