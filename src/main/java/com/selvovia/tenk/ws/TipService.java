/*
 * Syncs a user's tips with the server. It posts a compare list of local tip rows under "tips",
 * matches the reply against the user's stored tips, and reconciles the tip store. The user's last
 * tips update time is saved before the request, and a success or failure flag is saved afterwards.
 */
package com.selvovia.tenk.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.ws.parser.TipComparer;
import com.selvovia.tenk.ws.response.TipResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class TipService {

	private static final String TAG = "TipService";

	/**
	 * Store reads happen before the try block, so their exceptions reach the caller. Request,
	 * comparison and reconciliation errors only set the failure flag.
	 */
	public static void refreshTips(User user) {
		user.setLastTipsUpdate(new Date());
		user.save();
		JSONObject compare = Utilities.ListToJSON(TipStore.instance()
				.selectForCompare(user.getId(), TenkApplication.instance()),
				"tips");
		List<Tip> tips = TipStore.instance().selectAllByUser(TenkApplication.instance(), user);

		try {
			HttpPost compareTipsRequest = WebServices.postJSON(WebConstants.TIPS_COMPARE, compare);

			CompareResponseHandler<TipResponse, Tip> handler = new CompareResponseHandler<TipResponse, Tip>(
							new TipComparer(), TipResponse.class, tips);
			TipResponse tipResponse = WebServices.sendRequestWithAuth(compareTipsRequest, handler, null,
							TenkApplication.instance());
			tipResponse.reconcileWithDatabase(TipStore.instance(), user);
			user.setLastTipsUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing tips", e);
			user.setLastTipsUpdateSucceeded(false);
			user.save();
		}
	}
}
