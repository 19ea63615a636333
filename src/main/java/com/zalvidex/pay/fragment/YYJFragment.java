/*
 * Inflates fragment_yyj and does nothing else. It loads no data and so makes no use of
 * BaseFragment's dialog.
 */
package com.zalvidex.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.pay.R;

/**
 * Start page of the "又一街" brand (MainTabActivity key "yyj"). MainTabActivity never creates it:
 * its isYyj flag is never true.
 */
public class YYJFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container.
		return inflater.inflate(R.layout.fragment_yyj, container, false);
	}
}
