package com.sap.sup.admin.sldsupplier.utils;

/**
 * String helpers for logging and for reading configuration values.
 */
public class StringUtils {

    /** line separator used in log output */
    public static final String NL = "\n";

    /**
     * Appends the given number of blanks.
     */
    public static void indent(StringBuffer sb, int level) {
        for (int i = 0; i < level; i++) {
            sb.append(' ');
        }
    }

    /**
     * @return true for "true" in any case and with any surrounding blanks; false otherwise.
     */
    public static boolean toBolean(String str) {
        return str != null && str.trim().equalsIgnoreCase("true");
    }

    /**
     * @return "true" or "false".
     */
    public static String toString(boolean flag) {
        return flag ? "true" : "false";
    }

    /**
     * @throws NumberFormatException if the string is not a decimal number
     */
    public static long toLong(String str) {
        return Long.parseLong(str.trim());
    }

    /**
     * @throws NumberFormatException if the string is not a decimal number
     */
    public static int toInt(String str) {
        return Integer.parseInt(str.trim());
    }

    /**
     * @return the string cut to at most maxLength characters; null stays null.
     */
    public static String cropTo(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }

    /**
     * @return the string, or "" for null.
     */
    public static String notNull(String str) {
        return (str == null) ? "" : str;
    }
}
