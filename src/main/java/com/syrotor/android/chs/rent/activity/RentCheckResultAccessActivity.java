/*
 * Shows the outcome of a rent application, chosen by the result extra: "0" sets the in-progress
 * image and any other non-empty value sets the failed image. RentApplyActivity starts it with "1"
 * for a cancelled order and with "0" for orders under review or in effect. Its back control either
 * restarts RentApplyActivity in a cleared task or simply closes this screen.
 */
package com.syrotor.android.chs.rent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrotor.android.chs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 此类为申请租金后的结果界面：result为"0"显示审核进度，否则显示申请失败
 */
public class RentCheckResultAccessActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back_rl)
    private RelativeLayout iv_back_rl;
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;

    private String result ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_apply_progress);
        System.out.print("进入到了审核界面");
        // Read before initView, but the image is set only after initView has injected iv_show.
        result = getIntent().getStringExtra("result");
        initView();
        // A null or empty result leaves the image unset.
        if(!TextUtils.isEmpty(result)){
            if(TextUtils.equals(result,"0")){
                iv_show.setBackgroundResource(R.mipmap.apply_progress);
            }else{
                iv_show.setBackgroundResource(R.mipmap.apply_failed);
            }
        }
    }
    private void initView() {
        ViewUtils.inject(this);
        iv_back_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.iv_back_rl:
                if(result.equals("0")){
                    Intent intent = new Intent(this,RentApplyActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops every activity in the task, so
                    // RentApplyActivity starts as the only screen instead of returning down the
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else{
                    // Any other result just closes, returning to the screen below.
                    finish();
                }
                break;
        }
    }
}
