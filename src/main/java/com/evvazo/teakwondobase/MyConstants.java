package com.evvazo.teakwondobase;

/**
 *自己定义各项常量，例如用于调用网络服务器的接口、对接第三方应用等
 */

public class MyConstants {
//优酷开放平台应用的client_id
	public static final String CLIENTID = "YOUR_YOUKU_CLIENT_ID";
}
