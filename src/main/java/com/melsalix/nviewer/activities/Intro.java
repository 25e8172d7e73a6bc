/*
 * Splash screen that runs an account login alongside a 1.5-second fade-in of the intro image, and
 * opens the connection list only after both finish. The animation listener sets animationEnd, the
 * login callbacks set logincheck, and each then calls moveToServerList, which navigates only once
 * both flags are true. Stored account values that are not yet in bracketed encrypted form are
 * encrypted in place on each resume. On a device where su runs as root, the activity closes right
 * away in onCreate.
 */
package com.melsalix.nviewer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvero.bigbrother.common.ITX;
import com.melsalix.nviewer.Initiator;
import com.melsalix.nviewer.R;
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity;
import com.melsalix.nviewer.activities.util.SequrinetLoginModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

public class Intro extends Activity {
    private boolean animationEnd = false;
    private boolean logincheck = false;
    private static final String nextActivity = "ConnectionListActivity";
    Activity activity;

    SharedPreferences.Editor edit;
    SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Initiator.init(getApplication());
        activity = this;

        setContentView(R.layout.intro);
        // Finishing inside onCreate skips onStart and onResume, so neither the login nor the
        // animation starts.
        if (isRootGiven()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            //Initialize Window and Set Intro-Image
            ImageView intro_image = findViewById(R.id.intro);
            int maxTextureSize[] = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
            intro_image.setImageBitmap(BitmapFactory
                    .decodeResource(activity.getResources(), R.drawable.intro));

            //Fade-in Animation for Intro-Image
            final Animation fadingAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            // The duration is 1500 ms. onAnimationEnd below supplies one of the two conditions
            // that moveToServerList waits for.
            fadingAnimation.setDuration(1500);
            fadingAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationEnd = true;
                    moveToServerList();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            intro_image.startAnimation(fadingAnimation);
        } catch (Exception e) {
            // If this block throws before the animation starts, animationEnd stays false, so
            // moveToServerList never opens the next screen.
            Log.e("largeImg", "" + e);
        }

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences userdata = activity.getSharedPreferences("PrefName", 0);
        edit = userdata.edit();

        //sharedpreferences SequriID and SequriPW are String type
        String id = userdata.getString("SequriID", "");
        Log.e("GDPR_test", "User id : " + id);
        String pw;

        //Values not in the stored array form are still unencrypted, so encrypt them now
        if ((id.length() > 0) && !id.startsWith("[")) {
            id = userdata.getString("SequriID", "");
            pw = userdata.getString("SequriPW", "");
            byte[] idBytes = id.getBytes();
            byte[] pwBytes = pw.getBytes();
            // Each value is stored as Arrays.toString of the encrypted bytes, a bracketed list
            // that starts with '[', so later runs take the decrypt branch. In this branch id keeps
            // its plain text, so the login below still runs.
            edit.putString("SequriID", Arrays.toString(ITX.GseedEncrypt(idBytes, idBytes.length)));
            edit.putString("SequriPW", Arrays.toString(ITX.GseedEncrypt(pwBytes, pwBytes.length)));
            edit.commit();

        } else {
            // Only the ID is decrypted here, because it is needed only to decide whether to
            // attempt a login.
            id = ITX.decryptBynaryToString(userdata.getString("SequriID", ""));
        }

        // With no saved ID, login is skipped and the animation alone triggers navigation.
        if (id.equals("")) {
            logincheck = true;
            moveToServerList();

        } else {
            SequrinetLoginModule sequrinetLoginModule = new SequrinetLoginModule(activity, new SequrinetLoginModule.AfterLogin() {
                @Override
                public void funcAfterLogin() {
                    logincheck = true;
                    moveToServerList();
                }

                @Override
                public void failToLogin() {

                    logincheck = true;
                    moveToServerList();
                }
            });
            sequrinetLoginModule.sequrinetLogin();
        }
    }

    private void moveToServerList() {
        // The animation end and the login step both call this method. Whichever finishes second
        // starts the next activity, and the earlier call does nothing.
        if (animationEnd && logincheck) {
            Intent intent = new Intent();
            //Load Package Name
            String packName = getApplicationContext().getPackageName();

            try {
                //Currently Activating Activity will be changed.
                intent.setClass(this, Class.forName(packName + "." + nextActivity));
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                //Just in case when failed to find activity that must exists
                Log.i("Intro", "Class Not Found " + packName + "." + nextActivity);
                intent.setClass(this, ConnectionListActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack. Leaving the screen for any
        // reason, including opening the next activity, ends it.
        finish();
    }

    /**
     * Finds whether the device is rooted
     * @return true or false
     */
    public static boolean isRootAvailable() {
        // Scans each PATH directory for an su file. Its presence alone counts, whether or not it
        // can run.
        for(String pathDir : System.getenv("PATH").split(":")){
            if(new File(pathDir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRootGiven(){
        if (isRootAvailable()) {
            Process process = null;
            try {
                // Runs id through su, and only output containing uid=0 confirms root. A missing or
                // refused su gives false, and any exception is just printed.
                process = Runtime.getRuntime().exec(new String[] {"su", "-c", "id"});
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String output = in.readLine();
                if (output != null && output.toLowerCase().contains("uid=0"))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    // The su process is destroyed whether the check succeeded, failed or threw.
                    process.destroy();
                }
            }
        }
        return false;
    }
}
