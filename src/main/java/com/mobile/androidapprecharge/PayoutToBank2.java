/*
 * Adds nothing to PlainScreen, so this screen runs exactly as its base does.
 */
package com.mobile.androidapprecharge;

public class PayoutToBank2 extends PlainScreen {}
