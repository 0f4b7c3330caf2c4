/*
 * Slides the WebView in over a snapshot image of the current screen for 300 ms, from the right for
 * forward and from the left for back, then hides the image. The constructor only looks up the
 * WebView, and each startAnimation call builds a new TranslateAnimation.
 */
package jp.melvoza.game.common.foundation.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 進む・戻るの際に、表示中の画面を写した画像の上へWebViewをスライドさせて表示する。
 */
public class WebViewAnimation {
	/** アニメーションの時間(ms) */
	private static final long DURATION = 300;

	/** アニメーションの種類 */
	public enum AnimationType {
		/** 進む: 右から入る */
		ANIM_TRANSRATE_FOWARD,
		/** 戻る: 左から入る */
		ANIM_TRANSRATE_BACK
	}

	private final View webView;

	/**
	 * @param layout
	 *            WebViewと画像を含むレイアウト
	 * @param webViewId
	 *            WebViewのID
	 */
	public WebViewAnimation(RelativeLayout layout, int webViewId) {
		webView = layout.findViewById(webViewId);
	}

	/**
	 * WebViewを画像の上にスライドさせ、終わったら画像を隠す
	 * 
	 * @param type
	 *            進む・戻る
	 * @param image
	 *            表示中の画面を写した画像
	 */
	public void startAnimation(AnimationType type, final ImageView image) {
		// fromX is measured in widths of the WebView itself: 1.0 starts it one full width to the
		// right, -1.0 one width to the left, and both end at 0.
		float fromX = type == AnimationType.ANIM_TRANSRATE_FOWARD ? 1.0f : -1.0f;
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(DURATION);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				image.setVisibility(View.GONE);
			}
		});
		// 画像を見せたまま、その上をWebViewが入ってくる
		image.setVisibility(View.VISIBLE);
		// Bringing the WebView to the front keeps it drawn above the image in the layout while it
		// slides.
		webView.bringToFront();
		webView.startAnimation(anim);
	}
}
