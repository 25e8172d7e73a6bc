/*
 * Wraps two calls to the device's web API for live view, live status and pan/tilt/zoom control, by
 * appending an API name and query parameters to a fixed CGI path. Each call passes the address,
 * credentials and full path to the inherited getResponse and returns its map unchanged. The class
 * is also a Runnable whose run does nothing.
 */
package com.dorvero.bigbrother.controllers;

import java.util.Map;

public class LiveController extends BaseController implements Runnable {
	
	/**
	 * PTZ command codes, sent unchanged as the cmd value in livePtz.
	 */
	public static final int PTZ_CMD_PAN_LEFT            = 0;
	public static final int PTZ_CMD_PAN_RIGHT           = 1;
	public static final int PTZ_CMD_TILT_UP             = 2;
	public static final int PTZ_CMD_TILT_DOWN           = 3;
	
	public static final int PTZ_CMD_ZOOM_WIDE           = 4;
	public static final int PTZ_CMD_ZOOM_TELE           = 5;
	public static final int PTZ_CMD_PT_LEFT_UP          = 6;
	public static final int PTZ_CMD_PT_LEFT_DOWN        = 7;
	public static final int PTZ_CMD_PT_RIGHT_UP         = 8;
	public static final int PTZ_CMD_PT_RIGHT_DOWN       = 9;
	
	public static final int PTZ_CMD_IRIS_OPEN           = 10;
	public static final int PTZ_CMD_IRIS_CLOSE          = 11;
	
	public static final int PTZ_CMD_FOCUS_NEAR          = 12;
	public static final int PTZ_CMD_FOCUS_FAR           = 13;
	public static final int PTZ_CMD_STOP                = 14;
	
	public static final int PTZ_CMD_SET_PRESET          = 15;
	public static final int PTZ_CMD_CLEAR_PRESET        = 16;
	public static final int PTZ_CMD_GOTO_PRESET         = 17;
	
	/**
	 * API names are appended directly after "api=", so any extra parameters must begin with "&".
	 */
	private  String defaultPath = "/cgi-bin/webra_fcgi.fcgi?api=";

	public Map<String, String> liveStatus(String ip, int port, String id, String password) {
		// Requests path "/cgi-bin/webra_fcgi.fcgi?api=get_live.live.status" with no extra
		// parameters.
		Map<String, String> result = getResponse(ip, port, defaultPath + "get_live.live.status", id, password);
		return result;
	}

	/**
	 * Pan, tilt and zoom share one comma-separated param1. For example, channel 0, command
	 * PTZ_CMD_STOP, pan 0, tilt 0, zoom 0 and speed 3 give
	 * "&channel=0&cmd=14&param1=0,0,0&param2=3".
	 */
	public Map<String, String> livePtz(String ip, int port, String id, String password, int channel, int command, int pan, int tilt, int zoom, int speed) {
		StringBuffer params = new StringBuffer();
		params.append("&channel=");
		params.append(channel);
		params.append("&cmd=");
		params.append(command);
		params.append("&param1=");
		params.append(pan).append(",").append(tilt).append(",").append(zoom);
		params.append("&param2=");
		params.append(speed);
		
		// The parameter string already starts with "&", so it follows the API name
		// "set_live.live.ptz" with no separator added.
		Map<String, String> result = getResponse(ip, port, defaultPath + "set_live.live.ptz" + params.toString(), id, password);
		return result;
	}

	/**
	 * Nothing runs on this thread.
	 */
	@Override
	public void run() {
	}

}
