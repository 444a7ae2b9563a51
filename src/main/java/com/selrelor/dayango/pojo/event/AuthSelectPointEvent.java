/*
 * Holds a bno string, a name and an int type; all are public, set by the constructor and still
 * writable afterwards.
 */
package com.selrelor.dayango.pojo.event;

public class AuthSelectPointEvent {
    public String bno;
    public String name;
    public int type;

    public AuthSelectPointEvent(String bno, String name, int type) {
        this.bno = bno;
        this.name = name;
        this.type = type;
    }
}
