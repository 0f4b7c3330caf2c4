/*
 * Thrown with no message or cause, so callers cannot tell which check in addQuery failed.
 */
package jp.co.cyberagent.camp.util.format.url.exception;

/**
 * ClassName：InvalidUrlException <br/>
 * Description：URLが不正な場合の例外。 <br/>
 * Notes：
 * 
 */
public class InvalidUrlException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidUrlException() {
		super();
	}
}
