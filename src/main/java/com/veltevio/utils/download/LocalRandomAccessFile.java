/*
 * Wraps a RandomAccessFile opened read-write and positioned at a given offset, so each download
 * thread writes its bytes one after another from the start of its range. write and getChannel are
 * synchronized on the wrapper, while close is not.
 */
package com.veltevio.utils.download;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class LocalRandomAccessFile implements Serializable {
	private static final long serialVersionUID = 1L;

	RandomAccessFile savedFile;

	// 文件锁锁的区域
	FileLock fileLock = null;

	public LocalRandomAccessFile(String path, long lOffset) throws IOException {
		savedFile = new RandomAccessFile(path, "rw");
		savedFile.seek(lOffset);
	}

	public LocalRandomAccessFile() throws IOException {
		this("", 0);
	}

	/***
	 * 往文件当前位置写入指定长度的buffer数据，失败时返回-1
	 * 
	 * @param buffer
	 * @param nOffset
	 * @param nLength
	 */
	public synchronized int write(byte[] buffer, int nOffset, int nLength) {
		int nRet = -1;

		try {
			savedFile.write(buffer, nOffset, nLength);
			// nRet is set only after the write returns, so a write that throws part way still
			// reports -1.
			nRet = nLength;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nRet;
	}

	public synchronized FileChannel getChannel() {

		return savedFile.getChannel();
	}

	public void close() throws IOException {
		savedFile.close();
	}
}
