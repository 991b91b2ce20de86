/*
 * Runs the three payment screens over the payment info and balance that EGSDK.pay stored in
 * EGSDKImpl. EG-point payment is a single request. Google Play and Recharge first get an order id
 * from the server, keep it in EGUtil's store and launch the billing flow with this fragment as
 * listener; onPurchasesUpdated then verifies the purchase using that kept id. A plain Google
 * purchase ends the payment, while a recharge closes the dialog and calls EGSDK.pay again so the
 * balance check runs with the new points.
 */
package com.rensara.sdk.fragment;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay screens: GooglePay (2101) buys through Google Play, EGPointEnoughPay (2102) pays with EG
 * points, Recharge (2104) buys the EG points that are short through Google Play and pays again.
 * StartPay's map names the goods goodsName and goodsId, Start3rdPay's ProductName.
 */
public class PayFragment extends BaseFragment implements BillingClient.PurchasesUpdatedListener
{
    /**
     * Key under which the pending order id is kept for both Google Play and Recharge purchases.
     */
    private static final String ORDER_TYPE = "google";
    
    @Override
    protected String getLayoutName()
    {
        switch (getFragmentId())
        {
            case 2101:
                return "eg_new_google_pay_layout";
            case 2102:
                return "eg_new_egpoint_pay_layout";
            default:
                return "eg_new_recharge_layout";
        }
    }
    
    @Override
    protected void initView()
    {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        // A missing price shows as "-"; the text is filled with the goods name, the price and the
        // current balance, in that order.
        String price = impl.mPayInfo.get("price");
        ((TextView)findView("eg_new_pay_info")).setText(getString(getResId("eg_new_string_pay_info", "string"),
                getPayValue("goodsName"), price == null ? "-" : price, impl.mEgPoint));
        setClick("eg_new_submit");
    }
    
    private String getPayValue(String key)
    {
        Map<String, String> payInfo = EGSDKImpl.getInstance().mPayInfo;
        // containsKey rather than a null check, so a goodsName key mapped to null stays null
        // instead of falling back.
        return payInfo.containsKey(key) ? payInfo.get(key) : payInfo.get("ProductName");
    }
    
    @Override
    public void onClick(View v)
    {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        if (getFragmentId() == 2102)
        {
            // The stored payment map is posted unchanged, without the type field the order
            // requests add.
            post("pay/egPoint", impl.mPayInfo, new NetWorkMgr.NetworkCallback()
            {
                @Override
                public void onResult(String json)
                {
                    NetWorkMgr.NetworkResult result = EGParserJson.parserPostJson(json);
                    if (result.code == 0)
                    {
                        finishPay(EGSDK.CODE_PAY_SUCCESS);
                    }
                    else
                    {
                        showResult(result);
                    }
                }
            });
            return;
        }
        // A copy, so adding type and egPoint leaves mPayInfo as the game gave it for the later
        // re-run of pay.
        Map<String, String> params = new HashMap<String, String>(impl.mPayInfo);
        params.put("type", getFragmentId() == 2101 ? "google" : "recharge");
        if (getFragmentId() == 2104)
        {
            // Recharge buys only the shortfall: price 80 with a balance of 50 asks for 30 EG
            // points.
            params.put("egPoint", String.valueOf(EGUtil.getIntFromString(impl.mPayInfo.get("price"), 0) - impl.mEgPoint));
        }
        post("pay/order", params, new NetWorkMgr.NetworkCallback()
        {
            @Override
            public void onResult(String json)
            {
                NetWorkMgr.NetworkResult result = EGParserJson.parserGetOrderId(json);
                if (result.code != 0)
                {
                    showResult(result);
                    return;
                }
                // Stored before the billing flow starts, because onPurchasesUpdated reads the
                // order id back from this store.
                EGUtil.setOrderId(getActivity(), ORDER_TYPE, result.result);
                BillingClient.launchBillingFlow(getActivity(), getPayValue("goodsId"), result.result, PayFragment.this);
            }
        });
    }
    
    /**
     * Google Play's answer: a purchase is checked with the server against the kept order.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, String purchaseToken)
    {
        if (responseCode != BillingClient.OK)
        {
            finishPay(EGSDK.CODE_PAY_FAIL);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", EGUtil.getOrderId(getActivity(), ORDER_TYPE));
        params.put("purchaseToken", purchaseToken);
        post("pay/verify", params, new NetWorkMgr.NetworkCallback()
        {
            @Override
            public void onResult(String json)
            {
                if (!EGParserJson.parserGGJson(json))
                {
                    finishPay(EGSDK.CODE_PAY_FAIL);
                    return;
                }
                // The kept order id is emptied once the server has verified the purchase.
                EGUtil.setOrderId(getActivity(), ORDER_TYPE, "");
                if (getFragmentId() == 2101)
                {
                    finishPay(EGSDK.CODE_PAY_SUCCESS);
                    return;
                }
                // For Recharge the pay callback is still pending, so it passes to the new pay run,
                // which reports the final result.
                EGSDKImpl impl = EGSDKImpl.getInstance();
                getActivity().finish();
                EGSDK.getInstance().pay(impl.mPayInfo, impl.mPayCallback);
            }
        });
    }
    
    /**
     * onPayResult empties the pending callback before calling it, so the game hears the end of
     * each payment once.
     */
    private void finishPay(int code)
    {
        getActivity().finish();
        EGSDKImpl.getInstance().onPayResult(code);
    }
}
