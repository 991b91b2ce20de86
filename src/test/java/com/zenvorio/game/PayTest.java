/*
 * Tests SDKManager's pay entry points under Robolectric, plus the signature put on pay requests.
 * Each pay test calls StartPay or Start3rdPay and waits until an activity start is queued. It then
 * checks which dialog screen opened by the name openDialog returns and clicks through it. Last, it
 * waits for SDKManager's "Receive Pay Callback : <code>" log line. The EG point balance set on
 * sServer and the flag set through BillingClient.setPaidForTest decide which screen opens and
 * which code comes back.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.rensara.utils.EGRSASignature;
import com.rensara.utils.EGUtil;
import com.rensara.utils.PayConfig;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

/** Pay, its screens and the request signature. */
public class PayTest extends AppHarness
{
    /**
     * Builds a pay request for the given money. extraData is itself a JSON string, so its quotes
     * are escaped twice: \\\" in the source becomes \" inside the JSON. Tests strip the "level":3,
     * pair from this text to get a request with no level.
     */
    private static String payJson(int money)
    {
        return "{\"orderId\":\"o1\",\"productId\":\"gem_1\",\"productName\":\"Gems\",\"money\":" + money
                + ",\"userBalance\":0,\"vip\":1,\"level\":3,\"userPartyName\":\"p\",\"charName\":\"c\",\"charId\":\"r1\","
                + "\"serverIndex\":\"s1\",\"extraData\":\"{\\\"notifyUrl\\\":\\\"https://example.org/n\\\"}\"}";
    }

    /**
     * Registers a package named com.android.vending with Robolectric's package manager, so code
     * that looks for that package finds it.
     */
    private void withGoogleStore()
    {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(mGame.getPackageManager()).installPackage(store);
    }

    /**
     * Codes awaited in these tests: 0 after a completed pay, 1 when the billing stub answers
     * unpaid, 2 after backing out of the Recharge screen.
     */
    private void waitPayResult(int code) throws Exception
    {
        waitFor(() -> logs("SDKManager").contains("Receive Pay Callback : " + code));
    }

    @Test
    public void egPointsPayWhenTheBalanceCoversThePrice() throws Exception
    {
        initSdk();
        // Before login, StartPay starts no activity and only logs the error.
        mSdk.StartPay(payJson(300));
        idle();
        assertNull(shadowOf(mGame).getNextStartedActivity());
        assertTrue(logs("SDKManager").contains("Pay Error Before Login"));

        loginGuest();
        // A balance of 500 covers the price of 300, so EGPointEnoughPay opens, and paying leaves
        // 500 - 300 = 200.
        sServer.setEgPoint(mSdk.GetSID(), 500);
        // The same request without level starts no activity.
        mSdk.StartPay(payJson(300).replace("\"level\":3,", ""));
        idle();
        assertNull(shadowOf(mGame).getNextStartedActivity());
        mSdk.StartPay(payJson(300));
        waitFor(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        assertEquals("EGPointEnoughPay", openDialog());
        click("eg_new_submit");
        waitPayResult(0);
        assertEquals(200, sServer.getEgPoint(mSdk.GetSID()));

        // The balance is now 200, below 300, so Recharge opens instead, and pressing back ends
        // with code 2.
        mSdk.StartPay(payJson(300));
        waitFor(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        assertEquals("Recharge", openDialog());
        mDialog.onBackPressed();
        waitPayResult(2);
    }

    @Test
    public void googlePayKeepsTheOrderUntilAPaidPurchaseIsVerified() throws Exception
    {
        initSdk();
        withGoogleStore();
        loginGuest();
        mSdk.StartPay(payJson(900));
        waitFor(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        assertEquals("GooglePay", openDialog());
        assertNotNull(view("eg_new_account_login_ll").getBackground());
        click("eg_new_submit");
        // The billing stub answers unpaid (code 1), and the Google order id stays saved.
        waitPayResult(1);
        assertFalse(EGUtil.getOrderId(mGame, "google").isEmpty());

        // Now the stub answers paid, so the pay completes with 0 and the saved order id is cleared
        // to "".
        BillingClient.setPaidForTest(true);
        mSdk.StartPay(payJson(900));
        waitFor(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        openDialog();
        click("eg_new_submit");
        waitPayResult(0);
        assertEquals("", EGUtil.getOrderId(mGame, "google"));
    }

    @Test
    public void rechargeBuysTheMissingPointsThenPays() throws Exception
    {
        initSdk();
        loginGuest();
        // With 100 points against a price of 300, Recharge buys the missing points. After the paid
        // billing answer the balance is 300, and EGPointEnoughPay then spends all of it, down to
        // 0.
        sServer.setEgPoint(mSdk.GetSID(), 100);
        BillingClient.setPaidForTest(true);
        mSdk.StartPay(payJson(300));
        waitFor(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        assertEquals("Recharge", openDialog());
        click("eg_new_submit");
        waitFor(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        assertEquals(300, sServer.getEgPoint(mSdk.GetSID()));
        assertEquals("EGPointEnoughPay", openDialog());
        click("eg_new_submit");
        waitPayResult(0);
        assertEquals(0, sServer.getEgPoint(mSdk.GetSID()));

        // A 3rd-party pay with only productName, charId and extraData opens GooglePay, though this
        // test installed no store package.
        mSdk.Start3rdPay("{\"productName\":\"Gems\",\"charId\":\"r1\",\"extraData\":\"x\"}");
        waitFor(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        assertEquals("GooglePay", openDialog());
    }

    @Test
    public void md5SignIsTheRsaSignatureOfTheSortedPairs() throws Exception
    {
        // A key text that is not a Base64 RSA private key gives null rather than throwing.
        assertNull(EGRSASignature.sign("a=1", "not a key"));
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = PayConfig.APPKEY;
        // APPKEY is static, so it is set to a freshly generated private key here and restored
        // right after signing, before any assert can fail and leave the generated key in place.
        PayConfig.APPKEY = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        // The empty value of c is left out. The expected signed text is "a=1&b=2": keys sorted,
        // joined with &, and the signature is checked as SHA1withRSA over its UTF-8 bytes.
        params.put("c", "");
        String sign = EGUtil.getMd5Sign(params);
        PayConfig.APPKEY = key;
        Signature verify = Signature.getInstance("SHA1withRSA");
        verify.initVerify(pair.getPublic());
        verify.update("a=1&b=2".getBytes("UTF-8"));
        assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
    }
}
