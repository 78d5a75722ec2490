package com.brinotia.innotechchat.data;

/**
 * Reply to command 35: a fresh token for the HTTP calls.
 */
public class RefreshApiTokenResponse extends BaseResponse<Object> {
    /**
     * The token sits beside result, not inside it.
     */
    private String api_token;

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }
}
