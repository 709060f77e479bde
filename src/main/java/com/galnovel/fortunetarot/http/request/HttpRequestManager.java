/*
 * Keeps a map from caller-chosen tags to RxJava subscriptions, so pending requests can be
 * unsubscribed by tag, all at once, or by an array of int tags. Callers add a subscription under a
 * tag and later cancel it or just remove it. cancel unsubscribes before dropping the entry; remove
 * and removeAll drop entries without unsubscribing. A later add with an equal tag replaces the
 * earlier entry.
 */
package com.galnovel.fortunetarot.http.request;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

import rx.Subscription;

public class HttpRequestManager {
    public static HttpRequestManager sInstance = null;
    public ArrayMap<Object, Subscription> maps = new ArrayMap<>();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpRequestManager.class) {
                if (sInstance == null)
                    sInstance = new HttpRequestManager();
            }
        }
        return sInstance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void add(Object tag, Subscription subscription) {
        maps.put(tag, subscription);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cancel(Object tag) {
        if (maps.isEmpty()) {
            return;
        }
        // ArrayMap.get returns null for an absent tag, so unknown tags are ignored.
        if (maps.get(tag) == null) {
            return;
        }
        // The entry is removed only when it was still subscribed; an entry that is already
        // unsubscribed stays until remove or removeAll.
        if (!maps.get(tag).isUnsubscribed()) {
            maps.get(tag).unsubscribe();
            maps.remove(tag);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cancelAll() {
        if (maps.isEmpty()) {
            return;
        }
        /*迭代器遍历*/
        for (Object tag : new ArrayList<>(maps.keySet())) {
            cancel(tag);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cancelByTags(int[] tags) {
        if (tags == null) {
            return;
        }
        for (int i : tags) {
            // Each int is boxed to Integer, so cancelByTags(new int[]{1001}) matches only a tag
            // added as Integer 1001, not a Long or a String.
            cancel(i);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void remove(Object tag) {
        if (maps.isEmpty()) {
            return;
        }
        maps.remove(tag);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void removeAll() {
        if (maps.isEmpty()) {
            return;
        }
        maps.clear();
    }
}
