package jp.co.cyberagent.camp.util.format.json.exception;

/**
 * ClassName：JSONEncodeException <br/>
 * Description：JSON文字列への変換に失敗した場合の例外。 <br/>
 * Notes：
 * 
 */
public class JSONEncodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause 原因となった例外
	 */
	public JSONEncodeException(Throwable cause) {
		super(cause);
	}
}
