/*
 * Full-screen image browser. It reads a list of URLs and a start index from the Intent, shows one
 * image per ViewPager page with Picasso, and keeps a "current / total" indicator in sync through
 * onPageSelected.
 */
package com.syrotor.android.chs.LifeCircle;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 动态图片浏览：一页一张，从点中的那张开始，点图片返回
 */
public class ImagePagerActivity extends BaseActivity {

	/**
	 * Intent key for an ArrayList<String> of image URLs. A missing list is treated as empty.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// Without this, getCount and showIndicator would fail on a null list when the extra is
		// absent.
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		// Defaults to the first image.
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// ViewPager clamps an out-of-range index, so the indicator below reads the actual current
		// item back instead of trusting index.
		pager.setCurrentItem(index);
		// Sets the first indicator text directly instead of waiting for onPageSelected. For
		// example, index 2 of 5 URLs shows position 3 and total 5.
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Position is 0-based, so 1 is added for display.
		indicator.setText(getString(R.string.lc_pager_indicator, position + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each page's URL is kept on the view as its tag.
			image.setTag(urls.get(position));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping any image closes the browser.
					finish();
				}
			});
			Picasso.with(ImagePagerActivity.this)
					.load(urls.get(position))
					.placeholder(R.mipmap.background_pic)
					.into(image);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView returned by instantiateItem.
			container.removeView((View) object);
		}
	}
}
