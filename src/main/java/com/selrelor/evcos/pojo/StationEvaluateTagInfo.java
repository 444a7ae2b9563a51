/*
 * Station evaluation summary: a count and a tag list for satisfied ratings, the same for not
 * satisfied ones, and pictures held as a single string.
 */
package com.selrelor.evcos.pojo;

import java.util.ArrayList;

/**
 *
 * 功能: 站点评价信息类
 */
public class StationEvaluateTagInfo {
    public int satisfy;
    public ArrayList<StationEvaluateTag> satisfyTags;
    public int notSatisfy;
    public ArrayList<StationEvaluateTag> notSatisfyTags;
    public String pictures;
}
