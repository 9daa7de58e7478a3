/*
 * Holds one transaction record as plain text: bank and account details, the transaction and
 * operator identifiers, the amounts, the balance, the status and the date. Each field is set and
 * read through its own accessor. Nothing is checked, parsed or derived here, and every field stays
 * null until its setter runs, so the class only carries values filled in field by field by
 * whatever code reads the records.
 */
package com.mobile.androidapprecharge;

public class GridItem10 {
    private String bank;
    private String transtype;
    private String rechargeid;
    private String accountname;
    private String accountno;
    /**
     * The money fields from here to balance keep the exact text given, so a caller that adds or
     * compares them must parse that text and handle null or non-numeric values itself.
     */
    private String totalamt;
    private String commamt;
    private String amount;
    private String balance;
    private String status;
    /**
     * The date is a string too, so its format, and any sorting by date, depend entirely on the
     * text the setter received.
     */
    private String rechargedate;
    private String operatorid;
    private String transMode;
    private String TDS;
    private String GST;
    private String mobileNo;
    /**
     * Surcharge amount, stored as text like the other amounts.
     */
    private String surchargeAmt;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getTranstype() {
        return transtype;
    }

    public void setTranstype(String transtype) {
        this.transtype = transtype;
    }

    public String getRechargeid() {
        return rechargeid;
    }

    public void setRechargeid(String rechargeid) {
        this.rechargeid = rechargeid;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getCommamt() {
        return commamt;
    }

    public void setCommamt(String commamt) {
        this.commamt = commamt;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRechargedate() {
        return rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        this.rechargedate = rechargedate;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public void setTransMode(String transMode) {
        this.transMode = transMode;
    }

    public void setTDS(String TDS) {
        this.TDS = TDS;
    }

    public void setGST(String GST) {
        this.GST = GST;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getSurchargeAmt() {
        return surchargeAmt;
    }

    public void setSurchargeAmt(String surchargeAmt) {
        this.surchargeAmt = surchargeAmt;
    }
}
