package com.melnebex.authentication;

/**
 * Reply to the team code check; nothing of it is read.
 */
public class CodeValidationTeamNameAndCodeResponse {
}
