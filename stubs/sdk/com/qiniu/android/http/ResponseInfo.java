// A small working replacement for the Qiniu cloud storage SDK: it stores the bytes at the
// backend replacement (stubs/backend). This is the outcome of one upload.
package com.qiniu.android.http;

public final class ResponseInfo {
	/** HTTP status of the upload, or -1 when no answer came. */
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
