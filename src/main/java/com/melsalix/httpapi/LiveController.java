package com.melsalix.httpapi;

import com.dorvero.bigbrother.controllers.BaseController;

import java.util.Map;

/**
 * HttpAPI get(set)_live
 * 
 */
public class LiveController extends BaseController {
	
	/**
	 * Each API name is appended after "api=", e.g.
	 * "/cgi-bin/webra_fcgi.fcgi?api=get_live.live.status".
	 */
	private String defaultPath = "/cgi-bin/webra_fcgi.fcgi?api=";
	 
	/**
	 * get live.status API
	 * 
	 * @param host
	 * @param httpPort
	 * @param id
	 * @param pw
	 */
	public Map<String,String> liveStatus(String host, int httpPort, String id, String pw)
	{
		return getResponse(host, httpPort, defaultPath + "get_live.live.status", id, pw);
	}
	
	/**
	 * set live.ptz API
	 * 
	 * @param host
	 * @param httpPort
	 * @param id
	 * @param pw
	 * @param channel
	 * @param cmd
	 * @param param1
	 * @param param2
	 */
	public Map<String,String> livePtz(String host, int httpPort, String id, String pw, int channel, int cmd, int param1, int param1_1, int param1_2, int param2)
	{
		StringBuffer cmdString = new StringBuffer();
		// param1 carries three comma-joined values. Example: channel 1, cmd 2, param1 3/4/5 and
		// param2 6 give "&channel=1&cmd=2&param1=3,4,5&param2=6".
		cmdString.append("&channel=").append(channel)
				.append("&cmd=").append(cmd).append("&param1=").append(param1).append(",").append(param1_1).append(",").append(param1_2).append("&param2=").append(param2);
		
		return getResponse(host, httpPort, defaultPath + "set_live.live.ptz" + cmdString.toString(), id, pw);
	}
}
