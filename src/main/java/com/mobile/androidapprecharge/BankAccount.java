/*
 * Holds one saved payout account as seven mutable strings, each with a getter and setter. Nothing
 * is checked, so any field stays null until it is set. BankAccountAdapter reads every field except
 * the mobile to fill one grid cell.
 */
package com.mobile.androidapprecharge;

public class BankAccount {
    private String bank;
    private String accountNo;
    private String ifsc;
    private String branch;
    private String accountName;
    private String mobile;
    /**
     * Printed in brackets after the account number, e.g. number 1234 with type Savings shows as
     * "1234 (Savings)".
     */
    private String accountType;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
