/*
 * Holds one public int, position, supplied when the object is built.
 */
package com.selrelor.dayango.pojo.event;

public class TabChangeEvent {
    public int position;
    public TabChangeEvent(int position) {
        this.position = position;
    }
}
