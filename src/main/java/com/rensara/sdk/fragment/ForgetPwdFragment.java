package com.rensara.sdk.fragment;

import android.view.View;

/**
 * ForgetPwd: recovery by phone. Recovery by e-mail (a level-2 action) opens from Login.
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
        setClick("eg_new_by_phone", "eg_new_back");
    }
    
    @Override
    public void onClick(View v)
    {
        if (isView(v, "eg_new_by_phone"))
        {
            getDialog().createFragmentForDialog("Phone");
        }
        else
        {
            getDialog().goBack();
        }
    }
}
