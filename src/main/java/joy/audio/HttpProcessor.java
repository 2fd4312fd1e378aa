package joy.audio;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Voice file transfer with the voice file server. Upload posts the raw file bytes; download
 * saves the answer to a file. Each runs on its own thread and reports through the notify given
 * to init: the HTTP status, or -1 with the exception message when the transfer fails.
 */
public class HttpProcessor {
	private static HttpProcessor sInstance = null;

	private ProcessResultNotify mNotify = null;

	public static synchronized HttpProcessor getInstance() {
		if (sInstance == null) {
			sInstance = new HttpProcessor();
		}
		return sInstance;
	}

	/**
	 * A null notify is allowed: results are then dropped. The activity is not needed here.
	 */
	public void init(ProcessResultNotify notify, Activity activity) {
		mNotify = notify;
	}

	/**
	 * "?k1=v1&k2=v2..." with URL-encoded keys and values; "" for no keys.
	 */
	public String makeHttpParams(JSONObject params) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			sb.append(sb.length() == 0 ? '?' : '&');
			sb.append(encode(key)).append('=').append(encode(params.optString(key)));
		}
		return sb.toString();
	}

	/**
	 * POSTs the file's bytes to url; the result carries the server's body (the file id on 200).
	 */
	public void httpPostFile(final String url, final String path, final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				String result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						File file = new File(path);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/octet-stream");
						conn.setFixedLengthStreamingMode(file.length());
						InputStream in = new FileInputStream(file);
						try {
							OutputStream out = conn.getOutputStream();
							copy(in, out);
							out.close();
						} finally {
							in.close();
						}
						status = conn.getResponseCode();
						result = readBody(conn, status);
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					status = -1;
					result = e.getMessage();
				}
				if (mNotify != null) {
					mNotify.HttpUploadResult(name, status, result);
				}
			}
		}).start();
	}

	/**
	 * GETs url and on 200 saves the body to path; the result carries path, else the server's body.
	 */
	public void httpDownload(final String url, final String path, final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				String result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						status = conn.getResponseCode();
						if (status == HttpURLConnection.HTTP_OK) {
							InputStream in = conn.getInputStream();
							try {
								OutputStream out = new FileOutputStream(path);
								try {
									copy(in, out);
								} finally {
									out.close();
								}
							} finally {
								in.close();
							}
							result = path;
						} else {
							result = readBody(conn, status);
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					status = -1;
					result = e.getMessage();
				}
				if (mNotify != null) {
					mNotify.HttpDownloadResult(name, status, result);
				}
			}
		}).start();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}

	// the answer's body as text; "" when an error answer has none
	private static String readBody(HttpURLConnection conn, int status) throws IOException {
		InputStream in = (status < HttpURLConnection.HTTP_BAD_REQUEST) ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
