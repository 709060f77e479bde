package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's request callback: the answer of a request, or why it failed.
 */
public interface IRequestListener {
	void onComplete(JSONObject response, Object state);

	void onFailure(Exception e, Object state);
}
