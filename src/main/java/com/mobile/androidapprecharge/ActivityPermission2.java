/*
 * Consent screen that asks the user to tick a terms box and then agree, which requests the
 * contacts and notification permissions. After the permission reply, "Agree" is stored under the
 * key "Agree" in MyPrefsUrl; the disagree button stores "Disagree" instead. Both paths set
 * RESULT_OK and finish, so the caller can tell the choice only by the stored value.
 * setClickableString makes the terms and privacy phrases tappable, and both open
 * ActivityTermAndPrivacy.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

public class ActivityPermission2 extends AppCompatActivity  {

    /**
     * This code is matched in onRequestPermissionsResult to recognise the reply to this screen's
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    CheckBox tnc;
    ConstraintLayout nextBtn;
    TextView tvData;
    SharedPreferences SharedPrefsUrl;
    ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission2);

        // MyPrefsUrl holds the user's Agree/Disagree choice.
        SharedPrefsUrl = getSharedPreferences("MyPrefsUrl", MODE_PRIVATE);

        findViews();

        TextView tvtandc = findViewById(R.id.tvtandc);
        tnc = findViewById(R.id.tnc);
        // The spans terms and privacy are field initializers, so they already exist when onCreate
        // runs. Both phrases must appear exactly in the string resource.
        setClickableString(getString(R.string.terms_and_policy), tvtandc, new String[]{"Terms and condition", "Privacy Commitment"}, new ClickableSpan[]{terms, privacy});
        tvData = findViewById(R.id.tvData);
        mProgressBar = findViewById(R.id.progressBar);
    }

    private void findViews() {
        TextView tv_agree = findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Agree requests permissions only when the box is ticked; otherwise only a toast
                // is shown.
                if(tnc.isChecked())
                    requestPermission();
                else
                    Toast.makeText(ActivityPermission2.this, "Please accept the terms and conditions and privacy policy", Toast.LENGTH_SHORT).show();
            }
        });

        TextView tv_disagree = findViewById(R.id.tv_disagree);
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setResult(RESULT_OK);
                SharedPreferences.Editor editor = SharedPrefsUrl.edit();
                editor.putString("Agree", "Disagree");
                // commit writes to storage synchronously before finish, so the value is saved by
                // the time the caller resumes.
                editor.commit();
                finish();
            }
        });
    }
    public void setClickableString(String wholeValue, TextView textView, String[] clickableValue, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(wholeValue);
        for (int i = 0; i < clickableValue.length; i++) {

            ClickableSpan clickableSpan = clickableSpans[i];
            String link = clickableValue[i];
            // indexOf finds only the first occurrence of the phrase; if the phrase is absent it
            // returns -1 and setSpan throws. For example, "Privacy Commitment" starting at 30 is
            // spanned from 30 to 48, its length being 18.
            int startIndexOfLink = wholeValue.indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // The transparent highlight removes the coloured box on tap. LinkMovementMethod is needed
        // for the ClickableSpans to receive taps.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

    }

    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class));
        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class));
        }
    };


    private void requestPermission() {
        // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(ActivityPermission2.this, new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is cancelled, leaves the screen open
                // and stores nothing.
                if (grantResults.length > 0) {

                    // Only the first entry, READ_CONTACTS, is checked.
                    boolean permissionAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if(permissionAccepted) {
                        // The user is let through whether or not the permission was granted.
                    }
                    // "Agree" is stored whatever the user answered in the permission dialogs.
                    setResult(RESULT_OK);
                    SharedPreferences.Editor editor = SharedPrefsUrl.edit();
                    editor.putString("Agree", "Agree");
                    editor.commit();
                    finish();

                }

        }
    }

    @Override
    public void onBackPressed() {
        // The default back closes the screen without storing a choice or calling setResult, so the
        // caller receives RESULT_CANCELED.
        super.onBackPressed();

    }
}
