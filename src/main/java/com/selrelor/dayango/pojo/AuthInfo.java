package com.selrelor.dayango.pojo;

/**
 * 企业认证提交结果（调用方只判断是否成功，不读取内容）
 */
public class AuthInfo {
}
