/*
 * Lists server status codes and turns each into a user-facing message. toString looks the code up
 * in the public static map, which the static block fills once when the enum loads. Code 0 has an
 * entry in the map but no constant.
 */
package com.zentalix.zb.defaulted.constant;

public enum XmlStatus {

	
	V200(200),
	V400(400),
	V401(401),
	V402(402),
	V403(403),
	V404(404),
	V405(405),
	V406(406),
	V407(407),
	V408(408),
	V500(500),
	V501(501),
	V_999(-999);
	
	public static HttpMap<Integer,String> map = new HttpMap<Integer, String>();
	
	
	static{
		
		map.setDefaultValue("对不起,请求数据出现问题,请稍后再试.");
		map.put(200, "成功");
		map.put(400, "对不起,请求数据出现问题,请稍后再试.\n\n消息码:X400");
		map.put(401, "对不起,用户帐号不存在.");
		map.put(402, "对不起,用户密码错误.");
		map.put(403, "对不起,请求数据出现问题,请稍后再试.\n\n消息码:X403");
		map.put(404, "对不起,请求数据出现问题,请稍后再试.\n\n消息码:X404");
		map.put(405, "对不起,已被列入黑名单,请联系我们的客服.\n\n消息码:X405");
		map.put(406, "对不起,平台已停止服务.\n\n消息码:X406");
		map.put(407, "对不起,已停止对此用户服务.\n\n消息码:X407");
		map.put(408, "对不起,此帐号已过有效期,请联系我们的客服.\n\n消息码:X408");
		map.put(500, "对不起,系统正在维护,请稍后再试.\n\n消息码:X500");
		map.put(501, "对不起,请求数据出现问题,请稍后再试.\n\n消息码:X501");
		map.put(-999, "对不起,请求数据出现问题,请稍后再试.\n\n消息码:未知异常");
		map.put(0, "对不起,请求数据出现问题,请稍后再试.\n\n消息码:服务异常");
	}
	
	
	private int status;
	XmlStatus(int status){
		this.status = status;
	}
	
	public int getValue(){
		return this.status;
	}
	
	/**
	 * Returns the message, not the constant name, so logging or concatenating a constant shows the
	 * message text; use name() for the identifier.
	 */
	public String toString(){
		
		return map.getText(status);
	}
}
