/*
 * Converts a number typed into an edit field from one unit to another within a chosen category and
 * shows the result truncated to five significant digits. changeMapping fills the shared unitType
 * map with "factor,offset" strings for one category. gettingFromTo then lists that map's keys in
 * both spinners, so it has to run after changeMapping. Edits to the field and selections in either
 * spinner call updateView, which reads the spinners, the field and the map to compute the result.
 * The category and both spinner positions are kept in shared preferences: onCreate restores them,
 * and picking a new category from the sliding list resets both positions to 0.
 */
package com.pribevel.konversi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.agimind.widget.SlideHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.TreeMap;

public class UnitActvity extends SherlockActivity {
    private Context context = this;
    /**
     * Maps each unit name of the current category to its "factor,offset" string. Being a TreeMap,
     * it keeps the keys sorted, and that sorted order is the order the spinners show, so it also
     * fixes what a stored spinner position means.
     */
    private TreeMap<String, String> unitType = new TreeMap<String, String>();
    private TextView from_type_display, to_type_display, from_value_txt,
            resultTxt;
    /**
     * Written by updateView on every call: the names selected in both spinners and the raw input
     * text, which may be rewritten while it is parsed.
     */
    private String from_type, to_type, from;
    private Spinner spFrom, spTo;
    private Intent intent;
    private AdView adView;
    private AdRequest adRequest;
    private ListView categoriesList;
    private EditText etFrom;
    private SharedPreferences pref;
    /**
     * One editor is shared by the category list and the spinner listeners. Each group of puts is
     * followed by commit, so the stored values are written before the listener returns.
     */
    private SharedPreferences.Editor edit;
    private ActionBar abs;
    /**
     * Holds the category names in the same order as the list adapter, so a clicked position can be
     * looked up as a category name.
     */
    private ArrayList<String> arrayList;
    private ArrayAdapter<String> adapter;
    private SlideHolder mSlideHolder;

