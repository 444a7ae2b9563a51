/*
 * Pairs a version string with a list of operator entries; the list is null until assigned.
 */
package com.selrelor.evcos.pojo;

import java.util.List;

/**
 * 功能: 运营商数据集合bean
 */
public class OperatorConfigList {
    public String version;
    public List<OperatorConfigInfo> operatorList;
}
