/*
 * Has no members; PlainScreen provides the whole screen.
 */
package com.mobile.androidapprecharge;

public class UserPaymentRequest extends PlainScreen {}
