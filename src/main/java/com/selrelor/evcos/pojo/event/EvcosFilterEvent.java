/*
 * Wraps one public int, drawer, set only by the constructor.
 */
package com.selrelor.evcos.pojo.event;

public class EvcosFilterEvent {

    public int drawer;

    public EvcosFilterEvent(int drawer) {
        this.drawer = drawer;
    }

}
