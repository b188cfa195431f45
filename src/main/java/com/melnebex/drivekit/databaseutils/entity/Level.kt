package com.melnebex.drivekit.databaseutils.entity

/**
 * A badge level, in the order the server lists a badge's levels.
 */
enum class Level {
    BRONZE,
    SILVER,
    GOLD;

    companion object {
        /**
         * Maps a level's position (0, 1, 2) to its constant; a position past the last gives the last.
         */
        fun getEnum(index: Int): Level = values()[index.coerceIn(0, values().size - 1)]
    }
}
