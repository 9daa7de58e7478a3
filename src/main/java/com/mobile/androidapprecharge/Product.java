package com.mobile.androidapprecharge;

// One row of the searchable pick lists of PipedGas: Bank is the name shown, IFSCode the code sent on
public class Product {
    String Id;
    String Bank;
    String IFSCode;

    public Product(String Id, String Bank, String IFSCode) {
        this.Id = Id;
        this.Bank = Bank;
        this.IFSCode = IFSCode;
    }
}
