/*
 * Shows the load-more footer that XListView drives. The inflated content view's bottom margin
 * holds how far the footer is pulled, setState swaps the hint text and the spinner, and hide and
 * show collapse or restore the content's height.
 */
package com.syrotor.android.chs.view.XListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrotor.android.chs.R;

/**
 * 加载更多的底部：平时显示调用者给的文字（setfooterText），上拉够远时提示松开，加载中显示进度圈。
 * 上拉的距离记在内容的bottomMargin里。
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;
    /**
     * The text shown in the normal state; it starts as the default string and setfooterText
     * replaces it.
     */
    private String mFooterText;
    private int mState = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        // Inflated without a parent, so the layout params given to addView decide its size.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterText = context.getString(R.string.xlistview_footer_hint_normal);
    }

    /**
     * There is no same-state check, so setting NORMAL again re-applies the current mFooterText.
     * The spinner shows only while loading.
     */
    public void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintView.setText(R.string.xlistview_footer_hint_ready);
                break;
            case STATE_LOADING:
                mHintView.setText(R.string.xlistview_footer_hint_loading);
                break;
            default:
                mHintView.setText(mFooterText);
                break;
        }
        mState = state;
    }

    /** 调用者的状态文字，例如"加载数据中..."、"没有更多数据"，立即显示 */
    public void setfooterText(String text) {
        mFooterText = text;
        mHintView.setText(text);
    }

    /**
     * A negative value leaves the previous margin: margin 5 plus a delta of -10 is ignored, the
     * margin stays 5, and the release animation then takes it from 5 to 0.
     */
    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /**
     * Height 0 together with GONE makes the footer row take no space, even though the row stays in
     * the list.
     */
    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * Restores the content's natural height, so the footer row and its text take space again.
     */
    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }
}
