/*
 * Builds the TelephonyManager for one service name. The SPREAD_DOUBLE_SIM_SERVICE_NAME marker is
 * resolved through the hidden PhoneFactory.getServiceName("phone", 1); any other name is looked up
 * directly. Any failure, including a null name, is logged and gives null.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

class TelephonyManagerFactory {
	
	public static TelephonyManager createTelephonyManager(Context context, String serviceName) {
		TelephonyManager tm = null;
		
		try {
			if(serviceName.equals(SPREAD_DOUBLE_SIM_SERVICE_NAME)) {
				Class<?> clazz = Class.forName("com.android.internal.telephony.PhoneFactory");
				
				Method method = clazz.getMethod("getServiceName", new Class[] { String.class, int.class });
				String name = (String) method.invoke(clazz, new Object[] { "phone", 1 });
				tm = DoubleSimUtil.getTelephonyManager(context, name);
				
				LogUtil.log("SPREAD_DOUBLE_SIM_SERVICE_NAME : " + name);
			} else {
				tm = DoubleSimUtil.getTelephonyManager(context, serviceName);
			}
		} catch (Exception e) {
			tm = null;
			LogUtil.log("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
		}
		return tm;
	}
	
	/**
	 * Only compared with equals; never passed to getSystemService itself.
	 */
	public static final String SPREAD_DOUBLE_SIM_SERVICE_NAME = "SpreadDoubleSim";
}
