/*
 * Content children are stacked vertically by onMeasure and onLayout. The header and footer are
 * laid out just outside the top and bottom edges and are revealed by scrolling the whole view. A
 * drag becomes a pull in onInterceptTouchEvent or onTouchEvent, and onTouchEvent then tracks it.
 * On release the view either animates to hold that end open and calls its listener, or animates
 * back to zero. Each end has a state field that drives its hint text and progress bar, and no new
 * pull can begin while either end is refreshing.
 */
package com.syrotor.android.chs.life;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrotor.android.chs.R;

/**
 * 下拉刷新、上拉加载的容器。里面的内容（ScrollView、ListView等，多个时从上到下排列）滚到顶再往下拉，
 * 露出上方的头部，拉够头部高度松手即刷新（OnHeaderRefreshListener）；滚到底再往上拉露出底部，
 * 拉够松手即加载（OnFooterRefreshListener）。没有设置监听器的一头不能拉。
 * 刷新、加载完成后由调用者调onHeaderRefreshComplete / onFooterRefreshComplete收回。
 */
public class PullToRefreshView extends ViewGroup {
	/**
	 * Header and footer states, kept separately in mHeaderState and mFooterState.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Pull modes for mPullMode. PULL_FOOTER shares the value 2 with PULL_TO_REFRESH, which does
	 * not matter because modes and states are only compared within their own fields.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;
	// 手指移动距离与露出距离之比
	private static final float OFFSET_RATIO = 0.5f;
	/**
	 * Duration in milliseconds of each scroll-back animation.
	 */
	private static final int SCROLL_DURATION = 300;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderHintView;
	private TextView mHeaderUpdatedView;
	private ProgressBar mHeaderProgress;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgress;
	/**
	 * Fixed pixel heights from dimension resources; the header and footer are measured to exactly
	 * these heights, and a pull must reveal this much to arm a refresh.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	/**
	 * Which end the current gesture is pulling. It stays PULL_NONE until the finger passes the
	 * touch slop toward an end that may be pulled, and it is reset on each down, up or cancel.
	 */
	private int mPullMode = PULL_NONE;
	/**
	 * Last raw Y of the finger, in screen coordinates so that scrolling this view does not shift
	 * it.
	 */
	private float mLastMotionY;
	/**
	 * Finger travel accumulated since the pull started, positive downward. Only the part in the
	 * pulled direction counts, so dragging back past the start clamps the offset to zero.
	 */
	private float mPullDistance;
	private int mTouchSlop;
	/**
	 * The running scroll-back animation. It is cancelled before a new one starts or a new pull
	 * begins, so two animations never fight over the scroll position.
	 */
	private ValueAnimator mAnimator;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Touch slop is the distance the finger must move before a drag counts as a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.widgets_pull_header_height);
		mFooterHeight = getResources().getDimensionPixelSize(R.dimen.widgets_pull_footer_height);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.widgets_pull_header, this, false);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.widgets_pull_header_hint);
		mHeaderUpdatedView = (TextView) mHeaderView.findViewById(R.id.widgets_pull_header_updated);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.widgets_pull_header_progress);
		mFooterView = inflater.inflate(R.layout.widgets_pull_footer, this, false);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.widgets_pull_footer_hint);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.widgets_pull_footer_progress);
		// 头部和底部按引用区分，不按位置：布局里的内容加在它们后面
		addView(mHeaderView);
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 头部显示的上次更新时间，null时不显示 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdatedView.setVisibility(View.VISIBLE);
			mHeaderUpdatedView.setText(lastUpdated);
		} else {
			mHeaderUpdatedView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called after a header refresh finishes: it resets the hint to the pull state and animates
	 * back to zero, hiding the header. Resetting the state also lets pulls start again, since
	 * isRefreshing checks both ends.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderState(PULL_TO_REFRESH);
		scrollBackTo(0);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/**
	 * Footer counterpart; until it is called, no further pull of either end can start.
	 */
	public void onFooterRefreshComplete() {
		setFooterState(PULL_TO_REFRESH);
		scrollBackTo(0);
	}

	/**
	 * Content means every child except the header and footer that is not GONE. Only these children
	 * are stacked, sized into the view's own size and asked whether they can scroll.
	 */
	private boolean isContent(View child) {
		return child != mHeaderView && child != mFooterView && child.getVisibility() != View.GONE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content height is summed child by child, and each child is measured with the height
		// already used, so when the parent's height is bounded later children get only what
		// remains.
		int contentHeight = 0;
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!isContent(child)) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			contentHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
		}
		// resolveSize lets the parent's spec override the content size: EXACTLY uses the parent's
		// size and AT_MOST caps it.
		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The header and footer take the final width and their fixed heights. They are left out of
		// the view's own size because they sit outside its bounds.
		mHeaderView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		mFooterView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int top = getPaddingTop();
		// Children are stacked top to bottom inside the padding, each shifted by its own margins;
		// for example, a child 100 high with margins of 5 above and 5 below moves the next child's
		// top down by 110.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!isContent(child)) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			top += lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight() + lp.bottomMargin;
		}
		// 头部在上边界之外，底部在下边界之外，拉动时用scrollTo露出
		mHeaderView.layout(0, -mHeaderHeight, width, 0);
		mFooterView.layout(0, height, width, height + mFooterHeight);
	}

	/**
	 * Every child gets MarginLayoutParams through these four overrides, because onMeasure and
	 * onLayout cast child params to that type; the default is full width and wrapped height.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	/** 内容能否再往direction方向滚动（负数向上，正数向下）；没有内容时不能 */
	private boolean canContentScroll(int direction) {
		// Only the first content child is checked, so children after it do not affect whether a
		// pull can start.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isContent(child)) {
				return child.canScrollVertically(direction);
			}
		}
		return false;
	}

	private boolean isRefreshing() {
		return mHeaderState == REFRESHING || mFooterState == REFRESHING;
	}

	/** 手指移动了dy，判断是否开始拉头部或底部 */
	private boolean startPull(float dy) {
		// No pull of either end starts while one end is refreshing.
		if (isRefreshing()) {
			return false;
		}
		// A downward move beyond the slop starts a header pull only if a header listener is set
		// and the content cannot scroll up any further, and an upward move is the mirror case for
		// the footer. For example, with a slop of 8 and the content at its top, a dy of 10 starts
		// a header pull.
		if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !canContentScroll(-1)) {
			mPullMode = PULL_HEADER;
		} else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !canContentScroll(1)) {
			mPullMode = PULL_FOOTER;
		} else {
			return false;
		}
		// Any scroll-back animation is stopped so it cannot move the view while the finger does.
		mPullDistance = 0;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Raw Y is used throughout because scrolling this view would shift the event's local Y.
		float y = ev.getRawY();
		switch (ev.getAction()) {
			// Each gesture starts with no pull, and the down position is the point the slop is
			// measured from.
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				mPullMode = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// While no pull is active, dy is measured from the down point, because
				// mLastMotionY is only updated once a pull starts. Returning true takes the
				// gesture from the child, and later events go to onTouchEvent.
				if (mPullMode == PULL_NONE && startPull(y - mLastMotionY)) {
					mLastMotionY = y;
					return true;
				}
				break;
			default:
				break;
		}
		// Once a pull is active, the rest of the gesture stays intercepted.
		return mPullMode != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 下面没有子视图接手，自己接着收后续事件
				mLastMotionY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				// Reached when no child handled the down event, so the pull may still have to
				// start here under the same slop rule.
				if (mPullMode == PULL_NONE) {
					if (startPull(y - mLastMotionY)) {
						mLastMotionY = y;
					}
					return true;
				}
				// The offset is half the finger travel in the pulled direction. Example: with a
				// header height of 60, a finger that moved 130 down gives an offset of 65, so the
				// header is fully shown and the state becomes release.
				mPullDistance += y - mLastMotionY;
				mLastMotionY = y;
				if (mPullMode == PULL_HEADER) {
					int offset = (int) (Math.max(0, mPullDistance) * OFFSET_RATIO);
					// A negative scroll moves the content down, revealing the header laid out
					// above the top edge.
					scrollTo(0, -offset);
					setHeaderState(offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else {
					int offset = (int) (Math.max(0, -mPullDistance) * OFFSET_RATIO);
					// A positive scroll reveals the footer laid out below the bottom edge.
					scrollTo(0, offset);
					setFooterState(offset >= mFooterHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The mode is cleared first so the next gesture starts fresh whichever branch runs
				// below.
				int mode = mPullMode;
				mPullMode = PULL_NONE;
				if (mode == PULL_HEADER) {
					// If the pull was armed, the view animates to hold the header fully open and
					// calls the listener; otherwise it springs back to zero. startPull only enters
					// this mode when a header listener was set.
					if (mHeaderState == RELEASE_TO_REFRESH) {
						setHeaderState(REFRESHING);
						scrollBackTo(-mHeaderHeight);
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					} else {
						scrollBackTo(0);
					}
				} else if (mode == PULL_FOOTER) {
					// Footer mirror of the header case, holding the footer open at its full
					// height.
					if (mFooterState == RELEASE_TO_REFRESH) {
						setFooterState(REFRESHING);
						scrollBackTo(mFooterHeight);
						mOnFooterRefreshListener.onFooterRefresh(this);
					} else {
						scrollBackTo(0);
					}
				}
				return true;
			default:
				// Other actions are consumed so the gesture stays with this view.
				return true;
		}
	}

	/**
	 * Animates scrollY from its current value to target with a decelerating curve, replacing any
	 * animation already running. A target of 0 hides both ends, -mHeaderHeight holds the header
	 * open and mFooterHeight holds the footer open.
	 */
	private void scrollBackTo(int target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(getScrollY(), target);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		// The progress bar is shown only while refreshing, and the hint text follows the three
		// states.
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderHintView.setText(state == REFRESHING ? R.string.widgets_pull_header_refreshing
				: state == RELEASE_TO_REFRESH ? R.string.widgets_pull_header_release
				: R.string.widgets_pull_header_pull);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mFooterHintView.setText(state == REFRESHING ? R.string.widgets_pull_footer_refreshing
				: state == RELEASE_TO_REFRESH ? R.string.widgets_pull_footer_release
				: R.string.widgets_pull_footer_pull);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
