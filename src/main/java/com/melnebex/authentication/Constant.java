/*
 * Holds the endpoint URLs that the authentication classes pass to their Volley requests.
 */
package com.melnebex.authentication;

/**
 * Endpoint URLs, all built on one base, so changing MELNEBEX_URL moves every endpoint together.
 */
public class Constant {

    /**
     * Ends with a slash, so each suffix below is appended without one of its own.
     */
    private static final String MELNEBEX_URL = "https://api.fleet-service.example/v2/";

    public static final String POST_RETRIEVE_TEAM_NAME_URL = MELNEBEX_URL + "customer/validate/code";
    /**
     * The %s is filled by String.format with a team code in
     * CodeValidation.validateTeamNameAndCode.
     */
    public static final String POST_VALIDATE_TEAM_NAME_AND_CODE_URL = MELNEBEX_URL + "customer/%s/validate/code";
    public static final String POST_SIGNIN_TEAM_URL = MELNEBEX_URL + "team/signin";
    public static final String POST_LOGIN_TEAM_URL = MELNEBEX_URL + "team/auth";

    /**
     * Ends with a slash because CustomerValidation appends the encoded customer name directly
     * after it.
     */
    public static final String VALID_CUSTOMER_URL = MELNEBEX_URL + "customer/valid/";
    public static final String POST_LOGIN_V3_URL = MELNEBEX_URL + "authentication/login";
    public static final String POST_SIGNIN_URL = MELNEBEX_URL + "signin";
    public static final String LOST_PASSWORD = MELNEBEX_URL + "lostpassword";
    public static final String TEAM_LOST_PASSWORD = MELNEBEX_URL + "team/lostpassword";
    public static final String CHANGE_PASSWORD = MELNEBEX_URL + "driver/changepassword";
    /**
     * CHANGE_MAIL and ACCEPT_PUSH_DATA are sent as PUT. VALID_CUSTOMER_URL and CUSTOMER_APIKEY_URL
     * are sent as GET. The other constants used in this package go out as POST.
     */
    public static final String CHANGE_MAIL = MELNEBEX_URL + "driver/email";
    public static final String ACCEPT_PUSH_DATA = MELNEBEX_URL + "driver/acceptPushData";
    public static final String GET_CGU = MELNEBEX_URL + "customer/cgu";
    public static final String CUSTOMER_APIKEY_URL = MELNEBEX_URL + "customer/apikey";
    public static final String GET_DRIVER_IDENTITY = MELNEBEX_URL + "driver/identity";
    public static final String DELETE_ACCOUNT_URL = MELNEBEX_URL + "driver/account";
    public static final String SAVE_NOTIFICATION = MELNEBEX_URL + "driver/notification";
    /**
     * Contains one %s, so it must be formatted before use rather than requested as is.
     */
    public static final String VERSIONS_CHECKER = MELNEBEX_URL + "app/%s/versions";
    public static final String OPEN_ID_CONNECT_AUTH = MELNEBEX_URL + "connect/mobile-app/auth";
    public static final String REFRESH_TOKEN = MELNEBEX_URL + "auth/refreshToken";
}
