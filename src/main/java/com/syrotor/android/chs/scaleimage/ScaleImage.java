/*
 * Animates an image view out of a thumbnail's rectangle to a centred, aspect-fitted size, and back
 * again on click. prepareAndStartAnimation records the thumbnail bounds, computes the target size,
 * shows the overlay and calls runEnterAnimation. The enlarged view's click handler calls the
 * optional listener and then runExitAnimation, which shrinks the content rectangle to the recorded
 * bounds and hides the overlay.
 */
package com.syrotor.android.chs.scaleimage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.syrotor.android.chs.R;

public class ScaleImage {
	private View fullImageViewContainer;
	private CustomImageView fullImageView;
	/**
	 * Thumbnail bounds relative to its parent, captured at enter time so the exit animation
	 * returns to the same rectangle.
	 */
	private int thumbX;
	private int thumbY;
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Target content size; prepareAndStartAnimation must set it before runEnterAnimation reads it.
	 */
	private Point mFitSizeBitmap;
	private Activity activity;
	
	public CustomImageView getFullImageView() {
		return fullImageView;
	}
	public void setFullImageView(CustomImageView fullImageView) {
		this.fullImageView = fullImageView;
	}
	public View getFullImageViewContainer() {
		return fullImageViewContainer;
	}
	public void setFullImageViewContainer(View fullImageViewContainer) {
		this.fullImageViewContainer = fullImageViewContainer;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	//点击监听器
	public  setOnScaleImageClickListener mListener;
	//设置监听器
	public void setOnClickListener(setOnScaleImageClickListener listener){
		this.mListener = listener;
	}
	public interface setOnScaleImageClickListener {
		void onClick(View v);
	}
	public ScaleImage(Activity activity,View fullImageViewContainer,CustomImageView fullImageView) {
		this.activity = activity;
		this.fullImageViewContainer = fullImageViewContainer;
		this.fullImageView = fullImageView;
	}
	
    public void prepareAndStartAnimation(View v) {
         thumbX = v.getLeft();
         thumbY = v.getTop();
         thumbWidth = v.getWidth();
         thumbHeight = v.getHeight();
         View container = (View) fullImageView.getParent();
         int width = container.getWidth();
         int height = container.getHeight();
         
         // Only the bounds of R.drawable.hishow_logo are read, so the fitted size follows that
         // drawable's aspect ratio whatever the view shows.
         BitmapFactory.Options options = getBitmapOptions(
         activity.getResources(), R.drawable.hishow_logo);
         //根据目标大小
         mFitSizeBitmap =getFitSize(options.outWidth,options.outHeight,width,height);
	    fullImageViewContainer.setVisibility(View.VISIBLE);
	    fullImageView.setVisibility(View.VISIBLE);
	    // Starting the content at the thumbnail rectangle makes the animators grow from it, since
	    // they are given only end values.
	    fullImageView.setContentWidth(thumbWidth);
	    fullImageView.setContentHeight(thumbHeight);
	    fullImageView.setContentX(thumbX);
	    fullImageView.setContentY(thumbY);
	    runEnterAnimation(width,height);
    }
    
  //根据容器尺寸计算目标显示尺寸
    private Point getFitSize(int bitWidth, int bitHeight, int w, int h) {
        int W = w;
        // Scale to the full width first; if the height then overflows, scale to the full height
        // instead. Example: a 200x100 bitmap in a 1080x1920 container gives H=540, so the result
        // is (1080,540). A 100x400 bitmap gives H=4320>1920, so W=100*1920/400=480 and the result
        // is (480,1920). A zero bitWidth or bitHeight throws ArithmeticException.
        int H = bitHeight * w / bitWidth;
        if (H > h) {
            W = bitWidth * h / bitHeight;
            H = h;
        } else {
            W = w;
        }
        return new Point(W, H);
    }
	
    public void runEnterAnimation(int width, int height) {
	    // Property names resolve to setContentWidth and the like on CustomImageView. The four
	    // animators run in parallel for 300 ms each, centring the rectangle in the parent's size.
	    ObjectAnimator widthAnimation = ObjectAnimator.ofInt(fullImageView,
	    "contentWidth",mFitSizeBitmap.x).setDuration(300);
	    ObjectAnimator heightAnimation = ObjectAnimator.ofInt(fullImageView,
	    "contentHeight", mFitSizeBitmap.y).setDuration(300);
	    ObjectAnimator xAnimation = ObjectAnimator.ofInt(fullImageView,
	    "contentX", (width-mFitSizeBitmap.x)/2).setDuration(300);
	    ObjectAnimator yAnimation = ObjectAnimator.ofInt(fullImageView,
	    "contentY", (height-mFitSizeBitmap.y)/2).setDuration(300);
	    
	    
	    widthAnimation.start();
	    heightAnimation.start();
	    xAnimation.start();
	    yAnimation.start();
	    
	     // The click listener is replaced on each enter, so handlers do not stack; the caller's
	     // listener runs before the shrink starts.
	     fullImageView.setOnClickListener(
	     new View.OnClickListener() {
		 @Override
	     public void onClick(View view) {
	    	 
	    	 if(mListener !=null){
		    	   mListener.onClick(view);
		    }
	    	 runExitAnimation();
	     }
	     });
	}
	private void runExitAnimation() {
	     ObjectAnimator widthAnimation = ObjectAnimator.ofInt(fullImageView,
	     "contentWidth", thumbWidth).setDuration(300);
	     ObjectAnimator heightAnimation = ObjectAnimator.ofInt(fullImageView,
	     "contentHeight", thumbHeight).setDuration(300);
	     ObjectAnimator xAnimation = ObjectAnimator.ofInt(fullImageView,
	     "contentX", thumbX).setDuration(300);
	     ObjectAnimator yAnimation = ObjectAnimator.ofInt(fullImageView,
	     "contentY", thumbY).setDuration(300);
	    widthAnimation.start();
	    heightAnimation.start();
	    xAnimation.start();
	    yAnimation.start();
	    // new Handler() binds to the calling thread's looper, so this must run on a looper thread
	    // such as the UI thread; the views hide after 200 ms.
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            fullImageViewContainer.setVisibility(View.INVISIBLE);
	            fullImageView.setVisibility(View.INVISIBLE);
	        }
	    }, 200);
        }
	public static BitmapFactory.Options getBitmapOptions(Resources resource,
                        int resId) {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // 设置这个标志我就可以在资源没读进内存之前获得数据
	        options.inJustDecodeBounds = true;
	        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills
	        // outWidth and outHeight.
	        BitmapFactory.decodeResource(resource, resId, options);
	        return options;
	}
	
}
