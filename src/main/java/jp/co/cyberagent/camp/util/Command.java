/*
 * Runs an external command and collects its standard output as text. Returns null when the command
 * cannot be started, read or waited for.
 */
package jp.co.cyberagent.camp.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Command {

	private Command() {}
	
	/* 指定したコマンドを実行し結果を文字列で返す
	 * @see java.lang.Runtime#getRuntime()
	 * @return String コマンドを実行した結果
	 */
	static public String exec(String command){
		Runtime runtime =  Runtime.getRuntime();
		Process process = null;
		BufferedReader reader = null;
		String ret = "";
		try {
			// Runtime.exec(String) splits the command on whitespace, with no shell quoting or
			// pipes.
			process = runtime.exec(command);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String lineStr ="";
			while ((lineStr = reader.readLine()) != null) { 
				// Each line gets "\n" added: output lines "a" and "b" give "a\nb\n", and no output
				// gives "".
				ret =  ret + lineStr +"\n";
			}
			reader.close();
			// Waits only after stdout reaches end of stream; the exit code is not checked.
			process.waitFor();
		} 
		catch (IOException e) {
			e.printStackTrace();
			ret = null;
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			ret = null;
		}
		finally {
			// プロセスのストリームを閉じる
			if (process != null) {
				process.destroy();
			}
		}
		return ret;
	}
}
