/*
 * No members of its own; PlainScreen supplies its whole behavior.
 */
package com.mobile.androidapprecharge;

public class RetailerList extends PlainScreen {}
