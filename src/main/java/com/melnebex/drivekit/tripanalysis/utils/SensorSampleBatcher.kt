package com.melnebex.drivekit.tripanalysis.utils

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

/**
 * SensorSampleBatcher
 *
 * Cet objet accumule les échantillons du gyroscope (SensorEventData) jusqu'à ce
 * que les données couvrent une période d'au moins 1 seconde. Lorsqu'on reçoit
 * un nouvel échantillon dont le timestamp dépasse le lastTimestamp initial + 1 s,
 * on appelle computeGyroDeviation() sur le batch précédent, puis on réinitialise
 * le batch et on ajoute le nouvel échantillon comme premier point du prochain bloc.
 *
 * Usage :
 *   val avgDeviationOrNull = SensorSampleBatcher.addSample(sensorEventData, timestamp)
 *   if (avgDeviationOrNull != null) { ... }
 */
object SensorSampleBatcher {

    /**
     * Singleton state, so every caller feeds the same batch and all timestamps must come from one
     * millisecond clock.
     */
    private val samples = mutableListOf<SensorEventData>()
    /**
     * -1 means no sample has been seen yet; a real timestamp of -1 would be taken for that.
     */
    private var lastTimestamp: Long = -1

    /**
     * Ajoute un nouvel échantillon. Si 1 seconde s'est écoulée depuis le début
     * du batch, ce code :
     *  1) Calcule la déviation gyroscopique pour tout le batch
     *  2) Vide `samples`
     *  3) Met un nouveau `lastTimestamp` à l'instant courant
     *  4) Ajoute immédiatement l’échantillon courant comme premier élément du batch
     *
     * Retourne :
     *  - un `Double` représentant `avgGyroDeviation` si un batch complet vient d’être fermé,
     *  - ou `null` si l’on n’avait pas encore 1 s de data (ou si on vient juste de commencer).
     */
    fun addSample(
        value: SensorEventData,
        timestamp: Long
    ): Double? {
        // Si c’est le tout premier échantillon, on l’initialise et on n’a pas encore de résultat
        if (lastTimestamp == -1L) {
            // The first sample opens a batch at its own timestamp. A sample 1000 ms or more after
            // the batch start closes the batch and opens the next one with itself, so a batch
            // covers [start, start + 1000). Example: samples at 0, 400, 999 return null, then the
            // one at 1000 returns the deviation of those three.
            lastTimestamp = timestamp
            samples.add(value)
            return null
        }

        // On calcule le delta en millisecondes depuis le timestamp de départ du “batch” courant
        val deltaMs = timestamp - lastTimestamp

        // Si ce delta >= 1 000 ms (soit 1 seconde ou plus)
        return if (deltaMs >= 1_000) {
            // 1) On calcule la déviation du batch qu’on vient de fermer
            val avgGyroDeviation = GyroAnalyzer.computeGyroDeviation(samples)

            // 2) On prépare un nouveau batch : on vide l’ancien
            samples.clear()

            // 3) On réinitialise lastTimestamp au timestamp courant
            lastTimestamp = timestamp

            // 4) On ajoute immédiatement l’échantillon courant dans ce nouveau batch
            samples.add(value)

            // Retourne la déviation du batch précédent, impliquant qu’on vient de “fermer” le précédent
            avgGyroDeviation
        } else {
            // Pas encore 1 seconde dans ce batch — on accumule simplement et on ne retourne rien
            samples.add(value)
            // A timestamp earlier than the batch start gives a negative delta and is simply
            // accumulated.
            null
        }
    }
}
