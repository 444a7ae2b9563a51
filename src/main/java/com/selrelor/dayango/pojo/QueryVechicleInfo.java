/*
 * Three public booleans telling whether windows, engine and doors are open.
 */
package com.selrelor.dayango.pojo;

public class QueryVechicleInfo {
    public boolean windowIsOpen;
    public boolean engineIsOpen;
    public boolean doorIsOpen;
}
