/*
 * Wraps one private SharedPreferences file and a single shared Editor. put and remove stage
 * changes on that editor and return this for chaining, and nothing is written until commit or
 * putAndCommit runs. getInstance creates the instance once with double-checked locking on a
 * volatile field, and later calls ignore their context argument.
 */
package com.welvovio.adklein;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class PrefsStore {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public static volatile PrefsStore instance = null;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("com.welvovio.adklein", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * The value's type picks the editor method. Byte widens to int, an ArrayList is spread over
     * indexed keys, null is stored as a null string, and any other object is stored by toString.
     * For example, put("n", (byte) 7) writes int 7.
     */
    public PrefsStore put(String key, Object value) {
        if (value == null) {
            editor.putString(key, null);

        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof ArrayList) {
            putList(key, (ArrayList) value);
        } else {
            editor.putString(key, value.toString());
        }
        return this;
    }

    public PrefsStore remove(String key) {
        editor.remove(key);
        return this;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Writes key_size and then key_0 to key_{n-1}; a list [a, b] under "tags" gives tags_size=2,
     * tags_0="a" and tags_1="b". Each element goes back through put, so a nested ArrayList is
     * spread the same way under its indexed key.
     */
    public void putList(String key, ArrayList list) {
        put(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            remove(key + "_" + i);
            put(key + "_" + i, list.get(i));
        }
    }

    public boolean putAndCommit(String key, Object value) {
        // Uses the synchronous commit, which blocks until the write finishes and returns whether
        // it succeeded; it also writes any changes staged earlier by put or remove.
        return put(key, value).commit();
    }

    public boolean commit() {
        return editor.commit();
    }

}
