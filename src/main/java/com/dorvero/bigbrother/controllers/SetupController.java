package com.dorvero.bigbrother.controllers;

import com.melsalix.httpapi.retrofit.RetrofitManager;

import java.util.Map;

/**
 * Reads the get_setup selectors that RetrofitManager also sends, through getResponse.
 */
public class SetupController extends BaseController {

	private String defaultPath = "/cgi-bin/webra_fcgi.fcgi?api=";

	/**
	 * The map carries login_usr, login_group and the authority flags (archusr, archman, ptzusr, …).
	 */
	public Map<String, String> getUserAuthoritySetup(String ip, int port, String id, String password) {
		return getResponse(ip, port, defaultPath + RetrofitManager.API_USER_AUTHORITY, id, password);
	}

	/**
	 * The map carries macaddr, swver and sysname.
	 */
	public Map<String, String> getSystemSetup(String ip, int port, String id, String password) {
		return getResponse(ip, port, defaultPath + RetrofitManager.API_SYSTEM_MANAGE, id, password);
	}
}
