package com.mobile.androidapprecharge;

import android.content.Context;

public class clsVariables {

    // Base URL of the backend, ending in "mobile4/"; StartActivity saves it from the settings document
    public static String DomailUrl(Context ctx) {
        return ctx.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).getString("Url", "");
    }
}
