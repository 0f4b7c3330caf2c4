/*
 * Builds the install-time information URL: the constructor stores the device and app values, and
 * generateInfoUrl puts i4c and aplId into the path and the rest into query parameters named by
 * TrackingConst. It throws CvUrlGenerateException when i4c or aplId is null; any other value may
 * be null and is then sent as an empty parameter. Getters and setters cover six of the eight
 * fields, and a setter call changes the next URL built.
 */
package jp.co.cyberagent.camp.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.util.StringUtils;
import jp.co.cyberagent.camp.util.exception.CvUrlGenerateException;

/**
 * ClassName：ActionForInfo <br/>
 * Description：インストール時の情報収集通信用Httpクライアント用。 <br/>
 * Notes：
 * 
 */
public final class ActionForInfo {	
	private static final String CLASS_ID = "ActionForInfo";
	
	private String i4c;
	private String aplId;
    private String os;
    private String osVer;
    private String aplVer;
    private String rootFlag;
    
	private String applicationEnabled;

    private String facebookAttr;
    
    /**
     * コンストラクタ
     * @param i4c i4cの値
     * @param aplId aplidの値
     * @param os os
     * @param osVer osバージョン
     * @param aplVer apl Version
     * @param rootFlag root検出
     * @param facebookAttr 媒体属性区分
     * @param applicationEnabled 広告IDの有効フラグ
     */
    public ActionForInfo(String i4c, String aplId, String os, String osVer, String aplVer, String rootFlag, String facebookAttr, String applicationEnabled) {
    	this.i4c = i4c;
    	this.aplId = aplId;
    	this.os = os;
    	this.osVer = osVer;
    	this.aplVer = aplVer;
    	this.rootFlag = rootFlag;

        this.facebookAttr = facebookAttr;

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
            // A null becomes "" rather than "null", so an unset value still yields its key with an
            // empty value, such as "ov=".
            retVal = (null == param) ? "" : URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException ue) {
            //ありえない
        }
        return retVal;
    }
    /**
     * インストール時の情報収集通信用URLを取得する
     * @return 情報収集通信用URL
     * @throws CvUrlGenerateException URL生成例外
     */
    public String generateInfoUrl() throws CvUrlGenerateException {

        String i4cEncode = "";
        String aplidEncode = "";

        // i4cに値があるかチェック
        if (this.i4c == null) {
        	throw new CvUrlGenerateException();
        }
        
        // aplidに値があるかチェック
        if (this.aplId == null) {
        	throw new CvUrlGenerateException();
        }

        try {
        	// The path segments are encoded with URLEncoder as well, so an aplId "a 1" appears as
        	// "a+1"; empty strings pass the null checks and leave an empty segment, as in "c1//".
        	i4cEncode = URLEncoder.encode(this.i4c, "UTF-8");
        	aplidEncode = URLEncoder.encode(this.aplId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CvUrlGenerateException(e);
        }

        // Order: ACT_INFO_URL, i4c, "/", aplId, "/?o=", then ov, av, b, attr only when
        // StringUtils.isEmpty reports facebookAttr non-empty, and apen last; e.g. i4c "c1", aplId
        // "a1", os "2", facebookAttr "1", the rest null gives ACT_INFO_URL +
        // "c1/a1/?o=2&ov=&av=&b=&attr=1&apen=".
        String parameters = TrackingConst.ACT_INFO_URL + i4cEncode + "/" + aplidEncode + "/"
        		+ "?" + TrackingConst.KEY_OS + "=" + encodeParameter(this.os)
        		+ "&" + TrackingConst.KEY_OS_VER + "=" + encodeParameter(this.osVer)
        		+ "&" + TrackingConst.KEY_APL_VER + "=" + encodeParameter(this.aplVer)
        		+ "&" + TrackingConst.KEY_OS_ROOT + "=" + encodeParameter(this.rootFlag)
                + (!StringUtils.isEmpty(this.facebookAttr) ? ("&" + TrackingConst.KEY_FB_ATTR + "=" + encodeParameter(this.facebookAttr)) : "" )
        		+ "&" + TrackingConst.KEY_APL_ENABLED + "=" + encodeParameter(this.applicationEnabled);

        return parameters;
    }
    
	public String getAplId() {
		return aplId;
	}
	public String getAplVer() {
		return aplVer;
	}
	public String getI4c() {
		return i4c;
	}
	public String getOs() {
		return os;
	}
	public String getOsVer() {
		return osVer;
	}
	public String getRootFlag() {
		return rootFlag;
	}
	public void setAplId(String aplId) {
		this.aplId = aplId;
	}
	public void setAplVer(String aplVer) {
		this.aplVer = aplVer;
	}
	public void setI4c(String i4c) {
		this.i4c = i4c;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}
	public void setRootFlag(String rootFlag) {
		this.rootFlag = rootFlag;
	}
}
