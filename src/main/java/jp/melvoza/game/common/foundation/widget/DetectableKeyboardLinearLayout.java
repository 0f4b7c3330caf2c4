/*
 * Judges whether the soft keyboard is shown by comparing the height offered to onMeasure with the
 * view's current laid-out height, then reports the result to the registered listener. The callback
 * is posted to the view's handler, so it runs after measurement instead of inside it. Without a
 * listener the comparison is skipped.
 */
package jp.melvoza.game.common.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.solvoria.android.sdk.common.core.SolvoriaConst;

/**
 * キーボード表示状態を感知する。
 * 
 */
public class DetectableKeyboardLinearLayout extends LinearLayout {
	/**
	 * Number of pixels the layout must shrink by before the change counts as the keyboard
	 * appearing.
	 */
	private static final int MIN_KEYBOARD_HEIGHT = 200;
	private OnKeyboardShownListener listener;

	public DetectableKeyboardLinearLayout(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * リスナーを登録する。
	 * 
	 * @param listener
	 */
	public void setListener(final OnKeyboardShownListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (listener != null) {
			final int proppsedheight = MeasureSpec
					.getSize(heightMeasureSpec);
			final int actualHeight = getHeight();
			// The result is positive when the offered height is smaller than the current one.
			// Example: 1200 laid out and 700 offered give 500, which is above 200, so the keyboard
			// counts as shown. Growing back gives a negative value, which counts as hidden.
			final int diff = actualHeight - proppsedheight;
			// An unchanged height sends no callback, so repeated measure passes stay silent.
			if (diff != 0) {
				if (SolvoriaConst.IS_DEBUG) {
					Log.e(getClass().getName(), "onMeasure diff: " + diff
							+ " act:" + actualHeight + " prop:"
							+ proppsedheight);
				}
				this.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (diff > MIN_KEYBOARD_HEIGHT) {
							listener.onKeyboardShown();
						} else {
							listener.onKeyboardHidden();
						}
					}
				});
			}
		}
	}

	/**
	 * リスナー実装
	 */
	public interface OnKeyboardShownListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}
}
