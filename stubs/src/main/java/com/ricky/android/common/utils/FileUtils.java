// Stands in for com.ricky.android.common.utils.FileUtils (the ricky base library, served by no
// registry): small text-file helpers.
package com.ricky.android.common.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

	/**
	 * True for an existing file or directory.
	 */
	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Writes the text in UTF-8; false when the write fails.
	 */
	public static boolean writeFile(String content, String filePath, boolean append) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8");
			writer.write(content);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(writer);
		}
	}

	/**
	 * The whole text file, read line by line and joined with "\n"; null when it cannot be read.
	 */
	public static String readLineFile(String filePath) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} finally {
			close(reader);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
