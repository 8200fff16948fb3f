/*
 * Splash screen that plays a zoom animation and, after a countdown, shows an ad and then opens
 * MainActivity. onResume starts the timer from remainingTime and onPause cancels it, so the
 * countdown carries on across pauses. Back presses are ignored, so the splash cannot be left
 * early.
 */
package com.belnetia.catface.Core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mocolara.viewcatview.R;

import appkit.core.app.AdHelper;

public class SplashActivity extends BaseToolbarActivity {

	CountDownTimer timer;
	/**
	 * Milliseconds left, set at each tick, so a pause and resume continue from what remains
	 * instead of restarting.
	 */
	long remainingTime = 6000;
	
	private void startCountdown(){
		
		// Cancels any earlier timer so that two timers never both reach navigateToMain.
		if(timer!=null){
			timer.cancel();
		}
		// Ticks every second. For example, if the screen is paused with 3.6 s left, the last tick
		// stored about 4000, so on resume the timer restarts from about 4 s.
		timer = new CountDownTimer(remainingTime, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				remainingTime = millisUntilFinished;
			}
			
			@Override
			public void onFinish() {
				navigateToMain();
			}
		};
		timer.start();
	}
	
	private void navigateToMain(){
		adManager.showAd(new AdHelper.AdCallback() {
			
			// MainActivity opens whether or not the ad was shown.
			@Override
			public void onComplete(boolean shown) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.activity_splash);
		
		ImageView centerImg = findViewById(com.mopub.mobileads.R.id.image);
		
		Animation animation  = AnimationUtils.loadAnimation(this, R.anim.zoominloading);
		centerImg.startAnimation(animation);
	}
	
	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onPause() {
		timer.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(remainingTime > 0){
			startCountdown();
		}
	}
}
