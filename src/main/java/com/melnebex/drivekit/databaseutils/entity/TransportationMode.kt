package com.melnebex.drivekit.databaseutils.entity

/**
 * value is the code stored on a trip and exchanged with the server.
 */
enum class TransportationMode(val value: Int) {
    UNKNOWN(0),
    CAR(1),
    MOTO(2),
    TRUCK(3),
    BUS(4),
    TRAIN(6),
    BOAT(7),
    BIKE(8),
    FLIGHT(9),
    SKIING(10),
    ON_FOOT(11),
    IDLE(12),
    OTHER(13);

    /**
     * The string the server takes for a declared mode.
     */
    fun stringRequest(): String = name

    companion object {
        /**
         * Unknown codes give UNKNOWN.
         */
        fun getEnum(value: Int): TransportationMode = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
