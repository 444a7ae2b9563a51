/*
 * One review in a list: the business it concerns, its author, its time, type and label, the linked
 * order, the score and the content. It also carries delete, audit and abnormal flags, with who
 * created, updated and audited it and when.
 */
package com.selrelor.evcos.pojo.discuss;

/**
 * 功能: 评论信息(评论列表)
 */
public class DiscussItem {
    //评论表ID
    public String id;
    //零散数据
    public String businessId;
    public int businessType;
    public String subBusinessId;
    //用户相关数据
    public String userId;
    public String nickName;
    public String headUrl;//用户头像
    public String phone;
    //评价时间
    public long discussTime;
    //评论类型
    public int discussType;
    public String discussLabelId;
    public String discussLabelName;

    public String orderId;
    //分数
    public int fraction;
    //评论内容
    public String discussContent;
    //是否删除
    public int delFlag;


    /**
     * Audit-trail fields; the times are long values that stay 0 until set.
     */
    public String createBy;
    public long createTime;
    public String updateBy;
    public long updateTime;
    public String auditBy;
    //审核时间
    public long auditTime;
    //审核失败理由
    public String auditFailReason;
    public int abnormalReason;
    //是否异常
    public int abnormalStatus;
    //审核状态
    public int auditStatus;


}
