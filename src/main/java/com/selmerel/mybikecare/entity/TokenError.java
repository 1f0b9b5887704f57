/*
 * Two public strings that a JSON mapper fills by field name; no accessors.
 */
package com.selmerel.mybikecare.entity;

public class TokenError {

    public String error;
    public String error_description;

}
