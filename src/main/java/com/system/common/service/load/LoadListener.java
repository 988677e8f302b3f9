/*
 * Callbacks through which AdLoader2 reports network, empty-ID and timeout outcomes.
 */
package com.system.common.service.load;

public interface LoadListener {

    void onLoadSuccess(AdLoader2 loader, String placementId);

    void onLoadFailure(AdLoader2 loader, String placementId);
}
