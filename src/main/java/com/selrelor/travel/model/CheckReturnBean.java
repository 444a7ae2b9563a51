/*
 * Maps the answer of the checkReturn endpoint: whether the car may be returned, plus flags for
 * closed engine, door and window and a vehicle entry flag. Each flag is a primitive boolean, so
 * one that is never set reads as false.
 */
package com.selrelor.travel.model;

/**
 * The overall verdict is read with isIsReturn. The four state flags are separate values, and none
 * of them is combined into that verdict here.
 */
public class CheckReturnBean {

    /**
     * isReturn : true
     * engineIsClose : true
     * doorIsClose : true
     * windowIsClose : true
     * vehIsEntry : true
     */

    private boolean isReturn;
    private boolean engineIsClose;
    private boolean doorIsClose;
    private boolean windowIsClose;
    private boolean vehIsEntry;

    public boolean isIsReturn() {
        return isReturn;
    }

    public void setIsReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    public boolean isEngineIsClose() {
        return engineIsClose;
    }

    public void setEngineIsClose(boolean engineIsClose) {
        this.engineIsClose = engineIsClose;
    }

    public boolean isDoorIsClose() {
        return doorIsClose;
    }

    public void setDoorIsClose(boolean doorIsClose) {
        this.doorIsClose = doorIsClose;
    }

    public boolean isWindowIsClose() {
        return windowIsClose;
    }

    public void setWindowIsClose(boolean windowIsClose) {
        this.windowIsClose = windowIsClose;
    }

    public boolean isVehIsEntry() {
        return vehIsEntry;
    }

    public void setVehIsEntry(boolean vehIsEntry) {
        this.vehIsEntry = vehIsEntry;
    }
}
