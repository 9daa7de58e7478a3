/*
 * Shows a welcome screen whose Start button opens Signin and closes this one.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ScreenPlay extends AppCompatActivity {

    Button bttnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_play);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // The title is built from the app_name string resource.
        setTitle("Welcome - " + getString(R.string.app_name));

        bttnStart = findViewById(R.id.bttnStart);
        bttnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish() after starting Signin removes this screen from the back stack,
                // so Back from Signin does not return here.
                startActivity(new Intent(ScreenPlay.this, Signin.class));
                finish();
            }
        });
    }
}
