/*
 * Lists the three user kinds: kid, parent and teacher.
 */
package com.prirovo.newsomatic.homeapp34.model;

public enum TYPEUSER {
    KID, PARENT, TEACHER
}
