/*
 * Declares a screen whose behaviour is all inherited from PlainScreen, adding nothing.
 */
package com.mobile.androidapprecharge;

public class DistributorList extends PlainScreen {}
