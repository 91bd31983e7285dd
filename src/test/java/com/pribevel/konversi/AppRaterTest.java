package com.pribevel.konversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rate prompt, through UnitActvity's start as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private UnitActvity activity;

    /** Starts the app and returns the rate prompt it shows, or null. */
    private AlertDialog start() {
        ShadowAlertDialog.reset();
        activity = Robolectric.buildActivity(UnitActvity.class).setup().get();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts the app as often as the prompt needs, over the days it needs. */
    private AlertDialog startUntilPromptIsDue() {
        assertNull("no prompt on a first start", start());
        // The first start is moved back as many days as the prompt waits.
        SharedPreferences rater = activity.getSharedPreferences("APP_RATER", Context.MODE_PRIVATE);
        long days = AppRater.DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000;
        rater.edit().putLong("FIRST_LAUNCH", rater.getLong("FIRST_LAUNCH", 0) - days).commit();
        for (int i = 2; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
            assertNull("no prompt before enough starts", start());
        }
        AlertDialog prompt = start();
        assertNotNull("the prompt once the counts are reached", prompt);
        return prompt;
    }

    /** Taps the prompt's button; the dialog hands the click on through the main looper. */
    private static void answer(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void laterAsksAgainAndNoThanksAsksNoMore() {
        answer(startUntilPromptIsDue(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog again = start();
        assertNotNull("later asks again at the next start", again);
        answer(again, AlertDialog.BUTTON_NEGATIVE);
        assertNull(start());
    }

    @Test
    public void rateNowOpensTheStoreAndAsksNoMore() {
        answer(startUntilPromptIsDue(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.pribevel.konversi"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertNull(start());
    }

    @Test
    public void enoughStartsOnTheFirstDayDoNotPrompt() {
        for (int i = 0; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
            assertNull(start());
        }
    }
}
