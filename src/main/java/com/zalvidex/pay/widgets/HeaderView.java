/*
 * Title bar view that inflates widget_title_bar into itself and configures its left, title and
 * right text views from the TitleBar XML attributes. Unless a left icon is supplied, the left view
 * shows a back arrow that finishes the hosting activity. Configuration happens once in the
 * constructor; afterwards callers reach the three views through the getters to change text or add
 * listeners.
 */
package com.zalvidex.pay.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.Utils;

/**
 * 自定义TitleBar
 */
public class HeaderView extends LinearLayout {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private Context mContext;

    /**
     * Only this two-argument constructor exists, so the view is meant to be created from XML; the
     * context must be an Activity for the back action to work.
     */
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(mContext).inflate(
                R.layout.widget_title_bar, this, true);

        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);

        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            if (ta != null) {
                String strTitle = ta.getString(R.styleable.TitleBar_mtitle);
                // show_back defaults to true, so a back arrow appears unless the XML turns it off
                // or supplies a left icon.
                boolean showBack = ta.getBoolean(R.styleable.TitleBar_show_back, true);
                String strLeft = ta.getString(R.styleable.TitleBar_left_title);
                Drawable left = ta.getDrawable(R.styleable.TitleBar_left_icon);
                String strRight = ta.getString(R.styleable.TitleBar_right_title);
                Drawable right = ta.getDrawable(R.styleable.TitleBar_right_icon);

                if (tvLeft != null) {
                    //设置左侧文字
                    if (!TextUtils.isEmpty(strLeft)) {
                        tvLeft.setVisibility(View.VISIBLE);
                        tvLeft.setText(strLeft);
                    }

                    //设置左侧图片
                    if (left != null) {
                        // A custom left icon sits above the text and, unlike the default arrow,
                        // gets no click handler, so show_back is ignored in this case.
                        tvLeft.setVisibility(View.VISIBLE);
                        // 调用setCompoundDrawables时，必须调用Drawable.setBounds方法,否则图片不显示
                        left.setBounds(0, 0, left.getIntrinsicWidth() , left.getIntrinsicHeight());
                        tvLeft.setCompoundDrawables(null, left, null, null);
                    } else {
                        if(showBack){
                            tvLeft.setVisibility(View.VISIBLE);
                            // With no left text the label is cleared so only the arrow shows; a
                            // given label stays beside the arrow.
                            if(TextUtils.isEmpty(strLeft)){
                                tvLeft.setText("");
                            }
                            left = getResources().getDrawable(R.drawable.back_main_icon);

                            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());

                            tvLeft.setCompoundDrawables(left, null, null, null);

                            // 点击返回图标时关闭当前界面
                            tvLeft.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Going back happens only when more than one activity is
                                    // counted, so on the last screen a tap does nothing;
                                    // RESULT_CANCELED is set before finish so a caller waiting for
                                    // a result receives a cancel.
                                    if(AppManager.getActivityNum()> 1) {
                                        ((Activity)mContext).setResult(Activity.RESULT_CANCELED);
                                        ((Activity)mContext).finish();
                                        Utils.OutAnim((Activity) mContext);
                                    }
                                }
                            });
                        }
                    }
                }

                if (tvRight != null) {
                    //设置右侧文字
                    if (!TextUtils.isEmpty(strRight)) {
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setText(strRight);
                    }

                    //设置右侧图片
                    if (right != null) {
                        // The right icon, like the custom left one, is placed above its text.
                        tvRight.setVisibility(View.VISIBLE);
                        right.setBounds(0, 0, right.getIntrinsicWidth() , right.getIntrinsicHeight());
                        tvRight.setCompoundDrawables(null, right, null, null);
                    }
                }

                //设置标题
                if (tvTitle != null && !TextUtils.isEmpty(strTitle)) {
                    // Views are only ever made visible here; what shows when an attribute is
                    // missing depends on the layout's own defaults.
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(strTitle);
                }
            }
            ta.recycle();
        }
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
