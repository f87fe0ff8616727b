/*
 * Small string helpers: the current time in a given format, and concatenation.
 */
package com.dev.app.sellerone.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static String format(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * Appends to the caller's builder: with sb holding "x", join(sb, "a", "b") returns "xab" and
     * sb keeps it.
     */
    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(String a, Object b) {
        return a + b;
    }
}
