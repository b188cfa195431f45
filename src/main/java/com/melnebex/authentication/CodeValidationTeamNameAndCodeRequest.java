/*
 * Carries an application name and a team code for the code check; each has a setter and there are
 * no getters.
 */
package com.melnebex.authentication;

/**
 * Body of the team code check.
 */
public class CodeValidationTeamNameAndCodeRequest {

    private String applicationName;
    private String code;

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
