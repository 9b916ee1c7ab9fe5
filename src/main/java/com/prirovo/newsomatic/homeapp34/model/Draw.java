/*
 * Plain data holder of two strings, draw and its drawUrl, collected by Edition.
 */
package com.prirovo.newsomatic.homeapp34.model;

public class Draw {
    public String draw;
    public String drawUrl;
}
