// Stand-in for citypicker's CityPickerActivity (the library is not served): a small working
// replacement. It lists the cities of the app's own city database (raw/city through CityDao), sorted
// by their pinyin, after the "hotCities" extra's grid, with the app's CityListAdapter, and returns
// the tapped name as "picked_city". The locate row asks the AMap location client for the city.
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.icu.text.Transliterator;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.callavo.pigtv.bean.city.Area;
import com.callavo.pigtv.database.CityDao;
import com.zaaach.citypicker.adapter.CityListAdapter;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityPickerActivity extends Activity implements CityListAdapter.OnCityClickListener, AMapLocationListener {
    public static final String KEY_PICKED_CITY = "picked_city";
    private static final int LOCATING = 111;
    private static final int LOCATE_FAILED = 666;
    private static final int LOCATE_SUCCESS = 888;

    private CityListAdapter adapter;
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CityListAdapter(this, loadCities(), getIntent().getStringArrayListExtra("hotCities"));
        adapter.setListener(this);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        locationClient.setLocationListener(this);
        onLocateRetry();
    }

    private List<City> loadCities() {
        List<City> cities = new ArrayList<>();
        CityDao dao = CityDao.getInstance(getApplicationContext());
        List<Area> provinces = dao.getProvinces();
        for (Area province : provinces == null ? new ArrayList<Area>() : provinces) {
            List<Area> areas = dao.getCitiesByPcode(province.getCode());
            for (Area area : areas == null ? new ArrayList<Area>() : areas) {
                cities.add(new City(area.getName(), pinyin(area.getName())));
            }
        }
        // Before API 29 the pinyin is the Chinese name itself, so the list falls into UTF-16
        // code-unit order rather than the pronunciation order of the library's list.
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        return cities;
    }

    /** The platform's Han-Latin transliteration (API 29 on); before it a city is indexed under "#". */
    private static String pinyin(String name) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(name).replace(" ", "") : name;
    }

    @Override
    public void onCityClick(String name) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_PICKED_CITY, name));
        finish();
    }

    @Override
    public void onLocateRetry() {
        adapter.setLocateState(LOCATING, null);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && location.getCity() != null) {
            adapter.setLocateState(LOCATE_SUCCESS, location.getCity());
        } else {
            adapter.setLocateState(LOCATE_FAILED, null);
        }
    }

    @Override
    protected void onDestroy() {
        locationClient.onDestroy();
        super.onDestroy();
    }
}
