/*
 * Accepts a Context in its constructor and keeps no state.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

public class myDbAdapter {

    public myDbAdapter(Context ctx) {
    }
}
