package com.melnebex.utils;

/**
 * The rule a new password must meet, as R.string.password_strength_requirement tells the user.
 */
public class PasswordUtils {

    private static final int MIN_LENGTH = 8;

    /**
     * At least 8 characters, with at least one letter and one digit.
     */
    public static boolean checkPasswordRequirement(String password) {
        return password != null && password.length() >= MIN_LENGTH
                && password.matches(".*\\p{L}.*") && password.matches(".*\\d.*");
    }
}
