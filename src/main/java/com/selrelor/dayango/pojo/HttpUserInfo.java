/*
 * Nests a user account record under msg. DataBean carries profile, identity, licence, deposit and
 * balance fields, and BpBean groups a code, name and image link inside that record. Every member
 * is public and mutable, with no methods, so nothing checks or derives any value.
 */
package com.selrelor.dayango.pojo;

public class HttpUserInfo {

    public DataBean msg;

    public static class DataBean {

        public String headUrl;
        public String phone;
        public String id;
        public String nickName;
        /**
         * isOrder, isLock and the other flag-like fields are ints, not booleans, so they start at
         * 0 and hold whatever codes are stored.
         */
        public int isOrder;
        public int age;
        public int sex;
        public String code;
        public String name;
        public String identityCard;
        public String userType;
        public int isLock;
        public int status;           //账号审核状态
        public String bNo;
        public String pName;
        public String credit;
        public int isPeccancy;      //是否违章
        public int isOpenRecord;    //是否开通记录
        public String pId;
        public int chargeDepositStatus;   //充电账号状态
        public int thirdStatus;   //认证审核状态
        public String rechargeAmount;   //充值金额
        public String depositAmount;     //质保金金额
        public int depositStatus;         //质保金状态
        public String chargeDepositExpiration;   //充电账号过期时间
        public String identityCardName;   //身份证名称
        public String totalAmount;//总金额
        public String cashbakAmount;//提现中的金额
        public String rejectImg;//驳回图片url
        public String remarks;//驳回原因
        public String birthday;//生日
        public String licenseBeginDate;//初次领取日期
        public String licenseExpireDate; //有效期
        public String auditTime;//审核时间
        public String photo;//照片
        /**
         * Unlike the string amounts above, this balance is a float, so it reads 0 rather than null
         * when never set.
         */
        public float chargeDepositAmount;//充电账号的充值金额(余额)
        public BpBean bp;
        public String rNo;

        public static class BpBean {

            public String code;
            public String name;
            public String imgUrl;

        }
    }
}
