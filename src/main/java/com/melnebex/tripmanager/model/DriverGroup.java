package com.melnebex.tripmanager.model;

/**
 * A group of the driver's company, and whether the driver is in it.
 */
public class DriverGroup {

    private String groupLabel;
    private boolean inGroup;

    public String getGroupLabel() {
        return groupLabel;
    }

    public boolean isInGroup() {
        return inGroup;
    }
}
