package jp.co.cyberagent.camp.util.http.exception;

/**
 * ClassName：InvalidResponseCodeException <br/>
 * Description：HTTPレスポンスコードが200以外の場合の例外。 <br/>
 * Notes：
 * 
 */
public class InvalidResponseCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param responseCode 受信したレスポンスコード
	 */
	public InvalidResponseCodeException(int responseCode) {
		super("response code: " + responseCode);
	}
}
