package com.quarinia.travelhelp.net;

import org.json.JSONException;

/**
 * Called on the main thread with the parsed answer (null when the body could not be read), or
 * with a message that can be shown.
 */
public interface PostCommentResponseListener {
	void requestCompleted(Object response) throws JSONException;

	void requestEndedWithError(String error);
}
