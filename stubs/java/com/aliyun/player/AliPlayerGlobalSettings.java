/* Stand-in for the Aliyun player SDK (com.aliyun.player, not served by the registry): process-wide player options, kept in a map. */
package com.aliyun.player;

import java.util.HashMap;
import java.util.Map;

public class AliPlayerGlobalSettings {

    private static final Map<Integer, Integer> sOptions = new HashMap<>();

    public static synchronized void setOption(int key, int value) {
        sOptions.put(key, value);
    }
}
