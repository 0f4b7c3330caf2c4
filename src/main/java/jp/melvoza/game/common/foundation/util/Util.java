/*
 * Builds and parses URL query strings and renders an object as text through its getters.
 * getMarketUrl builds on addParamToUrl, which appends UTF-8-encoded name=value pairs, and
 * getParamFromUrl scans pairs with PAT_GET_URL. toString walks getter results recursively and
 * passes an identity set along so that loops stop.
 */
package jp.melvoza.game.common.foundation.util;

import com.solvoria.android.sdk.common.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	private static final String ENCODE = "UTF-8";
	/**
	 * Captures one name=value pair between optional ?, # or & delimiters, where neither side may
	 * contain =, ?, & or #.
	 */
	private static final Pattern PAT_GET_URL = Pattern
			.compile("[\\?#&]?([^=\\?&#]*=[^=\\?&#]*)[\\&#]?");

	public static String getMarketUrl(final String id) {
		return getMarketUrl(id, null);
	}

	public static String getMarketUrl(final String id, final String referrer) {
		String marketUrl = "market://details?";
		marketUrl = addParamToUrl(marketUrl, "id", id);
		if (!StringUtil.isBlank(referrer)) {
			marketUrl = addParamToUrl(marketUrl, "referrer", referrer);
		}
		return marketUrl;
	}

	public static String addParamToUrl(String url, final String paramName,
			final String paramValue) {
		String ret = url;
		// The separator depends only on whether a "?" is present anywhere, so the first parameter
		// added to a bare URL gets "?" and every later one gets "&".
		ret += ret.indexOf("?") < 0 ? "?" : "&";
		ret += paramName + "=";
		try {
			ret += URLEncoder.encode(paramValue, ENCODE);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw, unencoded value if the encoding is reported unavailable.
			ret += paramValue;
		}

		return ret;
	}

	public static String getParamFromUrl(String url, String paramName) {
		String ret = "";
		final Matcher mat = PAT_GET_URL.matcher(url);
		String key;

		while (mat.find()) {
			// Trailing empty strings are dropped by split, so "a=" gives one element and is
			// skipped, while "=b" gives an empty key.
			final String[] keyVal = mat.group(1).split("=");

			if (keyVal.length < 2) {
				continue;
			}

			key = keyVal[0];
			if (paramName.equals(key)) {
				// The first matching pair wins. Example: "x?a=1&b=2" with "b" finds "a=1" and then
				// "b=2", and returns "2".
				ret = keyVal[1];
				if (StringUtil.isBlank(ret)) {
					ret = "";
				}
				break;
			}
		}

		return ret;
	}
	
	/**
	 * Lists "Name:value " for each no-argument method of the object's own class whose name starts
	 * with "get". Inherited getters are not included. A value already being listed (the object
	 * itself, or one that leads back to it) is shown as "{...}" instead of being listed again.
	 */
	public static String toString(Object obj) {
		// The set compares by identity, so distinct objects that are equal() are still listed
		// separately.
		return toString(obj, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	}

	private static String toString(Object obj, Set<Object> listing) {
		String ret = "";
		if(obj == null) {
			ret = "null";
		} else {
			// The object is added before its getters are expanded and removed afterwards. The set
			// therefore holds only the chain now being expanded: a value reached on two branches
			// is listed twice, and only a loop back to an ancestor prints {...}.
			listing.add(obj);
			List<Method> mets = new ArrayList<>(Arrays.asList(obj.getClass().getDeclaredMethods()));
			Iterator<Method> itr = mets.iterator();
			while (itr.hasNext()) {
				Method met = itr.next();
				
				//get系ではない場合はスキップ
				String metName = met.getName();
				// getDeclaredMethods includes non-public methods. They are invoked without
				// changing accessibility, so a private getter throws IllegalAccessException and
				// prints as null.
				if(!metName.startsWith("get") || met.getParameterTypes().length > 0) {
					continue;
				}
				
				//値を取得
				metName = metName.substring("get".length());
				Object valueObj = null;
				try {
					// Any failure of the call leaves valueObj null, so the entry prints as
					// "Name:null ".
					valueObj = met.invoke(obj);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
				
				if(valueObj == null) {
					valueObj = "null";
					ret += metName + ":" + valueObj.toString() + " ";
				} else if(valueObj instanceof String || valueObj instanceof Long || valueObj instanceof Integer || valueObj instanceof Boolean) {
					ret += metName + ":" + valueObj.toString() + " ";
				} else if(listing.contains(valueObj)) {
					ret += metName + ":{...} ";
				} else {
					ret += metName + ":{" + toString(valueObj, listing) + "} ";
				}
			}
			listing.remove(obj);
		}
		return ret;
	}

	private Util() {
		// プライベートな空コンストラクタ
	}
}
