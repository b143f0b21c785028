/*
 * Title bar inflated from view_title_bar with a back image, a title text and a refresh text. Taps
 * on back and refresh go to an OnTitleBarClickListener, and the host sets the title text and the
 * back image's visibility.
 */
package com.tortavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.R;

/**
 * 自定义标题栏控件
 */
public class TitleBarView extends LinearLayout {

    private ImageView mImgBack;
    private TextView mTvTitle;
    private TextView mTvRefresh;
    private OnTitleBarClickListener mOnTitleBarClickListener;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated before findViewById, because the ids exist only in that layout.
        // Each click handler reads the listener when the tap happens, so the listener may be set
        // after construction; taps before that are ignored.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        mImgBack = findViewById(R.id.title_bar_back);
        mImgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleBarClickListener != null) {
                    mOnTitleBarClickListener.OnTitleBarBack();
                }
            }
        });
        mTvTitle = findViewById(R.id.title_bar_text);
        mTvRefresh = findViewById(R.id.title_bar_refresh);
        mTvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleBarClickListener != null) {
                    mOnTitleBarClickListener.OnTitleBarRefresh();
                }
            }
        });
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.mOnTitleBarClickListener = listener;
    }

    public void setBackImgVisibility(boolean isShow) {
        if (isShow) {
            mImgBack.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden back image takes no room in the layout.
            mImgBack.setVisibility(GONE);
        }
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public boolean isBackBtnShow() {
        // True only for VISIBLE; GONE and INVISIBLE both give false, so this follows the last
        // setBackImgVisibility call or the layout's initial state.
        return mImgBack.getVisibility() == VISIBLE;
    }

    /**
     * 标题栏事件监听
     */
    public interface OnTitleBarClickListener {

        /**
         * 返回按钮事件
         */
        void OnTitleBarBack();

        /**
         * 刷新按钮事件
         */
        void OnTitleBarRefresh();
    }

}
