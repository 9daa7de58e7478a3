/*
 * Declares no members; every behaviour comes from PlainScreen, which it extends.
 */
package com.mobile.androidapprecharge;

public class MDList extends PlainScreen {}
