/*
 * Bottom sheet of option buttons above an optional cancel button. Builder packs the titles and
 * outside-tap flag into arguments, creates the fragment, and show adds it to the back stack.
 * onCreateView builds the views by hand, attaches them to the activity's content root, and returns
 * no view of its own. onClick records whether this was a cancel and calls dismiss, which pops the
 * back stack. The listener's onDismiss is then called from onDestroyView, so the back key and code
 * dismissals report through the same path.
 */
package com.syrotor.android.chs.helper.com.baoyz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syrotor.android.chs.R;

/**
 * 从屏幕底部弹出的一组按钮（上面是若干选项，最下面是取消），以Fragment的形式加到回退栈里，
 * 所以返回键会关闭它。样式从Activity当前的主题读取（调用前setTheme(R.style.ActionSheetStyleIOS7)）。
 * <p>
 * 点选项：先回调onOtherButtonClick(sheet, 下标)，再关闭并回调onDismiss(sheet, false)；
 * 点取消、点外面（setCancelableOnTouchOutside(true)时）或按返回键：关闭并回调onDismiss(sheet, true)。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
    /**
     * Argument keys are stored in the fragment arguments, so the titles and flag survive when the
     * fragment is recreated.
     */
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final String TAG = "actionSheet";
    private static final int TRANSLATE_DURATION = 200;
    private static final int ALPHA_DURATION = 300;

    private ActionSheetListener mListener;
    /**
     * Starts true so the first show goes through. It guards against adding or popping the sheet
     * twice.
     */
    private boolean mDismissed = true;
    /**
     * Stays true unless an option button was pressed, so the back key and dismiss() report a
     * cancel.
     */
    private boolean isCancel = true;
    /**
     * Id returned by the commit, used to pop exactly this transaction.
     */
    private int mBackStackId = -1;
    private ViewGroup mGroup;
    private FrameLayout mView;
    private View mBg;
    private LinearLayout mPanel;
    private Button mCancelButton;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing while already showing. The fragment is added without a container, and
     * addToBackStack lets the back key remove it.
     */
    public void show(FragmentManager manager, String tag) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.addToBackStack(null);
        mBackStackId = ft.commit();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        // POP_BACK_STACK_INCLUSIVE also pops this sheet's own transaction, along with any added
        // after it.
        getFragmentManager().popBackStack(mBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // Values come from the activity theme's ActionSheet attributes. Missing ones fall back to
        // the defaults given here, for example a 16 dp text size, which is 32 px at density 2.
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.ActionSheet);
        Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
        Drawable buttonBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetButtonBackground);
        Drawable cancelBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetCancelBackground);
        int buttonTextColor = a.getColor(R.styleable.ActionSheet_actionSheetButtonTextColor, Color.BLACK);
        int cancelTextColor = a.getColor(R.styleable.ActionSheet_actionSheetCancelTextColor, Color.BLACK);
        int textSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, dp(16));
        int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
        int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetButtonSpacing, 0);
        int cancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetCancelMarginTop, 0);
        a.recycle();

        mView = new FrameLayout(context);
        mBg = new View(context);
        // Alpha 136 of 255 gives black at about 53% opacity over the screen.
        mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mBg.setOnClickListener(this);
        mView.addView(mBg, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(padding, padding, padding, padding);
        mPanel.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.WHITE));
        // 面板自己吃掉点击，点在面板空白处不算点外面
        mPanel.setClickable(true);
        String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                Button bt = makeButton(context, titles[i], buttonBackground, buttonTextColor, textSize);
                // The tag holds the button's index in titles, and onClick passes it to
                // onOtherButtonClick.
                bt.setTag(i);
                LinearLayout.LayoutParams lp = buttonParams();
                // Spacing only goes between option buttons, not above the first one.
                lp.topMargin = i > 0 ? spacing : 0;
                mPanel.addView(bt, lp);
            }
        }
        String cancelTitle = getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
        // With no cancel title, no cancel button is made, and mCancelButton stays null.
        if (cancelTitle != null) {
            mCancelButton = makeButton(context, cancelTitle, cancelBackground, cancelTextColor, textSize);
            mCancelButton.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams lp = buttonParams();
            lp.topMargin = cancelMarginTop;
            mPanel.addView(mCancelButton, lp);
        }
        mView.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // 盖在Activity的内容上面；Fragment本身没有容器，所以这里不把视图交给FragmentManager
        mGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // Both parts animate in together: the dim background fades in over 300 ms and the panel
        // slides up over 200 ms.
        mGroup.addView(mView);
        mBg.startAnimation(createAlphaInAnimation());
        mPanel.startAnimation(createTranslationInAnimation());
        // Returning null is deliberate, because the views were attached to the content root above.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the overlay added in onCreateView. mView is cleared so a second call does not
        // remove it again.
        if (mGroup != null && mView != null) {
            mGroup.removeView(mView);
            mView = null;
        }
        // Reset here as well, because a pop by the back key skips dismiss().
        mDismissed = true;
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBg) {
            // When outside taps are not cancelable, the tap is ignored and the sheet stays open.
            if (!getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
                return;
            }
            isCancel = true;
        } else if (v == mCancelButton) {
            isCancel = true;
        } else {
            isCancel = false;
            if (mListener != null) {
                // The option callback runs before dismiss, so the listener gets onOtherButtonClick
                // first and onDismiss with false afterwards.
                mListener.onOtherButtonClick(this, (Integer) v.getTag());
            }
        }
        dismiss();
    }

    private Button makeButton(Context context, String title, Drawable background, int textColor, int textSize) {
        Button bt = new Button(context);
        bt.setText(title);
        bt.setTextColor(textColor);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        bt.setGravity(Gravity.CENTER);
        bt.setMinHeight(dp(48));
        // 同一个Drawable不能给几个View共用
        if (background != null && background.getConstantState() != null) {
            // Each button gets its own Drawable made from the shared constant state. Without a
            // constant state, it falls back to plain white.
            bt.setBackgroundDrawable(background.getConstantState().newDrawable(getResources()));
        } else {
            bt.setBackgroundColor(Color.WHITE);
        }
        bt.setOnClickListener(this);
        return bt;
    }

    private LinearLayout.LayoutParams buttonParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts dp to whole pixels for the current display, truncating. For example, 48 dp at
     * density 1.5 is 72 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private Animation createTranslationInAnimation() {
        // Moves the panel from one full panel height below its place up to its place, measured
        // relative to its own size.
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        an.setDuration(TRANSLATE_DURATION);
        return an;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation an = new AlphaAnimation(0, 1);
        an.setDuration(ALPHA_DURATION);
        return an;
    }

    public static class Builder {
        private Context mContext;
        private FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Creates the fragment through Fragment.instantiate with the arguments and calls show on
         * it. The same returned instance can later be dismissed.
         */
        public ActionSheet show() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), bundle);
            actionSheet.setActionSheetListener(mListener);
            actionSheet.show(mFragmentManager, TAG);
            return actionSheet;
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
