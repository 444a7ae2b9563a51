/*
 * Unchecked exception carrying an error code, a message, a type and a flag for errors returned by
 * a network request; FactoryException fills it from caught throwables.
 */
package com.selrelor.dayango.api.exception;

/**
 * 用来处理后台返回的错误码的
 */

public class ApiException extends RuntimeException {

    //返回的错误码，我们项目中都为String
    private String errCode;
    /**
     * The constructors set this together with the super message, but setMsg changes only this
     * field, so getMsg and getMessage can then differ.
     */
    private String msg;
    private boolean isPost;//是否是网络请求返回的错误信息
    private String errType;

    /**
     * Leaves every field null or false until setters fill it.
     */
    public ApiException() {
    }

    public ApiException(Throwable e) {
        super(e);
    }

    public ApiException(String errCode, String msg) {
        super(msg);
        this.errCode = errCode;
        this.msg = msg;
    }

    public ApiException(String errCode, String msg, boolean isPost) {
        super(msg);
        this.errCode = errCode;
        this.msg = msg;
        this.isPost = isPost;
    }

    public String getErrType() {
        return errType;
    }

    public void setErrType(String errType) {
        this.errType = errType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setPost(boolean post) {
        isPost = post;
    }

    public String getErrCode() {
        return errCode;
    }

    public boolean isPost() {
        return isPost;
    }
}
