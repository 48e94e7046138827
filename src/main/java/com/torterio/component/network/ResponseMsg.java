package com.torterio.component.network;

/**
 * 网络请求响应信息基类
 */

public class ResponseMsg {
	/**
	 * 接口返回的状态码
	 */
	public int mStatusCode;

	/**
	 * 接口返回的参数
	 */
	public String mResult;
}
