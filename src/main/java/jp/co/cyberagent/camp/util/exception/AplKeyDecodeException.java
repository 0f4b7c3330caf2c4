/*
 * Checked exception with no message or cause, so only its type tells a caller what failed.
 */
package jp.co.cyberagent.camp.util.exception;

/**
 * ClassName：AplKeyDecodeException <br/>
 * Description：アプリケーションキーの復号に失敗した場合の例外。 <br/>
 * Notes：
 * 
 */
public class AplKeyDecodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public AplKeyDecodeException() {
		super();
	}
}
