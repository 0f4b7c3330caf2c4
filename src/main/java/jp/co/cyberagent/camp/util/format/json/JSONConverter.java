/*
 * Converts between a flat map of strings and a one-line JSON object string. A null argument or any
 * JSONException is wrapped in the matching checked exception. encode drops entries whose value is
 * null, so a round trip loses keys that had null values.
 */
package jp.co.cyberagent.camp.util.format.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.cyberagent.camp.util.format.json.exception.JSONDecodeException;
import jp.co.cyberagent.camp.util.format.json.exception.JSONEncodeException;

/**
 * ClassName：JSONConverter <br/>
 * Description：設定情報ファイルに保存するMAPとJSON文字列の変換。 <br/>
 * Notes：
 * 
 */
public final class JSONConverter {

	private JSONConverter() {}

	/**
	 * MAPをJSON文字列に変換する
	 * @param data 変換対象のMAP（値がnullの項目は出力しない）
	 * @return JSON文字列（1行）
	 * @throws JSONEncodeException 変換例外
	 */
	public static String encode(Map<String, String> data) throws JSONEncodeException {
		if (data == null) {
			// A null map is reported as JSONEncodeException with a NullPointerException cause, so
			// callers handle one exception type.
			throw new JSONEncodeException(new NullPointerException("data"));
		}
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				// put は値が null の場合キーを出力しない
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			throw new JSONEncodeException(e);
		}
		return json.toString();
	}

	/**
	 * JSON文字列をMAPに変換する
	 * @param json JSON文字列
	 * @return 変換後のMAP
	 * @throws JSONDecodeException 変換例外
	 */
	public static Map<String, String> decode(String json) throws JSONDecodeException {
		if (json == null) {
			throw new JSONDecodeException(new NullPointerException("json"));
		}
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// isNull is checked first so that a JSON null comes back as a Java null.
				map.put(key, obj.isNull(key) ? null : obj.getString(key));
			}
		} catch (JSONException e) {
			throw new JSONDecodeException(e);
		}
		return map;
	}
}
