/*
 * Builds the home screen: a top banner carousel, a bottom banner, a latest-notice line and a grid
 * of feature tiles. onCreateView inflates the layout and binds the tiles in initView. It then
 * fires three independent asynchronous posts, whose success callbacks fill infos, bottomInfos and
 * the notice title. Finally it refreshes user info, and it repeats that refresh each time the
 * fragment is shown again. Tile and banner clicks all end in onClick or in the two carousel
 * listeners, which start other activities or open the share sheet.
 */
package com.zalvidex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.BrandDetailActivity;
import com.zalvidex.pay.activity.BrowserActivity;
import com.zalvidex.pay.activity.CollectionActivity;
import com.zalvidex.pay.activity.ContributionDetailActivity;
import com.zalvidex.pay.activity.MicroEarnRateActivity;
import com.zalvidex.pay.activity.NoticeActivity;
import com.zalvidex.pay.activity.TestWebActivity;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.activity.WebViewActivity;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.viewpager.ADInfo;
import com.zalvidex.pay.viewpager.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	private View layoutView;
	/**
	 * Top carousel, filled from infos once the pos 0 request succeeds with at least one image.
	 */
	private ImageCycleView mAdView;
	/**
	 * Bottom carousel. It is hidden when the pos 1 request returns no images, and replaced by the
	 * static bottom_banner image when it returns exactly one.
	 */
	private ImageCycleView bottomAdView;
	private TextView title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up from layoutView later, so it must be set before initView and before
		// any network callback touches title or the banners.
		layoutView = inflater.inflate(R.layout.fragment_home, container, false);
		initView();
		// The ad and message requests are asynchronous and their callbacks use the views bound by
		// initView, so initView must run first.
		initAdView();
		initMessageData();
		Utils.getUserInfo(getActivity());
		return layoutView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// onHiddenChanged fires on show/hide transactions rather than on resume, so user info is
		// refreshed here each time this fragment becomes visible again, not only on first
		// creation.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Utils.getUserInfo(getActivity());
		}
	}
	
	private void initView() {
		mAdView = (ImageCycleView) layoutView.findViewById(R.id.ad_view);
		bottomAdView = (ImageCycleView) layoutView.findViewById(R.id.ad_bottom_view);
		title = (TextView) layoutView.findViewById(R.id.message_title_tv);
		layoutView.findViewById(R.id.ordinary_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.fast_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.credit_card_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.loan_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.rate_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.order_query_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.constribution_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.share_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.message_ll).setOnClickListener(this);
		
		// When isRefer is false, the share tile is hidden with INVISIBLE so it keeps its grid
		// slot, and the imageView/textView pair is relabelled with the share drawable and text.
		// The constribution_ll click then calls share() instead of opening the contribution
		// details.
		if (!Utils.isRefer()) {
			ImageView img = (ImageView) layoutView.findViewById(R.id.imageView);
			TextView text = (TextView) layoutView.findViewById(R.id.textView);
			img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.share_money));
			text.setText("分享赚钱");
			layoutView.findViewById(R.id.share_ll).setVisibility(View.INVISIBLE);
		}
		// The shop and jiezg tiles are shown and made clickable only when the app_name string
		// matches this literal; otherwise their clicks are never wired.
		if("示例商城".equals(getActivity().getResources().getString(R.string.app_name))){
			layoutView.findViewById(R.id.jie_ll).setVisibility(View.VISIBLE);
			layoutView.findViewById(R.id.shop_ll).setOnClickListener(this);
			layoutView.findViewById(R.id.jiezg_ll).setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordinary_ll:
			// The bank check runs only after chechStatus passes, and both must return true before
			// the collection screen opens. The two collection tiles differ only in the
			// withdrawType extra: 01 here and 00 for fast_ll.
			if (User.chechStatus() && User.chechBankStatus()) {
				Intent intent = new Intent(getActivity(), CollectionActivity.class);
				intent.putExtra("withdrawType", "01");
				startActivity(intent);
			}
			break;
		case R.id.fast_ll:
			if (User.chechStatus() && User.chechBankStatus()) {
				Intent intent = new Intent(getActivity(), CollectionActivity.class);
				intent.putExtra("withdrawType", "00");
				startActivity(intent);
			}
			break;
		case R.id.credit_card_ll:
			Intent intent = new Intent(getActivity(),BrowserActivity.class);
			intent.putExtra("title", "信用卡申请");
			intent.putExtra("url", "http://credit.example/Credit/");
			startActivity(intent);
			break;
		case R.id.loan_ll:
			if (User.chechStatus() && User.chechBankStatus()) {
				startActivity(new Intent(getActivity(), TestWebActivity.class));
			}
			break;
		case R.id.rate_ll:
			startActivity(new Intent(getActivity(), MicroEarnRateActivity.class));
			break;
		case R.id.order_query_ll:
			if (User.chechStatus() && User.chechBankStatus()) {
				startActivity(new Intent(getActivity(), TradeListActivity.class));
			}
			break;
		case R.id.constribution_ll:
			if (Utils.isRefer()) {
				startActivity(new Intent(getActivity(), ContributionDetailActivity.class));
			}else {
				share();
			}
			break;
		case R.id.share_ll:
			share();
			break;
		case R.id.message_ll:
			startActivity(new Intent(getActivity(), NoticeActivity.class));
			break;
		// This id is clickable only after setImageView runs, which happens when the bottom list
		// has exactly one entry, so index 0 is that entry. An empty content string opens nothing.
		case R.id.bottom_banner:
			String url = bottomInfos.get(0).getContent();
			if(url.length() != 0  ){
				toWebView("媒体报道", url);
			}
			break;
		case R.id.shop_ll:
			Intent intentShop = new Intent(getActivity(),WebViewActivity.class);
			intentShop.putExtra("title", "示例商城");
			intentShop.putExtra("url", "http://shop.example/vshop/dist/index.html?code=YOUR_AUTH_CODE&state=STATE");
			startActivity(intentShop);
			break;
		case R.id.jiezg_ll:
			Intent intentJie = new Intent(getActivity(),WebViewActivity.class);
			intentJie.putExtra("title", "样例店铺");
			intentJie.putExtra("url", "http://counter.example");
			startActivity(intentJie);
			break;
		default:
			break;
		}
	}
	/**
	 * Reads the share title, text and URL from the platform info held by MApplication and hands
	 * them to Utils.showShare. MicroEarnFragment's ivRight button applies the same URL rule.
	 */
	private void share() {
		String shareUrl ; 
		// share URLs ending in "tId=" expect the user id appended
		if(MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")){
			// For example, a configured URL ending in tId= with uId 42 is shared with 42 at the
			// end.
			shareUrl = MApplication.getInstance().platformInf.getShareUrl()+User.uId;
		}else{
			shareUrl = MApplication.getInstance().platformInf.getShareUrl();
		}
		Utils.showShare(getActivity(), MApplication.getInstance().platformInf.getShareTitle(), MApplication.getInstance().platformInf.getShare(), shareUrl, null, false);
	}
	/**
	 * Both lists are filled by the banner callbacks and read by the click handlers by position, so
	 * a carousel index is also the list index.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private ArrayList<ADInfo> bottomInfos = new ArrayList<ADInfo>();
	
	/**
	 * 上方广告图
	 */
	private void initAdView() {
		// Both banners use the same endpoint and differ only in pos: 0 for the top and 1 for the
		// bottom. The two requests run independently and may finish in either order.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pos", "0");
		MyHttpClient.post(getActivity(), Urls.MAIN_AD_IMG, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				BasicResponse rsp;
				try {
					// A non-success response or a JSON error leaves infos and the carousel
					// untouched, and onFailure is empty, so a failed top banner request shows no
					// error.
					rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					if (rsp.isSuccess()) {
						JSONArray array = json.getJSONArray("imgList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ADInfo info = new ADInfo();
							info.setUrl(MApplication.getInstance().platformInf.getApi()+obj.optString("appimgPath"));
							info.setContent(obj.optString("appimgUrl"));
							info.setId(obj.optString("appimgId"));
							info.setDesc(obj.optString("appimgDesc"));
							info.setHeaderBanner("1");//上方广告图
							infos.add(info);
						}
						// With no images, the top carousel is left as laid out.
						if(infos.size() != 0  ){
							mAdView.setImageResources(infos, mAdCycleViewListener);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
		HashMap<String, String> bottomParams = new HashMap<String, String>();
		bottomParams.put("pos", "1");
		MyHttpClient.post(getActivity(), Urls.MAIN_AD_IMG, bottomParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				BasicResponse rsp;
				try {
					rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					if (rsp.isSuccess()) {
						JSONArray array = json.getJSONArray("imgList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ADInfo info = new ADInfo();
							info.setUrl(MApplication.getInstance().platformInf.getApi()+obj.optString("appimgPath"));
							info.setContent(obj.optString("appimgUrl"));
							info.setId(obj.optString("appimgId"));
							info.setDesc(obj.optString("appimgDesc"));
							info.setHeaderBanner("2");//下方广告图
							bottomInfos.add(info);
						}
						// There are three cases: none hides the bottom carousel, one switches to a
						// static ImageView via setImageView, and two or more feed the carousel.
						if(bottomInfos.size() != 0  ){
							if(bottomInfos.size() == 1){
								setImageView();
							}else{
								bottomAdView.setImageResources(bottomInfos, bottomAdCycleViewListener);
							}
						}else{
							bottomAdView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Swaps the bottom carousel for the static bottom_banner image, shows bottomInfos entry 0
	 * through the shared ImageLoader, and routes its click to onClick.
	 */
	protected void setImageView() {
		bottomAdView.setVisibility(View.GONE);
		ImageView imageView = (ImageView) layoutView.findViewById(R.id.bottom_banner);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(bottomInfos.get(0).getUrl(), imageView);
	}

	/**
	 * 消息列表
	 */
	private void initMessageData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Requests the first page of five notices, starting at offset 0.
		params.put("pageSize", "5");
		params.put("start", "0");
		MyHttpClient.post(getActivity(), Urls.SYSTEM_MESSAGE, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				BasicResponse rsp;
				try {
					rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					if (rsp.isSuccess()) {
						JSONArray array = json.getJSONArray("noticeList");
						// Only the first notice's title is shown; later iterations do nothing, and
						// an empty list leaves the title text as laid out.
						for (int i = 0; i < array.length(); i++) {
							if (i == 0) {
								JSONObject obj = array.getJSONObject(i);
								String noticeTitle = obj.optString("noticeTitle");
								title.setText(noticeTitle);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Unlike the banner requests, a failed notice request is reported through
				// BaseFragment.networkError.
				networkError(statusCode, error);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Field initialisers run when the fragment is constructed, so both listeners exist before
	 * initAdView can pass them to a carousel.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			
			// Looks up the entry by position in infos rather than using the passed info. An empty
			// appimgUrl means no navigation.
			String url = infos.get(postion).getContent();
			if(url.length() != 0  ){
				toWebView("媒体报道", url);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// The carousel delegates image loading to this callback, which uses the shared
			// ImageLoader.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	
	private ImageCycleView.ImageCycleViewListener bottomAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			// Works like the top listener but indexes into bottomInfos.
			String url = bottomInfos.get(postion).getContent();
			if(url.length() != 0  ){
				toWebView("媒体报道", url);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	
	/**
	 * title is not put into the intent. The link goes to BrandDetailActivity as the id extra with
	 * flag false, so each banner click here opens that screen.
	 */
	protected void toWebView(String title, String url) {
		
		Intent detailIntent = new Intent(getActivity(),BrandDetailActivity.class);
		detailIntent.putExtra("id", url);
		detailIntent.putExtra("flag",false);
		startActivity(detailIntent);
	}
}
