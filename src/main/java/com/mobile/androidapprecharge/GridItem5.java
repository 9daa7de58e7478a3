/*
 * Holds one user record as text fields with plain accessors, covering name, balance, image,
 * payment mode and a bank account. GridViewAdapterBankDetailList fills a bank row from the bank,
 * account type, username, account number, IFSC and branch fields, and it hands the same item to
 * its edit and delete listeners. The class itself checks and converts nothing.
 */
package com.mobile.androidapprecharge;

public class GridItem5 {
    private String name;
    /**
     * The bank detail list shows this value in its account-name view, so for bank rows it carries
     * the account holder's name.
     */
    private String username;
    /**
     * Balance and delivery charge are text, not numbers, so any arithmetic needs the caller to
     * parse them first.
     */
    private String balance;
    private String deliveryCharge;
    private String dmr;
    private String MRPGrams;
    private String image;
    private String id;
    private String paymentMode;
    private String bank;
    private String accountType;
    private String accountNo;
    private String IFSC;
    private String branch;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getDmr() {
        return dmr;
    }

    public void setDmr(String dmr) {
        this.dmr = dmr;
    }

    public String getMRPGrams() {
        return MRPGrams;
    }

    public void setMRPGrams(String MRPGrams) {
        this.MRPGrams = MRPGrams;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getIFSC() {
        return IFSC;
    }

    public void setIFSC(String IFSC) {
        this.IFSC = IFSC;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
