// Stand-in for the QQ SDK's IUiListener (share/sign-in service, not served): how a share ends.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
