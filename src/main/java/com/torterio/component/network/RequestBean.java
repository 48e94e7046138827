/*
 * An empty type that TaskHandler.task_request returns.
 */
package com.torterio.component.network;

public class RequestBean {

}
