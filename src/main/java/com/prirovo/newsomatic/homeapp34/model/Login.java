/*
 * Plain data holder for a signed-in user's name, token, role and authentication strings.
 */
package com.prirovo.newsomatic.homeapp34.model;

public class Login {

    public String username;
    public String token;
    public String role;
    public String authentication;

}
