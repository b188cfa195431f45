package com.melnebex.authentication;

/**
 * Reply to the change-e-mail call: the tokens issued for the new address.
 */
public class ChangeMailResponse {

    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
