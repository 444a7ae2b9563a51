/*
 * Generic envelope whose data type the caller picks; its fields are public and also have getters.
 */
package com.selrelor.dayango.api.result;

/**
 * 接口返回的统一结构：{"status":"10000","msg":"...","data":...}，status 为 "10000" 表示成功。
 */
public class Result<T> {

    public String status;
    public String msg;
    public T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
