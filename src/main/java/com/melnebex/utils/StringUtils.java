package com.melnebex.utils;

public class StringUtils {

    /**
     * A copy of row with each cell trimmed.
     */
    public static String[] trimStringArray(String[] row) {
        String[] trimmed = new String[row.length];
        for (int i = 0; i < row.length; i++) {
            trimmed[i] = row[i].trim();
        }
        return trimmed;
    }
}
