/*
 * Gson target for a token response: @SerializedName binds each JSON key to a public field, even
 * keys like ".issued" and "as:client_id" that are not valid Java names.
 */
package com.selmerel.mybikecare.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Token {

    @SerializedName("access_token")
    @Expose
    public String accessToken;
    @SerializedName("token_type")
    @Expose
    public String tokenType;
    /**
     * An Integer, so a missing expires_in stays null rather than 0.
     */
    @SerializedName("expires_in")
    @Expose
    public Integer expiresIn;
    @SerializedName("userName")
    @Expose
    public String userName;
    @SerializedName(".issued")
    @Expose
    public String issued;
    @SerializedName(".expires")
    @Expose
    public String expires;
    @SerializedName("as:client_id")
    @Expose
    public String asClientId;

}
