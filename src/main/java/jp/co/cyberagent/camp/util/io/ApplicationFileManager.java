package jp.co.cyberagent.camp.util.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import jp.co.cyberagent.camp.constant.TrackingConst;
import jp.co.cyberagent.camp.util.io.exception.ApplicationFileWriteException;

/**
 * ファイルIOに関するクラス。
 */
public final class ApplicationFileManager {

	/** アプリケーションのAssetsフォルダ取得用 */
	private static int FILE_DEST_ASSETS = 1;

	/** アプリケーションのローカルディレクトリ取得用 */
	private static int FILE_DEST_CONTEXT = 2;

	/**
	 * インスタンス化を外部から呼び出せないようにするため。<br/>
	 */
	private ApplicationFileManager() {
	}

	/**
	 * 指定した内部ディレクトリ内のファイルの、先頭行のデータをStringで取得する。
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param fileKey コンテキスト内のファイルキー
	 * @return 先頭のデータ
	 */
	public final static String getApplicationContextValue(Context context, String fileKey) {
		return getValue(context, fileKey, FILE_DEST_CONTEXT, 1);
	}

	/**
	 * 指定したAssets内のテキストファイルの、先頭行のデータをStringで取得する。
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param fileKey assets内のファイルキー
	 * @return 先頭のデータ
	 */
	public final static String getAssetsValue(Context context, String fileKey) {
		return getValue(context, fileKey, FILE_DEST_ASSETS, 1);
	}

	/**
	 * 指定したAssets内のテキストファイルの、指定した行のデータをStringで取得する。
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param fileKey assets内のファイルキー
	 * @param line 取得したい行
	 * @return 指定した行のデータ
	 */
	public final static String getAssetsValue(Context context, String fileKey, int line) {
		return getValue(context, fileKey, FILE_DEST_ASSETS, line);
	}

	/**
	 * 指定したファイル内の、指定した行のデータをStringで取得する。
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param fileKey ファイルキー
	 * @param fileDest アプリケーションのAssetsのファイルか、ローカルディレクトリのファイルかを指定。
	 * @param line 取得したい行
	 * @return 指定した行のデータ
	 */
	private static String getValue(Context context, String fileKey, int fileDest, int line) {

		InputStream is = null;
		BufferedReader br = null;
		InputStreamReader isr = null;

		String returnData = null;

		try {

			if (fileDest == FILE_DEST_ASSETS) {
				is = context.getAssets().open(TrackingConst.FILE_MAP.get(fileKey));
			} else {
				is = context.openFileInput(TrackingConst.FILE_MAP.get(fileKey));
			}

			// Uses the platform default charset, the same one saveValue writes with, so saved text
			// reads back unchanged.
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			String s;
			int cnt = 1;

			while (cnt <= line) {

				// readLine returns null past the end of the file, so a line number beyond the
				// file's length also yields null.
				s = br.readLine();

				if (cnt == line) {
					returnData = s;
				}

				cnt++;

			}

		} catch (Exception e) {

			// A read failure, including a missing file, is reported as null rather than thrown.
			return null;

		} finally {

			// クローズに失敗した場合は、その時点までに読み込んだデータを返す
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					return returnData;
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					return returnData;
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					return returnData;
				}

			}
			
		}

		return returnData;

	}

	/**
	 * 存在判定用。<br/><br/>
	 * 指定したファイルが、アプリケーションのローカルディレクトリ内にあるのかを判定する。
	 * 
	 * @param context 実行コンテキスト
	 * @param fileKey 判定ファイルのキー
	 * @return 判定結果
	 */
	public final static boolean isExistsApplicationContextFile(Context context, String fileKey) {
		// Private files are resolved through the application context, while the assets check uses
		// the given context as is.
		return isExistsFile(context.getApplicationContext(), fileKey, FILE_DEST_CONTEXT);
	}

	/**
	 * 存在判定用。<br/><br/>
	 * 指定したファイルが、Assets内にあるのかを判定する。
	 * 
	 * @param context 実行コンテキスト
	 * @param fileKey 判定ファイルのキー
	 * @return 判定結果
	 */
	public final static boolean isExistsAssetsFile(Context context, String fileKey) {
		return isExistsFile(context, fileKey, FILE_DEST_ASSETS);
	}

	/**
	 * 存在判定用。<br/><br/>
	 * 指定したファイルが、指定した領域の中にあるかを判定する。
	 * 
	 * @param context 実行コンテキスト
	 * @param fileKey 判定ファイルのキー
	 * @param fileDest 判定領域指定
	 * @return 判定結果
	 */
	private final static boolean isExistsFile(Context context, String fileKey, int fileDest) {

		InputStream is = null;

		try {

			// Existence is tested by opening the file, and a file that cannot be opened counts as
			// absent.
			if (fileDest == FILE_DEST_ASSETS) {
				is = context.getAssets().open(TrackingConst.FILE_MAP.get(fileKey));
			} else {
				is = context.openFileInput(TrackingConst.FILE_MAP.get(fileKey));
			}

		} catch (IOException e) {
			return false;
		}

		// 開いたストリームを正常にクローズできた場合のみ存在すると判定する
		if (is != null) {
			try {
				is.close();
				return true;
			} catch (IOException e) {
			}
		}

		return false;

	}

	/**
	 * アプリケーションコンテキストにファイルを保存する。
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param fileKey 保存ファイルのキー
	 * @param data 保存データ
	 */
	public final static void saveApplicationContext(Context context, String fileKey, String data) throws ApplicationFileWriteException {
		saveValue(context, fileKey, data);
	}

	/**
	 * アプリケーションコンテキストにファイルを保存する。
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param fileKey 保存ファイルのキー
	 * @param data 保存データ
	 */
	private static void saveValue(Context context, String fileKey, String data) throws ApplicationFileWriteException {

		FileOutputStream fos = null;
		OutputStreamWriter ow = null;
		BufferedWriter writer = null;

		try {

			// MODE_PRIVATE replaces any existing contents instead of appending.
			fos = context.openFileOutput(TrackingConst.FILE_MAP.get(fileKey), Context.MODE_PRIVATE);
			ow = new OutputStreamWriter(fos);
			writer = new BufferedWriter(ow);
			// No line break is added. getApplicationContextValue returns only the first line, so
			// data containing a line break is read back cut short.
			writer.write(data);

		} catch (Exception e) {

			throw new ApplicationFileWriteException();

		} finally {

			if (writer != null) {
				try {
					// Closing the BufferedWriter flushes the buffered text, so a failure here
					// means the data may not have reached the file and is reported as a write
					// error.
					writer.close();
				} catch (IOException e) {
					throw new ApplicationFileWriteException();
				}
			}

			if (ow != null) {
				try {
					ow.close();
				} catch (IOException e) {
					throw new ApplicationFileWriteException();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					throw new ApplicationFileWriteException();
				}
			}

		}

	}

}
