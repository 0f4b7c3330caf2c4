/*
 * Looks up the session for a session id by calling the user-session endpoint, with the game code
 * as a query parameter and the id in a header. It then maps the JSON reply into a
 * GetSessionApiResult.
 */
package jp.melvoza.game.common.foundation.api.gamecommonapi;

import com.solvoria.android.sdk.common.util.StringUtil;

import jp.melvoza.game.common.foundation.api.BaseApi;
import jp.melvoza.game.common.foundation.api.gamecommonapi.bean.GetSessionApiResult;
import jp.melvoza.game.common.foundation.setting.GamePlatformSetting;
import jp.melvoza.game.common.foundation.setting.GameSetting;
import jp.melvoza.game.common.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCommonApi extends BaseApi {

	/** リトライ回数 */
	private static final int RETRY_COUNT = 3;

	/** セッションID名 */
	private static final String SESSION_ID_NAME = "X-SessionId";

	/**
	 * Returns an empty result for a blank id, null when all three attempts fail or any of the four
	 * fields is missing, and a filled result otherwise.
	 */
	public static GetSessionApiResult getSessionData(final String sessionId) {
		// セッションIDが空の場合は空の結果を返す
		if (StringUtil.isBlank(sessionId)) {
			return new GetSessionApiResult();
		}

		// アクセス用URL生成
		final String urlTmp = GamePlatformSetting.GAME_COMMON_API_USER_SESSION_API_URL;
		// パラメータにゲームIDを付与する
		final String url = addParamToUrl(urlTmp, "gameId", GameSetting.GAME_CODE);

		JSONObject json = null;
		int count = 0;

		// Up to three attempts: count rises before each call, and any exception, including a
		// malformed body, is swallowed so the loop tries again.
		while (json == null && count < RETRY_COUNT) {
			try {
				count++;
				json = getJsonObj(url, SESSION_ID_NAME, sessionId);
				LogUtil.d("nose@ debug Json = " + json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// JSONが取得できなかった場合
		if (json == null) {
			return null;
		}

		GetSessionApiResult result = null;
		try {
			result = new GetSessionApiResult();

			result.setAccessToken(json.getString("accessToken"));
			result.setAsId(json.getString("asId"));
			result.setAsUserId(json.getLong("asUserId"));
			result.setExpireDate(json.getLong("expireDate"));
		} catch (final JSONException e) {
			result = null;
		}

		return result;
	}
}
