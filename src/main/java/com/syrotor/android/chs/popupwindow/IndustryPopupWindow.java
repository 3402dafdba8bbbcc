/*
 * Full-screen activity shown as a popup for choosing one of five industry rows. onCreate inflates
 * the layout and stretches the window to fill the screen. It then finds each row with its label
 * and divider view, and makes this activity the click listener of every row. A tap on a row
 * restyles some labels and dividers in onClick and then closes the screen. A touch that no row
 * consumes reaches onTouchEvent and also closes it. The shown code hands no result back to the
 * caller.
 */
package com.syrotor.android.chs.popupwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;

/**
 * 行业
 */
public class IndustryPopupWindow extends Activity implements View.OnClickListener {

    /**
     * Clickable row containers, bound in onCreate; taps on them reach onClick, whose cases match
     * their ids.
     */
    private RelativeLayout internet_relative;  // 互联网
    private RelativeLayout realty_relative;  // 房地产
    private RelativeLayout financial_reativle;  // 金融
    private RelativeLayout catering_reativle;  // 餐饮
    private RelativeLayout education_reativle;  // 教育

    /**
     * Row labels that onClick recolours, using the somber colour for the tapped row and gray for
     * some of the others.
     */
    private TextView internet_text;  // 互联网
    private TextView realty_text;  // 房地产
    private TextView financial_text;  // 金融
    private TextView catering_text;  // 餐饮
    private TextView education_text;  // 教育

    /**
     * Divider views that onClick shows or hides; there is no divider field for the education row.
     */
    private View internet_xian;  // 互联网
    private View realty_xian;  // 房地产
    private View financial_xian;  // 金融
    private View catering_xian;  // 餐饮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.industrypopupwindow);

        // Stretches the window to match the parent in both directions, so blank areas around the
        // rows still belong to this window and their touches reach onTouchEvent.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        internet_relative = (RelativeLayout) findViewById(R.id.internet_relative);
        realty_relative = (RelativeLayout) findViewById(R.id.realty_relative);
        financial_reativle = (RelativeLayout) findViewById(R.id.financial_reativle);
        catering_reativle = (RelativeLayout) findViewById(R.id.catering_reativle);
        education_reativle = (RelativeLayout) findViewById(R.id.education_reativle);

        internet_text = (TextView) findViewById(R.id.internet_text);
        realty_text = (TextView) findViewById(R.id.realty_text);
        financial_text = (TextView) findViewById(R.id.financial_text);
        catering_text = (TextView) findViewById(R.id.catering_text);
        education_text = (TextView) findViewById(R.id.education_text);

        internet_xian = findViewById(R.id.internet_xian);
        realty_xian = findViewById(R.id.realty_xian);
        financial_xian = findViewById(R.id.financial_xian);
        catering_xian = findViewById(R.id.catering_xian);

        // All five rows share this activity as listener, so one switch on the view id in onClick
        // handles every row.
        internet_relative.setOnClickListener(this);
        realty_relative.setOnClickListener(this);
        financial_reativle.setOnClickListener(this);
        catering_reativle.setOnClickListener(this);
        education_reativle.setOnClickListener(this);
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so tapping anywhere
     * except a clickable row dismisses the screen; returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {

        // The ids matched here are the five rows registered in onCreate; any other id skips every
        // case and goes straight to finish().
        switch (v.getId()) {
        case R.id.internet_relative:
            internet_text.setTextColor(getResources().getColor(
                    R.color.somber));
            internet_xian.setVisibility(View.VISIBLE);
            financial_text.setTextColor(getResources()
                    .getColor(R.color.gray));
            realty_xian.setVisibility(View.GONE);
            financial_xian.setVisibility(View.GONE);

            break;
        case R.id.realty_relative:
            realty_text.setTextColor(getResources().getColor(
                    R.color.somber));
            internet_text.setTextColor(getResources().getColor(
                    R.color.gray));
            financial_text.setTextColor(getResources()
                    .getColor(R.color.gray));
            internet_xian.setVisibility(View.VISIBLE);
            financial_xian.setVisibility(View.VISIBLE);
            break;
        case R.id.financial_reativle:
            financial_text.setTextColor(getResources().getColor(
                    R.color.somber));
            realty_text.setTextColor(getResources().getColor(
                    R.color.gray));
            realty_xian.setVisibility(View.VISIBLE);
            financial_xian.setVisibility(View.VISIBLE);
            internet_xian.setVisibility(View.GONE);
            break;
        case R.id.catering_reativle:
            catering_text.setTextColor(getResources().getColor(
                    R.color.somber));
            financial_text.setTextColor(getResources()
                    .getColor(R.color.gray));
            financial_xian.setVisibility(View.VISIBLE);
            catering_xian.setVisibility(View.VISIBLE);
            realty_xian.setVisibility(View.GONE);

            break;
        case R.id.education_reativle:
            education_text.setTextColor(getResources()
                    .getColor(R.color.somber));
            catering_text.setTextColor(getResources().getColor(
                    R.color.gray));
            catering_xian.setVisibility(View.VISIBLE);
            financial_xian.setVisibility(View.GONE);
            financial_text
                    .setTextColor(getResources().getColor(R.color.gray));
            break;

        }

        // Runs after every click whichever row was chosen, so a single tap both restyles and
        // closes the screen.
        finish();
    }

}
