/*
 * Displays one NoticeBean taken from the intent extra "data": the title as plain text, the content
 * rendered from HTML, and the time formatted by Utils. The back icon finishes the activity.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.NoticeBean;
import com.zalvidex.pay.utils.Utils;

public class NoticeDetailActivity extends BaseActivity{
	
	private TextView tv_title,tv_content,tv_time;
	private NoticeBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		initView();
	}

	private void initView(){
		bean = (NoticeBean) getIntent().getSerializableExtra("data");
		tv_title = findView(R.id.tv_msg_title);
		tv_content = findView(R.id.tv_msg_content);
		tv_time = findView(R.id.tv_msg_time);
		
		tv_title.setText(toS(bean.getTitle()));
		String content = toS(bean.getContent());
		Spanned spn = Html.fromHtml(content);
		tv_content.setText(spn);
		tv_time.setText(Utils.datePaser(bean.getTime()));
		
		findView(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Maps null to an empty string, so setText and Html.fromHtml always get text.
	 */
	private String toS(String str) {
		if (str == null)
			return "";

		return str;
	}
	
	/**
	 * Unchecked cast to the type the caller assigns to; a wrong type fails with ClassCastException
	 * at that assignment.
	 */
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
}
