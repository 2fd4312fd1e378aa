/*
 * Downloads one URL into a file by splitting its byte range across DownloadThread workers and
 * reporting through an Android Handler. download asks the server for the size, presizes the file,
 * starts the workers, then starts a monitor thread that polls them every 200 ms. Each tick the
 * monitor sums the workers' byte counts, then sends either an error message or a progress message
 * with a JSON body. It stops once the sum reaches totalBytes or a worker fails.
 */
package com.veltevio.utils.download;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask {

	// 下载的网络文件路径
	protected String downloadUrl;
	// 已下载的文件大小
	protected long completeBytes;

	protected String savedPath;

	/**
	 * Set true by download and read by the monitor loop, which clears it itself when the sum
	 * reaches totalBytes or a worker fails.
	 */
	protected boolean isRunning;

	// 下载进度消息
	public static final int DOWNLOAD_PROGRESS_MESSAGE = 200;

	public static final int DOWNLOAD_ERROR_MESSAGE = 201;

	// 默认的线程数量
	public static final int DEFAULT_THREAD_COUNT = 1;

	protected List<DownloadThread> downloadThreads;

	/**
	 * Taken from getDownloadFileSize, so it is -1 when the size could not be read.
	 */
	protected long totalBytes = 0;

	protected Handler handler = null;

	/**
	 * 初始化下载
	 * 
	 * @param handler
	 */
	public DownloadTask(Handler handler) {

		completeBytes = 0;

		downloadThreads = null;

		this.handler = handler;

	}

	/**
	 * Sends the percentage, the sizes and the path as a JSONObject in message.obj; 512 of 1024
	 * bytes gives (int)(0.5f * 100) = 50, and equal counts, including 0 of 0, give 100.
	 */
	private void sendProgress() {

		if (handler != null) {

			Message message = handler.obtainMessage();

			message.what = DOWNLOAD_PROGRESS_MESSAGE;

			JSONObject jo = new JSONObject();
			try {
				int progress = (int) (((float) completeBytes / totalBytes) * 100);

				jo.put("progress", totalBytes == completeBytes ? 100 : progress);
				jo.put("totalBytes", totalBytes);
				jo.put("completeBytes", completeBytes);
				jo.put("filePath", savedPath);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			message.obj = jo;

			handler.sendMessage(message);
		}
	}

	private void sendError(String error) {

		if (handler != null) {

			Message message = handler.obtainMessage();

			message.what = DOWNLOAD_ERROR_MESSAGE;

			message.obj = error;

			handler.sendMessage(message);
		}
	}

	/**
	 * 设置线程数
	 * 
	 * @param nThreadCount
	 */
	public void setThreadCount(int nThreadCount) {
		// Earlier workers are interrupted and dropped before a fresh list is made, so download
		// fills an empty list.
		if (null != downloadThreads) {
			for (DownloadThread pThread : downloadThreads) {
				pThread.interrupt();
			}
			downloadThreads.clear();
		}
		downloadThreads = new ArrayList<DownloadThread>(nThreadCount + 1);
	}

	/**
	 * 获取网络文件大小
	 * 
	 * @return
	 */
	public long getDownloadFileSize(String url) {

		// -1 when the size can't be had, which createFile refuses
		long connectFileSize = -1;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);

			// On older levels the request stays a GET; only the status code and the Content-Length
			// header are read either way.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

				connection.setRequestMethod("HEAD");
			}
			// Any status other than 200 leaves the size at -1; getContentLength also gives -1 when
			// the header is absent.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				connectFileSize = connection.getContentLength();
			}
			Log.e("cocos2d-x debug", "connectFileSize = " + connectFileSize);

			connection.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return connectFileSize;
	}

	/**
	 * @param url
	 * @param savedPath
	 * @throws IOException
	 */
	public void download(String url, String savedPath) throws IOException {
		// A thread count of 0 falls back to DEFAULT_THREAD_COUNT in the overload below.
		download(url, savedPath, 0);
	}

	/**
	 * @param url
	 * @param savedPath
	 * @param threadCount
	 */
	public void download(String url, String savedPath, int threadCount) throws IOException {

		downloadUrl = url;

		this.savedPath = savedPath;

		completeBytes = 0;

		totalBytes = getDownloadFileSize(downloadUrl);

		// Presizes the file so each worker can seek straight to its own offset; a size of -1 makes
		// this throw, and download then ends before any worker starts.
		RandomAccessFile raFile = createFile(savedPath, totalBytes);

		if (raFile != null) {

			raFile.close();
		}

		threadCount = threadCount > 0 ? threadCount : DEFAULT_THREAD_COUNT;

		setThreadCount(threadCount);

		// Worked split: 1000 bytes over 3 threads gives unit 333 and ranges 0-332, 333-665 and
		// 666-1000, the last thread taking the remainder; with one thread the range is 0 to
		// totalBytes.
		long unit = totalBytes / threadCount;

		for (int i = 0; i < threadCount; i++) {

			long startPos = i * unit;

			long endPos = (i + 1) * unit - 1;

			// 最后一个线程，下载剩下的全部部分
			if (i == (threadCount - 1)) {
				endPos = totalBytes;
			}

			DownloadThread pThread = new DownloadThread(i, url, savedPath, startPos, endPos);
			pThread.start();

			downloadThreads.add(pThread);
		}

		// Set only after every worker is in the list, since the monitor iterates downloadThreads.
		isRunning = true;

		startMonitor();
	}

	/**
	 * 根据文件路径和文件大小创建文件
	 * 
	 * @param strFilePath
	 * @param size
	 * @return
	 * @throws IOException
	 */
	public RandomAccessFile createFile(String strFilePath, long size) throws IOException {

		// 创建文件
		RandomAccessFile file = new RandomAccessFile(strFilePath, "rw");
		try {
			file.setLength(size);
		} catch (IOException | RuntimeException e) {
			// a negative size is refused: the file is closed before the error goes on
			file.close();
			throw e;
		}
		return file;
	}

	/***
	 * 监控下载状态
	 */
	protected void startMonitor() {

		new Thread() {
			@Override
			public void run() {

				while (isRunning) {

					for (DownloadThread downloadThread : downloadThreads) {

						completeBytes += downloadThread.getCompleteBytesCount();

						// On the first failed worker the loop breaks, so workers after it are left
						// out of this tick's sum, and one last progress message follows the error.
						if (downloadThread.getDownloadStatus() == DownloadThread.DTStatus.DT_FAILED) {

							isRunning = false;

							sendError("下载新版本出错!");

							break;
						}
					}

					if (completeBytes >= totalBytes) {
						isRunning = false;
					}

					sendProgress();

					// completeBytes is rebuilt from the workers' own counts on each tick, so it is
					// zeroed here rather than kept as a running total.
					completeBytes = 0;

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
