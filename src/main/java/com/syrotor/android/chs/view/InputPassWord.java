/*
 * ViewGroup that inflates a payment-password layout, collects up to six keypad digits, shows them
 * in six boxes and hands the joined string to a listener. Key taps go through onClick to
 * parseActionType, which changes mList and calls updateUi; the sixth digit makes updateUi fire
 * onInputOver. The close and forget buttons call the listener directly. Once six digits are in,
 * every key is ignored until clearUI empties the list, so callers reset the view through clearUI
 * after handling the password.
 */
package com.syrotor.android.chs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.data.KeyboardEnum;

import java.util.ArrayList;

public class InputPassWord extends ViewGroup implements View.OnClickListener {
    private Context mContext;
    //布局六个显示框
    private TextView pay2_box1, pay2_box2, pay2_box3, pay2_box4, pay2_box5, pay2_box6;
    //布局数字
    private LinearLayout pay_keyboard_one2, pay_keyboard_two2, pay_keyboard_three2, pay_keyboard_four2, pay_keyboard_five2,
            pay_keyboard_sex2, pay_keyboard_seven2, pay_keyboard_eight2, pay_keyboard_nine2, pay_keyboard_space2, pay_keyboard_zero2,
            pay_keyboard_del2;
    //布局文本、忘记按钮跟关闭按钮
    private TextView textViewJinW, textViewForget;
    private ImageView imageViewDelete;
    private OnInputPWListener onInputPWListener;
    private int width,height;

    private View mView;
    /**
     * The entered digits in entry order; parseActionType keeps the list at six items or fewer.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private String payValue = ""; //用户输入的支付密码

    public InputPassWord(Context context) {
        super(context);
        init();
    }

    public InputPassWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputPassWord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent and then added as a child, so onMeasure and onLayout size and
        // place the whole dialog tree.
        View view = View.inflate(getContext(), R.layout.dialog_zhifu_password, null);
        addView(view);
        // Must run before init_OnclickListion, because the listeners are set on the fields this
        // call fills in.
        init_View(view);
        init_OnclickListion();
    }

    private void init_OnclickListion() {
        pay2_box1.setOnClickListener(this);
        pay2_box2.setOnClickListener(this);
        pay2_box3.setOnClickListener(this);
        pay2_box4.setOnClickListener(this);
        pay2_box5.setOnClickListener(this);
        pay2_box6.setOnClickListener(this);
        pay_keyboard_one2.setOnClickListener(this);
        pay_keyboard_two2.setOnClickListener(this);
        pay_keyboard_three2.setOnClickListener(this);
        pay_keyboard_four2.setOnClickListener(this);
        pay_keyboard_five2.setOnClickListener(this);
        pay_keyboard_sex2.setOnClickListener(this);
        pay_keyboard_seven2.setOnClickListener(this);
        pay_keyboard_eight2.setOnClickListener(this);
        pay_keyboard_nine2.setOnClickListener(this);
        pay_keyboard_zero2.setOnClickListener(this);
        pay_keyboard_del2.setOnClickListener(this);
        textViewForget.setOnClickListener(this);
        imageViewDelete.setOnClickListener(this);
    }

    private void init_View(View view) {
        textViewForget = (TextView) view.findViewById(R.id.textview_dialog_f);
        textViewJinW = (TextView) view.findViewById(R.id.textView_dialog1);
        imageViewDelete = (ImageView) view.findViewById(R.id.imageview_dialog_delete);

        pay2_box1 = (TextView) view.findViewById(R.id.pay2_box1);
        pay2_box2 = (TextView) view.findViewById(R.id.pay2_box2);
        pay2_box3 = (TextView) view.findViewById(R.id.pay2_box3);
        pay2_box4 = (TextView) view.findViewById(R.id.pay2_box4);
        pay2_box5 = (TextView) view.findViewById(R.id.pay2_box5);
        pay2_box6 = (TextView) view.findViewById(R.id.pay2_box6);

        pay_keyboard_one2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_one2);
        pay_keyboard_two2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_two2);
        pay_keyboard_three2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_three2);
        pay_keyboard_four2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_four2);
        pay_keyboard_five2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_five2);
        pay_keyboard_sex2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_sex2);
        pay_keyboard_seven2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_seven2);
        pay_keyboard_eight2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_eight2);
        pay_keyboard_nine2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_nine2);
        pay_keyboard_space2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_space2);
        pay_keyboard_zero2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_zero2);
        pay_keyboard_del2 = (LinearLayout) view.findViewById(R.id.pay_keyboard_del2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //获取孩子们
        int count = getChildCount();
        // Stacks the children from the top at x = 0, each at its measured size; for example,
        // heights 300 and 200 give tops at 0 and 300.
        int yp = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int cw = childView.getMeasuredWidth();
            int ch = childView.getMeasuredHeight();
            int xl = 0;
            int xt = yp;
            int xr = xl + cw;
            int xb = xt + ch;
            yp += ch;
            childView.layout( xl, xt, xr, xb);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec's size whatever its mode, while the height below is the
        // sum of the children's measured heights.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured first so their measured heights can be added up below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        width = widthSize;
        int count=getChildCount();
        height=0;
        for (int i=0;i<count;i++){
            View childView = getChildAt(i);
            int ch = childView.getMeasuredHeight();
            height=height+ch;
        }
        setMeasuredDimension(width,height);
    }

    /**
     * Implemented by the host to receive the finished password and the forget and close actions.
     */
    public interface OnInputPWListener {
        void onInputOver(String password);//输入完成

