// Stands in for com.ricky.android.common.utils.SystemUtils (the ricky base library, served by no
// registry): the carrier of the SIM.
package com.ricky.android.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtils {

	/**
	 * "中国移动", "中国联通" or "中国电信" from the SIM operator code (MCC+MNC); null for any other.
	 */
	public static String getProvidersName(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (op == null) {
			return null;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
			return "中国移动";
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return "中国联通";
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return "中国电信";
		}
		return null;
	}
}
