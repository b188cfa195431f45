/*
 * Callback reporting only whether the ranking status update succeeded.
 */
package com.melnebex.tripmanager.ranking;

public interface RankingStatusListener {
    void updateStatusRanking(boolean success);
}
