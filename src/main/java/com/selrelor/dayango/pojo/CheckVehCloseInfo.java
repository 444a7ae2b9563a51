/*
 * Plain holder for a vehicle check result: the isClose code, whether the door, window and engine
 * are open, and a message, each with a getter and setter.
 */
package com.selrelor.dayango.pojo;

public class CheckVehCloseInfo {
    /**
     * Unlike the three open flags, this state is an int code.
     */
    public int isClose;
    public boolean doorIsOpen;
    public boolean windowIsOpen;
    public boolean engineIsOpen;

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public boolean isDoorIsOpen() {
        return doorIsOpen;
    }

    public void setDoorIsOpen(boolean doorIsOpen) {
        this.doorIsOpen = doorIsOpen;
    }

    public boolean isEngineIsOpen() {
        return engineIsOpen;
    }

    public void setEngineIsOpen(boolean engineIsOpen) {
        this.engineIsOpen = engineIsOpen;
    }

    public boolean isWindowIsOpen() {
        return windowIsOpen;
    }

    public void setWindowIsOpen(boolean windowIsOpen) {
        this.windowIsOpen = windowIsOpen;
    }
}
