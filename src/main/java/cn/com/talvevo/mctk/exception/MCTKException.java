/*
 * Checked exception that carries an error code and its description. Constructors given only a code
 * look the description up through SignMessageCodeDec.getDec. The others take the description
 * explicitly or copy it from another MCTKException. Every constructor builds the message as
 * "[code] description".
 */
package cn.com.talvevo.mctk.exception;

import cn.com.talvevo.mctk.contant.SignMessageCodeDec;
import cn.com.talvevo.pnxclient.util.CommonUtil;

/**
 * 应用程序错误信息类
 *
 */
public class MCTKException extends Exception {


    private static final long serialVersionUID = -2297398861298075800L;
    /**
     * 错误代码
     */
    private String errorCode;
    /**
     * 错误代码描述
     */
    private String errorDesc;

    /**
     * @param errorCode 错误代码，描述从错误代码列表中获取
     */
    public MCTKException(String errorCode) {
        // A code that is not an enum constant makes getDec throw IllegalArgumentException here, so
        // no MCTKException is built.
        super("[" + errorCode + "] " + SignMessageCodeDec.getDec(errorCode));
        this.errorCode = errorCode;
        this.errorDesc = SignMessageCodeDec.getDec(errorCode);
    }

    public MCTKException(MCTKException ex) {
        super("[" + ex.getErrorCode() + "] " + ex.getErrorDesc(), ex);
        this.errorCode = ex.getErrorCode();
        this.errorDesc = ex.getErrorDesc();
    }

    public MCTKException(String errorCode, Throwable ex) {
        super("[" + errorCode + "] " + SignMessageCodeDec.getDec(errorCode), ex);
        this.errorCode = errorCode;
        this.errorDesc = SignMessageCodeDec.getDec(errorCode);
    }

    public MCTKException(String errorCode, String errorDesc) {
        super("[" + errorCode + "] " + errorDesc);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public MCTKException(String errorCode, String errorDesc, Throwable ex) {
        super("[" + errorCode + "] " + errorDesc, ex);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The message was fixed by the constructor, so a later code or description change does not
     * alter getMessage.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        // The table lookup happens only when CommonUtil.isEmpty reports the description empty and
        // the code non-empty, for example after setErrorDesc(null). A code not in the enum then
        // throws.
        if (CommonUtil.isEmpty(this.errorDesc) && !CommonUtil.isEmpty(this.errorCode)) {
            return SignMessageCodeDec.getDec(this.errorCode);
        }
        return this.errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
