/*
 * Robolectric tests that drive UnitActvity as a user would and check what its views show. Each
 * test starts a real activity, picks units by name in the two spinners, types into the value field
 * and reads result and display texts, or clicks menu items and reads the started intent or dialog.
 * Helpers idle the main looper after a pick or tap, so posted selection and click callbacks have
 * run before anything is read. Starts within one test share saved state, so a second start() shows
 * whether units and category were restored.
 */
package com.pribevel.konversi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnitActvityTest {
    /**
     * Compared as whole lists, so both the order and the count of Area units must match what the
     * spinners hold.
     */
    private static final List<String> AREA_UNITS = Arrays.asList("Acre", "Acre(US)", "Are",
            "Hectare", "Square Decimeter", "Square Dekameter", "Square Foot", "Square Inch",
            "Square Kilometer", "Square Meter", "Square Mile", "Square Yard");

    private static UnitActvity start() {
        // setup() takes the activity through create, start and resume to visible, and each call
        // builds a new instance.
        return Robolectric.buildActivity(UnitActvity.class).setup().get();
    }

    private static String title(UnitActvity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static Spinner spinner(UnitActvity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    private static String text(UnitActvity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Turns adapter items into strings, so spinner and list contents can be compared and searched
     * by name.
     */
    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    private static void pick(Spinner spinner, String unit) {
        // The unit name must match an item exactly, since its list index is what gets selected.
        spinner.setSelection(items(spinner.getAdapter()).indexOf(unit));
        // Spinner selection reaches its listener through a posted message, which only runs once
        // the looper idles.
        ShadowLooper.idleMainLooper();
    }

    private static void type(UnitActvity activity, String value) {
        ((EditText) activity.findViewById(R.id.etvalue)).setText(value);
    }

    /** Types the value, picks both units and returns what result_txt shows. */
    private static String convert(UnitActvity activity, String value, String from, String to) {
        // Units are picked before the value is typed, so the typed value is converted with both
        // new units in place.
        pick(spinner(activity, R.id.from_spinner), from);
        pick(spinner(activity, R.id.to_spinner), to);
        type(activity, value);
        return text(activity, R.id.result_txt);
    }

    /** Opens the side list from the action bar and taps the category, as a user would. */
    private static void switchCategory(UnitActvity activity, String category) {
        // The list must be opened first, as the user would open it, before an item in it can be
        // tapped.
        shadowOf(activity).clickMenuItem(R.id.drawer_toggle);
        ListView list = (ListView) activity.findViewById(R.id.lvCategory);
        shadowOf(list).performItemClick(items(list.getAdapter()).indexOf(category));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startOpensOnAreaWithItsUnitsAndLoadsTheAd() {
        UnitActvity activity = start();
        List<String> from = items(spinner(activity, R.id.from_spinner).getAdapter());
        // Printed before the asserts, so a failing run still shows what the screen held.
        System.out.println("Started: title \"" + title(activity) + "\", units " + from
                + ", shows \"" + text(activity, R.id.from_type_display_txt) + "\" to \""
                + text(activity, R.id.to_type_display_txt) + "\", banner \""
                + text(activity, R.id.adView) + "\"");

        assertEquals("Area", title(activity));
        assertEquals(AREA_UNITS, from);
        assertEquals(AREA_UNITS, items(spinner(activity, R.id.to_spinner).getAdapter()));
        // The ad view shows "Test ad" only for a request that names the emulator as a test device.
        assertEquals("Test ad", text(activity, R.id.adView));
    }

    @Test
    public void typedValueIsMirroredAndConverted() {
        UnitActvity activity = start();
        // 3 square kilometers are 300 hectares.
        assertEquals("300.0", convert(activity, "3", "Square Kilometer", "Hectare"));
        // The display mirrors the typed text as it is, not the parsed number.
        assertEquals("3", text(activity, R.id.from_display_txt));
        // Cut to 5 significant digits toward zero: 4046.8564224 shows as 4046.8.
        assertEquals("4046.8", convert(activity, "1", "Acre", "Square Meter"));
        // -12 × 4046.8564224 = -48562.277…, cut toward zero to 5 significant digits.
        assertEquals("-48562", convert(activity, "-12", "Acre", "Square Meter"));
        // "12-" does not parse, so the previous result stays.
        type(activity, "12-");
        assertEquals("-48562", text(activity, R.id.result_txt));

        type(activity, "");
        assertEquals("", text(activity, R.id.from_display_txt));
        // Empty, "-" and "." all count as zero, while the display still mirrors what was typed.
        assertEquals("0.0", text(activity, R.id.result_txt));
        type(activity, "-");
        assertEquals("-", text(activity, R.id.from_display_txt));
        assertEquals("0.0", text(activity, R.id.result_txt));
        type(activity, ".");
        assertEquals("0.0", text(activity, R.id.result_txt));
    }

    @Test
    public void conversionsCutTheDecimalValueAndUseTheRightFactors() {
        UnitActvity activity = start();
        switchCategory(activity, "Temperature");
        // 100 + 273.15.
        assertEquals("373.15", convert(activity, "100", "Celsius", "Kelvin"));
        // 0 × 9/5 + 32.
        assertEquals("32.0", convert(activity, "0", "Celsius", "Fahrenheit"));
        // (212 − 32) × 5/9.
        assertEquals("100.0", convert(activity, "212", "Fahrenheit", "Celsius"));
        // Rankine is Kelvin × 1.8.
        assertEquals("180.0", convert(activity, "100", "Kelvin", "Rankine"));
        switchCategory(activity, "Length");
        assertEquals("0.3", convert(activity, "30", "Centimeter", "Meter"));
        // Volume per distance falls as distance per volume rises, so those units are inverted.
        switchCategory(activity, "Fuel Consumption");
        // 100 / 10 km per liter gives 10 liters per 100 km.
        assertEquals("10.0", convert(activity, "10", "Km/liter", "Liter/100km"));
        // 8 L over 100 km is 12.874752 L over 100 miles, / 4.54609 = 2.83204…, cut to 2.8320 with
        // its trailing zero kept.
        assertEquals("2.8320", convert(activity, "8", "Liter/100km", "Gallon(UK)/100mile"));
        type(activity, "");
        assertEquals("0.0", text(activity, R.id.result_txt));
    }

    @Test
    public void pickedUnitsAreShownSavedAndRestored() {
        UnitActvity activity = start();
        // 1 hectare is 100 ares.
        assertEquals("100.0", convert(activity, "1", "Hectare", "Are"));
        assertEquals("Hectare", text(activity, R.id.from_type_display_txt));
        assertEquals("Are", text(activity, R.id.to_type_display_txt));

        // A fresh activity brings back both picked units, so the picks outlive the instance that
        // made them.
        UnitActvity again = start();
        assertEquals("Hectare", spinner(again, R.id.from_spinner).getSelectedItem());
        assertEquals("Are", spinner(again, R.id.to_spinner).getSelectedItem());
    }

    @Test
    public void tappedCategoryRefillsTheUnitsClosesTheListAndIsRestored() {
        UnitActvity activity = start();
        // Hectare is picked first to show that a category switch moves both spinners back to their
        // first item.
        pick(spinner(activity, R.id.from_spinner), "Hectare");
        switchCategory(activity, "Length");

        assertEquals("Length", title(activity));
        Spinner from = spinner(activity, R.id.from_spinner);
        assertEquals("Angstrom", from.getAdapter().getItem(0));
        assertEquals(0, from.getSelectedItemPosition());
        assertEquals(0, spinner(activity, R.id.to_spinner).getSelectedItemPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.lvCategory).getVisibility());

        // A new start opens on the last tapped category.
        assertEquals("Length", title(start()));
    }

    @Test
    public void drawerToggleOpensAndClosesTheCategoryList() {
        UnitActvity activity = start();
        View list = activity.findViewById(R.id.lvCategory);
        // The list starts hidden and each toggle flips its visibility.
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.drawer_toggle);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.drawer_toggle);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aboutShowsTheDialog() {
        UnitActvity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.dialog_content), shadowOf(dialog).getMessage());
        assertEquals("Got It", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        UnitActvity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        // The store's market: link is opened first when nothing stops it.
        assertEquals(Uri.parse("market://details?id=com.pribevel.konversi"),
                shadowOf(activity).getNextStartedActivity().getData());

        // Where no app handles market:, only the web page can be opened.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.pribevel.konversi"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent that nothing resolves throws; only the web
        // intent has a handler, so the market: link fails and the web page must be opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        UnitActvity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_more_apps);
        assertEquals(Uri.parse(activity.getString(R.string.developer_group_url)),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void destroyDestroysTheAd() {
        ActivityController<UnitActvity> controller =
                Robolectric.buildActivity(UnitActvity.class).setup();
        TextView ad = (TextView) controller.get().findViewById(R.id.adView);
        // Destroying the activity destroys the ad, which empties the text of the view kept from
        // before.
        controller.destroy();
        assertEquals("", ad.getText().toString());
    }
}
