package com.ixtanex.cnx.util;

public class StringUtils {
    /** True for null, an empty string or one of white space only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
