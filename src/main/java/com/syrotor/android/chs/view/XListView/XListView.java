/*
 * Turns vertical drags on a ListView into a pull-to-refresh header and a pull-up load-more footer.
 * onTouchEvent scales each raw finger move by OFFSET_RATIO and passes it to updateHeaderHeight or
 * updateFooterHeight. On release it may call startRefresh or startLoadMore, which notify the
 * IXListViewListener, and scrollBack then animates the header height or footer bottom margin back.
 * mPullRefreshing stays set until stopRefresh, and mPullLoading until stopLoadMore or
 * setPullLoadEnable(true); while set, each blocks a second refresh or load. The footer joins the
 * list on the first setAdapter call.
 */
package com.syrotor.android.chs.view.XListView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrotor.android.chs.R;

/**
 * 带下拉刷新头部和上拉加载更多底部的ListView。
 * <p>
 * setPullLoadEnable 显示或隐藏底部并同时打开或关闭加载更多；setPullLoadEnable2 打开加载更多时也显示底部，
 * 关闭时底部连同它的文字（例如"没有更多数据"）仍然显示。底部可以上拉，也可以点击来加载更多。
 */
public class XListView extends ListView {
    /**
     * Length in milliseconds of every scrollBack animation, for the header and the footer alike.
     */
    private static final int SCROLL_DURATION = 400;
    // 上拉超过这个距离（像素）松手即加载更多
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // 手指移动距离与头部、底部伸长距离之比
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * -1 means no finger position is recorded; release or cancel puts it back to -1.
     */
    private float mLastY = -1;
    /**
     * The running scroll-back animators are kept so a new touch, or a new scroll-back of the same
     * view, can cancel them first.
     */
    private ValueAnimator mHeaderAnimator;
    private ValueAnimator mFooterAnimator;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    /**
     * Full header height from resources: pulling past it arms a refresh, and the header is held at
     * this height while a refresh runs.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; while set, touches do not stretch the header.
     */
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    /**
     * Makes sure the footer is added only once, even if setAdapter is called again.
     */
    private boolean mIsFooterReady = false;
    private boolean mLoadMoreEnabled = false;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); canLoadMore combines
     * it with mLoadMoreEnabled.
     */
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * The header is added to the list right away, but the footer is only created here, hidden, and
     * added later by setAdapter.
     */
    private void initWithContext(Context context) {
        mHeaderView = new XListViewHeader(context);
        mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        mFooterView.hide();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer starts a load only when loading is enabled and none is
                // pending, so repeated taps give one onLoadMore.
                if (canLoadMore()) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部在第一次设置adapter时加入，保证排在调用者的footer之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public XListViewFooter getmFooterView() {
        return mFooterView;
    }

    /**
     * Only hides the header content; the flag also stops onTouchEvent from stretching the header
     * or starting a refresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderView.setContentVisible(enable);
    }

    /**
     * Enabling also clears a pending load and resets the footer to its normal text; disabling
     * hides the footer but leaves mPullLoading as it was.
     */
    public void setPullLoadEnable(boolean enable) {
        mLoadMoreEnabled = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            mFooterView.hide();
        }
    }

    /**
     * Unlike setPullLoadEnable, a pending load stays pending and the footer text is not reset, and
     * disabling leaves the footer showing.
     */
    public void setPullLoadEnable2(boolean enable) {
        mLoadMoreEnabled = enable;
        if (enable) {
            mFooterView.show();
        }
    }

    /**
     * Does nothing unless a refresh is running; with the flag cleared, resetHeaderHeight animates
     * the header from its height down to 0.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * Only the flag and the text change here, because the footer margin already animated back to 0
     * when the finger was released.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private boolean canLoadMore() {
        return mLoadMoreEnabled && !mPullLoading;
    }

    /**
     * Adds the scaled move to the current header height; setVisibleHeight clamps a negative total
     * to 0. With a 60px header height, current 50 and delta 18 give 68, which is above 60, so the
     * hint switches to READY.
     */
    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list at its first row so the growing header stays in view.
        setSelection(0);
    }

    /**
     * Height 0 needs no animation. Otherwise the target is the full header height while
     * refreshing, else 0; for example, refreshing at 90 with a 60px header animates 90 to 60.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // 刷新中且头部没有完全拉出时保持原样
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mHeaderAnimator = scrollBack(mHeaderAnimator, height, finalHeight, true);
    }

    /**
     * The bottom margin stands for how far the footer is pulled. Margin 40 plus delta 15 gives 55,
     * which is above 50, so the hint shows READY; a negative total is ignored by setBottomMargin.
     */
    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (canLoadMore()) {
            mFooterView.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * Only a positive margin is animated back to 0.
     */
    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mFooterAnimator = scrollBack(mFooterAnimator, bottomMargin, 0, false);
        }
    }

    /**
     * The flag is set before the callback, so a stopRefresh called from inside onRefresh takes
     * effect.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * As with refresh, the flag is set first, so a stopLoadMore called from inside onLoadMore
     * clears it.
     */
    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * Position 0 is this list's own header, added in initWithContext before any other row.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0;
    }

    /**
     * getCount includes header and footer rows, so this is true when the last row, normally the
     * footer, is visible.
     */
    private boolean atBottom() {
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no position was recorded, for example when a move arrives without a down seen here,
        // the current y is taken so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // 手指按下时停住回弹，从当前高度接着拉
                if (mHeaderAnimator != null) {
                    mHeaderAnimator.cancel();
                }
                if (mFooterAnimator != null) {
                    mFooterAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. Divided by 1.8, a 90px finger move
                // stretches the header or footer by 50px.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is stretched when pulling down at the top, or pushed back up while it
                // still shows; when a short list is at both top and bottom, the header branch
                // wins.
                if (mEnablePullRefresh && !mPullRefreshing && atTop()
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (canLoadMore() && atBottom()
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The sign is flipped, so moving the finger up grows the footer margin.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            // Besides up and cancel, multi-touch pointer actions also land here, because getAction
            // keeps the pointer index bits.
            default:
                // 松手或取消
                mLastY = -1;
                if (atTop()) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        // Released past the full height: the refresh starts, and the
                        // resetHeaderHeight below then settles the header at the full height;
                        // released at 90 with a 60px header, it animates 90 to 60.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (atBottom()) {
                    // A margin above 50 starts a load; either way the margin then animates back to
                    // 0, and the footer shows loading at normal size.
                    if (canLoadMore() && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView as well, so normal scrolling and item clicks keep
        // working during a pull.
        return super.onTouchEvent(ev);
    }

    /** 把头部高度或底部的bottomMargin从from平滑地变到to */
    private ValueAnimator scrollBack(ValueAnimator running, int from, int to, final boolean header) {
        if (running != null) {
            running.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(SCROLL_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated int straight to the header height or the footer
                // margin, chosen by the header flag.
                int value = (Integer) animation.getAnimatedValue();
                if (header) {
                    mHeaderView.setVisibleHeight(value);
                } else {
                    mFooterView.setBottomMargin(value);
                }
            }
        });
        animator.start();
        return animator;
    }

    /** 下拉刷新、加载更多的回调 */
    public interface IXListViewListener {
        /**
         * Called once each time a refresh starts; it is not called again until stopRefresh clears
         * the running refresh.
         */
        void onRefresh();

        /**
         * Called from a pull-up release or a footer tap; not called again until stopLoadMore or
         * setPullLoadEnable(true) clears the pending load.
         */
        void onLoadMore();
    }
}
