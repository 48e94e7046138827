/*
 * A callback pair: one method supplies a RequestBean and the other receives a JSON string.
 */
package com.torterio.component.network;

public interface TaskHandler {
	RequestBean task_request();

	void task_response(String json);
}