        void onForget();//忘记密码

        void onClosed();//关闭页面
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each keypad id maps to a KeyboardEnum value, and parseActionType decides from that
            // value whether to append or delete.
            case R.id.pay_keyboard_one2:
                parseActionType(KeyboardEnum.one);
                break;
            case R.id.pay_keyboard_four2:
                parseActionType(KeyboardEnum.four);
                break;
            case R.id.pay_keyboard_seven2:
                parseActionType(KeyboardEnum.seven);
                break;

            case R.id.pay_keyboard_two2:
                parseActionType(KeyboardEnum.two);
                break;
            case R.id.pay_keyboard_five2:
                parseActionType(KeyboardEnum.five);
                break;
            case R.id.pay_keyboard_eight2:
                parseActionType(KeyboardEnum.eight);
                break;
            case R.id.pay_keyboard_zero2:
                parseActionType(KeyboardEnum.zero);
                break;
            case R.id.pay_keyboard_three2:
                parseActionType(KeyboardEnum.three);
                break;
            case R.id.pay_keyboard_sex2:
                parseActionType(KeyboardEnum.sex);
                break;
            case R.id.pay_keyboard_nine2:
                parseActionType(KeyboardEnum.nine);
                break;
            case R.id.pay_keyboard_del2:
                parseActionType(KeyboardEnum.del);
                break;
            case R.id.imageview_dialog_delete:
                //关闭页面
                if (onInputPWListener != null) {
                    onInputPWListener.onClosed();
                }
                break;
            case R.id.textview_dialog_f:
                //忘记密码
                if (onInputPWListener != null) {
                    onInputPWListener.onForget();
                }
                break;
        }
    }

    private void parseActionType(KeyboardEnum type) {
        // Input is handled only while fewer than six digits are entered; after the sixth, even
        // delete is ignored until clearUI.
        if (mList.size() < 6) {
            if (type.getType() == KeyboardEnum.ActionEnum.add) {
                // getValue supplies the text that is stored and later shown in a box.
                mList.add(type.getValue());
                updateUi();
            } else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
                // Delete on an empty list does nothing.
                if (mList.size() > 0) {
                    mList.remove(mList.size() - 1);
                    updateUi();
                }
            }
        }
    }

    private void updateUi() {
        // Box i shows the i-th entry and later boxes are blanked; for example, with two entries,
        // boxes 1 and 2 show digits and boxes 3 to 6 are empty.
        if (mList.size() == 0) {
            pay2_box1.setText("");
            pay2_box2.setText("");
            pay2_box3.setText("");
            pay2_box4.setText("");
            pay2_box5.setText("");
            pay2_box6.setText("");
        } else if (mList.size() == 1) {
            pay2_box1.setText(mList.get(0));
            pay2_box2.setText("");
            pay2_box3.setText("");
            pay2_box4.setText("");
            pay2_box5.setText("");
            pay2_box6.setText("");
        } else if (mList.size() == 2) {
            pay2_box1.setText(mList.get(0));
            pay2_box2.setText(mList.get(1));
            pay2_box3.setText("");
            pay2_box4.setText("");
            pay2_box5.setText("");
            pay2_box6.setText("");
        } else if (mList.size() == 3) {
            pay2_box1.setText(mList.get(0));
            pay2_box2.setText(mList.get(1));
            pay2_box3.setText(mList.get(2));
            pay2_box4.setText("");
            pay2_box5.setText("");
            pay2_box6.setText("");
        } else if (mList.size() == 4) {
            pay2_box1.setText(mList.get(0));
            pay2_box2.setText(mList.get(1));
            pay2_box3.setText(mList.get(2));
            pay2_box4.setText(mList.get(3));
            pay2_box5.setText("");
            pay2_box6.setText("");
        } else if (mList.size() == 5) {
            pay2_box1.setText(mList.get(0));
            pay2_box2.setText(mList.get(1));
            pay2_box3.setText(mList.get(2));
            pay2_box4.setText(mList.get(3));
            pay2_box5.setText(mList.get(4));
            pay2_box6.setText("");
        } else if (mList.size() == 6) {
            pay2_box1.setText(mList.get(0));
            pay2_box2.setText(mList.get(1));
            pay2_box3.setText(mList.get(2));
            pay2_box4.setText(mList.get(3));
            pay2_box5.setText(mList.get(4));
            pay2_box6.setText(mList.get(5));
            // Joins the six entries in order, e.g. 1,2,3,4,5,6 becomes "123456"; this runs only
            // from the add that brings the list to six.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 6; i++) {
                sb.append(mList.get(i));
            }
            if (onInputPWListener != null) {
                onInputPWListener.onInputOver(sb.toString());
            }
        }
    }

    /**
     * 功能：
     *
     * 设置回调
     */
    public void setOnInputPWListener(OnInputPWListener onInputPWListener) {
        this.onInputPWListener = onInputPWListener;
    }

    /**
     * 功能：
     *
     * 我打开这个页面需要商品的金额
     */
    public void setJinE(String jine) {
        // Prefixes the given amount with the label and the yuan sign, so "12.50" is shown as the
        // amount 12.50 after that text.
        textViewJinW.setText("支付金额: ￥" + jine);
    }

    /**
     * Empties the digits and blanks all six boxes, which lets input be accepted again after a full
     * entry.
     */
    public void clearUI() {
        mList.clear();
        updateUi();
    }
}
