package jp.co.cyberagent.camp.util.http.exception;

/**
 * ClassName：UnKnownHttpComunicateException <br/>
 * Description：HTTP通信中に発生した想定外の例外。 <br/>
 * Notes：
 * 
 */
public class UnKnownHttpComunicateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause 原因となった例外
	 */
	public UnKnownHttpComunicateException(Throwable cause) {
		super(cause);
	}
}
