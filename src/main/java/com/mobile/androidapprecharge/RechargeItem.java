/*
 * A plain holder of string fields that one class shares across many server lists; each list fills
 * only the fields it needs and leaves the rest null. SlabAdapter reads fromAmount, toAmount,
 * chargeType and amount, SurchargeAdapter reads those plus tranType, and StatementAdapter reads
 * date, type and amount. Nothing is validated or parsed.
 */
package com.mobile.androidapprecharge;

// One row of the server's lists: devices, types, modes, circles, slabs and mini statement entries.
public class RechargeItem {
    private String name, code, pidOptions, id, userName;
    private String stateName, stateId, stateCode;
    /**
     * Amounts stay strings, so a slab range prints as received, e.g. "100 - 3000", and sorting or
     * summing them would need parsing first.
     */
    private String fromAmount, toAmount, chargeType, tranType, amount, date, type;

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPidOptions() {
        return pidOptions;
    }

    public void setPidOptions(String pidOptions) {
        this.pidOptions = pidOptions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(String fromAmount) {
        this.fromAmount = fromAmount;
    }

    public String getToAmount() {
        return toAmount;
    }

    public void setToAmount(String toAmount) {
        this.toAmount = toAmount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
