package com.melsalix.httpapi;

/**
 * The login group and authority flags of the get_live.live.status reply, one public field per
 * key; NfAuthCheckerJson looks the flags up by field name.
 */
public class NfApiLiveStatusModel {
	public String login_group;

	public int remoteman;
	public int remoteusr;
	public int archman;
	public int archusr;
	public int ptzman;
	public int ptzusr;
	public int searchman;
	public int searchusr;
	public int setupman;
	public int setupusr;
}
