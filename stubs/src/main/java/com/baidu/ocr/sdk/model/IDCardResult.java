/*
 * Stand-in for the Baidu OCR SDK's IDCardResult (com.baidu.ocr.sdk.model): the fields read from
 * an identity card. Fields the recognition did not give are null.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult extends ResponseResult {

    private String idCardSide;
    private Word name;
    private Word idNumber;
    private Word address;
    private Word birthday;
    private Word ethnic;
    private Word gender;
    private Word signDate;
    private Word expiryDate;

    public String getIdCardSide() {
        return idCardSide;
    }

    public Word getName() {
        return name;
    }

    public void setName(Word name) {
        this.name = name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(Word idNumber) {
        this.idNumber = idNumber;
    }

    public Word getAddress() {
        return address;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getGender() {
        return gender;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }
}
