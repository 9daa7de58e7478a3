/*
 * Holds one row of text values as a mutable bean: every field is a String reached only through a
 * getter and setter pair that passes the reference in or out with no checks, parsing or side
 * effects. There is no declared constructor, so each field starts null and callers set just the
 * ones a given row carries. Amounts, balances, ids and dates are all kept as raw text, so
 * formatting and any numeric or date handling are left to the code that reads them.
 */
package com.mobile.androidapprecharge;

public class GridItem2 {

    /**
     * amount, balance, commamt and cost are plain text, so summing or comparing them needs parsing
     * by the caller, and an unset one reads as null.
     */
    private  String amount;
    private  String balance;
    private  String commamt;
    private  String cost;
    private  String status;
    private  String number;
    private  String rechargeid;
    private  String transid;
    private  String rechargedate;
    /**
     * operatorid and opname are separate fields; setting one leaves the other unchanged.
     */
    private  String operatorid;

    private  String servicetype;
    /**
     * TicketNo, ComplainDate and SolveDate are independent fields; nothing here checks that a
     * solve date follows the complaint date or that one is set along with another.
     */
    private  String TicketNo;
    private  String SolveDate;
    private  String ComplainDate;
    private  String Name;

    /**
     * getLink and setLink use the link field declared further down; Java lets methods refer to a
     * field wherever in the class it is declared, so this order has no effect.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    private  String Validity;
    /**
     * Validity, Cvv, Scratched and RewardDate are stored exactly as given; Scratched is a String
     * rather than a boolean, so its values are whatever the caller puts in.
     */
    private  String Cvv;
    private  String Scratched;
    private  String RewardDate;

    /**
     * ComplainStatus, ComplainMsg and ComplainReply are set separately; setting a reply does not
     * change the status.
     */
    private  String ComplainStatus;
    private  String ComplainMsg;
    private  String ComplainReply;

    private  String dispute;
    private  String image;
    private  String user;
    private  String opname;
    private  String link;


    public String getComplainDate() {
        return ComplainDate;
    }

    public void setComplainDate(String complainDate) {
        ComplainDate = complainDate;
    }

    public String getSolveDate() {
        return SolveDate;
    }

    public void setSolveDate(String solveDate) {
        SolveDate = solveDate;
    }

    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        TicketNo = ticketNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValidity() {
        return Validity;
    }

    public void setValidity(String validity) {
        Validity = validity;
    }

    public String getCvv() {
        return Cvv;
    }

    public void setCvv(String cvv) {
        Cvv = cvv;
    }

    public String getScratched() {
        return Scratched;
    }

    public void setScratched(String scratched) {
        Scratched = scratched;
    }

    public String getRewardDate() {
        return RewardDate;
    }

    public void setRewardDate(String rewardDate) {
        RewardDate = rewardDate;
    }

    public String getComplainStatus() {
        return ComplainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        ComplainStatus = complainStatus;
    }

    public String getComplainMsg() {
        return ComplainMsg;
    }

    public void setComplainMsg(String complainMsg) {
        ComplainMsg = complainMsg;
    }

    public String getComplainReply() {
        return ComplainReply;
    }

    public void setComplainReply(String complainReply) {
        ComplainReply = complainReply;
    }

    public String getDispute() {
        return dispute;
    }

    public void setDispute(String dispute) {
        this.dispute = dispute;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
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

    public String getCommamt() {
        return commamt;
    }

    public void setCommamt(String commamt) {
        this.commamt = commamt;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRechargeid() {
        return rechargeid;
    }

    public void setRechargeid(String rechargeid) {
        this.rechargeid = rechargeid;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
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

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }
}
