// Stand-in for Minecraft's StatCollector: server-side translation through the lang files the host loaded.
package net.minecraft.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatCollector {

    public static final Map<String, String> translations = new ConcurrentHashMap<>();

    public static String func_74838_a(String key) {
        return translations.getOrDefault(key, key);
    }
}