    /**
     * Cuts a double to numDigits significant digits, truncating toward zero instead of rounding.
     * For example, 0.66666667 with 5 digits gives "0.66666". The double's decimal form is what
     * gets cut, so 373.15 stays "373.15" and 0.1 gives "0.1".
     */
    public static String formatSignificant(double value, int numDigits) {
        // Double.toString of the value is what gets cut, and toPlainString avoids exponent form.
        // For example, 1234567.0 with 5 digits becomes 1.2345E+6 internally and prints as
        // "1234500".
        BigDecimal bd = BigDecimal.valueOf(value).round(new MathContext(numDigits,
                RoundingMode.DOWN));
        return bd.toPlainString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MODE_PRIVATE keeps the file private to this app. All keys below must be spelled the same
        // everywhere they are read and written.
        pref = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // The layout must be set before any findViewById call below or in renderResultText, or
        // those lookups find nothing.
        setContentView(R.layout.unit_activity);
        mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
        categoriesList = (ListView) findViewById(R.id.lvCategory);
        arrayList = new ArrayList<String>();
        edit = pref.edit();
        abs = getSupportActionBar();
        // The title is restored from the same key the list click writes, falling back to "Area"
        // when nothing has been stored yet.
        abs.setTitle(pref.getString("LAST_USED_CATEOGARY", "Area"));
        // Attaches the input watcher now. It calls updateView, which reads the spinners that
        // gettingFromTo sets up further down.
        renderResultText();
        // App Rater
        AppRater.app_launched(context);

        // The list shows category_array, and addItemToArrayList copies that same array into
        // arrayList, so list positions and arrayList indexes match.
        adapter = new ArrayAdapter<String>(context, R.layout.listview_layout,
                getResources().getStringArray(R.array.category_array));
        categoriesList.setAdapter(adapter);
        addItemToArrayList();
        try {
            // The map is filled before the spinners are built so that their adapter lists this
            // category's units. The exceptions declared by gettingFromTo are only printed here.
            changeMapping(pref.getString("LAST_USED_CATEOGARY", "Area"));
            gettingFromTo(pref.getString("LAST_USED_CATEOGARY", "Area"));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Setting the Click of Listview

        categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // Both the list and arrayList come from category_array in the same order, so the
                // position gives the category name directly.
                String category = arrayList.get(position);
                abs.setTitle(category);
                edit.putString("LAST_USED_CATEOGARY", category);
                // The stored positions index the previous category's sorted unit list. Both are
                // reset to 0, the alphabetically first unit, before the new list is shown, so a
                // stale index is never restored into a shorter or different list.
                edit.putInt("LAST_USED_FROM", 0);
                edit.putInt("LAST_USED_TO", 0);
                edit.commit();

                // Replaces the map's contents before gettingFromTo rebuilds the spinner adapters
                // from it. Unit lookups in updateView depend on this order.
                changeMapping(category);

                try {
                    gettingFromTo(category);
                    // The sliding menu closes only after the spinners have been rebuilt without an
                    // exception.
                    mSlideHolder.toggle();
                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                } catch (NoSuchFieldException e) {

                    e.printStackTrace();
                }

            }
        });
        
     // Load Ads
        loadAds();

    }

    /**
     * Builds a request that marks the emulator as a test device and loads it into the layout's
     * AdView. onDestroy releases that view.
     */
    private void loadAds() {
    	adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
	}

	/**
	 * Appends every category_array entry in order. Each call adds to the list, and onCreate calls
	 * it once.
	 */
	private void addItemToArrayList() {
        String[] tempArr = getResources().getStringArray(R.array.category_array);
        for (int i = 0; i < tempArr.length; i++) {
            arrayList.add(i, tempArr[i]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.unit_actvity, menu);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onMenuItemSelected(int place, MenuItem item) {

        // Each branch compares the selected item's id against a menu resource id. All branches
        // then pass the item on to the superclass and return its result.
        if (item.getItemId() == R.id.menu_about) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getResources().getString(R.string.dialog_title));
            dialog.setMessage(getResources().getString(R.string.dialog_content));

            // The listener body is empty. A button set this way on an AlertDialog dismisses the
            // dialog when clicked.
            dialog.setButton("Got It", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialog.show();
        } else if (item.getItemId() == R.id.menu_rate) {
            String appPackageName = getPackageName();

            try {
                // Tries the store app's market scheme first. If no activity handles it,
                // startActivity throws ActivityNotFoundException and the catch opens the store's
                // web page for the same package name instead.
                intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + appPackageName));
                startActivity(intent);

            } catch (ActivityNotFoundException e) {

                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }

        } else if (item.getItemId() == R.id.drawer_toggle) {
            mSlideHolder.toggle();
        } else if (item.getItemId() == R.id.menu_more_apps) {
            // Opens the address held in the developer_group_url string resource with whatever app
            // handles ACTION_VIEW.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.developer_group_url)));
            startActivity(web);
        }
        return super.onOptionsItemSelected(item);
    }

    public void gettingFromTo(String category) throws IllegalAccessException,
            NoSuchFieldException {
        spFrom = (Spinner) findViewById(R.id.from_spinner);
        spTo = (Spinner) findViewById(R.id.to_spinner);
        from_type_display = (TextView) findViewById(R.id.from_type_display_txt);
        to_type_display = (TextView) findViewById(R.id.to_type_display_txt);
        // Copies the map's keys, already in sorted order, into a list, because ArrayAdapter needs
        // a List rather than a key set.
        ArrayList<String> listOfUnt = new ArrayList<String>();
        listOfUnt.addAll(unitType.keySet());
        ArrayAdapter<String> tmpAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_layout, listOfUnt);
        tmpAdapter.setDropDownViewResource(R.layout.spinner_layout);
        // Both spinners share one adapter, so the same position names the same unit in either
        // spinner.
        spFrom.setAdapter(tmpAdapter);
        spTo.setAdapter(tmpAdapter);
        // Restores the saved positions, defaulting to 0. After a category change both saved values
        // are 0, as the list click resets them.
        spFrom.setSelection(pref.getInt("LAST_USED_FROM", 0));
        spTo.setSelection(pref.getInt("LAST_USED_TO", 0));
        spFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                    int i, long l) {
                // Each selection shows the unit name, stores the position for the next launch and
                // recomputes the result. The to-spinner listener below does the same with its own
                // key and label.
                from_type_display.setText(adapterView.getItemAtPosition(i)
                        .toString());
                edit.putInt("LAST_USED_FROM", i);
                edit.commit();
                updateView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                    int i, long l) {
                to_type_display.setText(adapterView.getItemAtPosition(i)
                        .toString());
                edit.putInt("LAST_USED_TO", i);
                edit.commit();
                updateView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    public void renderResultText() {
        // Looks up the input field and the two text views that updateView and the watcher write
        // to.
        from_value_txt = (TextView) findViewById(R.id.from_display_txt);
        resultTxt = (TextView) findViewById(R.id.result_txt);
        etFrom = (EditText) findViewById(R.id.etvalue);

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The raw text is mirrored into the display before the conversion runs, so the
                // display shows exactly what was typed, even a lone "-".
                from_value_txt.setText(etFrom.getText().toString());
                updateView();
            }
        };
        etFrom.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        // adView is only assigned in loadAds, so it is released only when that method has run.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Fills unitType with "factor,offset" strings for the named category. Each factor converts one
     * unit into the category's base unit, the one whose factor is 1; a volume-per-distance fuel
     * unit's factor is divided by the value instead (see isVolumePerDistance). If the name matches
     * no branch, the map is left as it was.
     */
    public void changeMapping(String category) {
        // Category names are compared exactly against the strings clicked in the list, which come
        // from category_array. An unmatched name leaves the previous units in place.
        if (category.equals("Temperature")) {
            unitType.clear();
            // Kelvin is the base here, with factor 1 and offset 0. Celsius adds 273.15 after
            // multiplying, and Fahrenheit scales by 5/9 before adding its offset, so 32 F gives 32
            // * 0.5555… + 255.3722… ≈ 273.15 K.
            unitType.put("Celsius", "1,273.15");
            unitType.put("Fahrenheit", "0.555555555555556,255.372222222222");
            unitType.put("Kelvin", "1,0");
            unitType.put("Rankine", "0.555555555555556,0");
        } else if (category.equals("Length")) {
            unitType.clear();
            unitType.put("Astronomical unit", "149598550000,0");
            unitType.put("Angstrom", "1e-10,0");
            unitType.put("Centimeter", "0.01,0");
            unitType.put("Decimeter", "0.1,0");
            unitType.put("Decameter", "10,0");
            unitType.put("Foot", "0.3048,0");
            unitType.put("Inch", "0.0254,0");
            unitType.put("Hectometer", "100,0");
            unitType.put("Kilometer", "1000,0");
            unitType.put("Light-year", "9460528405000000,0");
            unitType.put("Meter", "1,0");
            unitType.put("Mile", "1609.344,0");
            unitType.put("Mil thou", "0.0000254,0");
            unitType.put("Millimeter", "0.001,0");
            unitType.put("Nauticle Mile", "1852,0");
            unitType.put("Yard", "0.9144,0");
        } else if (category.equals("Mass")) {
            unitType.clear();
            unitType.put("Carat", "0.0002,0");
            unitType.put("Gram", "0.001,0");
            unitType.put("Centigram", "0.00001,0");
            unitType.put("Decigram", "0.0001,0");
            unitType.put("Dekagram", "0.01,0");
            unitType.put("Grain", "0.000065,0");
            unitType.put("Hectogram", "0.1,0");
            unitType.put("Kilogram", "1,0");
            unitType.put("Microgram", "1e-09,0");
            unitType.put("Milligram", "1e-06,0");
            unitType.put("Pound", "0.45359237,0");
            unitType.put("Ounce", "0.02835,0");
            unitType.put("Quater(UK)", "12.70058,0");
            unitType.put("Quater(US)", "11.3398,0");
            unitType.put("Slug", "14.5939029,0");
            unitType.put("Stone(UK)", "6.350293,0");
            unitType.put("Stone(US)", "11.3398,0");
            unitType.put("Ton(LONG)", "1016.046909,0");
            unitType.put("Ton(SHORT)", "907.18474,0");
        } else if (category.equals("Speed")) {
            unitType.clear();
            unitType.put("Foot/Second", "0.3048,0");
            unitType.put("Foot/Hour", "8.4666e-5,0");
            unitType.put("Foot/Minute", "0.00508,0");
            unitType.put("Inch/Second", "0.0254,0");
            unitType.put("Light Speed(Vacuum)", "2.99792458e+8,0");
            unitType.put("Kilometer/Hour", "0.277778,0");
            unitType.put("Kilometer/Minute", "16.66667,0");
            unitType.put("Kilometer/Second", "1000,0");
            unitType.put("Knot", "0.514444,0");
            unitType.put("Knot(admiralty)", "0.514773,0");
            unitType.put("Meter/Second", "1,0");
            unitType.put("Mile/Hour", "0.44704,0");
            unitType.put("Mile/Minute", "26.8224,0");
            unitType.put("Mile/Second", "1609.344,0");
            unitType.put("Yard/Hour", "0.000254,0");
            unitType.put("Yard/Minute", "0.01524,0");
            unitType.put("Yard/Second", "0.9144,0");
        } else if (category.equals("Volume")) {
            unitType.clear();
            unitType.put("Gallon(US)", "3.785411784,0");
            unitType.put("Gallon(UK)", "4.54609,0");
            unitType.put("Liter", "1,0");
            unitType.put("Deciliter", "0.1,0");
            unitType.put("Centiliter", "0.01,0");
            unitType.put("Milliliter", "0.001,0");
            unitType.put("Fluid Ounce(UK)", "0.028413,0");
            unitType.put("Fluid Ounce(US)", "0.029574,0");
            unitType.put("Cubic Centimeter", "0.001,0");
            unitType.put("Cubic Decimeter", "1,0");
            unitType.put("Cubic Foot", "28.316846592,0");
            unitType.put("Cubic Inch", "0.016387064,0");
            unitType.put("Cubic Meter", "1000,0");
            unitType.put("Cubic Millimeter", "0.000001,0");
            unitType.put("Cubic Yard", "764.554857984,0");
            unitType.put("Pint(UK)", "0.568261,0");
            unitType.put("Pint(US)", "0.473176475,0");
            unitType.put("Quart(UK)", "1.136523,0");
            unitType.put("Quart(US)", "0.946352946,0");
            unitType.put("Tablespoon(US)", "0.014787,0");
            unitType.put("Teaspoon", "0.004929,0");
            unitType.put("Barrel(Beer)", "117.3478,0");
            unitType.put("Barrel(Oil)", "158.987295,0");
            unitType.put("Cubic Meter", "1000,0");
            unitType.put("Peck", "8.809768,0");
        } else if (category.equals("Area")) {
            unitType.clear();
            unitType.put("Square Meter", "1,0");
            unitType.put("Square Kilometer", "1000000,0");
            unitType.put("Acre", "4046.8564224,0");
            unitType.put("Acre(US)", "4046.87261,0");
            unitType.put("Are", "100,0");
            unitType.put("Hectare", "10000,0");
            unitType.put("Square Decimeter", "0.01,0");
            unitType.put("Square Dekameter", "100,0");
            unitType.put("Square Yard", "0.83612736,0");
            unitType.put("Square Foot", "0.09290304,0");
            unitType.put("Square Inch", "0.00064516,0");
            unitType.put("Square Mile", "2589988.110336,0");
        } else if (category.equals("Time")) {
            unitType.clear();
            unitType.put("Millisecond", "0.001,0");
            unitType.put("Microsecond", "0.000001,0");
            unitType.put("Nanosecond", "0.000000001,0");
            unitType.put("Picosecond", "0.000000000001,0");
            unitType.put("Svedberg", "0.0000000000001,0");
            unitType.put("Second", "1,0");
            unitType.put("Minute", "60,0");
            unitType.put("Hour", "3600,0");
            unitType.put("Day", "86400,0");
            unitType.put("Week", "604800,0");
            unitType.put("Month", "2629743.8328,0");
            unitType.put("Year", "3.15569259936e7,0");
            unitType.put("Decade", "3.15569259936e8,0");
            unitType.put("Century", "3.15569259936e9,0");
            unitType.put("Millennium", "3.15569259936e10,0");
        } else if (category.equals("Energy")) {
            unitType.clear();
            unitType.put("Calorie(Food)", "4186,0");
            unitType.put("Calorie(IT)", "4.1868,0");
            unitType.put("Calorie(Mean)", "4.19002,0");
            unitType.put("Calorie(TH)", "4.184,0");
            unitType.put("Kilocalorie", "4184.0,0");
            unitType.put("Joule", "1,0");
            unitType.put("Kilojoule", "1000,0");
            unitType.put("Megajoule", "1e+6,0");
            unitType.put("Gigajoule", "1e+9,0");
            unitType.put("Kilowatt-Hour", "3600000,0");
            unitType.put("Watt-Hour", "3600,0");
            unitType.put("Inch Pound-Force", "0.112985,0");
            unitType.put("Horsepower-Hours", "2684520,0");
            unitType.put("Electronvolt", "1.60217733e-19,0");
            unitType.put("Joule", "1,0");
            unitType.put("Therms", "105505585.257348,0");
            unitType.put("Litre-Atmospher", "101.3253354,0");
        } else if (category.equals("Force")) {
            unitType.clear();
            unitType.put("Dyne", "0.00001,0");
            unitType.put("Gram-Force", "0.00980665,0");
            unitType.put("Newton", "1,0");
            unitType.put("Kilogram-Force", "9.80665,0");
            unitType.put("Kilonewton", "1000,0");
            unitType.put("Kilopond", "9.80665,0");
            unitType.put("Kilopound-Force", "4448.2216152548,0");
            unitType.put("Ounce-Force", "0.27801385095342,0");
            unitType.put("Pond", "0.00980665,0");
            unitType.put("Pound-Force", "4.448222,0");
            unitType.put("Poundal", "0.138254954376,0");
            unitType.put("Tonne-Force(Metric)", "9806.65,0");
            unitType.put("Ton-Force(UK)", "9964.0164181707,0");
            unitType.put("Ton-Force(US)", "8896.443230521,0");
        } else if (category.equals("Power")) {
            unitType.clear();
            unitType.put("Watt", "1,0");
            unitType.put("Kilowatt", "1000,0");
            unitType.put("Megawatt", "1e+06,0");
            unitType.put("Gigawatt", "1e+09,0");
            unitType.put("Horsepower", "745.69987158227022,0");
            unitType.put("Volt-Ampere", "1,0");
            unitType.put("BTU/Hour", "0.29301067,0");
            unitType.put("BTU/Minutes", "17.56863,0");
            unitType.put("BTU/Seconds", "1055.056,0");
            unitType.put("Calorie/Seconds", "4.183076,0");
        } else if (category.equals("Angle")) {
            unitType.clear();
            unitType.put("Circle", "360,0");
            unitType.put("Degree", "1,0");
            unitType.put("Quadrant", "90,0");
            unitType.put("Radian", "57.2957795131,0");
            unitType.put("Minutes", "0.0166666667,0");
            unitType.put("Seconds", "2.7777777778e-4,0");
            unitType.put("Revolution", "360,0");
            unitType.put("Right Angle", "90,0");
            unitType.put("Mil", "0.05625,0");
            unitType.put("Sextant", "60,0");
            unitType.put("Sign", "30,0");
            unitType.put("Turn", "360,0");
        } else if (category.equals("Digital Storage")) {
            unitType.clear();
            unitType.put("Bit", "1.1921e-7,0");
            unitType.put("Byte", "9.5367e-7,0");
            unitType.put("Kilobit", "0.00012207,0");
            unitType.put("KiloByte", "0.000976563,0");
            unitType.put("Megabit", "0.125,0");
            unitType.put("Megabyte", "1,0");
            unitType.put("Gigabit", "128,0");
            unitType.put("Gigabyte", "1024,0");
            unitType.put("Terabit", "131072,0");
            unitType.put("Terabyte", "1049000,0");
            unitType.put("Petabit", "134200000,0");
            unitType.put("Petabyte", "1074000000,0");
        } else if (category.equals("Fuel Consumption")) {
            unitType.clear();
            // Fuel values are given against Mile/gallon(US). Distance-per-volume units multiply: 1
            // Km/liter is 2.35215 mpg(US). Names starting with Gallon or Liter that contain a
            // slash are inverted by updateView.
            unitType.put("Gallon(UK)/100mile", "83.2674,0");
            unitType.put("Gallon(UK)/mile", "0.8326,0");
            unitType.put("Gallon(US)/100mile", "100,0");
            unitType.put("Gallon(US)/mile", "1,0");
            unitType.put("Km/liter", "2.35215,0");
            unitType.put("Km/gallon(US)", "0.6213,0");
            unitType.put("Liter/100km", "235.215,0");
            unitType.put("Liter/meter", "0.00235,0");
            unitType.put("Mile/gallon(US)", "1,0");
            unitType.put("Mile/gallon(UK)", "0.8326,0");
            unitType.put("Meter/liter", "0.00235,0");
            unitType.put("Mile/liter", "3.7854,0");
            unitType.put("Nautical mile/liter", "4.3591,0");
        } else if (category.equals("Pressure")) {
            unitType.clear();
            unitType.put("Atmosphere", "101325,0");
            unitType.put("Bar", "100000,0");
            unitType.put("Dyne/square cm", "0.1,0");
            unitType.put("Hectopascal", "100,0");
            unitType.put("Kilopascal", "1000,0");
            unitType.put("Kgf/square m", "9.80665,0");
            unitType.put("Kgf/square cm", "98066.5,0");
            unitType.put("lbf/square feet", "47.8802,0");
            unitType.put("lbf/square inch", "6894.757,0");
            unitType.put("Newton/square cm", "10000,0");
            unitType.put("Newton/square mm", "1000000,0");
            unitType.put("Pascal", "1,0");
            unitType.put("psi", "6894.757,0");
            unitType.put("Torr", "133.322,0");
        } else if (category.equals("Enthalpy")) {
            unitType.clear();
            unitType.put("Cal/kg", "4.1868,0");
            unitType.put("Joule/kg", "1,0");
            unitType.put("Kilocal/kg", "4186.8,0");
            unitType.put("Kilojoule/kg", "1000,0");
            unitType.put("Kilowatt-hour/kg", "3600000.0619,0");
            unitType.put("Kilowatt-hour/lb", "7936640.6308,0");
        } else if (category.equals("Electric Current")) {
            unitType.clear();
            unitType.put("Ampere", "1,0");
            unitType.put("biot", "10,0");
            unitType.put("EMU of current", "10,0");
            unitType.put("Kiloampere", "1000,0");
            unitType.put("Miliampere", "0.001,0");
            unitType.put("Microampere", "0.000001,0");
        } else if (category.equals("Flow Rate")) {
            unitType.clear();
            unitType.put("Kg/hour", "1,0");
            unitType.put("Kg/min", "60,0");
            unitType.put("Kg/sec", "3600,0");
            unitType.put("pound/hour", "0.4535,0");
            unitType.put("pound/min", "27.2155,0");
            unitType.put("pound/sec", "1632.932,0");
            unitType.put("ton/hour(UK)", "1016.046,0");
            unitType.put("ton/hour(US)", "907.184,0");
        }
    }

    /**
     * Fuel units given as volume per distance, such as "Liter/100km", fall as the distance per
     * volume rises, so their factor k gives the base unit (Mile/gallon(US)) as k / value.
     */
    private static boolean isVolumePerDistance(String unit) {
        // Both tests are needed. The slash keeps Volume units such as "Gallon(US)" and "Liter"
        // out, and the prefix keeps "Mile/liter" out. The test looks at names only, whatever
        // category is loaded.
        return (unit.startsWith("Gallon") || unit.startsWith("Liter")) && unit.contains("/");
    }

    public void updateView() {

        // The selected items are always keys of unitType, because the spinners list exactly that
        // map's keys as built by gettingFromTo.
        from_type = spFrom.getSelectedItem().toString();
        to_type = spTo.getSelectedItem().toString();
        from = etFrom.getText().toString();
        // If etFrom is empty
        if (from.equals("")) {
            // An empty field counts as zero, which also keeps charAt(0) below from failing. Zero
            // still shows offsets: 0 Celsius to Fahrenheit gives (0 + 273.15 − 255.3722…) /
            // 0.5555… ≈ 32.
            from = "0.0";
        }

        double newNumber;
        boolean negative = false;

        // Each map value is "factor,offset": index 0 multiplies into the category's base unit,
        // index 1 is added after. A volume-per-distance fuel unit is inverted around that, below.
        String[] toParts = unitType.get(to_type).split(",");
        String[] fromParts = unitType.get(from_type).split(",");

        // Input starting with a digit and not ending in a minus is parsed directly. Anything else,
        // such as a minus at either end or a leading dot, takes the branch below.
        if (Character.isDigit(from.charAt(0)) && !from.endsWith("-")) {
            // Inputs such as "12.5", "5." or "3e2" start with a digit and parse here unchanged.
            newNumber = Double.parseDouble(from);
        } else {
            if (from.startsWith("-") || from.endsWith("-")) {
                // replace strips every minus sign, so "-7" and "7-" both become "7" with negative
                // set.
                from = from.replace("-", "");
                negative = true;
            }
            // A lone "-" is empty after stripping and, like a lone ".", counts as zero.
            if (from.equals("") || from.equals(".")) {
                from = "0.0";
            }
            // Inputs such as ".5" reach this point without a minus and parse as 0.5.
            double d = Double.parseDouble(from);
            if (negative) {
                newNumber = -d;
            } else {
                newNumber = d;
            }
        }

        // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than
        // the double's longer binary expansion. The factor and offset strings below go through the
        // same route.
        BigDecimal number = BigDecimal.valueOf(newNumber);
        BigDecimal fromFactor = BigDecimal.valueOf(Double
                .parseDouble(fromParts[0]));
        BigDecimal fromOffset = BigDecimal.valueOf(Double
                .parseDouble(fromParts[1]));
        BigDecimal toOffset = BigDecimal
                .valueOf(Double.parseDouble(toParts[1]));
        BigDecimal toFactor = BigDecimal
                .valueOf(Double.parseDouble(toParts[0]));

        // Inverting a volume-per-distance value first makes value * factor read factor / value.
        // Zero, as from an empty field, has no inverse and stays zero.
        if (isVolumePerDistance(from_type) && number.signum() != 0) {
            // DECIMAL64 keeps 16 significant digits, so 1/3 becomes 0.3333333333333333. For 10
            // Liter/100km to Mile/gallon(US), number becomes 0.1, times 235.215 gives 23.5215, and
            // dividing by the target factor of 1 gives 23.5215 mpg.
            number = BigDecimal.ONE.divide(number, MathContext.DECIMAL64);
        }
        // The offsets meet in the base unit: adding the source offset and subtracting the target
        // offset moves between zero points. For example, 100 Celsius to Kelvin gives 100 * 1 +
        // 273.15 − 0 = 373.15.
        BigDecimal numerator = number.multiply(fromFactor).add(fromOffset)
                .subtract(toOffset);
        // Dividing by the target factor finishes the conversion, kept to 8 decimal places.
        // Continuing the example, 373.15 / 1 stays 373.15. A factor of zero here would throw
        // ArithmeticException. A volume-per-distance target takes factor / base instead.
        BigDecimal res = isVolumePerDistance(to_type) && numerator.signum() != 0
                ? toFactor.divide(numerator, 8, RoundingMode.HALF_UP)
                : numerator.divide(toFactor, 8, RoundingMode.HALF_UP);
        // The 8-place result goes back through a double and is truncated to five significant
        // digits, so 23.52150000 shows as "23.521" and 10.00000000 as "10.0".
        resultTxt.setText(formatSignificant(res.doubleValue(), 5));
    }
}
