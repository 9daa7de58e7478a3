/*
 * Declares a screen that takes every behaviour from PlainScreen and adds none.
 */
package com.mobile.androidapprecharge;

public class AddBank extends PlainScreen {}
