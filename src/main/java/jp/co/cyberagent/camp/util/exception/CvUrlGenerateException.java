package jp.co.cyberagent.camp.util.exception;

/**
 * ClassName：CvUrlGenerateException <br/>
 * Description：CV計測用URLの生成に失敗した場合の例外。 <br/>
 * Notes：
 * 
 */
public class CvUrlGenerateException extends Exception {

	private static final long serialVersionUID = 1L;

	public CvUrlGenerateException() {
		super();
	}

	/**
	 * @param cause 原因となった例外
	 */
	public CvUrlGenerateException(Throwable cause) {
		super(cause);
	}
}
