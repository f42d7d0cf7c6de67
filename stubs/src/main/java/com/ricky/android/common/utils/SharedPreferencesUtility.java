// Stands in for com.ricky.android.common.utils.SharedPreferencesUtility (the ricky base library,
// served by no registry): a thin wrapper over one SharedPreferences file.
package com.ricky.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each put or remove is applied at once, so the next read sees it.
 */
public class SharedPreferencesUtility {

	private final SharedPreferences preferences;

	public SharedPreferencesUtility(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void putFloat(String key, float value) {
		preferences.edit().putFloat(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
