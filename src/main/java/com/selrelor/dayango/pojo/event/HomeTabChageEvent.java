/*
 * Holds one public int, tabChange, which stays zero until a caller assigns it.
 */
package com.selrelor.dayango.pojo.event;

public class HomeTabChageEvent {

    public int tabChange;
}
