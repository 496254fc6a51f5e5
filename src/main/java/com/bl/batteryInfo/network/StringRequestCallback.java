/*
 * Receives the outcome of a request: the response text on success, or a status code and a message
 * on failure.
 */
package com.bl.batteryInfo.network;

public interface StringRequestCallback {

	public abstract void onSuccess(String mResponse);
	public abstract void onError(int statussCode, String mResponse);
}
