/*
 * Has no members of its own and behaves exactly as PlainScreen does.
 */
package com.mobile.androidapprecharge;

public class Notification extends PlainScreen {}
