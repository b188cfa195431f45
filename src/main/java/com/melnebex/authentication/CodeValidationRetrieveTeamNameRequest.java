/*
 * Carries an application name and a code for looking up which team the code belongs to; the values
 * are only set, never read here.
 */
package com.melnebex.authentication;

/**
 * Body of the team-code lookup.
 */
public class CodeValidationRetrieveTeamNameRequest {

    private String applicationName;
    private String code;

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
