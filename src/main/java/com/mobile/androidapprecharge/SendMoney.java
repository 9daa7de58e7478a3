/*
 * Inherits everything from PlainScreen and adds no code.
 */
package com.mobile.androidapprecharge;

public class SendMoney extends PlainScreen {}
