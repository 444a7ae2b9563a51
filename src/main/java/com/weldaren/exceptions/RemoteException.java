/*
 * Checked exception for remote vehicle-control failures. Its nested BLEDesc is a separate class
 * from BLEException's, so only REM_ERROR_01 or REM_ERROR_02 can be passed, and the message reads
 * code, colon, description.
 */
package com.weldaren.exceptions;

/**
 * 远程控车异常
 */
public class RemoteException extends Exception {

    public String errorCode;
    public String errorDesc;

    public RemoteException(BLEDesc desc) {
        super(desc.code + ":" + desc.desc);
        this.errorCode = desc.code;
        this.errorDesc = desc.desc;
    }

    public static class BLEDesc {
        public static final BLEDesc REM_ERROR_01 = new BLEDesc("REM0001", "远程控车执行失败");
        public static final BLEDesc REM_ERROR_02 = new BLEDesc("REM0002", "远程控车结果为空");

        final String code;
        final String desc;

        private BLEDesc(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }
}
