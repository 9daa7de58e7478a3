/*
 * Empty class with no fields, no methods and nothing that runs.
 */
package com.mobile.androidapprecharge;

public class ListViewAdapter {
}
