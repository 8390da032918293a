/*
 * Holds one beneficiary's five strings, fixed at construction with no setters. Dmr2 builds one for
 * each Recharge element of a server reply, passing BeneId, AccountName, Bank, IFSC and AccountNo
 * in that order.
 */
package com.mobile.androidapprecharge;

// A money transfer sender's beneficiary account.
public class Beneficiary {
    private final String beneId, accountName, bankName, ifsc, accountNo;

    public Beneficiary(String beneId, String accountName, String bankName, String ifsc, String accountNo) {
        this.beneId = beneId;
        this.accountName = accountName;
        this.bankName = bankName;
        this.ifsc = ifsc;
        this.accountNo = accountNo;
    }

    public String getBeneId() {
        return beneId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getAccountNo() {
        return accountNo;
    }
}
