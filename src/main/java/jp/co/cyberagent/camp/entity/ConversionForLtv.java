/*
 * Builds the URL for a conversion (CV) measurement: the constructor stores the CV id, identifiers,
 * version, method and extra option pairs, and generateCvUrl puts i4c into the path and everything
 * else into a query in a fixed order. Only a null i4c makes it throw CvUrlGenerateException; other
 * nulls are sent as empty values, while aplId, i4au and atType are left out when
 * StringUtils.isEmpty reports them empty. Getters and setters cover cvid, i4c, i4sa, method,
 * options and ver, so changing them before generateCvUrl changes the URL.
 */
package jp.co.cyberagent.camp.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.util.StringUtils;
import jp.co.cyberagent.camp.util.exception.CvUrlGenerateException;

/**
 * ClassName：ConversionForLtv <br/>
 * Description：随時CV計測処理用Httpクライアント用。 <br/>
 * Notes：
 * 
 */
public final class ConversionForLtv {	
	private static final String CLASS_ID = "Conversion";
	
    private int cvid;
    private String i4c;
    private String i4sa;
    private String method;
    private Map<String, String> options;
    private String ver;
    
    private String applicationEnabled;
    
    private String aplId;
    private String i4au;
    private String atType;
    /**
     * コンストラクタ
     * @param cvid CVIdの値
     * @param i4c i4cの値
     * @param i4sa i4saの値（端末識別情報）
     * @param ver バージョン
     * @param method メソッド
     * @param optionsForCv 追加情報
     * @param aplId aplidの値
     * @param i4au i4auの値
     * @param atType 媒体属性区分
     * @param applicationEnabled 広告IDの有効フラグ
     */
    public ConversionForLtv(int cvid,String i4c, String i4sa, String ver, String method, Map<String, String> optionsForCv, String aplId, String i4au,String atType, String applicationEnabled) {
    	this.cvid = cvid;
    	this.i4c = i4c;
    	this.i4sa = i4sa;
        this.ver = ver;
        this.method = method;
        this.options = optionsForCv;
        this.aplId = aplId;
        this.i4au = i4au;
        this.atType = atType;
        
    	this.applicationEnabled = applicationEnabled;
    }
    /**
     * チェック対象のパラメータをエンコード（UTF-8）する
     * @param param エンコード対象の文字列
     * @return エンコードされた文字列
     */
    private static final String encodeParameter(String param) {
        if(null == param){
            return "";
        }
        String retVal = "";
        try {
            retVal = (null == param) ? "" : URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException ue) {
            //ありえない
        }
        return retVal;
    }
    /**
     * 随時CV計測処理用URLを取得する
     * @return 随時CV計測処理用URL
     * @throws CvUrlGenerateException URL生成例外
     */
    public String generateCvUrl() throws CvUrlGenerateException {

        String i4cEncode = "";
        
        // i4cに値があるかチェック
        if (this.i4c == null) {
        	throw new CvUrlGenerateException();
        }

        try {
        	// i4c goes straight into the path after CV_URL, and an encoding failure here is
        	// rethrown as CvUrlGenerateException wrapping the cause, whereas encodeParameter would
        	// yield "".
        	i4cEncode = URLEncoder.encode(this.i4c, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CvUrlGenerateException(e);
        }
        
      //Option値設定処理
        	//Optionパラメータが無い場合の判定
        	boolean isOptions = false; 
        	// The options become "&key=value" pairs with only the values encoded, in the map's
        	// iteration order; the string sits between i4sa and ver, its leading "&" joining it to
        	// the pair before.
        	isOptions = ((options != null) && !options.isEmpty());
        	
        	String strOption = new String();
        	if(isOptions){
        	//Option値をパラメータ格納
        		StringBuffer sbReturn = new StringBuffer("");
        		for(Map.Entry<String, String> entry : options.entrySet()){
        			sbReturn .append("&" + entry.getKey() +"="+ encodeParameter(entry.getValue()));
        		}
        		strOption = sbReturn.toString();
        	}

        // cvid is appended as a plain decimal int, and i4sa, ver, method and apen always appear;
        // e.g. cvid 5, i4c "c1", i4sa "s", options {p="1 2"}, ver "v", method "m",
        // applicationEnabled "1" and the three optional ids empty give CV_URL +
        // "c1/?cv=5&i4sa=s&p=1+2&ver=v&method=m&apen=1".
        String parameters = TrackingConst.CV_URL + i4cEncode + "/"
        		+ "?"
        		+ TrackingConst.KEY_CV + "=" + cvid
        		+ "&" + TrackingConst.KEY_I4SA + "=" + encodeParameter(this.i4sa)
                + strOption
        		+ "&" + TrackingConst.KEY_VER + "=" + encodeParameter(this.ver)
        		+ "&" + TrackingConst.KEY_METHOD + "=" + encodeParameter(this.method)
        		+ ((!StringUtils.isEmpty(aplId))? ("&" + TrackingConst.KEY_APL_ID + "=" + encodeParameter(this.aplId)): "")
		        + ((!StringUtils.isEmpty(i4au))? ("&" + TrackingConst.KEY_I4AU + "=" + encodeParameter(this.i4au)): "")
        		+ ((!StringUtils.isEmpty(atType))? ("&" + TrackingConst.KEY_MEDIA_ATTR_TYPE + "=" + encodeParameter(this.atType)): "")
        		+ "&" + TrackingConst.KEY_APL_ENABLED + "=" + encodeParameter(this.applicationEnabled);

        return parameters;
    }
    
	//ゲッター・セッター
	public int getCvid() {
		return cvid;
	}
	public String getI4c() {
		return i4c;
	}
	public String getI4sa() {
		return i4sa;
	}
	public String getMethod() {
		return method;
	}
	public Map<String, String> getOptions() {
		return options;
	}
	public String getVer() {
		return ver;
	}
	public void setCvid(int cvid) {
		this.cvid = cvid;
	}
	public void setI4c(String i4c) {
		this.i4c = i4c;
	}
	public void setI4sa(String i4sa) {
		this.i4sa = i4sa;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public void setOptions(Map<String, String> options) {
		this.options = options;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	
}
