package com.rensara.utils;

public class PayConfig
{
    /**
     * The app's PKCS#8 RSA private key in Base64, which signs requests; given by the publisher.
     */
    public static String APPKEY = "YOUR_EG_PAY_APP_KEY";
}
