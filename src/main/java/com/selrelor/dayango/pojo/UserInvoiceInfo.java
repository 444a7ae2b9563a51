/*
 * Holds one saved set of invoice details, read-only: title type, title and tax number, invoice
 * type, and the recipient's email, name, area, address and phone. Every field is a string except
 * postagePayMethod, an int that reads 0 when never set.
 */
package com.selrelor.dayango.pojo;

/**
 * 用户上次开票信息
 */
public class UserInvoiceInfo {

    private String invoiceTitleType;
    private String invoiceTitle;
    private String invoiceTaxNumber;
    /**
     * invoiceType and invoiceTitleType are separate text codes; nothing here checks them or ties
     * the tax number to either.
     */
    private String invoiceType;
    private String recipientEmail;
    private String recipientName;
    private String recipientArea;
    private String recipientAddress;
    private String recipientTel;
    private int postagePayMethod;

    public String getInvoiceTitleType() {
        return invoiceTitleType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceTaxNumber() {
        return invoiceTaxNumber;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientArea() {
        return recipientArea;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipientTel() {
        return recipientTel;
    }

    public int getPostagePayMethod() {
        return postagePayMethod;
    }
}
