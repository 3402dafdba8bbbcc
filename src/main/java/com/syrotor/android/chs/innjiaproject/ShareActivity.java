/*
 * Share screen. It shows the share text and a QR code image from HSGlobal. The share row sends the
 * company name as subject, and the share text plus the Android home page as body, through the
 * system chooser.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * 分享给好友：公司信息里的分享文字、下载二维码，经系统的分享面板发出
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout return_top, share_btn;
	private ImageView share_qrcode;
	private TextView share_content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		share_btn = (RelativeLayout) findViewById(R.id.share_btn);
		share_qrcode = (ImageView) findViewById(R.id.share_qrcode);
		share_content = (TextView) findViewById(R.id.share_content);
		return_top.setOnClickListener(this);
		share_btn.setOnClickListener(this);

		share_content.setText(HSGlobal.getInstance().getShareContent());
		String qrcode = HSGlobal.getInstance().getAppImgInAppQRCode();
		// getAppImgInAppQRCode must not return null, because length is called on it. An empty path
		// skips loading and leaves the layout's image.
		if (qrcode.length() > 0)
		{
			try {
				// The path is URL-encoded and appended to the image host prefix, as for the
				// avatar. Unlike the avatar load, Picasso's memory cache is used here.
				Picasso.with(this).load("http://wx.example/Images" + URLEncoder.encode(qrcode, "utf-8")).into(share_qrcode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.return_top:
				finish();
				break;

			case R.id.share_btn:
				HSGlobal global = HSGlobal.getInstance();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, global.getCompanyName());
				// The share text and the home page link are joined by one space.
				intent.putExtra(Intent.EXTRA_TEXT, global.getShareContent() + " " + global.getAppHomePage_Android());
				// createChooser shows the picker each time, even when the user has a default app
				// for sending text.
				startActivity(Intent.createChooser(intent, "分享到"));
				break;

			default:
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ShareActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ShareActivity");
		MobclickAgent.onPause(this);
	}
}
