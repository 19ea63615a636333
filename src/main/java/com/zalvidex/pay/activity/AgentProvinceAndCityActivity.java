/*
 * Lets the user tick cities from the area list passed in and hands them back to the caller. Tick
 * state lives in MyListCheckboxAdapter's static getIsSelected map keyed by row position; the item
 * listener writes it and the save button reads it. Both save and back finish with RESULT_OK, so
 * the caller always reads the extras.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.MyListCheckboxAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentProvinceAndCityActivity extends BaseActivity {
	
	List<Map<String,Object>> area_List = new ArrayList<Map<String,Object>>();
	private MyListCheckboxAdapter adapter;
	private ListView listView;
	/**
	 * Holds comma-terminated city ids, ending with a trailing comma.
	 */
	private String areas="";         //地区Id集合
	private String cityName = "";   //第一个地区名
	private boolean is_return = false; //是否已取得第一个地区名
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_province_city);
		area_List = (List<Map<String, Object>>) getIntent().getSerializableExtra("area_List");
		initView();
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		adapter = new MyListCheckboxAdapter(area_List, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Empty strings let the caller clear its city label and areas.
				intent.putExtra("areas","");
				intent.putExtra("cityName", "");
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		findViewById(R.id.save)
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Example: with rows 0 and 2 ticked and cityIds 11 and 23, areas becomes "11,23,"
				// and cityName is row 0's name.
				for (int i = 0; i < area_List.size(); i++) {    //地区
					if(MyListCheckboxAdapter.getIsSelected().get(i)){
						String area= area_List.get(i).get("cityId").toString()+",";
						areas+=area;
						if(!is_return){
							cityName = area_List.get(i).get("cityName").toString();
							is_return = true;
						}
						
					}
				}
				Intent intent = new Intent();
				intent.putExtra("areas",areas);
				intent.putExtra("cityName", cityName);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	
	AdapterView.OnItemClickListener listener =  new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // Toggles holder.cb from the row's tag and records its new state at this position so
            // the save loop sees it.
            MyListCheckboxAdapter.ViewHolder holder = (MyListCheckboxAdapter.ViewHolder) view.getTag();
            holder.cb.toggle();
            MyListCheckboxAdapter.getIsSelected().put(position, holder.cb.isChecked());
		}
	};

	
	
	

}
