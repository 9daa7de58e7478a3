/*
 * Holds one row of loosely related values as a mutable bean: private fields, each exposed through
 * a plain getter and setter pair that reads or writes it directly with no validation, conversion
 * or side effect. There is no declared constructor, so a new instance starts with every String and
 * the list null, the int fields at 0 and the collapsed flag false, and callers fill in only the
 * fields they use. Instances share no state and setters can be called in any order, so one object
 * can carry whichever subset of values a given caller needs.
 */
package com.mobile.androidapprecharge;

import java.util.List;

public class GridItem {

    /**
     * Most fields, including ones that look numeric such as Charge, Amount or MRP, are Strings
     * kept exactly as set, so any arithmetic or comparison needs the caller to parse them first,
     * and a null or non-numeric string passes through unchanged.
     */
    private  String TranType;
    private  String Charge;
    private  String Charge2;

    /**
     * date2, type2 and amount2 are independent of every other field; for example setAmount2 writes
     * only amount2, and getAmount still returns Amount.
     */
    private String date2;
    private String type2;
    private String amount2;


    /**
     * priceMeal is one of the few primitive fields, so unlike the String fields it can't be null
     * and reads 0 until set.
     */
    private int priceMeal;
    private String number;
    private String username;
    private String stock;
    private String MRPMax;
    private String Discount;
    private String DiscountType;
    private String Description;
    private String GroupNo;
    private String index;
    private String URL;
    /**
     * The five numbered pairs (API1Id with API1, up to API5Id with API5) are ten separate fields;
     * nothing here ties an id to its value or requires the slots to be filled in order, so callers
     * keep each pair consistent themselves.
     */
    private String API1Id;
    private String API2Id;
    private String API3Id;
    private String API4Id;
    private String API5Id;
    private String API1;
    private String API2;
    private String API3;
    private String API4;
    private String API5;
    private String Profit;
    private String PackageId;
    private String ChargeType;
    private String OperatorName;
    private String Service;
    private String UserType;
    private String Value;
    /**
     * Lines is the field behind getLines and setLines; as an int it reads 0 until set.
     */
    private  int Lines;
    private int lines;
    /**
     * Backs isCollapsed and setCollapsed, which follow the bean naming for booleans; it starts
     * false, so a new item reads as not collapsed until setCollapsed(true) is called.
     */
    private boolean IsCollapsed;
    /**
     * Nested child rows; null until setGridItemInners is called.
     */
    private List<GridItemInner> gridItemInners;
    private String Data;
    private String PlanType;
    private String MRP;
    private String Price;
    private String Desc;
    private String Name;
    private String Id;
    private String OperatorCode;
    private String OperatorId;
    private String users;
    private String Amount;
    private String amount;
    private String image;
    private String title;
    private String opcode;


    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        TranType = tranType;
    }

    public String getCharge() {
        return Charge;
    }

    public void setCharge(String charge) {
        Charge = charge;
    }

    public String getCharge2() {
        return Charge2;
    }

    public void setCharge2(String charge2) {
        Charge2 = charge2;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getAmount2() {
        return amount2;
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
    }

    public int getPriceMeal() {
        return priceMeal;
    }

    public void setPriceMeal(int priceMeal) {
        this.priceMeal = priceMeal;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMRPMax() {
        return MRPMax;
    }

    public void setMRPMax(String MRPMax) {
        this.MRPMax = MRPMax;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(String discountType) {
        DiscountType = discountType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getGroupNo() {
        return GroupNo;
    }

    public void setGroupNo(String groupNo) {
        GroupNo = groupNo;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getAPI1Id() {
        return API1Id;
    }

    public void setAPI1Id(String API1Id) {
        this.API1Id = API1Id;
    }

    public String getAPI2Id() {
        return API2Id;
    }

    public void setAPI2Id(String API2Id) {
        this.API2Id = API2Id;
    }

    public String getAPI3Id() {
        return API3Id;
    }

    public void setAPI3Id(String API3Id) {
        this.API3Id = API3Id;
    }

    public String getAPI4Id() {
        return API4Id;
    }

    public void setAPI4Id(String API4Id) {
        this.API4Id = API4Id;
    }

    public String getAPI5Id() {
        return API5Id;
    }

    public void setAPI5Id(String API5Id) {
        this.API5Id = API5Id;
    }

    public String getAPI1() {
        return API1;
    }

    public void setAPI1(String API1) {
        this.API1 = API1;
    }

    public String getAPI2() {
        return API2;
    }

    public void setAPI2(String API2) {
        this.API2 = API2;
    }

    public String getAPI3() {
        return API3;
    }

    public void setAPI3(String API3) {
        this.API3 = API3;
    }

    public String getAPI4() {
        return API4;
    }

    public void setAPI4(String API4) {
        this.API4 = API4;
    }

    public String getAPI5() {
        return API5;
    }

    public void setAPI5(String API5) {
        this.API5 = API5;
    }

    public String getProfit() {
        return Profit;
    }

    public void setProfit(String profit) {
        Profit = profit;
    }

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getLines() {
        return Lines;
    }

    public void setLines(int lines) {
        Lines = lines;
    }

    public boolean isCollapsed() {
        return IsCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        IsCollapsed = collapsed;
    }

    public List<GridItemInner> getGridItemInners() {
        return gridItemInners;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show through getGridItemInners, and passing null clears it.
     */
    public void setGridItemInners(List<GridItemInner> gridItemInners) {
        this.gridItemInners = gridItemInners;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String planType) {
        PlanType = planType;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    /**
     * Desc and Description are separate fields; setting one leaves the other as it was.
     */
    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOperatorCode() {
        return OperatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        OperatorCode = operatorCode;
    }

    public String getOperatorId() {
        return OperatorId;
    }

    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }

    public String getUsers() {
        return users;
    }

    /**
     * Returns the capitalised Amount field, which setAmount writes; amount2 is a separate value
     * with its own accessors.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * opcode is a separate field from OperatorCode and OperatorId; setting any one of them leaves
     * the others unchanged.
     */
    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }
}
