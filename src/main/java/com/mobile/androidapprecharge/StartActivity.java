/*
 * Splash screen that decides the first real screen. onCreate starts two waits, a 2-second timer
 * and a Firestore read of the Users/Url document that saves two server addresses into MyPrefsUrl,
 * and each sets its own flag and calls openNextScreenWhenReady, so whichever finishes last goes
 * on. A user with no stored "Agree" is sent to a permission screen for a result; otherwise
 * goToNextScreen picks the dashboard for a remembered login, a one-time intro on the first launch,
 * or sign-in.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class StartActivity extends AppCompatActivity {

    /**
     * MyPrefs holds login state ("Username", "Remember"), MyPrefs2 the first-launch flag
     * "Remember2", MyPrefsUrl the server addresses and "Agree".
     */
    SharedPreferences SharedPrefs,SharedPrefs2,SharedPrefsUrl;

    private static int splashTimeOut = 2000; // 2 seconds
    private ImageView logo;
    /**
     * Both flags must be true before any next screen opens.
     */
    boolean isHandlerTime = false;
    boolean isFirebaseTime = false;

    /**
     * Matched in onActivityResult to recognise the permission screen's answer.
     */
    private int INTENT_PERMISSION = 1234;

    /**
     * Plays the logo animation and, when it ends, opens the dashboard for a remembered login or
     * sign-in otherwise, without the intro or permission steps.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        ImageView iv = findViewById(R.id.logo);
        iv.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(SharedPrefs.contains("Username") && SharedPrefs.getString("Remember", "").equals("On")){
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dashboard.class));
                }else {
                    finish();
                    startActivity(new Intent(getApplicationContext(),Signin.class));
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        logo = findViewById(R.id.logo);

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPrefs2 = getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);
        SharedPrefsUrl = getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE);

        // Startup goes on either way; the check only warns with a toast.
        checkInternetConnection();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final DocumentReference user = db.collection("Users").document("Url");
        user.get()
                .addOnCompleteListener( new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        // A failed task is also reported to the failure listener below, which sets
                        // the flag.
                        if (task.isSuccessful()) {
                            try {
                                DocumentSnapshot documentSnapshot = task.getResult();
                                // toString on a missing field throws and lands in the catch, so
                                // the flag is set only after both addresses are written.
                                String primaryUrl = documentSnapshot.get("vpayrechargeurl").toString();
                                String secondaryUrl = documentSnapshot.get("reljetcomUrl").toString();
                                SharedPreferences.Editor editor = SharedPrefsUrl.edit();
                                editor.putString("Url", primaryUrl);
                                editor.putString("Url2", secondaryUrl);
                                // commit writes synchronously, so the addresses are stored before
                                // any later screen reads them.
                                editor.commit();

                                isFirebaseTime = true;
                                openNextScreenWhenReady();
                            }catch (Exception ex){
                                Toast.makeText(StartActivity.this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(StartActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                        // go on with the URL saved by an earlier start
                        isFirebaseTime = true;
                        openNextScreenWhenReady();
                    }
        });


        // Splash timer; the next screen opens once both the timer and the Firestore read are done
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                isHandlerTime = true;
                openNextScreenWhenReady();
            }
        }, splashTimeOut);

    }

    public void openNextScreenWhenReady(){
        // Example: the timer fires at 2 s while the read is pending, so this returns; when the
        // read finishes at 3 s both flags are true and it proceeds.
        if (isHandlerTime && isFirebaseTime) {
            // An absent or empty "Agree" sends the user to the permission screen; its result
            // arrives in onActivityResult.
            if ("".equalsIgnoreCase(SharedPrefsUrl.getString("Agree", ""))) {
                startActivityForResult(new Intent(this, ActivityPermission2.class), INTENT_PERMISSION);
            } else {
                goToNextScreen();
            }
        }
    }

    public void goToNextScreen(){
        // Needs a stored username and "Remember" equal to "On" exactly, with that case.
        if(SharedPrefs.contains("Username") && SharedPrefs.getString("Remember", "").equals("On")){
            finish();
            startActivity(new Intent(getApplicationContext(), Dashboard.class));
        }else {
            // An empty "Remember2" marks the first launch; it is set to "on" before the intro
            // starts, so later launches go to sign-in.
            if("".equalsIgnoreCase(SharedPrefs2.getString("Remember2", ""))) {
                System.out.println("off");
                SharedPreferences.Editor editor = SharedPrefs2.edit();
                editor.putString("Remember2", "on");
                editor.commit();
                startActivity(new Intent(getApplicationContext(),ScreenPlay.class));
            }
            else{ System.out.println("on");
                startActivity(new Intent(getApplicationContext(),Signin.class)); }
            finish();
        }
    }


    private boolean checkInternetConnection() {

        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected()) {
            return true;

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result finishes the splash without opening another screen.
        if ((this.INTENT_PERMISSION == requestCode) && (RESULT_OK == resultCode)) {
            goToNextScreen();
        }else
        {
            finish();
        }
    }
}
