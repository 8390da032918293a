/*
 * One row of the AePS transaction history, held as a mutable set of text fields that are filled
 * through the setters and read back through the getters. ReportsTest takes an item from the report
 * grid's adapter and checks getTransType and getAmount. Every field is a String, amounts included,
 * so each value keeps the formatting it arrived with, such as "500.00". Nothing here parses,
 * validates or computes a value.
 */
package com.mobile.androidapprecharge;

public class TransactionItem {
    /**
     * Every field stays null until its setter runs, and a getter returns null for any field that
     * was never set.
     */
    private String id;
    private String date;
    private String status;
    private String transType;
    private String bank;
    private String custName;
    private String aadhaarNo;
    private String mobileNo;
    /**
     * The money fields from here to closingBal are text, so any sum or comparison must parse them
     * first. None of them is checked against the others, so totalAmount need not equal amount plus
     * the charges.
     */
    private String amount;
    private String commAmt;
    private String tds;
    private String gst;
    private String totalAmount;
    private String surchargeAmt;
    private String transMode;
    private String closingBal;
    private String operatorRef;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommAmt() {
        return commAmt;
    }

    public void setCommAmt(String commAmt) {
        this.commAmt = commAmt;
    }

    public String getTds() {
        return tds;
    }

    public void setTds(String tds) {
        this.tds = tds;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSurchargeAmt() {
        return surchargeAmt;
    }

    public void setSurchargeAmt(String surchargeAmt) {
        this.surchargeAmt = surchargeAmt;
    }

    public String getTransMode() {
        return transMode;
    }

    public void setTransMode(String transMode) {
        this.transMode = transMode;
    }

    public String getClosingBal() {
        return closingBal;
    }

    public void setClosingBal(String closingBal) {
        this.closingBal = closingBal;
    }

    public String getOperatorRef() {
        return operatorRef;
    }

    public void setOperatorRef(String operatorRef) {
        this.operatorRef = operatorRef;
    }
}
