/*
 * Counts app launches in private SharedPreferences and, once enough launches are counted, asks the
 * user to rate the app. checkBoot is meant to run once per launch. showReviewDialog builds a
 * dialog that cannot be cancelled, and each of its three buttons rewrites the same counter, which
 * is how the user's choice persists. The value 99 works as a permanent off switch and is checked
 * before anything else.
 */
package jp.melvoza.game.common.foundation.manager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import jp.melvoza.game.common.foundation.R;

public class ReviewDialogManager {
	// 起動回数を保持
	private static final String BOOT_PREF_NAME = "jp.melvoza.game.common.foundation.manager.ReviewDialogManager.BOOT_PREF";
	private static final String BOOT_PREF_KEY = "jp.melvoza.game.common.foundation.manager.ReviewDialogManager.BOOT_COUNT";
	// ダイアログを表示する起動回数
	private static final int BOOT_TRIGGER_COUNT = 10;

	// 99で固定化する
	private static final int IGNORE_COUNT = 99;

	// ほめてもらう為のダイアログ
	public static void checkBoot(Context context) {
		SharedPreferences pref = context.getSharedPreferences(BOOT_PREF_NAME,
				Context.MODE_PRIVATE);

		// 起動回数取得
		int bootCount = pref.getInt(BOOT_PREF_KEY, 0);

		// 99の場合はなにもしない
		if (bootCount == IGNORE_COUNT) {
			return;
		}

		// At or above the threshold the count is written back unchanged, so the dialog keeps
		// appearing on each launch until a button stores 0 or 99.
		if (bootCount >= BOOT_TRIGGER_COUNT) {
			// 閾値を超えたので表示
			showReviewDialog(context);
		} else {
			// 閾値を超えていないためインクリメント
			bootCount++;
		}

		// 値を設定
		SharedPreferences.Editor editor = pref.edit();
		// show() does not wait for a click, so this commit runs before any button handler, and the
		// handler's later write wins.
		editor.putInt(BOOT_PREF_KEY, bootCount);
		editor.commit();
	}

	// ほめてもらう為のダイアログを表示する
	private static void showReviewDialog(final Context context) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setTitle(R.string.reviewDialogTitle);
		alertDlg.setMessage(R.string.reviewDialogMessage);
		alertDlg.setPositiveButton(R.string.reviewGoRateButtonTitle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// パッケージ名を使ってマーケットのアプリページを開く
						String url = "market://details?id="
								+ context.getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// マーケットアプリがない場合
							Toast.makeText(context, R.string.messageFailedStartOtherApp, Toast.LENGTH_LONG).show();
						}

						// 起動回数を99とする。
						SharedPreferences pref = context.getSharedPreferences(
								BOOT_PREF_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						// Stores 99 whether or not the store page opened, so the dialog never
						// returns after this choice.
						editor.putInt(BOOT_PREF_KEY, IGNORE_COUNT);
						editor.commit();
					}
				});
		alertDlg.setNeutralButton(R.string.reviewAfterButtonTitle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 起動回数をリセットする。
						SharedPreferences pref = context.getSharedPreferences(
								BOOT_PREF_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						// Resetting to 0 means the dialog appears again only after ten more
						// counted launches.
						editor.putInt(BOOT_PREF_KEY, 0);
						editor.commit();
					}
				});
		alertDlg.setNegativeButton(R.string.reviewIgnoreButtonTitle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 起動回数を99とする。
						SharedPreferences pref = context.getSharedPreferences(
								BOOT_PREF_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt(BOOT_PREF_KEY, IGNORE_COUNT);
						editor.commit();
					}
				});
		// Because the dialog is not cancelable, the back key cannot close it; one of the three
		// buttons must be pressed, and each of them updates the counter.
		alertDlg.setCancelable(false);
		AlertDialog ad = alertDlg.create();
		ad.show();
	}

}
