/*
 * Builds one-entry Bundles, and copies of a Bundle with one key added or replaced while the source
 * Bundle stays unchanged.
 */
package com.sylarix.mobile.base.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleUtils {
    public static Bundle forPair(String key, int value) {
        // A capacity of 1 fits the single key put below, as in every forPair overload.
        Bundle b = new Bundle(1);
        b.putInt(key, value);
        return b;
    }

    public static Bundle forPair(String key, String value) {
        Bundle b = new Bundle(1);
        b.putString(key, value);
        return b;
    }

    public static Bundle forPair(String key, ArrayList<String> value) {
        Bundle b = new Bundle(1);
        b.putStringArrayList(key, value);
        return b;
    }

    public static Bundle forPair(String key, String[] value) {
        Bundle b = new Bundle(1);
        b.putStringArray(key, value);
        return b;
    }

    public static Bundle forPair(String key, Serializable value) {
        Bundle b = new Bundle(1);
        b.putSerializable(key, value);
        return b;
    }

    public static Bundle copy(Bundle orgin) {
        return new Bundle(orgin);
    }

    public static Bundle copyAndInsert(Bundle orgin, String key, String value) {
        // The key is put into the new Bundle only, so orgin keeps its old value for that key.
        Bundle n = new Bundle(orgin);
        n.putString(key, value);
        return n;
    }

    public static Bundle copyAndInsert(Bundle orgin, String key, int value) {
        Bundle n = new Bundle(orgin);
        n.putInt(key, value);
        return n;
    }
}
