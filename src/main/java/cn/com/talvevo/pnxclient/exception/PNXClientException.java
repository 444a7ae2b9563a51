/*
 * Wraps an error code and a description in a checked exception whose message always reads "[code]
 * description". Constructors given only a code look the description up through MessageCodeDec,
 * while the others store the text they are given. getErrorDesc falls back to that lookup when the
 * stored description is empty.
 */
package cn.com.talvevo.pnxclient.exception;

import cn.com.talvevo.pnxclient.constant.MessageCodeDec;
import cn.com.talvevo.pnxclient.util.CommonUtil;

/**
 * 密盟客平改接口异常封装类
 */
public class PNXClientException extends Exception {

    private static final long serialVersionUID = -2297398861298075800L;
    private String errorCode;
    private String errorDesc;

    public PNXClientException(String errorCode) {
        super("[" + errorCode + "] "
                + MessageCodeDec.getDec(errorCode));
        this.errorCode = errorCode;
        this.errorDesc = MessageCodeDec.getDec(errorCode);
    }

    public PNXClientException(PNXClientException e) {
        // Copies through the getters, so a description filled in by the lookup fallback is stored
        // in this copy, and the original exception becomes the cause.
        super("[" + e.getErrorCode() + "] " + e.getErrorDesc(), e);
        this.errorCode = e.getErrorCode();
        this.errorDesc = e.getErrorDesc();
    }

    public PNXClientException(String errorCode, Throwable t) {
        super("[" + errorCode + "] "
                + MessageCodeDec.getDec(errorCode), t);
        this.errorCode = errorCode;
        this.errorDesc = MessageCodeDec.getDec(errorCode);
    }

    public PNXClientException(String errorCode, String errorDesc) {
        super("[" + errorCode + "] " + errorDesc);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public PNXClientException(String errorCode, String errorDesc, Throwable t) {
        super("[" + errorCode + "] " + errorDesc, t);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {

        // Lets an exception whose description was set empty, for example through setErrorDesc(""),
        // still report readable text as long as it has a code.
        if (CommonUtil.isEmpty(this.errorDesc) && !CommonUtil.isEmpty(errorCode)) {
            return MessageCodeDec.getDec(errorCode);
        }
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
