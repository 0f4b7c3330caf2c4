/*
 * Static helper that reports app conversions over HTTP and opens the device browser for install
 * and lifetime-value tracking, keeping its state as JSON maps in app-context files through
 * ApplicationFileManager. The files hold an install identity (i4sa plus download date),
 * first-launch referral values, the client/application configuration (rebuilt from assets when
 * incomplete), a server-issued i4au with its media attribute type, the advertising-enabled flag,
 * and a launch flag. Public entry points validate their arguments and delegate: conversions go to
 * communicateLTV or communicateCVForFirstLaunch, and the browser launchers build a URL, probe its
 * reachability, set the launch flag and start an ACTION_VIEW intent. The launch flag is written
 * before the send or browser start, so isLaunched blocks every later first-launch conversion and
 * CV browser launch.
 */
package jp.co.cyberagent.camp.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.camp.constant.MediaAttributeType;
import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.entity.ActionForFirstLaunch;
import jp.co.cyberagent.camp.entity.ActionForInfo;
import jp.co.cyberagent.camp.entity.ConversionForFirstLaunch;
import jp.co.cyberagent.camp.entity.ConversionForLtv;
import jp.co.cyberagent.camp.util.AplIdGenerater;
import jp.co.cyberagent.camp.util.AplKeyDecoder;
import jp.co.cyberagent.camp.util.Check;
import jp.co.cyberagent.camp.util.MobileCookie;
import jp.co.cyberagent.camp.util.StringUtils;
import jp.co.cyberagent.camp.util.exception.AplKeyDecodeException;
import jp.co.cyberagent.camp.util.exception.CvUrlGenerateException;
import jp.co.cyberagent.camp.util.exception.FileSaveException;
import jp.co.cyberagent.camp.util.format.json.JSONConverter;
import jp.co.cyberagent.camp.util.format.json.exception.JSONDecodeException;
import jp.co.cyberagent.camp.util.format.json.exception.JSONEncodeException;
import jp.co.cyberagent.camp.util.format.url.UrlProcessor;
import jp.co.cyberagent.camp.util.format.url.exception.InvalidUrlException;
import jp.co.cyberagent.camp.util.http.HttpSocketAccessManager;
import jp.co.cyberagent.camp.util.http.exception.InvalidResponseCodeException;
import jp.co.cyberagent.camp.util.http.exception.UnKnownHttpComunicateException;
import jp.co.cyberagent.camp.util.io.ApplicationFileManager;
import jp.co.cyberagent.camp.util.io.exception.ApplicationFileWriteException;

/**
 * CV計測処理クラス
 * 
 */
public final class CampCvTrackingProc {

	/**
	 * Prefix placed before the method name in every log message this class writes.
	 */
	private static final String CLASS_ID = "CampCvTracking";
	
	/**
	 * Value written to the launch flag file and compared by isLaunched; it also marks "on" for the
	 * advertising flag and for the first field of the info response.
	 */
	public static final String APL_FLAG_ON = "1";
	
	/**
	 * Not instantiable; every member is static and all shared state lives in the app-context
	 * files.
	 */
	private CampCvTrackingProc(){}

