package com.melnebex.tripmanager.model.itinerary;

/**
 * The driver's evaluation of a trip: a star rating and a comment.
 */
public class TripEvaluationData {

    private int evaluation;
    private String comment;

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
