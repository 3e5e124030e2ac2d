/*
 * Holds a null-safe emptiness check where null and "" both count as empty.
 */
package sg.bigo.ads.common.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
