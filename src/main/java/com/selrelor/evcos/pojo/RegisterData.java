/*
 * Result of registration, carrying only a token string.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 注册的Bean
 */
public class RegisterData {
    public String token;
}
