package com.melnebex.drivekit.tripanalysis.utils

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.utils.SensorMathUtils.standardDeviation
import kotlin.Triple
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sign

/**
 * Cet objet contient :
 *  - La fonction computeGyroDeviation(...), qui somme les écarts‐types des composantes x, y, z.
 *  - La fonction quaternionToEulerAngles(...), qui convertit un quaternion en angles d'Euler.
 */
object GyroAnalyzer {

    /**
     * Calcule la “déviation combinée” (somme des écarts‐types sur x, y, z)
     * sur une liste de SensorEventData. Retourne 0.0 si la liste est vide.
     */
    fun computeGyroDeviation(gyroDataList: List<SensorEventData>): Double {
        // Guards standardDeviation, which returns NaN on an empty list.
        if (gyroDataList.isEmpty()) return 0.0

        // On extrait les valeurs x, y, z sous forme de Float
        val xValues = gyroDataList.map { it.x }
        val yValues = gyroDataList.map { it.y }
        val zValues = gyroDataList.map { it.z }

        // On calcule l'écart‐type pour chaque composante
        val xStd = xValues.standardDeviation()
        val yStd = yValues.standardDeviation()
        val zStd = zValues.standardDeviation()

        // Retourne la somme des écarts‐types
        return xStd + yStd + zStd
    }

    /**
     * Convertit un quaternion (x, y, z, w) en angles d'Euler (pitch, roll, yaw) en radians.
     *
     * @return Triple(pitch, roll, yaw) en radians
     */
    fun quaternionToEulerAngles(
        x: Float,
        y: Float,
        z: Float,
        w: Float
    ): Triple<Float, Float, Float> {
        // Test de gimbal lock
        val test = w * y - x * z
        // The value 2 * test is the sine of the pitch. Beyond ±0.499 the pitch is within about
        // 3.6° of ±90°, where roll and yaw cannot be separated, so a fixed set of angles is
        // returned.
        if (test < -0.499 || test > 0.499) {
            val sign = test.sign
            val pitch = (PI / 2.0).toFloat()
            val roll = 0.0f
            val yaw = -2.0f * atan2(x, w)
            return Triple(sign * pitch, roll, sign * yaw)
        }

        // Sinon, calcul classique d'Euler depuis quaternion
        val yaw = atan2(
            2.0f * (w * z + x * y),
            1.0f - 2.0f * (y.pow(2) + z.pow(2))
        )
        // asin keeps the pitch within [-π/2, π/2]. Here |2 * test| is at most 0.998, so it is
        // never NaN.
        val pitch = asin(2.0f * test)
        val roll = atan2(
            2.0f * (w * x + y * z),
            1.0f - 2.0f * (x.pow(2) + y.pow(2))
        )

        return Triple(pitch, roll, yaw)
    }
}
