package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import brasaria.tools.android.logs.Logs;

/**
 * Plain HTTP for the SDK's server calls; run it off the UI thread.
 */
public class Brasaria_Go_Http {

	private Context mContext;

	public Brasaria_Go_Http(Context context) {
		mContext = context;
	}

	/**
	 * Sends params (form encoded) by POST, or appended to the url by GET, and answers the body,
	 * or null when the server can't be reached or answers an error status. isGzip asks for a
	 * gzip answer; retry is how many more tries a failed connection gets.
	 */
	public String Get_HttpString(String url, String params, boolean isGzip, boolean isPost, Map<String, String> header, int retry) {
		for (int i = 0; i <= retry; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(isPost || params == null ? url : url + "?" + params).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (header != null) {
					for (Map.Entry<String, String> entry : header.entrySet()) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				if (isGzip) {
					conn.setRequestProperty("Accept-Encoding", "gzip");
				}
				if (isPost) {
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params == null ? new byte[0] : params.getBytes(StandardCharsets.UTF_8));
					out.close();
				}
				int code = conn.getResponseCode();
				Logs.i("info", "Brasaria_Go_Http, url = " + url + " ,code = " + code);
				if (code != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
				return body.toString("UTF-8");
			} catch (IOException e) {
				Logs.i("info", "Brasaria_Go_Http, url = " + url + " ,e = " + e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return null;
	}
}
