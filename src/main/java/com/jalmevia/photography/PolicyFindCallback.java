/*
 * Receives the result of a Parse query. When the query succeeded with at least one object, it
 * loads that object's policyDesc string as HTML into the privacy policy activity's web view and
 * hides the progress indicator. On an error or an empty result nothing happens, so the progress
 * stays visible.
 */
package com.jalmevia.photography;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class PolicyFindCallback extends FindCallback {

	PolicyFindCallback(PrivacyPolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void done(List list, ParseException exception) {
		if (exception == null) {
			if (list != null && !list.isEmpty()) {
				ParseObject parseObject = (ParseObject) list.get(0);
				String description = parseObject.getString("policyDesc");
				activity.webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
				activity.hideProgress();
			}
		}
	}

	final PrivacyPolicyActivity activity;
}
