/*
 * Runs each request on a fixed thread pool. post and urlDownload wrap their work in a Request, and
 * execute opens the connection with 15 s timeouts, runs the work, disconnects and then calls the
 * callback once. answer turns a status outside 2xx into a StatusException, and execute passes that
 * status on as errorNo; any other exception gives 0. copy moves bytes in 8 KB chunks and closes
 * the input.
 */
package com.seltenix.frame.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HTTP requests on a pool of HttpConfig's thread count; each ends in one call of its callback.
 */
public class Http {
	/**
	 * Applies separately to connecting and to each read, in milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private final ExecutorService executor;

	public Http(HttpConfig config) {
		// The pool never runs more than this many requests at once; a count below 1 makes
		// newFixedThreadPool throw IllegalArgumentException.
		executor = Executors.newFixedThreadPool(config.getDownThreadCount());
	}

	public void post(String url, StringCallBack callBack) {
		post(url, null, callBack);
	}

	/**
	 * Posts the params form-encoded; the answer's text goes to onSuccess.
	 */
	public void post(final String url, final StringParams params, final StringCallBack callBack) {
		execute(callBack, new Request<String>() {
			public String run(HttpURLConnection conn) throws IOException {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				// With no params the body is empty but is still written, so the request goes out
				// as a POST with a zero-length body.
				out.write((params == null ? "" : params.toString()).getBytes(StandardCharsets.UTF_8));
				out.close();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(answer(conn), body);
				// The whole answer is held in memory before it is decoded as UTF-8.
				return body.toString("UTF-8");
			}
		}, url);
	}

	/**
	 * Downloads url into the file target; the file goes to onSuccess.
	 */
	public void urlDownload(final String url, final String target, final FileCallBack callBack) {
		execute(callBack, new Request<File>() {
			public File run(HttpURLConnection conn) throws IOException {
				// The status is checked before the target file is opened, so a failed request
				// creates or truncates no file.
				InputStream in = answer(conn);
				File file = new File(target);
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
				return file;
			}
		}, url);
	}

	private interface Request<T> {
		T run(HttpURLConnection conn) throws IOException;
	}

	private static class StatusException extends IOException {
		final int status;

		StatusException(int status, String message) {
			super("HTTP " + status + " " + message);
			this.status = status;
		}
	}

	private <T> void execute(final CallBack<T> callBack, final Request<T> request, final String url) {
		executor.execute(new Runnable() {
			public void run() {
				T result;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					// Any Exception here becomes onFailure with errorNo 0 unless it is a
					// StatusException, e.g. a MalformedURLException or a ClassCastException from a
					// URL whose scheme is not HTTP.
					result = request.run(conn);
				} catch (Exception e) {
					int status = e instanceof StatusException ? ((StatusException) e).status : 0;
					callBack.onFailure(e, status, e.getMessage());
					return;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Runs on the pool thread after disconnect; it sits outside the try, so an
				// exception thrown by onSuccess never reaches onFailure.
				callBack.onSuccess(result);
			}
		});
	}

	/**
	 * The answer's body, or a StatusException for a status outside 2xx.
	 */
	private static InputStream answer(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		// E.g. a 404 throws a StatusException whose message is "HTTP 404 " plus the server's
		// reason phrase; a 204 passes.
		if (status < 200 || status > 299) {
			throw new StatusException(status, conn.getResponseMessage());
		}
		return conn.getInputStream();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Only the input is closed here; the caller owns the output and closes it.
			in.close();
		}
	}
}
