/*
 * An empty screen, titled "BankList" by PlainScreen's onCreate.
 */
package com.mobile.androidapprecharge;

public class BankList extends PlainScreen {}
