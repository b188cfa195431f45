package com.melnebex.drivekit.databaseutils;

public final class R {
    private R() {
    }

    /**
     * Named constants for the string resource IDs of this module.
     */
    public static final class string {
        public static final int app_name = 2131886210;

        private string() {
        }
    }
}
