package com.iflytek.voiceads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.utils.ScreenUtil;
import com.iflytek.voiceads.common.AdConstants;
import com.iflytek.voiceads.common.AdLog;
import com.iflytek.voiceads.listener.AdViewListener;

public class FullScreenAdView extends AdView {
	
	private float ratio;
	private String logTag = "FullScreenAdView";

	public FullScreenAdView(Context context, RelativeLayout contentView,
			String posId, AdViewListener listener, float ratio) {
		super(context, contentView, posId, AdConstants.AdType.FULLSCREEN, listener);
		this.ratio = ratio;
	}

	@Override
	public boolean isSizeValid(IFLYAdSize size) {
		return size.isSizeValid(IFLYAdSize.FULLSCREEN);
	}

	@Override
	public void setupView() {
		this.contentView.setGravity(Gravity.TOP);
		float width = ScreenUtil.getScreenWidth(this.context);
		float height = ScreenUtil.getScreenHeight(this.context);
		// The ad is a ratio fraction of the screen height at full width, e.g. ratio 0.8 on 1920 px
		// gives 1536 px.
		height = height * this.ratio;
		setLayoutSize((int) width, (int) height);
		attachToActivity();
	}

	@Override
	protected void attachToActivity() {
		try {
			// Adding only when unparented avoids an exception from attaching the same view twice.
			if (null == this.contentView.getParent()) {
				this.activity.addContentView(this.contentView,
						new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
			}
		} catch (Exception e) {
			AdLog.error("Ad_Android_SDK", logTag + " attachToActivity:"
					+ e.toString());
		}
	}

	@Override
	public void startTimer() {
		String showTime = config.getValue("show_time_fullscreen");
		int time = 0;
		try {
			time = Integer.parseInt(showTime);
		} catch (NumberFormatException e) {
			AdLog.debug("Ad_Android_SDK",
					"Invalid setting of fullscreen show time!");
			e.printStackTrace();
		}
		if (time == -1) {
			return;
		} else if (time >= 5000 && time <= 10000) {
		} else {
			// Any show time that is unparsable, 0, or outside 5000..10000 ms falls back to 5000;
			// only -1 skips both the timer and the impression report.
			time = 5000; // 默认五秒
		}
		// The impression is reported only after the timer is scheduled, so with -1 no impression
		// is sent from here.
		this.timer.schedule(4, time);
		this.tracker.report(0, adInfo.impressionUrls, this.config.getExtras());
	}

	@Override
	public void addCloseButton() {
		// the close button is only shown when the show time is set to -1
		if (!config.getValue("show_time_fullscreen").equals("-1")) {
			return;
		}
		ViewGroup vGroup = (ViewGroup) getParent();
		// Skips adding a second button when one tagged close_widget already exists in the parent,
		// so repeated calls stay idempotent.
		for (int i = 0; i < vGroup.getChildCount(); i++) {
			if ("close_widget".equals(vGroup
					.getChildAt(i).getTag())) {
				return;
			}
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// Uses the shorter screen side, so the button sits at the right edge in portrait; e.g.
		// density 2 gives a 50 px button with a 25 px margin, leftMargin 1080-50-25 = 1005.
		int screenWidth = (int) Math.min(dm.widthPixels, dm.heightPixels);

		// width and height for close button.
		final int closeWidth = (int) (25 * density);
		final int closeHeight = (int) (25 * density);
		// margin of the close button
		final int closeMargin = (int) (0.5 * closeWidth);

		final ImageView close = new ImageView(context);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				closeWidth, closeHeight);
		lp.topMargin = closeMargin;
		lp.leftMargin = screenWidth - closeWidth - closeMargin;

		close.setTag("close_widget");

		vGroup.addView(close, lp);

		loadImageInto(close);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FullScreenAdView.this.listener.onClose();
			}
		});
	}
	
	private void loadImageInto(final ImageView imageView){
		com.iflytek.voiceads.image.ImageRequest hparas = new com.iflytek.voiceads.image.ImageRequest();
		hparas.setUrl(adInfo.closeImageUrl);
		hparas.setCacheMode(com.iflytek.voiceads.image.ImageRequest.CacheMode.INTERNAL_CACHE); 
		new com.iflytek.voiceads.image.ImageLoader(this.context, hparas).load(new com.iflytek.voiceads.image.ImageLoader.Callback() { 
			
			@Override
			public void onLoaded(Bitmap bitmap) { 
				// A failed load leaves the button invisible but still clickable.
				if (bitmap != null) { 
					imageView.setImageBitmap(bitmap); 
				}
			}
		}); 	
	}

	public void close() {
		this.listener.onClose();
	}

}
