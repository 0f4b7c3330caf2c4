/*
 * Holds the values of a first-launch conversion and turns them into one GET URL. The constructor
 * only stores its arguments. generateCvUrl requires i4c and puts it, URL-encoded, as the path
 * segment after TrackingConst.CV_URL. It then appends the query keys in a fixed order, with each
 * value UTF-8 encoded and null values sent as empty.
 */
package jp.co.cyberagent.camp.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.util.exception.CvUrlGenerateException;

/**
 * ClassName：ConversionForFirstLaunch <br/>
 * Description：初回起動時CV計測処理用Httpクライアント用。 <br/>
 * Notes：
 * 
 */
public final class ConversionForFirstLaunch {

	private int cvid;
	private String i4c;
	private String sbr;
	private String i4sa;
	private String i4u;
	private String rf;
	private String ver;
	private String method;
	private Map<String, String> options;

	/**
	 * コンストラクタ
	 * @param cvid CVIdの値
	 * @param i4c i4cの値
	 * @param sbr sbrの値
	 * @param i4sa i4saの値（端末識別情報）
	 * @param i4u i4uの値
	 * @param rf rfの値（リファラー）
	 * @param ver バージョン
	 * @param method メソッド
	 * @param optionsForFirstLaunch 追加情報
	 */
	public ConversionForFirstLaunch(int cvid, String i4c, String sbr, String i4sa, String i4u, String rf, String ver, String method, Map<String, String> optionsForFirstLaunch) {
		this.cvid = cvid;
		this.i4c = i4c;
		this.sbr = sbr;
		this.i4sa = i4sa;
		this.i4u = i4u;
		this.rf = rf;
		this.ver = ver;
		this.method = method;
		// The map is kept by reference, so entries the caller changes before generateCvUrl show up
		// in the URL.
		this.options = optionsForFirstLaunch;
	}

	/**
	 * パラメータをエンコード（UTF-8）する
	 * @param param エンコード対象の文字列
	 * @return エンコードされた文字列（nullは空文字）
	 */
	private static final String encodeParameter(String param) {
		// null maps to "", so a missing value still yields "key=" in the query rather than
		// "key=null".
		if (null == param) {
			return "";
		}
		String retVal = "";
		try {
			retVal = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException ue) {
			//ありえない
		}
		return retVal;
	}

	/**
	 * 初回起動時CV計測処理用URLを取得する
	 * @return 初回起動時CV計測処理用URL
	 * @throws CvUrlGenerateException URL生成例外
	 */
	public String generateCvUrl() throws CvUrlGenerateException {

		// i4cに値があるかチェック
		if (this.i4c == null) {
			// i4c is the only required value; every other field may be null and is then sent
			// empty.
			throw new CvUrlGenerateException();
		}

		String i4cEncode = "";
		try {
			i4cEncode = URLEncoder.encode(this.i4c, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CvUrlGenerateException(e);
		}

		//Option値設定処理（キーはそのまま、値のみエンコード）
		StringBuffer strOption = new StringBuffer("");
		if ((options != null) && !options.isEmpty()) {
			for (Map.Entry<String, String> entry : options.entrySet()) {
				// Option keys are appended as given and only their values are encoded. The options
				// sit between rf and ver, in the map's iteration order.
				strOption.append("&" + entry.getKey() + "=" + encodeParameter(entry.getValue()));
			}
		}

		// cvid is an int and is written without encoding, e.g. cvid 5 with sbr null gives "?" +
		// KEY_CV + "=5&" + KEY_SBR + "=&" and so on.
		return TrackingConst.CV_URL + i4cEncode + "/"
				+ "?"
				+ TrackingConst.KEY_CV + "=" + cvid
				+ "&" + TrackingConst.KEY_SBR + "=" + encodeParameter(this.sbr)
				+ "&" + TrackingConst.KEY_I4SA + "=" + encodeParameter(this.i4sa)
				+ "&" + TrackingConst.KEY_I4U + "=" + encodeParameter(this.i4u)
				+ "&" + TrackingConst.KEY_RF + "=" + encodeParameter(this.rf)
				+ strOption
				+ "&" + TrackingConst.KEY_VER + "=" + encodeParameter(this.ver)
				+ "&" + TrackingConst.KEY_METHOD + "=" + encodeParameter(this.method);
	}
}
