// A small working replacement for the Qiniu cloud storage SDK: it stores the bytes at the
// backend replacement (stubs/backend). Called on the main thread when an upload ends.
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface UpCompletionHandler {
	/** response is the server's JSON answer ({"key":...}), or null when the upload failed. */
	void complete(String key, ResponseInfo info, JSONObject response);
}
