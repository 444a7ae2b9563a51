/*
 * Maps a caught throwable to an ApiException with a code, a type and a user message, and defines
 * the string codes used for that. Retrofit HTTP errors keep their status code, and other runtime
 * exceptions get the runtime code. Anything else is wrapped with no code, type or message.
 */
package com.selrelor.dayango.api.exception;

import com.selrelor.dayango.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import retrofit2.HttpException;

public class FactoryException {

    //http错误
    public static final String HTTP_ERROR = "error_http";
    //解析错误
    public static final String JSON_ERROR = "error_json";
    //未知错误
    public static final String UNKNOWN_ERROR = "error_unknow";
    //无法解析该域名
    public static final String UNKOWNHOST_ERROR = "error_host";
    //网络错误
    public static final String NETWORK_ERROR = "404";
    //运行时异常
    public static final String RUNTIME_ERROR = "error_runtime";



    /**
     * Fixed-size list from Arrays.asList: set works, but add or remove throws.
     */
    public static List<String> mErrorList = Arrays.asList(NETWORK_ERROR, HTTP_ERROR, JSON_ERROR,
            UNKNOWN_ERROR, RUNTIME_ERROR,UNKOWNHOST_ERROR);


    //连接失败
    private static final String ConnectException_MSG = "连接失败";
    //json解析失败
    private static final String JSONException_MSG = "json解析失败";
    private static final String HttpException_MSG = "网络错误";
    private static final String UnknownHostException_MSG = "无法解析该域名";


    /**
     * 用于处理异常
     */
    public static ApiException analysisExcetpion(Throwable e) {

        ApiException apiException;
        // Checked first because retrofit2.HttpException is itself a RuntimeException and would
        // otherwise fall into the next branch.
        if (e instanceof HttpException) {
            apiException = new ApiException();
            // The status code is kept as text: a 500 response gives errCode "500", and a 404 gives
            // "404", which isHttp404 treats as NETWORK_ERROR.
            apiException.setErrCode(String.valueOf(((HttpException) e).code()));
            apiException.setErrType(HTTP_ERROR);
            apiException.setMsg(HttpException_MSG);

        } else if (e instanceof RuntimeException) {
            // Reached only by runtime exceptions that are not HttpException, so no HTTP code is
            // available.
            LogUtil.logJsonDebug("2"+String.valueOf(e));
            // NoNetworkException from the network check lands here, since it is a
            // RuntimeException.
            apiException = new ApiException(e);
            LogUtil.logJsonDebug("analysisExcetpion："+String.valueOf(e));
            apiException.setErrCode(RUNTIME_ERROR);
            apiException.setErrType(RUNTIME_ERROR);
            apiException.setMsg(HttpException_MSG);
        }else {
            LogUtil.logJsonDebug("else");
            apiException = new ApiException(e);
        }
        return apiException;
    }


}
