/*
 * Station review summary: a float score, the total review count and a list of top labels. The
 * nested DiscussLebel holding each label's id and name is itself Serializable, so the whole
 * object, list included, can be serialized.
 */
package com.selrelor.evcos.pojo.discuss;

import java.io.Serializable;
import java.util.List;

/**
 * 功能: 站点的评论分数
 */
public class DiscussStationData implements Serializable {
    //站点的评分
    public float score;
    //站点评论的总数量
    public int discussCount;
    //前三的评论标签集合
    public List<DiscussLebel> labelNameVoList;
    public static class DiscussLebel implements Serializable{
        public String labelId;
        public String labelName;
    }
}
