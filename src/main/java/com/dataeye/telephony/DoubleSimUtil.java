/*
 * Gathers the device ids or the subscriber ids for every SIM slot the phone exposes, trying
 * several routes because dual-SIM phones publish them differently. Each public getter first asks
 * the TelephonyManager behind each name in serviceNames, built through TelephonyManagerFactory. It
 * then appends the lists from four reflection-based helpers that call hidden per-slot methods.
 * Every candidate passes the same isValidImei test, and a HashMap collapses repeats into one
 * returned list. The int kind given to each helper picks the id: 0 for device ids, 1 for
 * subscriber ids.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoubleSimUtil {
	
	/**
	 * Probed in this order. The last entry is not a real service name but a marker that
	 * TelephonyManagerFactory resolves through reflection to the second-slot service.
	 */
	private static String[] serviceNames = new String[]{
		"phone",
		"phone1",
		"phone2",
		TelephonyManagerFactory.SPREAD_DOUBLE_SIM_SERVICE_NAME
	};
	
	/**
	 * Checks whether the string consists of one repeated character only.
	 */
	private static Boolean isRepeatedChars(String str) {
		if (str == null) {
			return false;
		}

		// The '0' seed matters only for an empty string, where the loop never runs and true is
		// returned; for "1211" the loop stops at index 1 and returns false.
		char firstChar = '0';
		if (str.length() > 0)
			firstChar = str.charAt(0);

		Boolean result = true;
		for (int i = 0; i < str.length(); i++) {
			if (firstChar != str.charAt(i)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Checks whether the id has a plausible length and is not one repeated character.
	 */
	private 
	static Boolean isValidImei(String imei) {
		if(imei == null) {
			return false;
		}
		
		Integer len = imei.length();
		// Accepts lengths 11 to 19 only, counted before trimming: a 15-digit IMEI passes, a
		// 10-char id fails. The repeat test then runs on the trimmed text, so "000000000000000" is
		// rejected.
		if (len > 10 && len < 20) {
			if(!isRepeatedChars(imei.trim())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the TelephonyManager registered under the given service name, or null.
	 */
	static
	TelephonyManager getTelephonyManager(Context context, String serviceName) {
		// Gives null instead of throwing when context is null, or when the service under that name
		// is absent or is not a TelephonyManager.
		TelephonyManager tm = null;
		
		if(context != null) {
			Object obj = context.getSystemService(serviceName);
			if(obj instanceof TelephonyManager)
				tm = (TelephonyManager)obj;
		}
		return tm;
	}
	
	public
	static List getDeviceIds(Context context) {
		String imei = null;
		// Collect ids from every known TelephonyManager service and the vendor-specific APIs
		Map imeiMap = new HashMap();
		List imeis = new ArrayList();
		List mImeis = new ArrayList();


		// A name whose service is absent yields null from the factory and is skipped. Only
		// non-null ids that pass isValidImei on their trimmed form are kept, and they are stored
		// as returned.
		for (String serviceName : serviceNames) {
			TelephonyManager tm = TelephonyManagerFactory.createTelephonyManager(context, serviceName);
			if(tm == null)
				continue;
			
			imei = tm.getDeviceId();
			Boolean 
			flag = imei != null && isValidImei(imei.trim());
			if(flag) {
				mImeis.add(imei);
			}
		}
		
		// Each helper returns null when its hidden class or method is missing, or an empty list
		// when nothing valid was found; in both cases nothing is added.
		List qcDeviceIds
		= getQualcommDoubleSimIds(context, 0);
		if (qcDeviceIds != null && qcDeviceIds.size() > 0) {
			mImeis.addAll(qcDeviceIds);
		}
		
		List mtkDeviceIds 
				= getMtkDoubleSimIds(context, 0);
		if (mtkDeviceIds != null && mtkDeviceIds.size() > 0) {
			mImeis.addAll(mtkDeviceIds);
		}
		
		List mtkSecondDeviceIds
				= getMtkSecondDoubleSimIds(context, 0);
		if (mtkSecondDeviceIds != null && mtkSecondDeviceIds.size() > 0) {
			mImeis.addAll(mtkSecondDeviceIds);
		}

		List androidLDoubleSimIds = getAndroidLDoubleSimIds(context, 0);
		if (androidLDoubleSimIds != null && androidLDoubleSimIds.size() > 0) {
			mImeis.addAll(androidLDoubleSimIds);
		}
		
		// Keep each valid id only once
		for (Object obj : mImeis) {
			// Rechecks every candidate so all routes meet one rule. Using the ids as HashMap keys
			// drops repeats, so the same IMEI reported by "phone" and by a helper is returned
			// once.
			imei = (String) obj;
			if (imei != null && isValidImei(imei.trim()))
				imeiMap.put(imei, "");
		}

		// HashMap key order is not insertion order, so callers cannot rely on which slot's id
		// comes first.
		Set<String> keys = imeiMap.keySet();

		for (String key : keys) {
			imeis.add(key);
		}
		
		return imeis;
	}
	
	/**
	 * Mirrors getDeviceIds step for step, but reads getSubscriberId and passes kind 1 to every
	 * helper; subscriber ids face the same 11-to-19 length rule.
	 */
	public
	static List getSubscriberIds(Context context) {
		String imei = null;
		// Collect ids from every known TelephonyManager service and the vendor-specific APIs
		Map imeiMap = new HashMap();
		List imeis = new ArrayList();
		List mImeis = new ArrayList();

		for (String serviceName : serviceNames) {
			TelephonyManager tm = TelephonyManagerFactory.createTelephonyManager(context, serviceName);
			if(tm == null)
				continue;
			
			imei = tm.getSubscriberId();
			Boolean
			flag = imei != null && isValidImei(imei.trim());
			if(flag) {
				mImeis.add(imei);
			}
		}
		
		List qcSIds
			= getQualcommDoubleSimIds(context, 1);
		if (qcSIds != null && qcSIds.size() > 0) {
			mImeis.addAll(qcSIds);
		}
		
		List mtkSIds =
				getMtkDoubleSimIds(context, 1);
		if (mtkSIds != null && mtkSIds.size() > 0) {
			mImeis.addAll(mtkSIds);
		}
		
		List mtkSecondSIds = 
				getMtkSecondDoubleSimIds(context, 1);
		if (mtkSecondSIds != null && mtkSecondSIds.size() > 0) {
			mImeis.addAll(mtkSecondSIds);
		}

		List androidLDoubleSimIds = getAndroidLDoubleSimIds(context, 1);
		if (androidLDoubleSimIds != null && androidLDoubleSimIds.size() > 0) {
			mImeis.addAll(androidLDoubleSimIds);
		}
		
		// Keep each valid id only once
		for (Object obj : mImeis) {
			imei = (String) obj;
			if (imei != null && isValidImei(imei.trim()))
				imeiMap.put(imei, "");
		}

		Set<String> keys = imeiMap.keySet();

		for (String key : keys) {
			imeis.add(key);
		}
		
		return imeis;
	}

    /**
     * Loads the hidden multi-SIM manager class and the "phone_msim" service, then calls its
     * int-taking getter for slots 0 and 1. If the service is absent it returns null. A kind other
     * than 0 or 1 leaves both ids empty, so an empty list comes back. Any exception, including a
     * getter returning null before trim, is logged and gives null.
     */
    public static List getQualcommDoubleSimIds(Context context, int kind) {
        try {
           Class clazz = Class.forName("android.telephony.MSimTelephonyManager");
            Object object = context.getSystemService("phone_msim");
            int[] subId = new int[]{0, 1};
            List ids = null;
            if (object != null) {
                String deviceId0 = "";
                String deviceId1 = "";
                if (kind == 0) {
                    Method method = clazz.getMethod("getDeviceId", new Class[]{int.class});
                    deviceId0 = ((String) method.invoke(object, new Object[]{subId[0]})).trim();
                    deviceId1 = ((String) method.invoke(object, new Object[]{subId[1]})).trim();
                } else if (kind == 1) {
                    Method method = clazz.getMethod("getSubscriberId", new Class[]{int.class});
                    deviceId0 = ((String) method.invoke(object, new Object[]{subId[0]})).trim();
                    deviceId1 = ((String) method.invoke(object, new Object[]{subId[1]})).trim();
                }
                ids = new ArrayList();
                if (isValidImei(deviceId0)) {
                    ids.add(deviceId0);
                }
                if (isValidImei(deviceId1)) {
                    ids.add(deviceId1);
                }
            }
            return ids;
        } catch (Exception e) {
            LogUtil.log("getQualcommDoubleSimNumber : " + e.getMessage());
            return null;
        }
    }
	
	/**
	 * Reads the slot constants from the hidden Phone class and calls a slot-taking getter declared
	 * on TelephonyManager on the default manager. If either constant lookup fails, both fall back
	 * to 0 and 1 together.
	 */
	private static
	List getMtkDoubleSimIds(Context context, int kind) {
		try {
			TelephonyManager tm = getPhoneTelephonyManager(context);
			if (tm == null)
				return null;
			
			Class<?> telephonyClass 
				= Class.forName("com.android.internal.telephony.Phone");
			Field fields1 = null;
			Field fields2 = null;
			int GEMINI_SIM_1 = 0;
			int GEMINI_SIM_2 = 1;
			try {
				fields1 = telephonyClass.getField("GEMINI_SIM_1");
				fields1.setAccessible(true);
				GEMINI_SIM_1 = (Integer) fields1.get(null);
	
				fields2 = telephonyClass.getField("GEMINI_SIM_2");
				fields2.setAccessible(true);
				GEMINI_SIM_2 = (Integer) fields2.get(null);
			} catch (Exception e) {
				GEMINI_SIM_1 = 0;
				GEMINI_SIM_2 = 1;
			}
			// Any other kind leaves the name empty, so getDeclaredMethod throws and the method
			// returns null.
			String methodName = "";
			if (kind == 0) {
				methodName = "getDeviceIdGemini";
			} else if (kind == 1) {
				methodName = "getSubscriberIdGemini";
			}
			// getDeclaredMethod sees only methods declared on TelephonyManager itself, not
			// inherited ones.
			Method getGeminiId = TelephonyManager.class.getDeclaredMethod(
					methodName, new Class[] { int.class });
			String mtkIMEI1 = (String) getGeminiId.invoke(tm, new Object[] { GEMINI_SIM_1 });
			mtkIMEI1 = mtkIMEI1.trim();
			String mtkIMEI2 = (String) getGeminiId.invoke(tm, new Object[] { GEMINI_SIM_2 });
			mtkIMEI2 = mtkIMEI2.trim();
			List result = new ArrayList();
			if (isValidImei(mtkIMEI1)) {
				result.add(mtkIMEI1);
			}
			if (isValidImei(mtkIMEI2)) {
				result.add(mtkIMEI2);
			}
			return result;
		} catch (Exception e) {
			LogUtil.log("getMtkDoubleSimNumber : " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Returns the default "phone" TelephonyManager, or null.
	 */
	private static
	TelephonyManager getPhoneTelephonyManager(Context context) {
		// Same null rules as getTelephonyManager, but fixed to Context.TELEPHONY_SERVICE. The
		// reflection helpers use the result as the receiver for their hidden calls.
		TelephonyManager tm = null;
		
		if(context != null) {
			Object obj = context.getSystemService(Context.TELEPHONY_SERVICE);
			if(obj instanceof TelephonyManager)
				tm = (TelephonyManager)obj;
		}
		return tm;
	}
	
	/**
	 * Instead of per-slot getters, asks getDefault(int) for a separate manager per slot constant
	 * and reads the plain getter from each. A null manager or id throws inside the try and yields
	 * null. An unknown kind returns an empty list.
	 */
	private static
	List getMtkSecondDoubleSimIds(Context context, int kind) {
		try {
			TelephonyManager tm = getPhoneTelephonyManager(context);
			if (tm == null)
				return null;

			Class<?> telephonyClass = Class.forName("com.android.internal.telephony.Phone");
			Field fields1 = null;
			Field fields2 = null;
			int GEMINI_SIM_1 = 0;
			int GEMINI_SIM_2 = 1;
			try {
				fields1 = telephonyClass.getField("GEMINI_SIM_1");
				fields1.setAccessible(true);
				GEMINI_SIM_1 = (Integer) fields1.get(null);

				fields2 = telephonyClass.getField("GEMINI_SIM_2");
				fields2.setAccessible(true);
				GEMINI_SIM_2 = (Integer) fields2.get(null);
			} catch (Exception e) {
				GEMINI_SIM_1 = 0;
				GEMINI_SIM_2 = 1;
			}

			Method getDefault = TelephonyManager.class.getMethod(
					"getDefault", int.class);
			TelephonyManager firstManager = (TelephonyManager) getDefault.invoke(tm, new Object[] { GEMINI_SIM_1 });
			TelephonyManager teleManager = (TelephonyManager) getDefault.invoke(tm, new Object[] { GEMINI_SIM_2 });
			String mtk2IMEI1 = "";
			String mtk2IMEI2 = "";
			if (kind == 0) {
				mtk2IMEI1 = firstManager.getDeviceId().trim();
				mtk2IMEI2 = teleManager.getDeviceId().trim();
			} else if (kind == 1) {
				mtk2IMEI1 = firstManager.getSubscriberId().trim();
				mtk2IMEI2 = teleManager.getSubscriberId().trim();
			}
			List result = new ArrayList();
			if (isValidImei(mtk2IMEI1)) {
				result.add(mtk2IMEI1);
			}
			if (isValidImei(mtk2IMEI2)) {
				result.add(mtk2IMEI2);
			}
			return result;
		} catch (Exception e) {
			LogUtil.log("getMtkSecondDoubleSimNumber : " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Reads SIM_ID_1 and SIM_ID_2 from the hidden PhoneConstants class, falling back to 0 and 1
	 * together. It then calls the int-taking getter declared on TelephonyManager. An unknown kind
	 * gives an empty list; a missing class or method, or a null id, is logged and gives null.
	 */
	private static
	List getAndroidLDoubleSimIds(Context context, int kind) {
		try {
			TelephonyManager tm = getPhoneTelephonyManager(context);
			if (tm == null)
				return null;
			
			Class<?> phoneConstantsClass
				= Class.forName("com.android.internal.telephony.PhoneConstants");
			
			Field simIdField1 = null;
			int SIM_ID_1 = 0;
	
			Field simIdField2 = null;
			int SIM_ID_2 = 1;
			
			try {
				simIdField1 = phoneConstantsClass.getField("SIM_ID_1");
				simIdField1.setAccessible(true);
				SIM_ID_1 = (Integer) simIdField1.get(null);
	
				simIdField2 = phoneConstantsClass.getField("SIM_ID_2");
				simIdField2.setAccessible(true);
				SIM_ID_2 = (Integer) simIdField2.get(null);
			} catch (Exception e) {
				SIM_ID_1 = 0;
				SIM_ID_2 = 1;
			}
			
			String kId1 = "";
			String kId2 = "";
			if (kind == 0) {
				Method getDeviceIdMethod = TelephonyManager.class.getDeclaredMethod("getDeviceId", int.class);
				kId1 = ((String) getDeviceIdMethod.invoke(tm, new Object[] { SIM_ID_1 })).trim();
				kId2 = ((String) getDeviceIdMethod.invoke(tm, new Object[] { SIM_ID_2 })).trim();
			} else if (kind == 1) {
				Method getSubscriberIdMethod = TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
				kId1 = ((String) getSubscriberIdMethod.invoke(tm, new Object[] { SIM_ID_1 })).trim();
				kId2 = ((String) getSubscriberIdMethod.invoke(tm, new Object[] { SIM_ID_2 })).trim();
			}
			List result = new ArrayList();
			if (isValidImei(kId1)) {
				result.add(kId1);
			}
			if (isValidImei(kId2)) {
				result.add(kId2);
			}
			return result;
		} catch (Exception e) {
			LogUtil.log("getAndroidLDoubleSimNumber : " + e.getMessage());
			return null;
		}
	}
	
}
