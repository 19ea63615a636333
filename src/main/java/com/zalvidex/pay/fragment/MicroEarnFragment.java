/*
 * Shows four tabbed pages, each an activity run inside this fragment by a LocalActivityManager and
 * displayed in a ViewPager through its window's decor view. onCreateView creates the manager,
 * binds the tabs and header icons, attaches the page listener, then starts the four activities and
 * sets the adapter. Tab taps and swipes both go through setPager, which highlights one tab label
 * and shows its indicator view. The lifecycle overrides forward resume, pause and destroy to the
 * hosted activities.
 */
package com.zalvidex.pay.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.MicroEarnActivity;
import com.zalvidex.pay.activity.MyMerchantsActivity;
import com.zalvidex.pay.activity.UserAuthenticationActivity;
import com.zalvidex.pay.adapter.PagerAdapter;
import com.zalvidex.pay.beans.Enumerates;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

import java.util.ArrayList;

public class MicroEarnFragment extends BaseFragment implements View.OnClickListener{
	private View layoutView;
	/**
	 * Tab labels and their indicator views are kept in step by setPager: index 0 is xe, 1 is dz, 2
	 * is zg and 3 is my_withdrawal.
	 */
	private TextView xe_tv, dz_tv, my_withdrawal_tv, zg_tv;
	private View xe_view, dz_view, my_withdrawal_view, zg_view;
	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	/**
	 * Owns the four page activities; it is created in onCreateView and driven through the
	 * lifecycle overrides below.
	 */
	private LocalActivityManager manager = null;
	/**
	 * Reused while building pages, so after iniVariable it holds the last page's intent.
	 */
	private Intent intent;
	private ImageView ivLeft;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_micro_earn, container, false);
		// The manager must exist and have dispatchCreate called before iniVariable starts
		// activities in it. iniListener also runs before the adapter is set.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		initView();
		iniListener();
		iniVariable();
		mViewPager.setCurrentItem(0);
		return layoutView;
	}

	// the hosted page activities follow this fragment: resumed and paused with it, destroyed with
	// the view whose manager holds them
	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes along whether the host activity is finishing, so the hosted activities are told
		// the same.
		manager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		manager.dispatchDestroy(true);
	}
	private void initView() {
		ivLeft = (ImageView) layoutView.findViewById(R.id.ivLeft);
		layoutView.findViewById(R.id.ivRight).setOnClickListener(this);
		
		xe_tv = (TextView) layoutView.findViewById(R.id.xe_tv);
		xe_view = layoutView.findViewById(R.id.xe_view);
		dz_tv = (TextView) layoutView.findViewById(R.id.dz_tv);
		dz_view = layoutView.findViewById(R.id.dz_view);
		zg_tv = (TextView) layoutView.findViewById(R.id.zg_tv);
		zg_view = layoutView.findViewById(R.id.zg_view);
		my_withdrawal_tv = (TextView) layoutView.findViewById(R.id.my_withdrawal_tv);
		my_withdrawal_view = layoutView.findViewById(R.id.my_withdrawal_view);
		
		layoutView.findViewById(R.id.xe_layout).setOnClickListener(this);
		layoutView.findViewById(R.id.dz_layout).setOnClickListener(this);
		layoutView.findViewById(R.id.zg_layout).setOnClickListener(this);
		layoutView.findViewById(R.id.my_withdrawal_layout).setOnClickListener(this);
		mViewPager = (ViewPager) layoutView.findViewById(R.id.pager);
		
		// uStatus is turned into a string to compare with the AuthOk option value. An
		// authenticated user gets the selected icon and no click handler; anyone else gets the
		// plain icon, which opens UserAuthenticationActivity.
		if (Enumerates.CustStatusOption.AuthOk.Value().equals(""+User.uStatus)) {
			ivLeft.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.person_selected));
		}else {
			ivLeft.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.person));
			ivLeft.setOnClickListener(this);
		}
		// this brand lists the levels in reverse order
		if(MApplication.getInstance().platformInf.getBrand().equals("示例钱包")){
			xe_tv.setText(MApplication.getInstance().platformInf.getLevel3());
			dz_tv.setText(MApplication.getInstance().platformInf.getLevel2());
			zg_tv.setText(MApplication.getInstance().platformInf.getLevel1());
		}else{
			xe_tv.setText(MApplication.getInstance().platformInf.getLevel1());
			dz_tv.setText(MApplication.getInstance().platformInf.getLevel2());
			zg_tv.setText(MApplication.getInstance().platformInf.getLevel3());
		}
	}
	
	private void iniListener() {
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private void iniVariable() {
		mViews = new ArrayList<View>();
		// Pages 0 to 2 start MicroEarnActivity with their index as the id extra, so one activity
		// class serves three levels; page 3 starts MyMerchantsActivity with id 3.
		for(int i = 0 ; i < 4 ; i ++){
			if(i == 3){
				intent = new Intent(getActivity(),MyMerchantsActivity.class);
			}else{
				intent = new Intent(getActivity(),MicroEarnActivity.class); 
			}
			intent.putExtra("id", i);
			// Each page gets its own manager id, View0 to View3, so the four activities are kept
			// apart.
			mViews.add(getView("View" + i,intent));
		}
		mViewPager.setAdapter(new PagerAdapter(mViews));
	}
	
	private View getView(String id, Intent intent) {
		// LocalActivityManager.startActivity returns the started activity's Window, and its decor
		// view becomes the pager page.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xe_layout:
			// setPager is called here directly as well as from onPageSelected, so the header
			// updates at once even when the tapped page is already current.
			setPager(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.dz_layout:
			setPager(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.zg_layout:
			setPager(2);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.my_withdrawal_layout:
			setPager(3);
			mViewPager.setCurrentItem(3);
			break;
		case R.id.ivRight:
			// Uses the same share URL rule as HomeFragment.share: the user id is appended when the
			// configured URL ends with tId=.
			String shareUrl ; 
			if(MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")){
				shareUrl = MApplication.getInstance().platformInf.getShareUrl()+User.uId;
			}else{
				shareUrl = MApplication.getInstance().platformInf.getShareUrl();
			}
			Utils.showShare(getActivity(), MApplication.getInstance().platformInf.getShareTitle(), MApplication.getInstance().platformInf.getShare(), shareUrl, null, false);
			break;
		case R.id.ivLeft:
			startActivity(new Intent(getActivity(), UserAuthenticationActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Each case sets one label to main_color and the rest to font_main, and shows only that tab's
	 * indicator. Indices outside 0 to 3 match no case and change nothing.
	 */
	private void setPager(int i) {

		switch (i) {
		case 0:
			xe_tv.setTextColor(getResources().getColor(R.color.main_color));
			dz_tv.setTextColor(getResources().getColor(R.color.font_main));
			zg_tv.setTextColor(getResources().getColor(R.color.font_main));
			my_withdrawal_tv.setTextColor(getResources().getColor(R.color.font_main));

			xe_view.setVisibility(View.VISIBLE);
			dz_view.setVisibility(View.GONE);
			zg_view.setVisibility(View.GONE);
			my_withdrawal_view.setVisibility(View.GONE);
			break;
		case 1:
			xe_tv.setTextColor(getResources().getColor(R.color.font_main));
			dz_tv.setTextColor(getResources().getColor(R.color.main_color));
			zg_tv.setTextColor(getResources().getColor(R.color.font_main));
			my_withdrawal_tv.setTextColor(getResources().getColor(R.color.font_main));

			xe_view.setVisibility(View.GONE);
			dz_view.setVisibility(View.VISIBLE);
			zg_view.setVisibility(View.GONE);
			my_withdrawal_view.setVisibility(View.GONE);
			break;
		case 2:
			xe_tv.setTextColor(getResources().getColor(R.color.font_main));
			dz_tv.setTextColor(getResources().getColor(R.color.font_main));
			zg_tv.setTextColor(getResources().getColor(R.color.main_color));
			my_withdrawal_tv.setTextColor(getResources().getColor(R.color.font_main));

			xe_view.setVisibility(View.GONE);
			dz_view.setVisibility(View.GONE);
			zg_view.setVisibility(View.VISIBLE);
			my_withdrawal_view.setVisibility(View.GONE);
			break;
		case 3:
			xe_tv.setTextColor(getResources().getColor(R.color.font_main));
			dz_tv.setTextColor(getResources().getColor(R.color.font_main));
			zg_tv.setTextColor(getResources().getColor(R.color.font_main));
			my_withdrawal_tv.setTextColor(getResources().getColor(R.color.main_color));

			xe_view.setVisibility(View.GONE);
			dz_view.setVisibility(View.GONE);
			zg_view.setVisibility(View.GONE);
			my_withdrawal_view.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Swipes reach the header through here, with the newly selected page index.
			setPager(arg0);
		}
	}
}
