/*
 * Carries one saved payout bank account as seven text fields, each with a getter and a setter.
 * GridViewAdapterPayoutBank reads all seven to fill a list row, and nothing is validated or
 * converted here.
 */
package com.mobile.androidapprecharge;

public class GridItem3 {
    private String bank;
    private String accountNo;
    /**
     * The IFS code is stored as given and its format is never checked. A null value reaches the
     * row's TextView unchanged.
     */
    private String IFSCode;
    private String branch;
    private String accountName;
    private String mobileNumber;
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

    public String getIFSCode() {
        return IFSCode;
    }

    public void setIFSCode(String IFSCode) {
        this.IFSCode = IFSCode;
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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
