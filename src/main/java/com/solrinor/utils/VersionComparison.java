package com.solrinor.utils;

/**
 * Compares dotted version numbers such as "3.0" and "2.10".
 */
public class VersionComparison {

    /** True when version {@code a} is newer than version {@code b}; a missing part counts as 0. */
    public static boolean checkVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = part(pa, i);
            int y = part(pb, i);
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
