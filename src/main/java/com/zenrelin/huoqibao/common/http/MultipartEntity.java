/*
 * Builds a multipart/form-data body in memory. Each addFilePart call appends a boundary line, the
 * part headers and the file bytes to one shared buffer, and writeTo emits that buffer followed by
 * the closing boundary. A random boundary is chosen once per instance and used both in the part
 * lines and in getContentType, so the content type header and the body must come from the same
 * instance.
 */
package com.zenrelin.huoqibao.common.http;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartEntity implements HttpEntity {

	private final String CRLF = "\r\n";
	private final String CONTENT_TYPE_PREFIX = "Content-Type: ";
	private final String DISPOSITION_PREFIX = "Content-Disposition: ";

	private final String PLAIN_TEXT_TYPE = "text/plain; charset=UTF-8";
	/**
	 * Each transfer-encoding header ends with a blank line (CRLF CRLF), which separates a part's
	 * headers from its data.
	 */
	private final byte[] BINARY_HEADER = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
	private final byte[] EIGHT_BIT_HEADER = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();

	/**
	 * Set once in the constructor. Every boundary line and the value returned by getContentType
	 * use this string.
	 */
	private String boundary = null;
	ByteArrayOutputStream buffer;

	/**
	 * Characters used for the random multipart boundary.
	 */
	private final static char[] BOUNDARY_CHARS =
			"-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	public MultipartEntity() {
		super();
		buffer = new ByteArrayOutputStream();
		boundary = this.generateBoundary();
	}

	/**
	 * Makes 30 independent picks from the 64-character set; a new Random is created on each call.
	 */
	private final String generateBoundary() {
		final StringBuffer buf = new StringBuffer();
		final Random rand = new Random();
		for (int i = 0; i < 30; i++) {
			buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
		}
		return buf.toString();
	}

	private void writeBoundary() throws IOException {
		String boundaryLine = "--" + boundary + CRLF;
		buffer.write(boundaryLine.getBytes());
	}

	public void addFilePart(final String fieldName, final File file) {
		InputStream in = null;
		try {

			in = new FileInputStream(file);
			// The file is opened before anything is written, so a file that cannot be opened adds
			// nothing to the buffer.
			writeBoundary();
			String fileName = file.getName();
			// The subtype is everything after the first dot, lower-cased. For example, "photo.JPG"
			// gives image/jpg and "a.b.png" gives image/b.png. A name with no dot gives index -1 +
			// 1 = 0, so the whole name is used.
			String suffix = fileName.substring(fileName
					.indexOf(".") + 1);
			String mimeType = "Content-Type: image/"+suffix.toLowerCase()
					+ CRLF;
			// Part header order is Content-Disposition, then Content-Type, then the
			// transfer-encoding line with its blank separator line.
			buffer.write(buildPartHeader(fieldName, file.getName()));
			buffer.write(mimeType.getBytes());
			buffer.write(BINARY_HEADER);
			byte[] tmp = new byte[4096];
			int l;
			// Copies the file in chunks of up to 4096 bytes until read returns -1.
			while ((l = in.read(tmp)) != -1) {
				buffer.write(tmp, 0, l);
			}
			buffer.flush();
		} catch (IOException e) {
			// An I/O failure is only printed; whatever had already been written for this part
			// stays in the buffer.
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so the file stream is closed either way.
			closeQuietly(in);
		}
	}

	private void closeQuietly(Closeable target) {
		if (target == null) {
			return;
		}
		try {
			target.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private byte[] buildPartHeader(String fieldName, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append(DISPOSITION_PREFIX);
		sb.append("form-data; name=" + "\"" + fieldName + "\"");
		if (!TextUtils.isEmpty(fileName))
			sb.append("; filename=" + "\"" + fileName + "\"");
		sb.append(CRLF);
		return sb.toString().getBytes();
	}

	public long getContentLength() {
			return buffer.toByteArray().length;
	}

	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	public boolean isChunked() {
		return false;
	}

	public boolean isRepeatable() {
		return false;
	}

	public boolean isStreaming() {
		return false;
	}

	/**
	 * <p>
	 * 返回上传的数据.
	 * </p>
	 */
	public void writeTo(final OutputStream output) throws IOException {
		// The closing boundary goes to the output only, so the buffer stays as built and every
		// call writes the same body.
		String closingBoundary = "--" + boundary + "--\r\n";
		output.write(buffer.toByteArray());
		output.write(closingBoundary.getBytes());
	}

	public Header getContentEncoding() {
		return null;
	}

	@SuppressWarnings("deprecation")
	public void consumeContent() throws IOException,
			UnsupportedOperationException {
		// isStreaming always returns false, so this never throws. The content lives in memory and
		// there is nothing to release.
		if (isStreaming()) {
			throw new UnsupportedOperationException(
					"Streaming entity does not implement #consumeContent()");
		}
	}

	public InputStream getContent() {
		// Returns a new stream over a fresh byte array on each call. It holds only the buffered
		// parts, without the closing boundary.
		return new ByteArrayInputStream(buffer.toByteArray());
	}

}
