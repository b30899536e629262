/*
 * Fetches httpUrl with httpArg as its query and reads the whole response body into memory as UTF-8
 * text, giving null on any I/O failure.
 */
package com.evvazo.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 *通用工具
 */
public class AllUtils {
	/**
	 * GET of httpUrl?httpArg. Returns the response body as UTF-8 text, or null when the request
	 * fails.
	 */
	public static String request(String httpUrl, String httpArg) {
		try {
			// httpArg goes after the '?' unchanged, so it must already be URL-encoded.
			InputStream in = new URL(httpUrl + "?" + httpArg).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
