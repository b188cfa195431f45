package com.melnebex.drivekit.tripanalysis.utils

/**
 * Keeps only the latest `capacity` items; once full, each add overwrites the oldest one.
 */
class CircularBuffer<T>(private val capacity: Int) {
    private val items: MutableList<T> = ArrayList(capacity)
    /**
     * Stays 0 while the list is filling; once full, it points at the oldest item, the next to be
     * overwritten.
     */
    private var nextIndex = 0

    /**
     * Returns items oldest to newest. Example: capacity 3, adding a, b, c, d stores [d, b, c] with
     * nextIndex 1, so the result is [b, c, d].
     */
    fun snapshot(): MutableList<T> {
        val result = ArrayList<T>(items.size)
        // Ajouter les éléments depuis nextIndex jusqu'à la fin
        for (i in nextIndex until items.size) {
            result.add(items[i])
        }
        // Ajouter les éléments depuis le début jusqu'à nextIndex-1
        for (i in 0 until nextIndex) {
            result.add(items[i])
        }
        return result
    }

    fun add(item: T) {
        if (items.size < capacity) {
            items.add(item)
        } else {
            items[nextIndex] = item
            nextIndex = (nextIndex + 1) % capacity
        }
    }
}
