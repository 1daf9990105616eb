/*
 * Banner view. setImageResources creates one ImageView page and one dot per URL, passes each page
 * to the listener for loading and taps, and installs a PagerAdapter over the page list. A handler
 * task moves the pager one page on every three seconds and wraps from the last page to the first.
 * The page-change listener set in the constructor repaints the dots to match. The task is removed
 * before each rebuild and when the view leaves the window.
 */
package com.zenvorio.hulibang.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvorio.hulibang.R;

import java.util.ArrayList;

/**
 * Auto-cycling image banner with dot indicators.
 */
public class ImageCycleView extends LinearLayout {

	/**
	 * Milliseconds between automatic page changes.
	 */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private ViewGroup mDotGroup;
	private ArrayList<ImageView> mPages = new ArrayList<ImageView>();
	private ArrayList<ImageView> mDots = new ArrayList<ImageView>();
	private Handler mHandler = new Handler();

	/**
	 * Reschedules itself only while there are at least two pages; with one page or none the cycle
	 * ends after this run. With three pages the item goes 0, 1, 2, 0.
	 */
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		mDotGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setImageResource(i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
				}
			}
		});
	}

	/** One page per URL; listener loads each image and receives taps (position = index in imageUrls). */
	public void setImageResources(ArrayList<String> imageUrls, final ImageCycleViewListener listener) {
		// Removing the pending task first stops a second cycle from running alongside the old one
		// after a rebuild.
		mHandler.removeCallbacks(mCycleTask);
		mPages.clear();
		mDots.clear();
		mDotGroup.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			final int position = i;
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			listener.displayImage(imageUrls.get(i), page);
			mPages.add(page);

			ImageView dot = new ImageView(getContext());
			// The first dot starts highlighted because the pager opens on item 0.
			dot.setImageResource(i == 0 ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
			dot.setPadding(5, 0, 5, 0);
			mDots.add(dot);
			mDotGroup.addView(dot);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built once in setImageResources and reused; the adapter only attaches
				// them to the pager and detaches them.
				ImageView page = mPages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Started even with a single page; run() then does nothing and does not reschedule.
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	public static interface ImageCycleViewListener {

		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}
}
