package com.selrelor.dayango.pojo;

/**
 * 合作企业的下级单位（调用方只判断是否成功，不读取内容）
 */
public class ThreeParterLFInfo {
}
