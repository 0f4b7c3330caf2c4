/*
 * Checked exception with no message or cause, so only its type tells a caller what failed.
 */
package jp.co.cyberagent.camp.util.exception;

/**
 * ClassName：FileSaveException <br/>
 * Description：設定情報ファイルの保存に失敗した場合の例外。 <br/>
 * Notes：
 * 
 */
public class FileSaveException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileSaveException() {
		super();
	}
}
