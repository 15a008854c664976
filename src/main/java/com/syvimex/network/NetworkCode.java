/*
 * Defines the result codes a Response receives. Zero means success. The small positive values
 * describe failures detected on the device, and the negative ones come from the server's "ret"
 * field, passed through unchanged.
 */
package com.syvimex.network;

import com.syvimex.utils.NotProguard;

/**
 * <p>
 * 网络层错误码定义。
 */
public class NetworkCode implements NotProguard {
	
	/**
	 * 没有任何错误
	 */
	public final static int NO_ERROR = 0;
	
	/**
	 * 网络不可用的错误码，当用户的手机没有打开网络连接时出现
	 */
	public final static int NETWORK_NOT_AVAILABLE = 1;
	
	/**
	 * 网络超时错误码，一般来说超时时长为10s
	 */
	public final static int NETWORK_TIMED_OUT = 2;
	
	/**
	 * 网络连接中断错误码
	 */
	public final static int NETWORK_INTERRUPTED = 3;
	
	/**
	 * 服务器未知错误
	 */
	public final static int UNKNOWN_SERVER_ERROR = 4;
	
	/**
	 * 请求失败错误码，如域名解析失败或请求执行异常
	 */
	public final static int UNKNOWN_HOST_ERROR = 5;
	
	/**
	 * API返回的Json解析错误
	 */
	public final static int PARSE_JSON_ERROR = 6;
	
	/**
	 * 服务器报错
	 */
	public final static int SERVER_ERROR = -10;
	
	/**
	 * 登录或注册请求token不合法
	 */
	public final static int TOKEN_INVALID = -16;
	
	/**
	 * 请求参数错误
	 */
	public final static int PARAMS_ERROR = -5;
	
	/**
	 * 用户名密码错误
	 */
	public final static int USERNAME_PASSWORD_ERROR = -104;
	
	/**
	 * 用户名已存在
	 */
	public final static int USERNAME_EXISTS = -107;
	
	
	
	/**
	 * Server codes for e-mail binding and registration checks.
	 */
	public final static int EMAIL_HAS_BEEN_BOUND = -117;
	public final static int EMAIL_FORMAT_INCORRECT = -116;
	public final static int EMAIL_NOT_REGISTERED = -118;
	
	
	
	
	
	
	
	
	/**
	 * Server codes for order lookup and verification; they reach the CreateOrderRequest and
	 * UpdateOrderRequest failure callbacks unchanged.
	 */
	public final static int PAY_ORDERID_NOT_EXISTS = -19032;
	public final static int PAY_VERIFY_ORDER_FAILED = -19033;
	public final static int PAY_VERIFY_ORDER_TIMED_OUT = -19034;
}
