/*
 * A screen with no code of its own; everything it does comes from PlainScreen.
 */
package com.mobile.androidapprecharge;

public class Paymentreq extends PlainScreen {}
