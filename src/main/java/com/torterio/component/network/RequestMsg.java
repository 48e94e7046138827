package com.torterio.component.network;

/**
 * 网络请求消息信息基类
 */

public class RequestMsg {
}
