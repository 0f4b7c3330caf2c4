/*
 * Decodes a hex-encoded UTF-8 key of the form prefix_number_suffix and returns the middle number
 * as a decimal string. decode expects camp and apl around the number, and decode_appId expects
 * applicationId and sdk, with otherwise identical steps. Text with the wrong shape, or a middle
 * field that is not a number, raises AplKeyDecodeException.
 */
package jp.co.cyberagent.camp.util;

import java.io.UnsupportedEncodingException;

import jp.co.cyberagent.camp.util.exception.AplKeyDecodeException;

public class AplKeyDecoder {

	private static final String CAMP_APL_KEY_DELIMITER = "_";
	
	private static final String CAMP_APL_KEY_PREFIX = "camp";
	private static final String CAMP_APL_KEY_SUFFIX = "apl";
	private static final String CAMP_APL_KEY_ENCODING = "UTF-8";
	
	private static final String CAMP_APL_ID_PREFIX = "applicationId";
	private static final String CAMP_APL_ID_SUFFIX = "sdk";
	
	
	private AplKeyDecoder() {}
	
	public static String decode(String aplKey) throws AplKeyDecodeException {
		// Each pair of hex digits becomes one byte, and with an odd length the last character is
		// ignored. A pair that is not hex throws NumberFormatException here, outside the try, so
		// it is not turned into AplKeyDecodeException.
		byte[] ki = new byte[aplKey.length() / 2];
		for(int i = 0; i < ki.length; i++) {
			ki[i] = (byte)Integer.parseInt(aplKey.substring(i * 2, (i + 1) * 2), 16);
		}
		
		int i = 0;
		try {
			String plain = new String(ki, CAMP_APL_KEY_ENCODING);
			// Limit -1 keeps trailing empty fields, so text like "camp_7_apl_" splits into four
			// parts and is rejected.
			String[] parts = plain.split(CAMP_APL_KEY_DELIMITER, -1);
			if( parts.length != 3 ) {
				throw new AplKeyDecodeException();
			}
			if( !parts[0].equals( CAMP_APL_KEY_PREFIX )) {
				throw new AplKeyDecodeException();
			}
			if( !parts[2].equals( CAMP_APL_KEY_SUFFIX )) {
				throw new AplKeyDecodeException();
			}
			// Parsing and then re-formatting normalizes the number: a middle field of "007"
			// returns "7".
			i = Integer.parseInt(parts[1]);
		}
		catch (UnsupportedEncodingException e) {
			throw new AplKeyDecodeException();
		}
		catch (NumberFormatException e) {
			throw new AplKeyDecodeException();
		}
		return Integer.toString(i);
	}
	
	public static String decode_appId(String aplKey) throws AplKeyDecodeException {
		// Same hex-to-byte step as decode, with the same handling of odd lengths and non-hex
		// pairs.
		byte[] ki = new byte[aplKey.length() / 2];
		for(int i = 0; i < ki.length; i++) {
			ki[i] = (byte)Integer.parseInt(aplKey.substring(i * 2, (i + 1) * 2), 16);
		}
		
		int i = 0;
		try {
			String plain = new String(ki, CAMP_APL_KEY_ENCODING);
			String[] parts = plain.split(CAMP_APL_KEY_DELIMITER, -1);
			if( parts.length != 3 ) {
				throw new AplKeyDecodeException();
			}
			if( !parts[0].equals( CAMP_APL_ID_PREFIX )) {
				throw new AplKeyDecodeException();
			}
			if( !parts[2].equals( CAMP_APL_ID_SUFFIX )) {
				throw new AplKeyDecodeException();
			}
			i = Integer.parseInt(parts[1]);
		}
		catch (UnsupportedEncodingException e) {
			throw new AplKeyDecodeException();
		}
		catch (NumberFormatException e) {
			throw new AplKeyDecodeException();
		}
		return Integer.toString(i);
	}
}
