// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): player options, kept by key.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String key, int value) {
        // Stored only; PLMediaPlayer never reads them.
        values.put(key, value);
    }
}
