/*
 * Builds the first-launch tracking URL from a target URL the caller supplies: generateActionUrl
 * validates the target, splits off its query and fragment, then rejoins them with i4au, an a=0
 * flag, i4sa and the option pairs, restoring the fragment last. A target that is not http/https,
 * fails java.net.URL parsing, has more than one ? or #, or has an empty key after ? or & raises
 * InvalidUrlException.
 */
package jp.co.cyberagent.camp.entity;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.util.format.url.exception.InvalidUrlException;

/**
 * ClassName：ActionForFirstLaunch <br/>
 * Description：1stLaunchの通信用Httpクライアント用。 <br/>
 * Notes：
 * 
 */
public final class ActionForFirstLaunch {

    private static final String CLASS_ID = "ActionForFirstLaunch";
    
    private String targetUrl;
    private String i4sa;
    private String i4au;
    private String actFlag;
    private Map<String, String> options;

    /**
     * コンストラクタ
     * @param targetUrl 対象となる URL
     * @param mstAdId i4sa の値（端末識別情報）
     * @param i4au i4au の値（広告自動生成ID）
     * @param actFlag アクト識別パラメータの値
     * @param optionsForFirstLaunch オプションパラメータ
     */
    public ActionForFirstLaunch(String targetUrl, String mstAdId, String i4au, String actFlag, Map<String, String> optionsForFirstLaunch) {
        this.targetUrl = targetUrl;
        this.i4sa = mstAdId;
        this.i4au = i4au;
        this.actFlag = actFlag;
        this.options = optionsForFirstLaunch;
    }

    /**
     * 文字列の特定文字の個数を取得する
     * 
     * @param  strSource 検索対象文字列
     * @param  strSearch 検索文字列
     * @return 数
     */
    private static int countStr( String strSource, String strSearch ) {
        // strSearch is compiled as a regular expression, so callers escape ? as \\?; find() counts
        // non-overlapping matches, e.g. two in "a?b?c".
        Pattern pattern = Pattern.compile(strSearch);
        Matcher match = pattern.matcher( strSource );
     
        int i = 0;
        while( match.find() ) {
            i++;
        }
     
        return i;
    }
    
    /**
     * URLの組み立て処理をする
     * 
     * @return URL
     * @throws InvalidUrlException URL不正例外
     */
    public String generateActionUrl() throws InvalidUrlException {
    	
    { 	//0byte,http,httpsチェック
    		
    		// targetUrl must be non-null; this prefix test is case-sensitive, so "HTTP:" is
    		// rejected even though java.net.URL would parse it.
    		if(!(this.targetUrl.startsWith("http:")) && !(this.targetUrl.startsWith("https:"))) {
    			throw new InvalidUrlException();
    		}
    }
    	
        /* targetURLチェック */
        URL url;
        try {
            url = new URL(this.targetUrl);
        } catch (MalformedURLException e) {
            throw new InvalidUrlException();
        }
        
        //?が複数ある
        if( countStr( this.targetUrl, "\\?" ) > 1 ) {
        	throw new InvalidUrlException();
        }
        //#が複数ある
        if( countStr( this.targetUrl, "#" ) > 1 ) {
        	throw new InvalidUrlException();
        }
        //?=が存在する
        if( countStr( this.targetUrl, "\\?=" ) > 0 ) {
        	throw new InvalidUrlException();
        }
        //&=が存在する
        if( countStr( this.targetUrl, "&=" ) > 0 ) {
        	throw new InvalidUrlException();
        }
        
        String query = url.getQuery();
        String urlRemoveQuery = this.targetUrl.replace("?", "");
        if (query != null && query.length() > 0) {
            // もともとの url から Query を除く（? は1つだけなので、? に続く Query だけが消える）
            urlRemoveQuery = this.targetUrl.replace("?" + query, "");
            // 先頭と末尾に & がついていたら消す
            if (query.startsWith("&")){
            	// Trimming comes after the original query was cut out, so the cut still matches:
            	// query "&x=1&" removes "?&x=1&" from the URL and becomes "x=1", and the "&" added
            	// later then avoids "&&".
            	query = query.substring(1);
            }
            if (query.endsWith("&")){
            	query = query.substring(0, (query.length()-1));
            }
        }
        String ref = url.getRef();
        urlRemoveQuery = urlRemoveQuery.replace("#", "");
        if (ref != null && ref.length() > 0) {
            // もともとの url から ref（#以降、末尾にある）を除く
            urlRemoveQuery = urlRemoveQuery.replaceFirst(Pattern.quote(ref) + "$", "");
        }
        // Query と ref を除いた URL に所定のコネクタを付け足す
        String morhTargetURL = urlRemoveQuery + "?";
        if (query != null && query.length() > 0) {
            morhTargetURL = morhTargetURL + query + "&";
        }

    {   //Option値設定処理

        	//Optionパラメータが無い場合の判定
        	boolean isOptions = false; 
        	isOptions = ((options != null) && !options.isEmpty());
        	
        	String strOption = new String();
        	if(isOptions){
        		
        		//Option値をパラメータ格納
        		StringBuffer sbReturn = new StringBuffer("");
        		for(Map.Entry<String, String> entry : options.entrySet()){
        			// Each pair carries its own leading "&" and lands after i4au, a and i4sa; keys
        			// go in as given and values encoded, in the map's iteration order.
        			sbReturn .append("&" + entry.getKey() +"="+ encodeParameter(entry.getValue()));
        		}
        		strOption = sbReturn.toString();
        	}
       
        	morhTargetURL = morhTargetURL + "i4au=" + encodeParameter(i4au);
        	
            //アクト有効識別フラグが0(off)の場合、&a=0 を付加する
            if(TrackingConst.ACT_FLAG_OFF.equals(actFlag)){
            	morhTargetURL = morhTargetURL + "&a=0";
            }

            if ((this.i4sa != null) && (this.i4sa.length() > 0) ){
            	morhTargetURL = morhTargetURL + "&i4sa=" + encodeParameter(this.i4sa);
            }

        	morhTargetURL = morhTargetURL + strOption;

        	// 既存の url に ref があったなら
            if (ref != null && ref.length() > 0) {
            	morhTargetURL = morhTargetURL + "#" + ref;
            }
        }    

        return morhTargetURL;
    }

    /**
     * String型パラメータのエンコード処理
     * 
     * @param param パラメータ
     * @return パラメータをUTF-8でエンコードしたもの
     */
    private static final String encodeParameter(String param) {

        if (null == param) {
            return "";
        }

        String retVal = "";
        try {
            // URLEncoder turns spaces into "+" and reserved characters into %XX, e.g. "a b&c"
            // gives "a+b%26c"; every Java platform supports UTF-8, so the catch is not reached in
            // practice.
            retVal = (null == param) ? "" : URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //ありえない
        }

        return retVal;
    }
}
