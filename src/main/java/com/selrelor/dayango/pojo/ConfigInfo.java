/*
 * Holds a configuration payload as plain fields. Most fields are display strings; the rest are one
 * int count, two string lists and nested holder objects that group related strings or flags. It
 * extends BaseInfo and adds no logic beyond getters, setters and a toString. Every setter stores
 * its argument as given, with no checks or copying, and nothing here fills the object itself. The
 * nested types split into static classes, which can be built on their own, and two inner classes,
 * SafetyInstruction and InvoiceCtl, whose instances each belong to an enclosing ConfigInfo.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

public class ConfigInfo extends BaseInfo {

    /**
     * Every String field reads null until its setter runs; nothing here supplies a default text.
     */
    private String dotTips;
    private String organization;
    private String evcosBillOutTime;
    private String billExplainBr;
    /**
     * This is the only primitive field at this level, so it reads 0 rather than null when never
     * set, and callers cannot tell an unset count from a real zero.
     */
    private int popUpCount;
    private String cancelOrder;
    /**
     * The nested holders such as auth, costRule, peccancy and tab stay null until set, so callers
     * need a null check before reading their members.
     */
    private AuthEntity auth;
    private CostRuleEntity costRule;
    private String customerNum;
    private String suerOrder;
    /**
     * Kept as a plain string; nothing in this class parses or compares it.
     */
    private String version;
    private String finishOrder;
    private PeccancyEntity peccancy;
    private TabEntity tab;
    /**
     * evInvoice and rentInvoice share the InvoiceCtl type. Because InvoiceCtl is an inner class,
     * each value placed here is tied to some enclosing ConfigInfo instance, not necessarily this
     * one.
     */
    private InvoiceCtl evInvoice;
    private InvoiceCtl rentInvoice;
    private ButtonEntity button;
    private String invoiceRule;
    private String unBindBp;
    private String invoiceUsed;
    private String couponRule;
    private String refundDeposit;
    private String evcosRule;
    private String noRecommendTime;
    private String feedbackSuccess;
    private String cancelReasonTitle;
    private String cardBagUsageRule;
    /**
     * Both reason lists are kept by reference: the setter stores the caller's list and the getter
     * returns that same list. Adding or removing items through either side changes what this
     * object holds, and an unset list reads as null, not empty.
     */
    private List<String> cancelReason;
    private String refundReasonTitle;
    private List<String> refundReason;
    /**
     * SafetyInstruction is an inner class, so a value for this field has to be created from an
     * existing ConfigInfo, for example outer.new SafetyInstruction().
     */
    private SafetyInstruction safetyInstruction;
    private String validateCarTips;
    /**
     * Both bounds are strings, so any numeric use needs parsing by the caller. Nothing here checks
     * that either value parses or how the two relate; for example "10" and "5" are stored exactly
     * as given.
     */
    private String minAmount;
    private String maxAmount;
    private String evPayInfo;
    private String evPayTitle;
    private String evPayDetail;
    /**
     * The tg-prefixed strings are separate top-level fields rather than a nested group, so each
     * has its own getter and setter and each is null on its own until set.
     */
    private String tgOutTimeDes;
    private String tgTipOne;
    private String tgTipTwo;
    private String tgCancelOne;
    private String tgCancelTwo;
    private String tgNoCancel;
    private String tgSuerOrder;
    private String refundChecking;
    /**
     * Unlike the tg fields, these two group their strings in holder objects, reachable only
     * through getCc and getJs.
     */
    private TravelEntity cc;
    private ImmediateEntity js;

    public ImmediateEntity getJs() {
        return js;
    }

    /**
     * Replaces the whole group at once; passing null clears it, and later getJs calls then return
     * null.
     */
    public void setJs(ImmediateEntity js) {
        this.js = js;
    }

    public String getTgOutTimeDes() {
        return tgOutTimeDes;
    }

    public void setTgOutTimeDes(String tgOutTimeDes) {
        this.tgOutTimeDes = tgOutTimeDes;
    }

    public String getTgTipOne() {
        return tgTipOne;
    }

    public void setTgTipOne(String tgTipOne) {
        this.tgTipOne = tgTipOne;
    }

    public String getTgTipTwo() {
        return tgTipTwo;
    }

    public void setTgTipTwo(String tgTipTwo) {
        this.tgTipTwo = tgTipTwo;
    }

    public String getTgCancelOne() {
        return tgCancelOne;
    }

    public void setTgCancelOne(String tgCancelOne) {
        this.tgCancelOne = tgCancelOne;
    }

    public String getTgCancelTwo() {
        return tgCancelTwo;
    }

    public void setTgCancelTwo(String tgCancelTwo) {
        this.tgCancelTwo = tgCancelTwo;
    }

    public String getTgNoCancel() {
        return tgNoCancel;
    }

    public void setTgNoCancel(String tgNoCancel) {
        this.tgNoCancel = tgNoCancel;
    }

    public String getTgSuerOrder() {
        return tgSuerOrder;
    }

    public void setTgSuerOrder(String tgSuerOrder) {
        this.tgSuerOrder = tgSuerOrder;
    }

    public String getRefundChecking() {
        return refundChecking;
    }

    public void setRefundChecking(String refundChecking) {
        this.refundChecking = refundChecking;
    }

    public TravelEntity getCc() {
        return cc;
    }

    public void setCc(TravelEntity cc) {
        this.cc = cc;
    }

    public String getDotTips() {
        return dotTips;
    }

    public void setDotTips(String dotTips) {
        this.dotTips = dotTips;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getEvcosBillOutTime() {
        return evcosBillOutTime;
    }

    public void setEvcosBillOutTime(String evcosBillOutTime) {
        this.evcosBillOutTime = evcosBillOutTime;
    }

    public String getBillExplainBr() {
        return billExplainBr;
    }

    public void setBillExplainBr(String billExplainBr) {
        this.billExplainBr = billExplainBr;
    }

    public int getPopUpCount() {
        return popUpCount;
    }

    public void setPopUpCount(int popUpCount) {
        this.popUpCount = popUpCount;
    }

    public String getCancelOrder() {
        return cancelOrder;
    }

    public void setCancelOrder(String cancelOrder) {
        this.cancelOrder = cancelOrder;
    }

    public AuthEntity getAuth() {
        return auth;
    }

    public void setAuth(AuthEntity auth) {
        this.auth = auth;
    }

    public CostRuleEntity getCostRule() {
        return costRule;
    }

    public void setCostRule(CostRuleEntity costRule) {
        this.costRule = costRule;
    }

    public String getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }

    public String getSuerOrder() {
        return suerOrder;
    }

    public void setSuerOrder(String suerOrder) {
        this.suerOrder = suerOrder;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFinishOrder() {
        return finishOrder;
    }

    public void setFinishOrder(String finishOrder) {
        this.finishOrder = finishOrder;
    }

    public PeccancyEntity getPeccancy() {
        return peccancy;
    }

    public void setPeccancy(PeccancyEntity peccancy) {
        this.peccancy = peccancy;
    }

    public TabEntity getTab() {
        return tab;
    }

    public void setTab(TabEntity tab) {
        this.tab = tab;
    }


    public InvoiceCtl getEvInvoice() {
        return evInvoice;
    }

    public void setEvInvoice(InvoiceCtl evInvoice) {
        this.evInvoice = evInvoice;
    }

    public InvoiceCtl getRentInvoice() {
        return rentInvoice;
    }

    public void setRentInvoice(InvoiceCtl rentInvoice) {
        this.rentInvoice = rentInvoice;
    }

    public ButtonEntity getButton() {
        return button;
    }

    public void setButton(ButtonEntity button) {
        this.button = button;
    }

    public String getInvoiceRule() {
        return invoiceRule;
    }

    public void setInvoiceRule(String invoiceRule) {
        this.invoiceRule = invoiceRule;
    }

    public String getUnBindBp() {
        return unBindBp;
    }

    public void setUnBindBp(String unBindBp) {
        this.unBindBp = unBindBp;
    }

    public String getInvoiceUsed() {
        return invoiceUsed;
    }

    public void setInvoiceUsed(String invoiceUsed) {
        this.invoiceUsed = invoiceUsed;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public String getRefundDeposit() {
        return refundDeposit;
    }

    public void setRefundDeposit(String refundDeposit) {
        this.refundDeposit = refundDeposit;
    }

    public String getEvcosRule() {
        return evcosRule;
    }

    public void setEvcosRule(String evcosRule) {
        this.evcosRule = evcosRule;
    }

    public String getNoRecommendTime() {
        return noRecommendTime;
    }

    public void setNoRecommendTime(String noRecommendTime) {
        this.noRecommendTime = noRecommendTime;
    }

    public String getFeedbackSuccess() {
        return feedbackSuccess;
    }

    public void setFeedbackSuccess(String feedbackSuccess) {
        this.feedbackSuccess = feedbackSuccess;
    }

    public String getCancelReasonTitle() {
        return cancelReasonTitle;
    }

    public void setCancelReasonTitle(String cancelReasonTitle) {
        this.cancelReasonTitle = cancelReasonTitle;
    }

    public String getCardBagUsageRule() {
        return cardBagUsageRule;
    }

    public void setCardBagUsageRule(String cardBagUsageRule) {
        this.cardBagUsageRule = cardBagUsageRule;
    }


    public List<String> getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(List<String> cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getRefundReasonTitle() {
        return refundReasonTitle;
    }

    public void setRefundReasonTitle(String refundReasonTitle) {
        this.refundReasonTitle = refundReasonTitle;
    }

    public List<String> getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(List<String> refundReason) {
        this.refundReason = refundReason;
    }

    public SafetyInstruction getSafetyInstruction() {
        return safetyInstruction;
    }

    public void setSafetyInstruction(SafetyInstruction safetyInstruction) {
        this.safetyInstruction = safetyInstruction;
    }

    public String getValidateCarTips() {
        return validateCarTips;
    }

    public void setValidateCarTips(String validateCarTips) {
        this.validateCarTips = validateCarTips;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getEvPayInfo() {
        return evPayInfo;
    }

    public void setEvPayInfo(String evPayInfo) {
        this.evPayInfo = evPayInfo;
    }

    public String getEvPayTitle() {
        return evPayTitle;
    }

    public void setEvPayTitle(String evPayTitle) {
        this.evPayTitle = evPayTitle;
    }

    public String getEvPayDetail() {
        return evPayDetail;
    }

    public void setEvPayDetail(String evPayDetail) {
        this.evPayDetail = evPayDetail;
    }

    /**
     * Builds a one-line summary from a subset of fields only. It leaves out evcosBillOutTime,
     * billExplainBr, both invoice holders, the reason titles and lists, cardBagUsageRule,
     * validateCarTips, the amount bounds, the evPay and tg strings, refundChecking, cc, js, and
     * anything declared in BaseInfo, since super.toString() is not called.
     */
    @Override
    public String toString() {
        // Null strings still get quotes, so an unset dotTips prints as dotTips='null', and
        // popUpCount 3 prints as popUpCount=3. The nested holders do not override toString, so
        // they print as the default class name and hash code; safetyInstruction is also wrapped in
        // quotes.
        return "ConfigInfo{" +
                "dotTips='" + dotTips + '\'' +
                ", organization='" + organization + '\'' +
                ", popUpCount=" + popUpCount +
                ", cancelOrder='" + cancelOrder + '\'' +
                ", auth=" + auth +
                ", costRule=" + costRule +
                ", customerNum='" + customerNum + '\'' +
                ", suerOrder='" + suerOrder + '\'' +
                ", version='" + version + '\'' +
                ", finishOrder='" + finishOrder + '\'' +
                ", peccancy=" + peccancy +
                ", tab=" + tab +
                ", button=" + button +
                ", invoiceRule='" + invoiceRule + '\'' +
                ", unBindBp='" + unBindBp + '\'' +
                ", invoiceUsed='" + invoiceUsed + '\'' +
                ", couponRule='" + couponRule + '\'' +
                ", refundDeposit='" + refundDeposit + '\'' +
                ", evcosRule='" + evcosRule + '\'' +
                ", noRecommendTime='" + noRecommendTime + '\'' +
                ", feedbackSuccess='" + feedbackSuccess + '\'' +
                ", safetyInstruction='" + safetyInstruction + '\'' +
                '}';
    }


    /**
     * Static holder of four strings reached through getAuth. It can be created without a
     * ConfigInfo, and every field stays null until set.
     */
    public static class AuthEntity {

        private String uploadHandIdCard;
        private String commitSuccess;
        private String uploadIdCard;
        private String uploadDrivingLicense;

        public String getUploadHandIdCard() {
            return uploadHandIdCard;
        }

        public void setUploadHandIdCard(String uploadHandIdCard) {
            this.uploadHandIdCard = uploadHandIdCard;
        }

        public String getCommitSuccess() {
            return commitSuccess;
        }

        public void setCommitSuccess(String commitSuccess) {
            this.commitSuccess = commitSuccess;
        }

        public String getUploadIdCard() {
            return uploadIdCard;
        }

        public void setUploadIdCard(String uploadIdCard) {
            this.uploadIdCard = uploadIdCard;
        }

        public String getUploadDrivingLicense() {
            return uploadDrivingLicense;
        }

        public void setUploadDrivingLicense(String uploadDrivingLicense) {
            this.uploadDrivingLicense = uploadDrivingLicense;
        }
    }

    /**
     * Two numbered title and info string pairs. The accessors are not declared in field order, but
     * each getter returns its own same-named field.
     */
    public static class CostRuleEntity {

        private String costInfo1;
        private String costInfo2;
        private String costTitle1;
        private String costTitle2;

        public String getCostInfo1() {
            return costInfo1;
        }

        public void setCostInfo1(String costInfo1) {
            this.costInfo1 = costInfo1;
        }

        public String getCostTitle2() {
            return costTitle2;
        }

        public void setCostTitle2(String costTitle2) {
            this.costTitle2 = costTitle2;
        }

        public String getCostTitle1() {
            return costTitle1;
        }

        public void setCostTitle1(String costTitle1) {
            this.costTitle1 = costTitle1;
        }

        public String getCostInfo2() {
            return costInfo2;
        }

        public void setCostInfo2(String costInfo2) {
            this.costInfo2 = costInfo2;
        }
    }

    /**
     * Five independent strings reached through getPeccancy; nothing ties them together or checks
     * which ones are set.
     */
    public static class PeccancyEntity {

        private String peccancyUpload;
        private String peccancyDone;
        private String peccancyProcess;
        private String peccancyWait;
        private String peccancyAuditFail;

        public String getPeccancyUpload() {
            return peccancyUpload;
        }

        public void setPeccancyUpload(String peccancyUpload) {
            this.peccancyUpload = peccancyUpload;
        }

        public String getPeccancyDone() {
            return peccancyDone;
        }

        public void setPeccancyDone(String peccancyDone) {
            this.peccancyDone = peccancyDone;
        }

        public String getPeccancyProcess() {
            return peccancyProcess;
        }

        public void setPeccancyProcess(String peccancyProcess) {
            this.peccancyProcess = peccancyProcess;
        }

        public String getPeccancyWait() {
            return peccancyWait;
        }

        public void setPeccancyWait(String peccancyWait) {
            this.peccancyWait = peccancyWait;
        }

        public String getPeccancyAuditFail() {
            return peccancyAuditFail;
        }

        public void setPeccancyAuditFail(String peccancyAuditFail) {
            this.peccancyAuditFail = peccancyAuditFail;
        }
    }


    /**
     * Six string entries reached through getTab. Each is read and written independently, and any
     * that are unset are null.
     */
    public static class TabEntity {

        private String evTab;
        private String erTab;
        private String trsTab;
        private String travelTab;
        private String tgTab;
        private String coTab;

        public String getEvTab() {
            return evTab;
        }

        public void setEvTab(String evTab) {
            this.evTab = evTab;
        }

        public String getErTab() {
            return erTab;
        }

        public void setErTab(String erTab) {
            this.erTab = erTab;
        }

        public String getTrsTab() {
            return trsTab;
        }

        public void setTrsTab(String trsTab) {
            this.trsTab = trsTab;
        }

        public String getTravelTab() {
            return travelTab;
        }

        public void setTravelTab(String travelTab) {
            this.travelTab = travelTab;
        }

        public String getTgTab() {
            return tgTab;
        }

        public void setTgTab(String tgTab) {
            this.tgTab = tgTab;
        }

        public String getCoTab() {
            return coTab;
        }

        public void setCoTab(String coTab) {
            this.coTab = coTab;
        }
    }

    /**
     * Two primitive flags exposed through get-prefixed getters rather than is-prefixed ones. Both
     * read false when never set, so false and unset look the same to callers.
     */
    public static class ButtonEntity {

        private boolean anyue;
        private boolean invoice;

        public boolean getAnyue() {
            return anyue;
        }

        public void setAnyue(boolean anyue) {
            this.anyue = anyue;
        }

        public boolean getInvoice() {
            return invoice;
        }

        public void setInvoice(boolean invoice) {
            this.invoice = invoice;
        }
    }

    /**
     * As a non-static inner class, each instance holds a hidden reference to the ConfigInfo that
     * created it, so it cannot be built from a static context without an outer instance. Its six
     * strings are two numbered title and content pairs plus guide and knowledge.
     */
    public class SafetyInstruction {
        private String guide;
        private String title1;
        private String content1;
        private String title2;
        private String content2;
        private String knowledge;

        public String getGuide() {
            return guide;
        }

        public void setGuide(String guide) {
            this.guide = guide;
        }

        public String getTitle1() {
            return title1;
        }

        public void setTitle1(String title1) {
            this.title1 = title1;
        }

        public String getContent1() {
            return content1;
        }

        public void setContent1(String content1) {
            this.content1 = content1;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public void setKnowledge(String knowledge) {
            this.knowledge = knowledge;
        }
    }

    /**
     * Static holder of eight independent strings reached through getJs. The noDepositTips
     * accessors come first in the source, but that field is a plain field like the rest.
     */
    public static class ImmediateEntity {
        private String baseRule;
        private String chargeRule;
        private String cancelRule;
        private String timeoutRule;
        private String superStopRule;
        private String checkCarTips;
        private String customRentTips;
        private String noDepositTips;

        public String getNoDepositTips() {
            return noDepositTips;
        }

        public void setNoDepositTips(String noDepositTips) {
            this.noDepositTips = noDepositTips;
        }

        public String getBaseRule() {
            return baseRule;
        }

        public void setBaseRule(String baseRule) {
            this.baseRule = baseRule;
        }

        public String getChargeRule() {
            return chargeRule;
        }

        public void setChargeRule(String chargeRule) {
            this.chargeRule = chargeRule;
        }

        public String getCancelRule() {
            return cancelRule;
        }

        public void setCancelRule(String cancelRule) {
            this.cancelRule = cancelRule;
        }

        public String getTimeoutRule() {
            return timeoutRule;
        }

        public void setTimeoutRule(String timeoutRule) {
            this.timeoutRule = timeoutRule;
        }

        public String getSuperStopRule() {
            return superStopRule;
        }

        public void setSuperStopRule(String superStopRule) {
            this.superStopRule = superStopRule;
        }

        public String getCheckCarTips() {
            return checkCarTips;
        }

        public void setCheckCarTips(String checkCarTips) {
            this.checkCarTips = checkCarTips;
        }

        public String getCustomRentTips() {
            return customRentTips;
        }

        public void setCustomRentTips(String customRentTips) {
            this.customRentTips = customRentTips;
        }
    }

    /**
     * Static holder of eight strings reached through getCc. The field diffrentPlaceReturn and its
     * accessors share that exact spelling, so any code that refers to it by name must use it as
     * written.
     */
    public static class TravelEntity {

        private String chargeFree;
        private String noteOfRent;
        private String baseServiceCharge;
        private String diffrentPlaceReturn;
        private String deductibles;
        private String liquidatedDamages;
        private String timeoutFee;
        private String nightServiceCharge;

        public String getChargeFree() {
            return chargeFree;
        }

        public void setChargeFree(String chargeFree) {
            this.chargeFree = chargeFree;
        }

        public String getNoteOfRent() {
            return noteOfRent;
        }

        public void setNoteOfRent(String noteOfRent) {
            this.noteOfRent = noteOfRent;
        }

        public String getBaseServiceCharge() {
            return baseServiceCharge;
        }

        public void setBaseServiceCharge(String baseServiceCharge) {
            this.baseServiceCharge = baseServiceCharge;
        }

        public String getDiffrentPlaceReturn() {
            return diffrentPlaceReturn;
        }

        public void setDiffrentPlaceReturn(String diffrentPlaceReturn) {
            this.diffrentPlaceReturn = diffrentPlaceReturn;
        }

        public String getDeductibles() {
            return deductibles;
        }

        public void setDeductibles(String deductibles) {
            this.deductibles = deductibles;
        }

        public String getLiquidatedDamages() {
            return liquidatedDamages;
        }

        public void setLiquidatedDamages(String liquidatedDamages) {
            this.liquidatedDamages = liquidatedDamages;
        }

        public String getTimeoutFee() {
            return timeoutFee;
        }

        public void setTimeoutFee(String timeoutFee) {
            this.timeoutFee = timeoutFee;
        }

        public String getNightServiceCharge() {
            return nightServiceCharge;
        }

        public void setNightServiceCharge(String nightServiceCharge) {
            this.nightServiceCharge = nightServiceCharge;
        }
    }

    /**
     * Inner class used by both evInvoice and rentInvoice, so each instance needs an enclosing
     * ConfigInfo. show is a String, not a boolean, so callers compare its text rather than test a
     * flag, and null means it was never set.
     */
    public class InvoiceCtl {

        private String show;
        private String msg;

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
