/*
 * Receives a load's outcome per placement: ad JSON on success, reason text otherwise.
 */
package com.system.common.service.load;

public interface LoadCallback {

    void onSuccess(String placementId, String adInfos);

    void onFailure(String placementId, String reason);
}
