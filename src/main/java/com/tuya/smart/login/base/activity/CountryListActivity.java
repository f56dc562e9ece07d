/*
 * Builds a list of every region the phone-number library supports, each labelled by its display
 * name and calling code, and returns the tapped row's name and code to the caller as RESULT_OK
 * extras. mNames, mCodes and the adapter's rows are filled in the same loop, so one list position
 * indexes all three alike.
 */
package com.tuya.smart.login.base.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the countries with their calling codes, by name; the chosen one is returned as the
 * activity's result.
 */
public class CountryListActivity extends ListActivity {
    public static final String EXTRA_COUNTRY_NAME = "country_name";
    public static final String EXTRA_COUNTRY_CODE = "country_code";

    private final List<String> mNames = new ArrayList<>();
    private final List<String> mCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // The TreeMap sorts rows by display name; two regions with the same display name would
        // keep only the code of the last one put.
        Map<String, String> countries = new TreeMap<>();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            // For region "DE" in an English locale the key is "Germany" and the value "49", which
            // gives the row "Germany +49".
            countries.put(new Locale("", region).getDisplayCountry(), String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region)));
        }
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, String> country : countries.entrySet()) {
            mNames.add(country.getKey());
            mCodes.add(country.getValue());
            rows.add(country.getKey() + " +" + country.getValue());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent data = new Intent();
        // position comes straight from the list, which holds exactly one row for each entry of
        // mNames and mCodes.
        data.putExtra(EXTRA_COUNTRY_NAME, mNames.get(position));
        data.putExtra(EXTRA_COUNTRY_CODE, mCodes.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
