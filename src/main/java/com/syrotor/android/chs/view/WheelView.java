/*
 * Stacks one TextView per item between offset blank rows in a vertical LinearLayout, so scrolling
 * to index * itemHeight puts that item in the middle row. Releasing a touch starts scrollerTask,
 * which polls the scroll position until it stops. It then snaps to the nearest row, recolours the
 * rows and calls the listener. itemHeight comes from measuring the first row created, and the
 * view's height is set from it.
 */
package com.syrotor.android.chs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，停下时对齐到最近的一项并通知选中项。
 * offset 为选中项上下各露出的项数，可见项数为 offset*2+1。
 * setSeletion 只移动位置，不通知；手指滑动停下后才调用 OnWheelViewListener。
 */
public class WheelView extends ScrollView {

    /** 选中回调，按需覆盖 */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Poll interval in milliseconds. The wheel counts as stopped when two checks this far apart
     * see the same position.
     */
    private static final int CHECK_DELAY = 50;

    private LinearLayout views;
    private final List<String> items = new ArrayList<String>();
    /**
     * Must be set before setItems, since that call adds the padding rows and sizes the view.
     */
    private int offset = 1;
    /**
     * Zero until the first row is measured, and the snap logic returns early while it is zero.
     */
    private int itemHeight = 0;
    private int selectedIndex = 0;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still moving, so it records the position and checks again instead of snapping
            // mid-fling.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            if (itemHeight == 0 || items.isEmpty()) {
                return;
            }
            int index = y / itemHeight;
            // Rounds to the nearest row: with itemHeight 40, y 130 stays index 3 and snaps to 120,
            // while y 150 becomes 4 and snaps to 160.
            if (y % itemHeight > itemHeight / 2) {
                index++;
            }
            // Clamped so an overscroll past either end selects the first or last item.
            index = Math.max(0, Math.min(index, items.size() - 1));
            // No scroll when already aligned, yet the listener still fires even if the index is
            // unchanged.
            if (index * itemHeight != y) {
                smoothScrollTo(0, index * itemHeight);
            }
            selectedIndex = index;
            refreshColors();
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** 换上新的一列（复制一份，之后改动传入的列表不影响滚轮） */
    public void setItems(List<String> list) {
        // A null list leaves only blank rows, and selectedIndex resets to 0.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createItem(""));
        }
        for (String item : items) {
            views.addView(createItem(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createItem(""));
        }
        if (itemHeight > 0) {
            setLayoutHeight();
        }
        // On an empty list min gives -1 and max raises it to 0. Otherwise an old selection past
        // the new end moves to the last item.
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        refreshColors();
    }

    public void setSeletion(int position) {
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(position, items.size() - 1));
        refreshColors();
        // Posted because ScrollView clamps scrollTo to its child's height, which is zero before
        // layout. lastScrollY then matches the new position, so the jump does not read as
        // movement.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
                lastScrollY = getScrollY();
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createItem(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        // Only the first row is measured, a blank padding row when offset is above 0. Every row
        // uses the same single-line text size and padding, so all rows share its height.
        if (itemHeight == 0) {
            textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = textView.getMeasuredHeight();
            if (itemHeight > 0) {
                setLayoutHeight();
            }
        }
        return textView;
    }

    /** 高度正好露出 offset*2+1 项 */
    private void setLayoutHeight() {
        // Without layout params the view is not yet attached, so the height waits for
        // onAttachedToWindow.
        if (getLayoutParams() != null) {
            // Example: offset 1 and itemHeight 40 give a height of 120, three rows.
            getLayoutParams().height = itemHeight * (offset * 2 + 1);
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (itemHeight > 0) {
            setLayoutHeight();
        }
    }

    /** 选中项深色，其余浅色 */
    private void refreshColors() {
        // Children begin with offset blank rows, so item selectedIndex sits at child selectedIndex
        // + offset.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + offset
                    ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    public void fling(int velocityY) {
        // Divides the fling velocity by three, so a flick travels at a third of the usual speed.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            // Cancels any pending check so only one poll chain runs per release.
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
