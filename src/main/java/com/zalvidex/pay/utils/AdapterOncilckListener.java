/*
 * Callback through which list adapters report a click with its position, kind and row data.
 */
package com.zalvidex.pay.utils;

import org.json.JSONObject;

/**
 * adapter事件处理
 */
public interface AdapterOncilckListener {
	void OnClicked(int position,int type,JSONObject data);
}
