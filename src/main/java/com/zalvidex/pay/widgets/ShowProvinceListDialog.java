/*
 * Drives a three-level drill-down in one ListView. showLevel rebuilds the adapter and records
 * level and shown together, and a row click hands the tapped map to pick, which either goes down a
 * level or calls the listener. The chosen province and city stay in fields so the final callback
 * can report all three levels. setContent may run before or after onCreateView; before it,
 * setContent only stores the data, which onCreateView then shows.
 */
package com.zalvidex.pay.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.pay.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks province, then city, then area in one list. Provinces are maps {provId, provName,
 * cityList}, cities {cityId, cityName, areaList}, areas {areaId, areaName, bankcode}; values are
 * read with toString(). Picking an area (or a city with no areas) calls back the listener with
 * the area's bankcode.
 */
public class ShowProvinceListDialog extends DialogFragment {

    public interface IGetProvinceIdAndCityId {
        void getProvinceIdAndCityId(String provName, String provId, String cityName, String cityId,
                                    String areaName, String areaId, String bankcode);
    }

    /**
     * Indexed by level, so the order must match the level numbers 0, 1 and 2.
     */
    private static final String[] NAME_KEYS = {"provName", "cityName", "areaName"};

    private IGetProvinceIdAndCityId listener;
    private String title;
    private ArrayList<HashMap<String, Object>> provinces;
    /** 0 = provinces, 1 = cities, 2 = areas on screen. */
    private int level;
    private ArrayList<HashMap<String, Object>> shown;
    private HashMap<String, Object> province, city;
    private TextView titleTxt;
    private ListView listView;

    public ShowProvinceListDialog(IGetProvinceIdAndCityId listener) {
        this.listener = listener;
    }

    /** provinces may be null (nothing loaded): the list is then empty. */
    public void setContent(String title, ArrayList<HashMap<String, Object>> provinces) {
        this.title = title;
        this.provinces = provinces;
        // Before onCreateView the views are null and showLevel would fail on them, so only the
        // fields are stored.
        if (listView != null) {
            showLevel(0, title, provinces);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_province_city, container, false);
        titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        listView = (ListView) view.findViewById(R.id.provinceListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes shown, which showLevel always sets together with the adapter,
                // so the tapped row and the map match.
                pick(shown.get(position));
            }
        });
        showLevel(0, title, provinces);
        return view;
    }

    @SuppressWarnings("unchecked")
    private void pick(HashMap<String, Object> item) {
        if (level == 0) {
            province = item;
            // A province without cityList shows an empty list, because showLevel turns null into
            // an empty list.
            showLevel(1, "请选择城市", (ArrayList<HashMap<String, Object>>) item.get("cityList"));
            return;
        }
        // At level 2 the tapped item is itself the area.
        HashMap<String, Object> area = item;
        if (level == 1) {
            city = item;
            ArrayList<HashMap<String, Object>> areas = (ArrayList<HashMap<String, Object>>) item.get("areaList");
            // A city with no areas skips level 2 and reports straight away.
            if (areas != null && !areas.isEmpty()) {
                showLevel(2, "请选择区县", areas);
                return;
            }
            // An empty map makes areaName, areaId and bankcode empty strings through str.
            area = new HashMap<String, Object>();
        }
        listener.getProvinceIdAndCityId(str(province, "provName"), str(province, "provId"),
                str(city, "cityName"), str(city, "cityId"),
                str(area, "areaName"), str(area, "areaId"), str(area, "bankcode"));
    }

    private void showLevel(int newLevel, String text, ArrayList<HashMap<String, Object>> items) {
        level = newLevel;
        // Null becomes an empty list, so the loop and later shown.get calls never see null.
        shown = items == null ? new ArrayList<HashMap<String, Object>>() : items;
        ArrayList<String> names = new ArrayList<String>();
        for (HashMap<String, Object> item : shown) {
            names.add(str(item, NAME_KEYS[level]));
        }
        titleTxt.setText(text);
        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, names));
    }

    private static String str(HashMap<String, Object> map, String key) {
        Object value = map.get(key);
        // A missing key or a null value gives an empty string, never null.
        return value == null ? "" : value.toString();
    }
}
