/*
 * Consent screen whose text links two phrases to the terms-and-privacy screen and whose Next
 * button asks for READ_CONTACTS. When the permission answer arrives or the user presses back, it
 * sets RESULT_OK and closes, so a caller that started it for a result gets RESULT_OK on both
 * paths, granted or not.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

public class StartPrivacyActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult to recognise this request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final int REQUEST_PERMISSIONS = 123;
    ConstraintLayout nextBtn;
    private Dialog alertDialogWarning;

    //  for terms and condition
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Both spans open the same screen; they differ only in which words are tappable.
            startActivity(new Intent(StartPrivacyActivity.this, ActivityTermAndPrivacy.class));
        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(StartPrivacyActivity.this, ActivityTermAndPrivacy.class));
        }
    };
    /**
     * Same linking as on the registration screen: first occurrence only, case-sensitive, and a
     * missing phrase gives -1 and an invalid span range.
     */
    public void setClickableString(String wholeValue, TextView textView, String[] clickableValue, ClickableSpan[] clickableSpans){
        SpannableString spannableString = new SpannableString(wholeValue);
        for(int i=0;i<clickableValue.length;i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = clickableValue[i];
            int startIndexOfLink = wholeValue.indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
// for terms and condition

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.start_privacy_layout);
        findViews();

//    for terms and condition
        TextView tvtandc = findViewById(R.id.tvtandc);
        // Lowercase phrases, the second with its trailing period, must appear exactly like this in
        // the string resource.
        setClickableString(getString(R.string.terms_and_policy), tvtandc,new String[] {"terms of use", "privacy policy."}, new ClickableSpan[] {terms, privacy});
// for terms and condition
    }

    private void findViews() {
        nextBtn = findViewById(R.id.nextBtn);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                requestPermission();
            }
        });
    }

    private void requestPermission() {
        // Only one permission is asked, so its answer is grantResults[0].
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, leaves the screen open with
        // no result set.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean permissionAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionAccepted) {

            }
            // RESULT_OK is set whatever the user chose.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the activity finishes.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
