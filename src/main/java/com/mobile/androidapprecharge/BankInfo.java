/*
 * Immutable once built; other code in this package reads the three fields directly, since there
 * are no getters.
 */
package com.mobile.androidapprecharge;

// A bank of the AePS bank list: its id, name and code.
public class BankInfo {
    final String id, bankName, ifscCode;

    public BankInfo(String id, String bankName, String ifscCode) {
        this.id = id;
        this.bankName = bankName;
        this.ifscCode = ifscCode;
    }
}
