/*
 * Shows the pull-to-refresh header that XListView drives. Its visible height is the layout height
 * of mContainer: it starts at 0 and changes through setVisibleHeight. setState swaps the hint text
 * and shows the spinner only while refreshing, and setTime fills in the last-update line.
 */
package com.syrotor.android.chs.view.XListView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrotor.android.chs.R;

/**
 * 下拉刷新的头部：可见高度随手指拉动变化，内容是提示文字、进度圈和上次更新时间。
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private View mContent;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        // 初始可见高度为0，拉动时改变mContainer的高度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Inflated without a parent, so the zero-height params given to addView apply.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        // Keeps the container at the bottom edge of the outer layout.
        setGravity(Gravity.BOTTOM);
        mContent = mContainer.findViewById(R.id.xlistview_header_content);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
    }

    /**
     * Returning early on the same state means repeated READY calls during a drag do not reset the
     * text on every move. INVISIBLE keeps the spinner's space in the layout.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        switch (state) {
            case STATE_READY:
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        mState = state;
    }

    /**
     * Clamping lets a drag shrink the header fully: 20 plus a move of -30 gives 0.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Reads the layout height, which starts at 0 and is never negative once set through
     * setVisibleHeight.
     */
    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    /** 关闭下拉刷新时隐藏内容，只留下高度为0的空头部 */
    public void setContentVisible(boolean visible) {
        mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The time is passed as the format argument of the last-update string.
     */
    public void setTime(String time) {
        mTimeTextView.setText(getContext().getString(R.string.xlistview_header_last_time, time));
        mTimeTextView.setVisibility(View.VISIBLE);
    }
}
