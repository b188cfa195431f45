package com.melnebex.authentication;

/**
 * A driver's credentials, sent as the body of log-in and sign-up.
 */
public class Driver {

    private String username;
    private String password;
    private String companyId;

    public Driver(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
