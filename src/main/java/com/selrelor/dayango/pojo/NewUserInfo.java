/*
 * Holds the profile of one user as a flat set of fields: status flags, amounts, identity and
 * licence data, and a userToken. Almost every field is a String, including amounts, ages and
 * flags, so any numeric check needs parsing first. Only the three chargeDeposit* fields differ:
 * they are public, with an int status and a float amount. Each private field has a plain getter
 * and setter that store and return the value with no check, so null or empty strings pass through
 * unchanged. No method reads one field to derive another.
 */
package com.selrelor.dayango.pojo;

/**
 * 当前登录用户（登录后由 DataUtil 以 json 保存，getUserAccount 后更新）
 */
public class NewUserInfo {

    /**
     * These three have no accessors, so any code may change them directly.
     */
    public int chargeDepositStatus;       //充电账号状态
    /**
     * As a float, this amount keeps only about seven significant digits, so a value such as
     * 12345.678 cannot be held exactly.
     */
    public float chargeDepositAmount;     //充电账号余额
    public String chargeDepositExpiration;//充电账号过期时间
    private String phone;
    /**
     * Stored as plain text; nothing in this class clears it, and setUserToken(null) is the only
     * way to drop it through this type.
     */
    private String userToken;
    private String id;
    /**
     * depositStatus, status and thirdStatus are string codes whose values this class neither
     * checks nor maps.
     */
    private String depositStatus;
    /**
     * totalAmount, depositAmount, creditSurplus, cashbakAmount and rechargeAmount are amounts kept
     * as text; a string comparison orders them by characters, e.g. "9" sorts after "10".
     */
    private String totalAmount;
    private String status;
    private String rejectImg;
    private String depositAmount;
    private String headUrl;
    private String nickName;
    private String thirdStatus;
    private String name;
    private String sex;
    /**
     * birthday and age are stored independently, so setting one never updates the other.
     */
    private String birthday;
    private String creditSurplus;
    private String code;
    /**
     * pName, bNo, rNo and pId keep a lowercase letter after get and set in their accessors, e.g.
     * getpName and setbNo, which any caller must match.
     */
    private String pName;
    private String bNo;
    private String rNo;
    private String pId;
    /**
     * realName, name and nickName are separate fields, and no method copies one into another.
     */
    private String realName;
    private String imgUrl;
    private String age;
    private String remarks;
    private String cashbakAmount;
    /**
     * isLock, isOrder and isPeccancy are flags held as strings, so a test on them compares text
     * rather than reading a boolean.
     */
    private String isLock;
    private String isOrder;
    private String isPeccancy;
    private String rechargeAmount;
    /**
     * userType is another string code with no checks here.
     */
    private String userType;
    /**
     * identityCard and identityCardName are independent strings; nothing validates the card text
     * or ties it to a name.
     */
    private String identityCard;
    private String identityCardName;
    /**
     * auditTime, licenseBeginDate and licenseExpireDate are unparsed text, so no date format or
     * order is enforced here.
     */
    private String auditTime;
    private String licenseBeginDate;
    private String licenseExpireDate;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRejectImg() {
        return rejectImg;
    }

    public void setRejectImg(String rejectImg) {
        this.rejectImg = rejectImg;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getThirdStatus() {
        return thirdStatus;
    }

    public void setThirdStatus(String thirdStatus) {
        this.thirdStatus = thirdStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCreditSurplus() {
        return creditSurplus;
    }

    public void setCreditSurplus(String creditSurplus) {
        this.creditSurplus = creditSurplus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getbNo() {
        return bNo;
    }

    public void setbNo(String bNo) {
        this.bNo = bNo;
    }

    public String getrNo() {
        return rNo;
    }

    public void setrNo(String rNo) {
        this.rNo = rNo;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCashbakAmount() {
        return cashbakAmount;
    }

    public void setCashbakAmount(String cashbakAmount) {
        this.cashbakAmount = cashbakAmount;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public String getIsPeccancy() {
        return isPeccancy;
    }

    public void setIsPeccancy(String isPeccancy) {
        this.isPeccancy = isPeccancy;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getIdentityCardName() {
        return identityCardName;
    }

    public void setIdentityCardName(String identityCardName) {
        this.identityCardName = identityCardName;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getLicenseBeginDate() {
        return licenseBeginDate;
    }

    public void setLicenseBeginDate(String licenseBeginDate) {
        this.licenseBeginDate = licenseBeginDate;
    }

    public String getLicenseExpireDate() {
        return licenseExpireDate;
    }

    public void setLicenseExpireDate(String licenseExpireDate) {
        this.licenseExpireDate = licenseExpireDate;
    }
}
