/*
 * Downloads one inclusive byte range of a URL with an HTTP Range request and writes it at the
 * matching offset of the shared file through LocalRandomAccessFile. DownloadTask starts it and
 * polls getCompleteBytesCount and getDownloadStatus from its monitor thread, so completeBytes and
 * status are volatile. status moves from DT_NOT_START to DT_RUNNING, then to DT_SUCCESS or
 * DT_FAILED.
 */
package com.veltevio.utils.download;

import android.os.Environment;
import android.util.Log;

import com.veltevio.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread implements Constants {

	public enum DTStatus {
		DT_NOT_START,
		DT_RUNNING,
		DT_SUCCESS,
		DT_FAILED,
		DT_CANCEL,
	}

	// 缓冲器大小
	private static final int MAX_BUFFER_SIZE = 1024 * 8;

	// 线程和下载相关信息
	private int id = -1;
	private long startBytes;
	private long endBytes;
	private volatile long completeBytes;
	private LocalRandomAccessFile lraFile;

	private volatile DTStatus status;

	private String savedPath;

	private String downloadUrl;

	public DownloadThread(int threadID, String url, String savePath, long startPos, long endPos)
			throws IOException {
		id = threadID;
		downloadUrl = url;
		savedPath = savePath;
		startBytes = startPos;
		endBytes = endPos;
		completeBytes = 0;

		status = DTStatus.DT_NOT_START;
	}

	public int getDownloadID() {
		return id;
	}

	public synchronized long getCompleteBytesCount() {
		return completeBytes;
	}

	/**
	 * The range is inclusive, so a full download of 0-999 delivers 1000 bytes and this returns 999
	 * - 1000 = -1, which run treats as complete.
	 */
	public synchronized long getRemainingBytesCount() {
		return (endBytes - startBytes) - completeBytes;
	}

	public synchronized int getProgress() {

		long totalBytes = endBytes - startBytes;

		return (int) (((float) completeBytes / totalBytes) * 100);
	}

	public DTStatus getDownloadStatus() {

		return status;
	}

	public void run() {

		status = DTStatus.DT_RUNNING;

		// Without mounted external storage the thread fails at once, before any connection is
		// opened.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			status = DTStatus.DT_FAILED;

			return;
		}

		HttpURLConnection connection = null;
		InputStream raw = null;

		try {
			connection = (HttpURLConnection) new URL(downloadUrl).openConnection();

			connection.setConnectTimeout(10 * 1000);

			connection.setReadTimeout(20 * 60 * 1000);

			connection.setRequestMethod("GET");

			connection.setRequestProperty("Connection", "Keep-Alive");

			connection.setRequestProperty("Accept", "application/vnd.android.package-archive, */*");

			// 重新定位线程下载的范围
			String strRange = String.format("bytes=%d-%d", startBytes + completeBytes, endBytes);

			connection.setRequestProperty("Range", strRange);

			Log.e("cocos2d-x debug", String.format("Thread No.%d download range: %d - %d", id, startBytes, endBytes));

			connection.connect();

			raw = connection.getInputStream();

			lraFile = new LocalRandomAccessFile(savedPath, startBytes + completeBytes);

			int readCount = 0;

			byte[] buffer = new byte[MAX_BUFFER_SIZE];

			while ((readCount = raw.read(buffer)) >= 0) {

				// LocalRandomAccessFile reports a failed write as -1, which is turned into an
				// IOException here so the catch below marks the thread failed.
				if (lraFile.write(buffer, 0, readCount) < 0) {
					throw new IOException("write failed");
				}

				completeBytes += readCount;
			}

			// A stream that ends early still leaves bytes remaining, so the status becomes
			// DT_FAILED instead of DT_SUCCESS.
			if (getRemainingBytesCount() <= 0) {
				status = DTStatus.DT_SUCCESS;
			} else {
				// the stream ended short of the range
				status = DTStatus.DT_FAILED;
			}

			connection.disconnect();

			lraFile.close();

			raw.close();

		} catch (MalformedURLException e) {
			Log.e("cocos2d-x debug error", String.format("Thread No.%d error occured! %d", id, 1));
			status = DTStatus.DT_FAILED;
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("cocos2d-x debug error", String.format("Thread No.%d error occured! %d", id, 2));
			status = DTStatus.DT_FAILED;
			e.printStackTrace();
		} finally {
			// 关闭网络链接和文件链接
			if (connection != null) {
				connection.disconnect();
			}
			// The finally block does the closing for the error paths; on success it runs the same
			// closes a second time.
			if (lraFile != null) {
				try {
					lraFile.close();
				} catch (IOException e) {
					Log.e("cocos2d-x debug error", String.format("Thread No.%d error occured! %d", id, 4));
					e.printStackTrace();
				}
			}
			if (raw != null) {
				try {
					raw.close();
				} catch (IOException e) {
					Log.e("cocos2d-x debug error", String.format("Thread No.%d error occured! %d", id, 5));
					e.printStackTrace();
				}
			}
		}
	}

}
