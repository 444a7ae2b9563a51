/*
 * Temporary credential set for OSS uploads: key pair, token, region and expiration.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: Oss上传需要的参数类
 */
public class OssSts {
    public String accessKeyId;
    public String accessKeySecret;
    public String expiration;
    public String region;
    public String token;
}
