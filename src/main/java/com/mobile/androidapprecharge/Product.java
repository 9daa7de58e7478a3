package com.mobile.androidapprecharge;

// One row of the searchable pick lists of PipedGas: the name shown and the code sent on
public class Product {
    String Id;
    String Name;
    String Code;

    public Product(String Id, String Name, String Code) {
        this.Id = Id;
        this.Name = Name;
        this.Code = Code;
    }
}
