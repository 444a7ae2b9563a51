/*
 * Review label choices, together with the default star count ownFraction.
 */
package com.selrelor.evcos.pojo.discuss;

import java.util.List;

/**
 * 功能: 评论的标签数据
 */
public class DiscussLabelData {
    public List<DiscussLabelItem> discussLabelManagerList;
    public int ownFraction;//的那个默认星星数量
}
