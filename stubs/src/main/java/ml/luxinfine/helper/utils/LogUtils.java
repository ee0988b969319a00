// Replacement for the maker's helper library: the mod's log lines.
package ml.luxinfine.helper.utils;

public final class LogUtils {

    public static void info(String format, Object... args) {
        System.out.println("[INFO] " + String.format(format, args));
    }
}
