/*
 * Collects the REST endpoint addresses as constants, each formed by appending a path to
 * REST_SERVICE_URL, so changing that base moves every endpoint together. The base ends in a slash,
 * which is why no path starts with one.
 */
package com.selmerel.mybikecare.contants;

public class ServiceUrl {
    public static final String REST_SERVICE_URL = "https://api.service-host.example/";
    public static final String TOKEN = REST_SERVICE_URL + "token";
    public static final String WELCOME = REST_SERVICE_URL + "api/account/Welcome";
    public static final String ACCOUNT = REST_SERVICE_URL + "api/account/";
    public static final String REGISTER = REST_SERVICE_URL + "api/account/register";


    public static final String SIGNUP = REST_SERVICE_URL + "api/registration/newservicestation";
    public static final String FORGOTPASSWORD = REST_SERVICE_URL + "api/registration/ForgotPassword";

    public static final String COUNTRIES = REST_SERVICE_URL + "api/Master/CountryList";
    public static final String SERVICESTATIONINFO = REST_SERVICE_URL + "api/registration/ServiceStationInfo";

    /**
     * Like ACCOUNT, these four end in a slash: they are prefixes to which a caller appends an
     * action name, not complete endpoints.
     */
    public static final String MASTERS = REST_SERVICE_URL + "api/Master/";
    public static final String CUSTOMER = REST_SERVICE_URL + "api/Customer/";
    public static final String JOBORDER = REST_SERVICE_URL + "api/JobOrder/";
    public static final String INVOICE = REST_SERVICE_URL + "api/Invoice/";
}
