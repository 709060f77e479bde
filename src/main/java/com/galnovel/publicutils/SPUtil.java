package com.galnovel.publicutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the default preferences: put stores a value by its type, get returns the stored
 * value, or the default when the key is absent.
 */
public class SPUtil {

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
		return value != null ? value : defaultObject;
	}
}
