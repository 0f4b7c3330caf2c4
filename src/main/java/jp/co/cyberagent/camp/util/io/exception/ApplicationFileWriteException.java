/*
 * Checked exception with no message or cause; only its type tells it apart from other failures.
 */
package jp.co.cyberagent.camp.util.io.exception;

/**
 * ClassName：ApplicationFileWriteException <br/>
 * Description：アプリケーションファイルの書き込みに失敗した場合の例外。 <br/>
 * Notes：
 * 
 */
public class ApplicationFileWriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationFileWriteException() {
		super();
	}
}
