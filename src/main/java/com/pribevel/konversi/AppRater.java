package com.pribevel.konversi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been used enough: counts every start and remembers
 * the time of the first one, in preferences of its own.
 */
public class AppRater {
    // The prompt waits for both: this many days since the first start and this many starts.
    static final int DAYS_UNTIL_PROMPT = 3;
    static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("APP_RATER", Context.MODE_PRIVATE);
        // "Rate Now" and "No, Thanks" both set this, so the app asks no more.
        if (prefs.getBoolean("DONT_SHOW_AGAIN", false)) {
            return;
        }
        final SharedPreferences.Editor edit = prefs.edit();
        long launchCount = prefs.getLong("LAUNCH_COUNT", 0) + 1;
        edit.putLong("LAUNCH_COUNT", launchCount);
        long firstLaunch = prefs.getLong("FIRST_LAUNCH", 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            edit.putLong("FIRST_LAUNCH", firstLaunch);
        }
        edit.commit();

        if (launchCount < LAUNCHES_UNTIL_PROMPT || System.currentTimeMillis()
                < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + context.getPackageName())));
                }
                edit.putBoolean("DONT_SHOW_AGAIN", true);
                edit.commit();
            }
        };
        // "Later" only closes the dialog: the next start asks again.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you find this app useful, please take a moment to rate it.")
                .setPositiveButton("Rate Now", answer)
                .setNeutralButton("Later", null)
                .setNegativeButton("No, Thanks", answer)
                .show();
    }
}
