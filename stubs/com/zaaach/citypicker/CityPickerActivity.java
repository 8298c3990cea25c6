// Stand-in for citypicker's CityPickerActivity (the library is not served): a small working
// replacement. It lists the cities below (after the "hotCities" extra's grid) with the app's
// CityListAdapter and returns the tapped name as "picked_city". No location service runs here, so
// the locate row shows that locating failed.
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zaaach.citypicker.adapter.CityListAdapter;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityPickerActivity extends Activity implements CityListAdapter.OnCityClickListener {
    public static final String KEY_PICKED_CITY = "picked_city";
    private static final int LOCATE_FAILED = 666;
    private static final String[][] CITIES = {
            {"北京", "beijing"}, {"长春", "changchun"}, {"长沙", "changsha"}, {"成都", "chengdu"},
            {"重庆", "chongqing"}, {"大连", "dalian"}, {"福州", "fuzhou"}, {"广州", "guangzhou"},
            {"贵阳", "guiyang"}, {"哈尔滨", "haerbin"}, {"杭州", "hangzhou"}, {"合肥", "hefei"},
            {"济南", "jinan"}, {"昆明", "kunming"}, {"兰州", "lanzhou"}, {"南昌", "nanchang"},
            {"南京", "nanjing"}, {"南宁", "nanning"}, {"青岛", "qingdao"}, {"上海", "shanghai"},
            {"沈阳", "shenyang"}, {"深圳", "shenzhen"}, {"石家庄", "shijiazhuang"}, {"苏州", "suzhou"},
            {"太原", "taiyuan"}, {"天津", "tianjin"}, {"武汉", "wuhan"}, {"厦门", "xiamen"},
            {"西安", "xian"}, {"郑州", "zhengzhou"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<City> cities = new ArrayList<>();
        for (String[] city : CITIES) {
            cities.add(new City(city[0], city[1]));
        }
        CityListAdapter adapter = new CityListAdapter(this, cities, getIntent().getStringArrayListExtra("hotCities"));
        adapter.setListener(this);
        adapter.setLocateState(LOCATE_FAILED, null);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    public void onCityClick(String name) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_PICKED_CITY, name));
        finish();
    }

    @Override
    public void onLocateRetry() {
        // no location service to ask again
    }
}
