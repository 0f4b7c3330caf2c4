/*
 * Keeps a read-only, insertion-ordered map from media attribute codes to names, holding only "1"
 * to "facebook", and tests a code by scanning the map's keys with equals, so a null or unknown
 * code yields false.
 */
package jp.co.cyberagent.camp.constant;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MediaAttributeType
 * 
 */
public class MediaAttributeType {
	
	/** FACE_BOOKの媒体属性区分値 */
	public static final String FACE_BOOK_ATTR = "1";
	
	/** 媒体属性区分のMAP */
	public static final Map<String, String> MediaAttrTypeMap;
	static {
		Map<String, String> tmpMap = new LinkedHashMap<String, String>();
		tmpMap.put(FACE_BOOK_ATTR, "facebook");
		MediaAttrTypeMap = Collections.unmodifiableMap(tmpMap);
	}
	
	/**
	 * 区分値が媒体属性であるか判定する
	 * 
	 * @param attrType 媒体属性区分値
	 */
	public static boolean isMediaAttributeType(String attrType){
		for(String key : MediaAttrTypeMap.keySet()){
			if(key.equals(attrType)){
				return true;
			}
		}
		return false;
	}
}
