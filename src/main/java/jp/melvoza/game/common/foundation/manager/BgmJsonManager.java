/*
 * Reads the bgm.json asset once, at construction, and answers lookups about background-music
 * entries from it. Each entry has an id and an item with intro and main raw resource names, a loop
 * flag and a urls list; the file also carries a volume string. After parsing, setBgmEnable turns
 * playback on only when the data array is non-empty, so a missing file, unparsable JSON or an
 * empty array leaves it false.
 */
package jp.melvoza.game.common.foundation.manager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import jp.melvoza.game.common.foundation.setting.GameSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgmJsonManager {

	private JSONArray bgmDict = null;
	private Boolean bgmEnable;
	private float defaultVolume;
	private Context context;

	/**
	 * コンストラクタで読み込みBGM情報を保持する
	 * 
	 * @param context
	 *            Context
	 */
	public BgmJsonManager(Context context) {
		this.context = context;

		initialize();
	}

	private void initialize() {
		String jsonStr = getBgmJsonString();

		// 空文字以外の場合に取得を実行
		if (!jsonStr.equals("")) {
			// getBgmJsonString returns an empty string when the asset cannot be opened, so in that
			// case parsing is skipped and bgmDict stays null.
			try {
				JSONObject json = new JSONObject(jsonStr);
				bgmDict = json.getJSONArray("data");
				// The volume is stored as a string, so "0.5" becomes 0.5f; if the key is missing,
				// the JSONException is caught and defaultVolume keeps its default of 0.
				defaultVolume = Float.parseFloat(json.getString("volume"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 最終的に取得したJSONに内容があるかどうかで判定する。
		setBgmEnable();
	}

	// jsonファイルから文字列を取得する
	// @return json文字列
	public String getBgmJsonString() {
		String str = "";
		try {
			InputStream is = context.getAssets().open("bgm.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			// new String(buffer) decodes the bytes with the platform default charset.
			str = new String(buffer);

		} catch (IOException e) {
			// jsonファイルがない場合はBGMを鳴らさない
			bgmEnable = false;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * JSONが取得できた場合は項目がある為、[bgmEnable]はtrueとする。
	 * 
	 * @return 取得できた場合はtrue
	 */
	public Boolean getBgmEnable() {
		return bgmEnable;
	}

	private void setBgmEnable() {
		// データが無い場合はfalseとする
		bgmEnable = !(bgmDict == null || bgmDict.length() == 0);
	}

	// idからJSONをチェックし、該当idのJSONObjectを返す。
	// @param id 対象idを指定
	// @return <String, String>のJsonObjectを取得する。取得できない場合は[null]を返す。
	private JSONObject getObjectFromId(int id) {
		// jsonファイルから指定idとマッチするものを取得する
		for (int i = 0; i < bgmDict.length(); i++) {
			// Scans the entries in order and compares each entry's id field; entries that fail to
			// parse are skipped, and null is returned when none match.
			try {
				JSONObject getObj = bgmDict.getJSONObject(i);

				// IDが一致した場合にそのJSONObjectを返す。
				if (getObj.getInt("id") == id) {
					return getObj;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	// IDを渡してイントロ音源ファイルIDを取得する
	// @param id イントロ音源を取得したい定数ID
	// @return Bgmイントロ音源ファイルID。ファイルが無い場合は-1を返す。
	public int getIntroFileId(int id) throws JSONException {
		// idに該当するJSONObjectを取得
		String fName = getObjectFromId(id).getJSONObject("item").getString(
				"intro");

		// -1 marks an entry whose intro name is empty; otherwise the name is looked up as a raw
		// resource of this package, and getIdentifier gives 0 if no such resource exists.
		if (fName.equals("")) {
			return -1;
		} else {
			return context.getResources().getIdentifier(fName, "raw",
					context.getPackageName());
		}
	}

	// IDを渡してメイン音源ファイルIDを取得する
	// @param id メイン音源を取得したい定数ID
	// @return Bgmメイン音源ファイルID。ファイルが無い場合は-1を返す。
	public int getMainFileId(int id) throws JSONException {
		// idに該当するJSONObjectを取得
		String fName = getObjectFromId(id).getJSONObject("item").getString(
				"main");

		if (fName.equals("")) {
			return -1;
		} else {
			return context.getResources().getIdentifier(fName, "raw",
					context.getPackageName());
		}
	}

	// ループ設定の取得を行う
	// @param id 変更したいBgmの定数指定
	// @return ループ設定が取得できたらtrue
	public boolean getLoop(int id) throws JSONException {
		// idに該当するJSONObjectを取得
		return getObjectFromId(id).getJSONObject("item").getBoolean("loop");
	}

	// 表示枠のURLから適用するBgmのidを渡す
	// @param URLから適用を行う
	// @return 該当idを返却。取得できない場合は-1を返す。
	public int getIdFromUrl(String url) throws JSONException {
		// bgmEnable guards the scan, so a missing or empty file returns -1 without touching
		// bgmDict.
		int ret = -1;

		// 取得されていたら実行
		if (bgmEnable) {
			// JSONObjectのdataからurlを取得して指定のurlと一致しているかを比較
			for (int i = 0; i < bgmDict.length(); i++) {
				// idに該当するJSONObjectを取得
				JSONArray urls = getObjectFromId(i).getJSONObject("item")
						.getJSONArray("urls");

				for (int j = 0; j < urls.length(); j++) {
					// Matching is by substring: the page URL matches when it contains the game
					// domain followed by one of the entry's url paths, and the first match wins.
					String tmpUrl = GameSetting.GAME_DOMAIN
							+ urls.getString(j);
					// 一致状態を判定
					if (url.indexOf(tmpUrl) != -1) {
						ret = i;
						break;
					}
				}

				// ループから抜ける
				if (ret != -1) {
					break;
				}
			}
		}

		return ret;
	}

	public float getVolume() {
		return defaultVolume;
	}

}
