/*
 * One history page: its orders, whether more remain and the next page's token, or else an
 * ObraTixError.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.HistoryOrderModel;

import java.util.List;

public interface OrderListCallbackListener {
    void onSuccess(List<HistoryOrderModel> orders, boolean hasMore, String nextPageToken);

    void onFailed(ObraTixError error);
}
