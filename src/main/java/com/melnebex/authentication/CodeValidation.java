/*
 * Runs the two unauthenticated team-code checks and hands each result or VolleyError to a listener
 * passed with each call. retrieveTeamName posts the application name and team code to a fixed URL.
 * validateTeamNameAndCode puts the team code into the URL path and posts the application name with
 * a second code. Neither method keeps state, so each call builds its own request and queues it on
 * the shared VolleyManager.
 */
package com.melnebex.authentication;

import android.app.Application;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

public class CodeValidation {

    public interface RetrieveTeamNameListener {
        void retrieveTeamName(CodeValidationRetrieveTeamNameResponse retrievedDriverTeamName);
        void error(VolleyError error);
    }

    /**
     * teamCode and applicationName go only in the body, and no Authorization or API key header is
     * attached. The response object is passed to the listener unchanged.
     */
    public void retrieveTeamName(Application application, String teamCode, String applicationName, final RetrieveTeamNameListener listener) {
        CodeValidationRetrieveTeamNameRequest retrieveTeamNameRequest = new CodeValidationRetrieveTeamNameRequest();
        retrieveTeamNameRequest.setApplicationName(applicationName);
        retrieveTeamNameRequest.setCode(teamCode);
        PostRequest<CodeValidationRetrieveTeamNameRequest, CodeValidationRetrieveTeamNameResponse> request = new PostRequest<>(Constant.POST_RETRIEVE_TEAM_NAME_URL, CodeValidationRetrieveTeamNameResponse.class, new Response.Listener<CodeValidationRetrieveTeamNameResponse>() {
            @Override
            public void onResponse(CodeValidationRetrieveTeamNameResponse codeValidationRetrieveTeamNameResponse) {
                listener.retrieveTeamName(codeValidationRetrieveTeamNameResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are passed on raw, without the NetworkingErrorManager mapping that
                // CustomerValidation and Signin apply.
                listener.error(error);
            }
        }, retrieveTeamNameRequest, null, application);
        VolleyManager.getInstance(application).addToRequestQueue(request);
    }

    public interface ValidateTeamNameAndCodeListener {
        void validate(CodeValidationTeamNameAndCodeResponse codeValidationTeamNameAndCodeResponse);
        void error(VolleyError error);
    }

    /**
     * teamCode only fills the %s in the URL, while code is sent in the body. With teamCode "ABC"
     * the request goes to .../customer/ABC/validate/code.
     */
    public void validateTeamNameAndCode(Application application, String applicationName, String teamCode ,String code,final ValidateTeamNameAndCodeListener listener) {
        CodeValidationTeamNameAndCodeRequest codeValidationTeamNameAndCodeRequest = new CodeValidationTeamNameAndCodeRequest();
        codeValidationTeamNameAndCodeRequest.setApplicationName(applicationName);
        codeValidationTeamNameAndCodeRequest.setCode(code);
        PostRequest<CodeValidationTeamNameAndCodeRequest, CodeValidationTeamNameAndCodeResponse> request = new PostRequest<>(String.format(Constant.POST_VALIDATE_TEAM_NAME_AND_CODE_URL, teamCode), CodeValidationTeamNameAndCodeResponse.class, new Response.Listener<CodeValidationTeamNameAndCodeResponse>() {
            @Override
            public void onResponse(CodeValidationTeamNameAndCodeResponse response) {
                listener.validate(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error(error);
            }
        }, codeValidationTeamNameAndCodeRequest, null, application);
        VolleyManager.getInstance(application).addToRequestQueue(request);
    }
}
