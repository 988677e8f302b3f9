/*
 * Receives notice when the permission service binding is gained or lost.
 */
package com.lb.rmstools;

import com.lb.rmstools.services.IPermissionService;

public abstract class ConnectionCallback {

	public abstract void onConnected(IPermissionService service);

	public abstract void onDisconnected();

}
