/*
 * Holds a pair of integer x and y coordinates as public mutable fields.
 */
package com.selrelor.evcos.model;

public class ViewPoint {
    public int x;
    public int y;
}
