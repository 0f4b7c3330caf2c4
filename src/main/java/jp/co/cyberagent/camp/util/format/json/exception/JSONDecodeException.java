package jp.co.cyberagent.camp.util.format.json.exception;

/**
 * ClassName：JSONDecodeException <br/>
 * Description：JSON文字列の変換に失敗した場合の例外。 <br/>
 * Notes：
 * 
 */
public class JSONDecodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause 原因となった例外
	 */
	public JSONDecodeException(Throwable cause) {
		super(cause);
	}
}
