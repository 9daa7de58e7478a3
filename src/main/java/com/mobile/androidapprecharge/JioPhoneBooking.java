/*
 * Adds nothing of its own; all behaviour is inherited from PlainScreen.
 */
package com.mobile.androidapprecharge;

public class JioPhoneBooking extends PlainScreen {}