	/**
	 * CV初回起動処理
	 * 
	 * @param context Contextオブジェクト
	 * @param method 呼び出し元メソッド名
	 */
	private static final void communicateCVForFirstLaunch(final Context context, final String method,final int cvid, final Map<String, String> options){

		String i4sa = null;
		String sbr 	= null;
		String i4u 	= null;
		String rf 	= null;
		String clientId	= null;

		// Reused for two files in turn: first the LTV parameter file (identity), then the CV
		// parameter file (referral values).
		Map<String,String> map = null;
		
		
		//起動キーファイルがある場合
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LTV_PARAM)==true){
			// A null map means the file was missing, unreadable or not valid JSON; any of those,
			// or an empty i4sa or download date, leads to a fresh identity.
			map = getFileParameterMap(context,TrackingConst.KEY_LTV_PARAM);
			
			//check
			if(map == null				|| 
			   map.get(TrackingConst.KEY_I4SA) == null 		||
			   map.get(TrackingConst.KEY_I4SA).length() == 0 	||
			   map.get(TrackingConst.KEY_APL_DL_DATE) == null			||
			   map.get(TrackingConst.KEY_APL_DL_DATE).length() == 0){
				
				// The replacement map holds only i4sa and the download date, so any other entries
				// in the old file are dropped when it is overwritten.
				map = new HashMap<String, String>();
				
				map.put(TrackingConst.KEY_I4SA, AplIdGenerater.generate());				
				map.put(TrackingConst.KEY_APL_DL_DATE, generateDlDate());	
				
				// A failed save is ignored: the in-memory identity is still sent now, and the next
				// call regenerates one if the file is still unusable.
				try {
					saveMapToFile(context, map, TrackingConst.KEY_LTV_PARAM);
				} catch (FileSaveException e1) {}
			}
		}else{
			// No identity file yet: this call creates and saves the install identity that later
			// LTV conversions reuse.
			map = new HashMap<String, String>();	
			
			map.put(TrackingConst.KEY_I4SA, AplIdGenerater.generate());	
			map.put(TrackingConst.KEY_APL_DL_DATE, generateDlDate());	
			
			try {
				saveMapToFile(context, map, TrackingConst.KEY_LTV_PARAM);
			} catch (FileSaveException e1) {}
		}
		
		//KEY_LTV_PARAMETERの値からの取得
		i4sa = map.get(TrackingConst.KEY_I4SA);
		
		//クライアントID
		clientId = getClientId(context);
		
		// Aborts before any network traffic, but after the identity file has already been written
		// above.
		if(clientId == null){
			Log.w(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + method + "; " + "Application Key File Error");
			return;
		}
		
		
		
		///KEY_CV_PARAMETER内部からの取得
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_CV_PARAM)==true){
			// Keys missing from the CV parameter file default to "", so ConversionForFirstLaunch
			// never receives null for sbr, i4u or rf; for example, a stored {sbr: x} yields sbr
			// "x", i4u "" and rf "".
			map = getFileParameterMap(context,TrackingConst.KEY_CV_PARAM);
			
			if(map == null)map = new HashMap<String, String>();
			
			if(map.get(TrackingConst.KEY_SBR) == null){
				map.put(TrackingConst.KEY_SBR, "");
			}
			
			if(map.get(TrackingConst.KEY_I4U) == null){
				map.put(TrackingConst.KEY_I4U, "");
			}
			
			if(map.get(TrackingConst.KEY_RF) == null){
				map.put(TrackingConst.KEY_RF, "");
			}
		}else{
			// Without a CV parameter file all three referral values are sent as empty strings.
			map = new HashMap<String, String>();
			
			map.put(TrackingConst.KEY_SBR, "");
			map.put(TrackingConst.KEY_I4U, "");
			map.put(TrackingConst.KEY_RF, "");
		}
		
		
		sbr 		= map.get(TrackingConst.KEY_SBR);
		i4u 		= map.get(TrackingConst.KEY_I4U);
		rf 			= map.get(TrackingConst.KEY_RF);
		
		// The SDK version and the caller's method name travel with the conversion so the server
		// can tell which entry point produced it.
		ConversionForFirstLaunch cv = new ConversionForFirstLaunch(
										cvid,
										clientId,
										sbr,
										i4sa,
										i4u,
										rf,
										TrackingConst.SDK_VER,
										method,
										options);
		
		String url = null;
		
		try {
			url = cv.generateCvUrl();
		} catch (CvUrlGenerateException e) {
			// Any URL generation failure drops the conversion without logging.
			return;
		}
		
		if(url == null){
			return;
		}
		
		// Only URLs beginning with "http" are sent, which also admits "https".
		if(url.substring(0, 4).equals("http")==false){
			return;
		}
		
		// Reachability probe against a fixed check endpoint; when it fails the method returns
		// before setting the launch flag, so a later call can retry the first-launch send.
		String checkUrl = "http://sp.tracker.example/" + "sp.socket.check";
		
		//疎通チェック
		if(HttpSocketAccessManager.isAccessibleUrl(checkUrl)==false){
			//アクセス不可
			return;
		}
		
		
		try {
			// The flag is written before the HTTP send, so even a failed send counts as launched
			// and isLaunched will block further first-launch conversions.
			ApplicationFileManager.saveApplicationContext(context, TrackingConst.KEY_LAUNCH_FLAG, APL_FLAG_ON);
		} catch (ApplicationFileWriteException e1) {}
		
		//HTTPバックグラウンド通信にてコンバーソンコード送信
		try {
			// The response headers are discarded here; both HTTP failure types end the method
			// silently.
			HttpSocketAccessManager.accessURL(url);
		} catch (InvalidResponseCodeException e) {
			return;
		} catch (UnKnownHttpComunicateException e) {
			return;
		}
		
	}
	
	
	/**
	 * CVLTV処理
	 * 
	 * @param context Contextオブジェクト
	 * @param method 呼び出し元メソッド名
	 * @param cvid CVID
	 */
	private static final void communicateLTV(final Context context, final String method,final int cvid, final Map<String, String> options){
		
		// Stays null when the LTV file is absent or cannot be decoded, which sends control into
		// the fallback branch below.
		Map<String,String> map = null;
		String i4sa;
		String clientId; 
		
		//起動キーファイルがある場合
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LTV_PARAM)==true){
			map = getFileParameterMap(context, TrackingConst.KEY_LTV_PARAM);
		}
		//起動キーファイルがない、または読めないかDL日付がない場合
		if(map == null || map.get(TrackingConst.KEY_APL_DL_DATE) == null){
			//KEY_CV_PARAMETERのみ保持している場合
			if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_CV_PARAM)==true){
				// Only when the referral file exists but the identity file is unusable does the
				// conversion go through the first-launch path, which also recreates and saves the
				// identity file.
				communicateCVForFirstLaunch(context,method,cvid,options);
				return;
			}
			
			// These generated values are not saved. Each call without a usable file therefore sends
			// a fresh i4sa, and the DL date is today, so the window check below passes on that
			// day.
			map = new HashMap<String, String>();
			
			map.put(TrackingConst.KEY_I4SA, AplIdGenerater.generate());				
			map.put(TrackingConst.KEY_APL_DL_DATE, generateDlDate());	
		}
		
		//クライアントID
		clientId = getClientId(context);
		
		// Missing configuration ends the send before the measurement window is checked.
		if(clientId == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + method + "; " + "Application Key File Error");
			return;
		}
		
		//LTV計測期間制御処理
		if(permitCVComunicate(context,map.get(TrackingConst.KEY_APL_DL_DATE))==false){
			// Outside the window that starts at the stored download date the conversion is dropped
			// without logging.
			return;
		}
		
		//KEY_LTV_PARAMETER内部からの取得
		i4sa = map.get(TrackingConst.KEY_I4SA);
		
		String i4au;
	
		//Aplパラメータファイルからの取得
		i4au = getI4auFile(context);
		// getI4auFile returns "" when the i4au file is missing or incomplete; aplId is null when
		// decoding the configured application ID fails, and it is passed on unchanged.
		String aplId = getApplicationId(context);
		
		String atType;
		
		//アトリビュートタイプファイルからの取得
		atType = getMediaAttributeTypeFile(context);
		
		String adva;
		// Default "off"; it becomes "1" unless the advertising file explicitly stores the off
		// flag, so with no file the flag is sent as on.
		adva = TrackingConst.ACT_FLAG_OFF;
		
		if(getApplicationAdvertisingEnabled(context)){
			adva = APL_FLAG_ON;
		}
		
		// Unlike the first-launch conversion, this one carries no referral values but does carry
		// the application ID, i4au, attribute type and advertising flag.
		ConversionForLtv cv = new ConversionForLtv(
										cvid,
										clientId,
										i4sa,
										TrackingConst.SDK_VER,
										method,
										options,aplId,i4au,atType,adva);
		
		String url = null;
		
		try {
			url = cv.generateCvUrl();
		} catch (CvUrlGenerateException e) {
			return;
		}
		
		if(url == null){
			return;
		}
		
		// Same scheme guard as the first-launch path; no reachability probe is made before an LTV
		// send.
		if(url.substring(0, 4).equals("http")==false){
			return;
		}
		
		//HTTPバックグラウンド通信にてコンバーソンコード送信
		try {
			// Each response header becomes a line "key：values" followed by CRLF; for example, a
			// single header Content-Type with value text/html logs "Content-Type：[text/html]".
			Map<String,List<String>> rtnHeaders = HttpSocketAccessManager.accessURL(url);
			
			String rtnContens = "";
			Iterator<String> it = rtnHeaders.keySet().iterator();
			
		    while( it.hasNext() ) {
		    	
		      String key = it.next();
		      rtnContens += key + "：" + rtnHeaders.get(key) + "\r\n";
		    }
		    
		    Log.i("communicateLTV",rtnContens);
		    
			
		} catch (InvalidResponseCodeException e) {
			Log.e("InvalidResponseCodeException", "error",e);
			return;
		} catch (UnKnownHttpComunicateException e) {
			Log.e("UnKnownHttpComunicateException", "error",e);
			return;
		}catch(Exception e){
			Log.e("Exception", "error",e);
			return;
		}
		
	}
	
	/**
	 * Reads each char as an ISO-8859-1 byte, decodes the bytes as UTF-8, then strips ASCII spaces,
	 * full-width spaces and tabs; for example, " 30\t" becomes "30". A null input throws inside
	 * the try and the method returns null.
	 */
	private static String excludeInvalidCharacter(final String src){
		
		String rtn = null;
		
		try {		
			
			byte[] tmp = src.getBytes("ISO-8859-1");
			
			rtn = new String(tmp, "UTF-8");
			
			rtn = rtn.replaceAll(" ", "").replaceAll("　", "").replaceAll("\t", "");
	        
		} catch (Exception e) {}
		
		return rtn;
		
	}
	
	
	/**
	 * 端末ダウンロード日付生成
	 * 
	 * @return
	 */
	private static final String generateDlDate(){
		
		// Uses the same pattern, locale and time zone that permitCVComunicate parses with, so the
		// three must stay in step or stored dates stop parsing.
		Date day = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(TrackingConst.CAMP_DATE_FORMAT_PATTERN,TrackingConst.CAMP_DATE_LOCALE);
		sdf.setTimeZone(TrackingConst.CAMP_DATE_TIMEZONE);
		return sdf.format(day);
	}
	
	
	/**
	 * AplId取得処理
	 * 
	 * @param context
	 * @return
	 */
	public static String getAplIdQuery(final Context context){
		
		// Returns "i4sa=<id>", repairing or creating the identity file exactly as the first-launch
		// path does.
		Map<String,String> map = null;
		
		boolean newFlg;
		newFlg = false;
		
		//起動キーファイルからの取得
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LTV_PARAM)==true){
			
			map = getFileParameterMap(context,TrackingConst.KEY_LTV_PARAM);
			
			//check
			if(map == null				|| 
			   map.get(TrackingConst.KEY_I4SA) == null 		||
			   map.get(TrackingConst.KEY_I4SA).length() == 0 	||
			   map.get(TrackingConst.KEY_APL_DL_DATE) == null			||
			   map.get(TrackingConst.KEY_APL_DL_DATE).length() == 0){
				newFlg = true;
			}
			
			
		}else{
			newFlg = true;
		}
		
		String rtn = "";
		
		if(newFlg){
			
			map = new HashMap<String, String>();
			
			String aplIId = AplIdGenerater.generate();
			// A null generator result is stored as "", which makes the returned query "i4sa=".
			if(aplIId == null)aplIId = "";
			
			map.put(TrackingConst.KEY_I4SA, aplIId);
			map.put(TrackingConst.KEY_APL_DL_DATE, generateDlDate());	
			
			try {
				saveMapToFile(context, map, TrackingConst.KEY_LTV_PARAM);
			} catch (FileSaveException e1) {
				// Unlike the other callers, a failed save of a new identity returns "" rather than
				// using the unsaved value.
				return rtn;
			}

		}
		
		rtn += TrackingConst.KEY_I4SA + "=" + map.get(TrackingConst.KEY_I4SA);
		
		return rtn;
		
	}
	
	/**
	 * アプリケーション端末広告識別子制限機能の取得
	 * 
	 * @param context
	 * @return TRUE(制限しない) FALSE(制限する) 
	 */
	private static boolean getApplicationAdvertisingEnabled(final Context context){
		
		// Defaults to enabled: only an explicit stored off flag returns false; a missing file, an
		// undecodable file or any other value keeps true.
		boolean rtn = true;
		
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_ADVERTISING_ENABLED_PARAM)==true){
			
			Map<String,String> map;
			map = getFileParameterMap(context,TrackingConst.KEY_ADVERTISING_ENABLED_PARAM);
			
			if(map != null && TrackingConst.ACT_FLAG_OFF.equals(map.get(TrackingConst.KEY_ADVERTISING_ENABLED))){
				return false;
			}
		}
		
		return rtn;
	}
	
	/**
	 * アプリケーションID取得処理
	 * 
	 * @return
	 */
	private static String getApplicationId(final Context context){
		
		String rtn = null;
		
		try{
			// The configured application ID is decoded with decode_appId; a decode failure yields
			// null, which callers treat as missing configuration.
			rtn = AplKeyDecoder.decode_appId(getConfigData(context,TrackingConst.KEY_CONF_APL));
		}catch(AplKeyDecodeException e){}
		
		return rtn;
	}
	
	/**
	 * アセットからアプリケーションIDを取得
	 * 
	 * @param 
	 * @return
	 */
	private static String getAssetsApplicationId(final Context context){
		
		String rtn = null;
		String applicationKey = null;
		
		if(ApplicationFileManager.isExistsAssetsFile(context, TrackingConst.KEY_APL_KEY)){	
			// Reads the same asset as getAssetsClientId, but through the overload that takes 2.
			applicationKey = ApplicationFileManager.getAssetsValue(context,TrackingConst.KEY_APL_KEY,2);
			
			// Stays null when the asset is missing or has no value, and that null is then stored
			// by setConfigFile.
			if(applicationKey != null){
				rtn = applicationKey;
			}
			
		}
		
		return rtn;
		
	}
	
	/**
	 * アセットからクライアントIDを取得
	 * 
	 * @param 
	 * @return
	 */
	private static String getAssetsClientId(final Context context){
		
		String rtn = null;
		String clientKey = null;
		
		if(ApplicationFileManager.isExistsAssetsFile(context, TrackingConst.KEY_APL_KEY)){
			clientKey = ApplicationFileManager.getAssetsValue(context,TrackingConst.KEY_APL_KEY);
			
			if(clientKey != null){
				rtn = clientKey;
			}
			
		}
		
		return rtn;
		
	}
	
	/**
	 * 更新URL取得接続URL抜き出し処理
	 * 
	 * @param 
	 * @return
	 */
	private static String getAssetsUpdateUrl(final Context context){
		
		//URLファイル存在の確認
		if(ApplicationFileManager.isExistsAssetsFile(context, TrackingConst.KEY_UPDATE_CV_PAGE_URL)==false){
			// Only logs; the read below still runs, and excludeInvalidCharacter turns a null value
			// into null.
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "getAssetsUpdateUrl" + "; " + "File not Found:" + TrackingConst.UPDATE_CV_PAGE_URL_CONFIG_FILE);
		}
		
		return excludeInvalidCharacter(ApplicationFileManager.getAssetsValue(context, TrackingConst.KEY_UPDATE_CV_PAGE_URL));

	}
	
	/**
	 * 接続URL抜き出し処理
	 * 
	 * @param 
	 * @return
	 */
	private static String getAssetsUrl(final Context context){
		
		//InstallURL取得
		//URLファイル存在の確認
		if(ApplicationFileManager.isExistsAssetsFile(context, TrackingConst.KEY_CV_PAGE_URL)==false){
			// Same handling as getAssetsUpdateUrl, but for the initial CV page URL.
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "getAssetsUrl" + "; " + "File not Found:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
		}
		
		return excludeInvalidCharacter(ApplicationFileManager.getAssetsValue(context, TrackingConst.KEY_CV_PAGE_URL));

	}
	
	
	
	/**
	 * クライアントID取得処理
	 * 
	 * @return クライアントID
	 */
	private static String getClientId(final Context context){
		
		String rtn = null;
		
		try{
			// Decoded client ID or null on a decode failure; every conversion and launch path
			// aborts when this is null.
			rtn = AplKeyDecoder.decode(getConfigData(context,TrackingConst.KEY_CONF_I4C));
		}catch(AplKeyDecodeException e){}
		
		return rtn;
	}
	
	
	
	/**
	 * Returns one value from the configuration file; if any of the four configuration keys is
	 * missing or empty, the whole file is first rebuilt from assets and then read again.
	 */
	private static String getConfigData(final Context context,final String param){
		
		Map<String,String> map = null;
		
		//Aplキーデータファイルからの取得
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_APL_KEY)==true){
			
			map = getFileParameterMap(context,TrackingConst.KEY_APL_KEY);
			
			//check
			if(map == null																	||
			   map.get(TrackingConst.KEY_CONF_I4C) 	 == null 					||
			   map.get(TrackingConst.KEY_CONF_I4C).length() 	 == 0 				||
			   map.get(TrackingConst.KEY_CONF_APL) 		 == null 					||
			   map.get(TrackingConst.KEY_CONF_APL).length() 		 == 0 			||
			   map.get(TrackingConst.KEY_CONF_URL) 		 == null 					||
			   map.get(TrackingConst.KEY_CONF_URL).length() 		 == 0 				||
			   map.get(TrackingConst.KEY_CONF_UPD_URL) 		 == null 			||
			   map.get(TrackingConst.KEY_CONF_UPD_URL).length() 		 == 0){
				
				
				// Overwrites the whole file from assets, so values stored by setConfigData are
				// replaced as soon as any one of them is empty.
				setConfigFile(context);
				
				// 再作成したファイルから読み直す
				map = null;
			}
		}else{
			setConfigFile(context);
		}
		
		// "" is returned only when the configuration file still does not exist after the rebuild;
		// otherwise the value is whatever the map holds for param.
		String rtn = "";
		
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_APL_KEY)==true){
			if(map == null){
				map = getFileParameterMap(context,TrackingConst.KEY_APL_KEY);
			}
			
			rtn = map.get(param);
		}
		
		return rtn;
	}
	
	private static String getConfigUpdateUrl(final Context context){
		
		// Update URL, used by the LTV and action launchers once the launch flag is set.
		return getConfigData(context,TrackingConst.KEY_CONF_UPD_URL);
	}
	
	private static String getConfigUrl(final Context context){
		
		// Initial URL, used before the launch flag is set.
		return getConfigData(context,TrackingConst.KEY_CONF_URL);
	}
	
	/**
	 * ファイルMAP取得処理
	 * 
	 * @return 変換済みMAP
	 */
	private static Map<String,String> getFileParameterMap(final Context context, final String key){
		
		// Null when the file is absent, its value is null, or the JSON does not decode; every
		// caller must check for null.
		Map<String,String> map = null;
		
		try {
			if(ApplicationFileManager.isExistsApplicationContextFile(context, key)==true){
				String parameter = ApplicationFileManager.getApplicationContextValue(context.getApplicationContext(), key);
				if(parameter != null)map = JSONConverter.decode(parameter);
			}
		} catch (JSONDecodeException e) {}
		
		return map;
	}
	
	/**
	 * アプリケーションキーファイル取得処理
	 * 
	 * @return アプリケーションキーファイルを取得
	 */
	private static String getI4auFile(final Context context){
		
		// Yields the stored i4au only when the file has both a non-empty i4au and a download date;
		// otherwise "".
		Map<String,String> map = null;
		boolean newFlg = false;
		
		//起動キーファイルからの取得
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_APL_PARAM)==true){
			
			map = getFileParameterMap(context,TrackingConst.KEY_APL_PARAM);
			
			//check
			if(map == null								|| 
			   map.get(TrackingConst.KEY_I4AU) == null 		||
			   map.get(TrackingConst.KEY_I4AU).length() == 0 	||
			   map.get(TrackingConst.KEY_APL_DL_DATE) == null			||
			   map.get(TrackingConst.KEY_APL_DL_DATE).length() == 0){
				newFlg = true;
			}
		}else{
			newFlg = true;
		}
		
		// Returning early here ensures map is non-null for the lookup below.
		if(newFlg)return "";
		
		return map.get(TrackingConst.KEY_I4AU);
	}
	
	/**
	 * アクセスノードキーファイル取得処理
	 * 
	 * @param context Contextオブジェクト
	 * @return アクセスノードキーファイルを取得
	 */
	private static final String getI4auFromActonInfo(final Context context, final String method){
		
		// Result contract: null on missing configuration or an exception, "" when the server has
		// the flag off or gives no value, otherwise the i4au; callers treat null and "" alike
		// through StringUtils.isEmpty.
		String i4au = null;
		
		String clientId = getClientId(context);
		String appId    = getApplicationId(context);
		
		if(clientId == null || appId == null){
			Log.w(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + method + "; " + "Application Key File Error");
			return i4au;
		}
		
		// Sent as "1" when Check reports root, otherwise "0".
		String rootable = "0";
		boolean isRoot = false;
		
		PackageManager packageManager = null;
		
		try{
			//ROOTチェック
			isRoot = Check.isGetRoot(context);
			
			if(isRoot)rootable = "1";
			
			//バージョンコードの取得
			packageManager = context.getPackageManager();
			// Only versionCode is read from the package info.
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			int version = packageInfo.versionCode;
			
			//OSバージョンの取得
			String os_version = Build.VERSION.RELEASE;
			
			//i4auの取得
			i4au = getI4auFile(context);
			String attribution_id = "";
			
			String i4au_type  = "";
			
			// An attribution ID is looked up only when no i4au is stored yet, and the media
			// attribute type is set only when that lookup returns a value.
			if(StringUtils.isEmpty(i4au)){
				attribution_id = MobileCookie.getAttributionId(context.getContentResolver());
				if(StringUtils.isEmpty(attribution_id)==false){
					i4au_type  = MediaAttributeType.FACE_BOOK_ATTR;
				}
			}
			
			//アプリケーション端末広告識別子の取得
			String advertising_enabled = TrackingConst.ACT_FLAG_OFF;
			if(getApplicationAdvertisingEnabled(context))advertising_enabled = APL_FLAG_ON;
			
			ActionForInfo action = new ActionForInfo(clientId,appId,TrackingConst.MST_OS_SP_ID,os_version,String.valueOf(version),rootable,attribution_id,advertising_enabled);
			String url = action.generateInfoUrl();
			
			String response = HttpSocketAccessManager.accessURLGetContents(url);
			
			if(response != null && response.length() > 0){
				//レスポンスの展開
				String apl_flg[] = response.split(":");

				boolean apl_onoff = false;
				
				if(apl_flg.length > 1){
					if(APL_FLAG_ON.equals(apl_flg[0]))apl_onoff = true;
					
					// A stored i4au always wins; the server's value is saved only when nothing is
					// stored yet.
					if(StringUtils.isEmpty(i4au) && !StringUtils.isEmpty(apl_flg[1])){
						i4au = apl_flg[1].trim();
						setI4auFile(i4au,context,i4au_type);						
					}else if(StringUtils.isEmpty(i4au)){
						i4au = "";
					}
					
					// Flag off suppresses the i4au for this call even if a new one was just saved.
					if(apl_onoff==false)i4au = "";
					
					return i4au;
				}
			}
			
			// A response that is empty or has no ":" ends with "".
			i4au = "";
		}catch(PackageManager.NameNotFoundException e){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + method + "; " + "Get i4au Error:NameNotFoundException");
			// Every caught failure returns null so that the launchers abort.
			return null;
		} catch (CvUrlGenerateException e) {
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + method + "; " + "Get i4au Error:CvUrlGenerateException");
			return null;
		} catch (InvalidResponseCodeException e) {
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + method + "; " + "Get i4au Error:InvalidResponseCodeException");
			return null;
		} catch (UnKnownHttpComunicateException e) {
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + method + "; " + "Get i4au Error:UnKnownHttpComunicateException");
			return null;
		}
		
		return i4au;
	}
	
	/**
	 * "" when the file is missing or undecodable or has no media attribute type key.
	 */
	private static String getMediaAttributeTypeFile(final Context context){
		
		Map<String,String> map = null;
		String rtn = "";
		
		//起動キーファイルからの取得
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_APL_PARAM)==true){
			
			map = getFileParameterMap(context,TrackingConst.KEY_APL_PARAM);
			
			//check
			if(map == null								|| 
			   map.get(TrackingConst.KEY_MEDIA_ATTR_TYPE) == null){
				return rtn;
			}else{
			
				rtn = map.get(TrackingConst.KEY_MEDIA_ATTR_TYPE);
			}
			
		}
		
		return rtn;
		
	}
	
	/**
	 * 端末識別キー取得処理
	 * 
	 * @return
	 */
	public static String getUIDQuery(Context context){
		
		Map<String,String> map = null;
		
		boolean newFlg = false;
		
		final SharedPreferences preference	= context.getSharedPreferences("jp.co.cyberagent.camp.tracking", Context.MODE_PRIVATE);
		
		String sba;
		sba = preference.getString(TrackingConst.KEY_I4SA, null);
		sba = preference.getString(TrackingConst.KEY_APL_DL_DATE, null);
		
		final SharedPreferences.Editor	editor	= preference.edit();
		editor.putString(TrackingConst.KEY_I4SA, "aa1");
		editor.putString(TrackingConst.KEY_APL_DL_DATE, "aa1");
		editor.commit();
		
		
		if(map != null 												&& 
		   map.get(TrackingConst.KEY_I4SA) != null 		&&
		   map.get(TrackingConst.KEY_I4SA).length() != 0 	&&
		   map.get(TrackingConst.KEY_APL_DL_DATE) != null			&&
		   map.get(TrackingConst.KEY_APL_DL_DATE).length() == 0){
			newFlg = true;
		}
		
		
		
		
		return "123";
		
	}
	
	/**
	 * ブラウザ起動状態取得処理
	 * 
	 * @param context Contextオブジェクト
	 * @return 処理実行済みかどうか TRUE：実行済み
	 */
	public static boolean isLaunched(final Context context){
		
		// True only when the flag file exists and holds exactly "1".
		return (ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LAUNCH_FLAG)==true &&
				APL_FLAG_ON.equals(ApplicationFileManager.getApplicationContextValue(context, TrackingConst.KEY_LAUNCH_FLAG)));
	}
	
	/**
	 * ブラウザ起動処理 ※CV測定用
	 * 
	 * @param context Contextオブジェクト
	 */
	public static final void launchBrowserForCvTracking(final Context context){
		
		if(context == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForCvTracking" + "; " + "Null Argument ERROR");
			return;
		}
		
		//ダブル計測防止
		if(isLaunched(context))return ;
		
		// Reading the URL can rebuild the configuration file from assets as a side effect.
		String url = getConfigUrl(context);
		
		if(url != null && url.length() != 0){	
			
			//リピーターURLの場合はi4au付きURLを生成
			if(url.startsWith("http://sf.tracker.example/s/")){
				String i4au;
				i4au = getI4auFromActonInfo(context,"launchBrowserForCvTracking");
				if(StringUtils.isEmpty(i4au))return;
				// No identity and no options are passed, with the action flag off.
				ActionForFirstLaunch af = new ActionForFirstLaunch(url,null,i4au,TrackingConst.ACT_FLAG_OFF,null);
				try {
					url = af.generateActionUrl();
				} catch (InvalidUrlException e) {
					Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForCvTracking" + "; " + "URL Syntax Error:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
					return;
				}
			}
			
		}else{
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForCvTracking" + "; " + "File dose not have URL value:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
			return;
		}
		
		//疎通チェック
		if(HttpSocketAccessManager.isAccessibleUrl(url)==false){
			//アクセス不可
			return;
		}
		
		try {
			// The flag is written after reachability succeeds and before the browser starts; a
			// failed write is ignored, so the launch still happens but may repeat on the next
			// call.
			ApplicationFileManager.saveApplicationContext(context, TrackingConst.KEY_LAUNCH_FLAG, APL_FLAG_ON);
		} catch (ApplicationFileWriteException e) {}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		context.startActivity(intent);
	}	
	
	/**
	 * ブラウザ起動処理 ※LTV測定用
	 * 
	 * @param context Contextオブジェクト
	 */
	public static final void launchBrowserForLtvTracking(final Context context){
		
		if(context == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForLtvTracking" + "; " + "Null Argument ERROR");
			return;
		}
		
		// Runs only while no identity file exists, so the identity created below is always new.
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LTV_PARAM)==true)return ;

		//起動済みの場合は更新URLを使用
		boolean updateFlg = false;
		// A set launch flag selects the update URL instead of the initial URL.
		if(isLaunched(context)){
			updateFlg = true;
		}
		
		Map<String,String> map;
		
		boolean newFlg = false;
		
		//起動キーファイルからの取得
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LTV_PARAM)==true){
			
			map = getFileParameterMap(context,TrackingConst.KEY_LTV_PARAM);
			
			//check
			if(map == null				|| 
			   map.get(TrackingConst.KEY_I4SA) == null 		||
			   map.get(TrackingConst.KEY_I4SA).length() == 0 	||
			   map.get(TrackingConst.KEY_APL_DL_DATE) == null			||
			   map.get(TrackingConst.KEY_APL_DL_DATE).length() == 0){
				newFlg = true;
			}
		}else{
			map = null;
			newFlg = true;
		}
		
		if(newFlg){
			
			// The identity is saved before the URL is built, so this method runs only once even if
			// the launch fails later.
			map = new HashMap<String, String>();
			
			map.put(TrackingConst.KEY_I4SA, AplIdGenerater.generate());				
			map.put(TrackingConst.KEY_APL_DL_DATE, generateDlDate());	
			
			try {
				saveMapToFile(context, map, TrackingConst.KEY_LTV_PARAM);
			} catch (FileSaveException e1) {}

		}
		
		String endPoint = null;
		
		if(updateFlg==false){
			endPoint = getConfigUrl(context);
			if(endPoint == null || endPoint.length() == 0){
				Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForLtvTracking" + "; " + "File dose not have URL value:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
				return;
			}
		}else if(updateFlg){
			endPoint = getConfigUpdateUrl(context);
			if(endPoint == null || endPoint.length() == 0){
				Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForLtvTracking" + "; " + "File dose not have URL value:" + TrackingConst.UPDATE_CV_PAGE_URL_CONFIG_FILE);
				return;
			}
		}
		
		String url = null;
		String i4au = null;
		
		// Repeater URLs get both i4sa and i4au through ActionForFirstLaunch; any other endpoint
		// gets only i4sa added as a query parameter by UrlProcessor.addQuery.
		if(endPoint.startsWith("http://sf.tracker.example/s/")){
			i4au = getI4auFromActonInfo(context,"launchBrowserForLtvTracking");
			if(StringUtils.isEmpty(i4au))return;
			ActionForFirstLaunch af = new ActionForFirstLaunch(endPoint,map.get(TrackingConst.KEY_I4SA),i4au,TrackingConst.ACT_FLAG_OFF,null);
			try {
				url = af.generateActionUrl();
			} catch (InvalidUrlException e) {
				Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForLtvTracking" + "; " + "URL Syntax Error:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
				return;
			}
		}else{		
			
			try {
				url = UrlProcessor.addQuery(endPoint,TrackingConst.KEY_I4SA, map.get(TrackingConst.KEY_I4SA));
			} catch (InvalidUrlException e) {
				Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForLtvTracking" + "; " + "URL Syntax Error:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
				return;
			}
			
		}

		//疎通チェック
		if(HttpSocketAccessManager.isAccessibleUrl(url)==false){
			//アクセス不可
			return;
		}
		
		try {
			// Launch flag set only after the final URL proved reachable.
			ApplicationFileManager.saveApplicationContext(context, TrackingConst.KEY_LAUNCH_FLAG, APL_FLAG_ON);
		} catch (ApplicationFileWriteException e) {}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
		context.startActivity(intent);
	}	
	
	/**
	 * ブラウザ起動処理
	 * 
	 * @param context Contextオブジェクト
	 */
	public static final void launchBrowserForSendAction(final Context context,final Map<String,String> options){
		
		if(context == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForSendAction" + "; " + "Null Argument ERROR");
			return;
		}
		
		// Same once-only guard and identity creation as launchBrowserForLtvTracking.
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LTV_PARAM)==true)return ;

		//起動済みの場合は更新URLを使用
		boolean updateFlg = false;
		if(isLaunched(context)){
			updateFlg = true;
		}
		
		Map<String,String> map;
		
		boolean newFlg = false;
		
		//起動キーファイルからの取得
		if(ApplicationFileManager.isExistsApplicationContextFile(context, TrackingConst.KEY_LTV_PARAM)==true){
			
			map = getFileParameterMap(context,TrackingConst.KEY_LTV_PARAM);
			
			//check
			if(map == null				|| 
			   map.get(TrackingConst.KEY_I4SA) == null 		||
			   map.get(TrackingConst.KEY_I4SA).length() == 0 	||
			   map.get(TrackingConst.KEY_APL_DL_DATE) == null			||
			   map.get(TrackingConst.KEY_APL_DL_DATE).length() == 0){
				newFlg = true;
			}
		}else{
			map = null;
			newFlg = true;
		}
		
		if(newFlg){
			
			map = new HashMap<String, String>();
			
			map.put(TrackingConst.KEY_I4SA, AplIdGenerater.generate());				
			map.put(TrackingConst.KEY_APL_DL_DATE, generateDlDate());	
			
			try {
				saveMapToFile(context, map, TrackingConst.KEY_LTV_PARAM);
			} catch (FileSaveException e1) {}

		}
		
		String endPoint = null;
		
		if(updateFlg==false){
			endPoint = getConfigUrl(context);
			if(endPoint == null || endPoint.length() == 0){
				Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForSendAction" + "; " + "File dose not have URL value:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
				return;
			}
		}else if(updateFlg){
			endPoint = getConfigUpdateUrl(context);
			if(endPoint == null || endPoint.length() == 0){
				Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForSendAction" + "; " + "File dose not have URL value:" + TrackingConst.UPDATE_CV_PAGE_URL_CONFIG_FILE);
				return;
			}
		}
		
		String url = null;
		String i4au = null;
		
		// Unlike the LTV launcher, an i4au is required whatever the endpoint is.
		i4au = getI4auFromActonInfo(context,"launchBrowserForSendAction");
		if(StringUtils.isEmpty(i4au))return;
		
		// The action flag is on and the caller's options are forwarded.
		ActionForFirstLaunch af = new ActionForFirstLaunch(endPoint,map.get(TrackingConst.KEY_I4SA),i4au,TrackingConst.ACT_FLAG_ON,options);
		try {
			url = af.generateActionUrl();
		} catch (InvalidUrlException e) {
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "launchBrowserForSendAction" + "; " + "URL Syntax Error:" + TrackingConst.CV_PAGE_URL_CONFIG_FILE);
			return;
		}
		

		//疎通チェック
		if(HttpSocketAccessManager.isAccessibleUrl(url)==false){
			//アクセス不可
			return;
		}
		
		try {
			ApplicationFileManager.saveApplicationContext(context, TrackingConst.KEY_LAUNCH_FLAG, APL_FLAG_ON);
		} catch (ApplicationFileWriteException e) {}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
		context.startActivity(intent);
	}
	
	/**
	 * LTV計測時間制御
	 * 
	 * @param context Contextオブジェクト
	 */
	private static boolean permitCVComunicate(Context context, final String dl_date){
		
		// Period in days: the default unless the asset holds a value in 1 to
		// CUSTOM_CV_PERIOD_MAX_DAY; out-of-range values are logged and replaced by the default.
		int cv_period = TrackingConst.DEFAULT_CV_PERIOD_DAY;
		
		try{
			if(ApplicationFileManager.isExistsAssetsFile(context, TrackingConst.KEY_CV_PERIOD))
			{	
				String valuse = ApplicationFileManager.getAssetsValue(context,TrackingConst.KEY_CV_PERIOD);
				if(valuse != null){
					// Whitespace is stripped before parsing; a null from excludeInvalidCharacter
					// makes parseInt throw NumberFormatException, which the catch below turns into
					// the default.
					cv_period = Integer.parseInt(excludeInvalidCharacter(valuse));
					if(cv_period <= 0 || cv_period> TrackingConst.CUSTOM_CV_PERIOD_MAX_DAY){
						Log.w(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + "permitCVComunicate" + "; " + "CV Period Value InValid ERROR");
						cv_period = TrackingConst.DEFAULT_CV_PERIOD_DAY;
					}
				}
			}
		}catch(NumberFormatException e){
			Log.w(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + "permitCVComunicate" + "; " + "CV Period Value NumberFormat ERROR:Use Default Value");
			cv_period = TrackingConst.DEFAULT_CV_PERIOD_DAY;
		}
		
		
		SimpleDateFormat sdf = new SimpleDateFormat(TrackingConst.CAMP_DATE_FORMAT_PATTERN,TrackingConst.CAMP_DATE_LOCALE);
		sdf.setTimeZone(TrackingConst.CAMP_DATE_TIMEZONE);
		
		Date s_date;
		Date e_date;
		
		boolean rtn = false;
		
		try {
			
			// dl_date must be non-null; communicateLTV guarantees this by regenerating the map
			// when the date is missing.
			s_date = sdf.parse(dl_date);
			e_date = sdf.parse(dl_date);

			Calendar calendar = Calendar.getInstance(TrackingConst.CAMP_DATE_TIMEZONE,TrackingConst.CAMP_DATE_LOCALE);
			calendar.setTime(e_date);
			// The window runs strictly after the parsed download instant and strictly before that
			// instant plus cv_period days; with a period of 30 this permits sends only within the
			// 30 days that follow.
			calendar.add(Calendar.DATE, cv_period);

			e_date = calendar.getTime();

			Date sysDate = new Date();

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",TrackingConst.CAMP_DATE_LOCALE);
			sdf2.setTimeZone(TrackingConst.CAMP_DATE_TIMEZONE);
			
			if(sysDate.after(s_date) && sysDate.before(e_date)){
				rtn = true;
			}
			
		} catch (ParseException e) {
			// An unparseable stored date blocks every LTV send until the identity file is
			// replaced.
			return false;
		}
		
		return rtn;
	}
	
	/**
	 * MAPデータ保存処理
	 * 
	 * @param data MAPデータ
	 * @param file_name ファイル名
	 * @throws FileSaveException
	 */
	private static final void saveMapToFile(final Context context, final Map<String,String> data,final String file_name) throws FileSaveException{
		
		// Both the encoding failure and the write failure become FileSaveException; most callers
		// catch and ignore it.
		try {
			ApplicationFileManager.saveApplicationContext(context, file_name, JSONConverter.encode(data));
		} catch (JSONEncodeException e) {
			throw new FileSaveException();
		} catch (ApplicationFileWriteException e) {
			throw new FileSaveException();
		}
	}
	
	/**
	 * コンバージョン送信処理
	 * 
	 * @param cvid コンバージョンID
	 */
	public static final void sendConversion(final Context context,final int cvid){
		
		if(context == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversion" + "; " + "Context is Null");
			return;
		}
		
		//cvID範囲チェック
		if(cvid <= 0 || cvid > TrackingConst.MAX_CV_ID){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversion" + "; " + "CvId InValid System Range");
			return;
		}

		// No options are passed, whereas sendConversionWithOptions requires them.
		communicateLTV(context,"sendConversion",cvid,null);
		
	}	
	
	
	/**
	 * 初回起動CV計測
	 * 
	 * @param cvid コンバージョンID
	 */
	public static final void sendConversionForFirstLaunch(final Context context,final int cvid){
		
		if(context == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversionForFirstLaunch" + "; " + "Context is Null");
			return;
		}
		
		// An already-launched app returns silently, before the ID range check.
		if(isLaunched(context)==true)return;
		
		if(cvid <= 0 || cvid > TrackingConst.MAX_CV_ID){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversionForFirstLaunch" + "; " + "CvId InValid System Range");
			return;
		}
		
		communicateCVForFirstLaunch(context,"sendConversionForFirstLaunch",cvid,null);
		
	}
	
	public static final void sendConversionForFirstLaunchWithOptions(final Context context,final int cvid, final Map<String, String> options){
		
		if(isLaunched(context))return;
		
		if(context == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversionForFirstLaunchWithOptions" + "; " + "Context is Null");
			return;
		}
	
		if(cvid <= 0 || cvid > TrackingConst.MAX_CV_ID){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversionForFirstLaunchWithOptions" + "; " + "CvId InValid System Range");
			return;
		}
		
		// Options are required here, while sendConversionForFirstLaunch always passes null.
		if(options == null){
			Log.w(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversionForFirstLaunchWithOptions" + "; " + "options is null");
			return;
		}
		
		communicateCVForFirstLaunch(context,"sendConversionForFirstLaunchWithOptions",cvid,options);
		
	}
	
	/**
	 * コンバージョン送信処理
	 * 
	 * @param cvid コンバージョンID
	 */
	public static final void sendConversionWithOptions(final Context context,final int cvid, final Map<String, String> options){
		
		if(context == null){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversionWithOptions" + "; " + "context is Null");
			return;
		}
		
		//cvID範囲チェック
		if(cvid <= 0 || cvid > TrackingConst.MAX_CV_ID){
			Log.e(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_ERROR + CLASS_ID + ":" + "sendConversionWithOptions" + "; " + "cvid is InValid System Range");
			return;
		}

		if(options == null){
			Log.w(TrackingConst.SDK_TAG,TrackingConst.MESSAGE_TYPE_WARN + CLASS_ID + ":" + "sendConversionWithOptions" + "; " + "options is null");
			return;
		}
		
		// Only reached with a non-null options map.
		communicateLTV(context,"sendConversionWithOptions",cvid,options);
		
	}
	
	/**
	 * アプリケーション端末広告識別子制限機能の設定
	 * 
	 * @param context
	 * @param enabled TRUE(制限しない) FALSE(制限する) 
	 */
	public static void setAdvertisingEnabled(final Context context,Boolean enabled){
		// enabled must be non-null; unboxing null into the boolean parameter throws
		// NullPointerException.
		setApplicationAdvertisingEnabled(context,enabled);
		return;
	}
	
	/**
	 * アプリケーション端末広告識別子制限機能の設定
	 * 
	 * @param context
	 * @param enabled TRUE(制限しない) FALSE(制限する) 
	 */
	private static void setApplicationAdvertisingEnabled(final Context context,boolean enabled){
		
		// Replaces the whole advertising file with the flag and the time of this change.
		Map<String,String> map = new HashMap<String, String>();
		
		String en = TrackingConst.ACT_FLAG_OFF;
		
		if(enabled)en = APL_FLAG_ON;
		
		map.put(TrackingConst.KEY_ADVERTISING_ENABLED, en);				
		map.put(TrackingConst.KEY_ADVERTISING_ENABLED_UPD_DATE, generateDlDate());
		
		try {
			saveMapToFile(context, map, TrackingConst.KEY_ADVERTISING_ENABLED_PARAM);
		} catch (FileSaveException e1) {}
		
		return;
	}	
	
	/**
	 * アプリケーション設定情報ファイル設定処理
	 * 
	 * @return アプリケーション設定情報ファイルを作成
	 */
	public static boolean setConfigData(final Context context,String clientId,String applicationId,String url,String updateUrl){
		
		// Stores the four values as given and returns true even if saving fails; a null or empty
		// value makes the next getConfigData call rebuild the file from assets.
		Map<String,String> map = new HashMap<String, String>();
		map.put(TrackingConst.KEY_CONF_I4C, clientId);
		map.put(TrackingConst.KEY_CONF_APL, applicationId);
		map.put(TrackingConst.KEY_CONF_URL, url);
		map.put(TrackingConst.KEY_CONF_UPD_URL, updateUrl);
		
		try {
			saveMapToFile(context, map, TrackingConst.KEY_APL_KEY);
		} catch (FileSaveException e1) {}
		
		return true;
	}
	
	/**
	 * アプリケーション設定情報ファイル設定処理
	 * 
	 * @return アプリケーション設定情報ファイルを作成
	 */
	public static boolean setConfigFile(final Context context){
		
		// Each value comes from assets and is null where an asset is missing; the method returns
		// true whatever the save outcome.
		Map<String,String> map = new HashMap<String, String>();
		map.put(TrackingConst.KEY_CONF_I4C, getAssetsClientId(context));
		map.put(TrackingConst.KEY_CONF_APL, getAssetsApplicationId(context));
		map.put(TrackingConst.KEY_CONF_URL, getAssetsUrl(context));
		map.put(TrackingConst.KEY_CONF_UPD_URL, getAssetsUpdateUrl(context));
		
		try {
			saveMapToFile(context, map, TrackingConst.KEY_APL_KEY);
		} catch (FileSaveException e1) {}
		
		return true;
	}
	
	/**
	 * i4auファイル設定処理
	 * 
	 */
	private static void setI4auFile(final String i4au,final Context context,final String attype){
		
		// An empty i4au is never stored, so getI4auFile keeps returning "" and the server is asked
		// again next time.
		if(StringUtils.isEmpty(i4au))return;
		
		Map<String,String> map = new HashMap<String, String>();
		map.put(TrackingConst.KEY_I4AU, i4au);
		map.put(TrackingConst.KEY_APL_DL_DATE, generateDlDate());
		// The type is stored only when MediaAttributeType recognises it, so an empty type leaves
		// the key out and getMediaAttributeTypeFile returns "".
		if(MediaAttributeType.isMediaAttributeType(attype))map.put(TrackingConst.KEY_MEDIA_ATTR_TYPE, attype);
		
		try {
			saveMapToFile(context, map, TrackingConst.KEY_APL_PARAM);
		} catch (FileSaveException e1) {}
	}

}
