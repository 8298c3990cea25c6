/*
 * Backs a sectioned city list in which position 0 is a location row, position 1 is a row holding a
 * grid of hot cities, and every later position is a city row. The constructor inserts two
 * placeholder City entries for the first two rows and records where each sort letter's group
 * starts, so getPositionForLetter can jump to a group. setLocateState updates the location row and
 * redraws it. Clicks in all three row kinds report a city name, or a retry request, to the single
 * OnCityClickListener.
 */
package com.zaaach.citypicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.utils.PinyinUtils;
import com.zaaach.citypicker.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored"})
public class CityListAdapter extends BaseAdapter {

    // Must match getItemViewType, which yields only 0, 1 or 2.
    private static final int VIEW_TYPE_COUNT = 3;
    private OnCityClickListener listener;
    private Context context;
    // 定位状态：111 定位中，666 定位失败，888 定位成功
    private int locateState = 111;
    // Name shown in the location row, and reported when that row is clicked, once the state is
    // 888.
    private String locatedCity;
    private LayoutInflater inflater;
    // May be null, in which case HotCityAdapter falls back to its own default list.
    private ArrayList<String> hotCities;
    private List<City> cities;
    // Indexed by list position; holds a letter only where a new letter group starts and null
    // elsewhere.
    private String[] letters;
    // Maps a sort letter to the first position of its group.
    private HashMap<String, Integer> letterPositions;

    public CityListAdapter(Context context, List<City> data, ArrayList<String> hotCities) {
        this.context = context;
        cities = data;
        inflater = LayoutInflater.from(context);
        this.hotCities = hotCities;
        if (cities == null) {
            cities = new ArrayList<>();
        }
        // These inserts go into the caller's own list, so it grows by two and every real city
        // shifts up by two positions.
        cities.add(0, new City("定位", "0"));
        cities.add(1, new City("热门", "1"));

        // 记录每个首字母第一次出现的位置
        int size = cities.size();
        letterPositions = new HashMap<>();
        letters = new String[size];
        // Each position is compared with the letter of the position before it, so a group starts
        // wherever the letter changes. For letters A, A, B at positions 2, 3, 4, with a different
        // letter at 1, this records A at 2 and B at 4. If a letter appears again after another
        // letter, put overwrites its entry with the later start.
        for (int i = 0; i < size; i++) {
            String letter = PinyinUtils.getSortLetter(cities.get(i).getPinyin());
            String previousLetter = i >= 1 ? PinyinUtils.getSortLetter(cities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(letter, previousLetter)) {
                letterPositions.put(letter, i);
                letters[i] = letter;
            }
        }
    }

    public CityListAdapter(Context context, List<City> cities) {
        this(context, cities, null);
    }

    // Only 111, 666 and 888 change the location row's text, and data is shown only for 888;
    // notifyDataSetChanged makes the list rebind row 0 with the new state.
    public void setLocateState(int state, String data) {
        this.locateState = state;
        locatedCity = data;
        notifyDataSetChanged();
    }

    public int getPositionForLetter(String letter) {
        Integer position = letterPositions.get(letter);
        // Returns -1 when no group starts with that letter.
        return position == null ? -1 : position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are their own types and all others share type 2; for example, position
        // 7 gives 2.
        return position >= 2 ? 2 : position;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    public City getCity(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            //定位
            case 0:
                // The location and hot rows ignore convertView and inflate a fresh view each time
                // they are bound.
                convertView = inflater.inflate(R.layout.cp_view_locate_city, parent, false);
                ViewGroup locateLayout = (ViewGroup) convertView.findViewById(R.id.layout_locate);
                TextView locateCityTv = (TextView) convertView.findViewById(R.id.tv_located_city);
                switch (locateState) {
                    case 888:                                   //定位成功
                        locateCityTv.setText(locatedCity);
                        break;
                    case 666:                                   //定位失败
                        locateCityTv.setText(R.string.cp_located_failed);
                        break;
                    case 111:                                   //定位中
                        locateCityTv.setText(context.getString(R.string.cp_locating));
                        break;
                    default:
                        break;
                }
                // A click while locating (111) does nothing; after a failure it asks the listener
                // to retry, and after a success it reports the located city name.
                locateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (locateState == 666) {        //重新定位
                            if (listener != null) {
                                listener.onLocateRetry();
                            }
                        } else if (locateState == 888) {            //返回定位的城市
                            if (listener != null) {
                                listener.onCityClick(locatedCity);
                            }
                        }
                    }
                });
                break;
            //热门
            case 1:
                convertView = inflater.inflate(R.layout.cp_view_hot_city, parent, false);
                WrapHeightGridView hotCityGrid = (WrapHeightGridView) convertView.findViewById(R.id.gridview_hot_city);
                // Rebuilt on every bind of row 1 from the current hotCities list.
                final HotCityAdapter adapter = new HotCityAdapter(context, hotCities);
                hotCityGrid.setAdapter(adapter);
                hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            listener.onCityClick(adapter.getCity(position));
                        }
                    }
                });
                break;
            //城市
            default:
                CityViewHolder holder;
                // City rows reuse convertView and its cached holder, because the list recycles
                // views per view type.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cp_item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letterView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                if (position >= 1) {
                    final String cityName = cities.get(position).getName();
                    holder.nameView.setText(cityName);
                    String currentLetter = PinyinUtils.getSortLetter(cities.get(position).getPinyin());
                    // This uses the same comparison with the previous row as the constructor, so
                    // headers appear at the positions the constructor marked in letters. For
                    // example, rows B, B, C show headers on the first B and on C.
                    String previousLetter = position >= 1 ? PinyinUtils.getSortLetter(cities.get(position - 1).getPinyin()) : "";
                    if (!TextUtils.equals(currentLetter, previousLetter)) {
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(currentLetter);
                    } else {
                        holder.letterView.setVisibility(View.GONE);
                    }
                    // Only the name view is clickable, and the click reports the name captured for
                    // this bind.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onCityClick(cityName);
                            }
                        }
                    });
                }
                break;

        }

        return convertView;
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    // Stored as the city row's tag so that rebinding skips findViewById.
    public static class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }

    // onCityClick receives names from all three row kinds; onLocateRetry comes only from the
    // location row after a failed locate.
    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateRetry();
    }
}
