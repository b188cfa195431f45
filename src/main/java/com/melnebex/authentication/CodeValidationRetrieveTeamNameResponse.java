package com.melnebex.authentication;

/**
 * Reply to the team-code lookup: the team the code belongs to.
 */
public class CodeValidationRetrieveTeamNameResponse {

    private String teamName;

    public String getTeamName() {
        return teamName;
    }
}
