/*
 * Decides whether the logged-in group holds a given permission, using the live-status model last
 * passed to update, which must be called before hasAuthority. Groups "ADMIN" and "2" always pass.
 * "MANAGER" and "USER" pass only when the model's public int field named by makeKeyStr equals 1. A
 * null group fails.
 */
package com.melsalix;

import com.dorvero.bigbrother.common.ITX;
import com.melsalix.httpapi.NfApiLiveStatusModel;

public class NfAuthCheckerJson implements AuthChecker {

	/**
	 * These five values are the only authority numbers makeKeyStr accepts; any other value makes
	 * it throw.
	 */
	public static final int REMOTE_AUTHORITY	= 0;
	public static final int ARCHIVE_AUTHORITY	= 1;
	public static final int PTZ_AUTHORITY		= 2;
	public static final int SEARCH_AUTHORITY	= 3;
	public static final int SETUP_AUTHORITY	    = 4;

	
	private NfApiLiveStatusModel lsm;
	
	public void update(NfApiLiveStatusModel lsm) {
		this.lsm = lsm;
	}

	private String makeKeyStr(String group, int authority) {
		String user_group = "";
		if (group.equals("MANAGER")) {
			user_group = "man";
		} else if(group.equals("USER")){
			user_group = "usr";
		} else {
			throw new IllegalArgumentException();
		}
		
		String auth_group = "";
		switch (authority) {
		case REMOTE_AUTHORITY:
			auth_group = "remote";
			break;
		case ARCHIVE_AUTHORITY:
			auth_group = "arch";
			break;
		case PTZ_AUTHORITY:
			auth_group = "ptz";
			break;
		case SEARCH_AUTHORITY:
			auth_group = "search";
			break;		
		case SETUP_AUTHORITY:
			auth_group = "setup";
			break;
		default:
			throw new IllegalArgumentException();
		}
		
		// The authority part comes first, so ARCHIVE_AUTHORITY with "USER" gives "archusr".
		return auth_group.concat(user_group);
	}
	
	@Override
	public boolean hasAuthority(int authority) {
		if (lsm.login_group == null) {
			return false;
		}
		
		if (lsm.login_group.equals("ADMIN") || lsm.login_group.equals("2")) {
			return true;
		}
		
		// The key is built outside the try, so an unknown group or authority throws
		// IllegalArgumentException out of hasAuthority instead of returning false.
		String key = makeKeyStr(lsm.login_group, authority);
		try {
			// A missing or non-int field ends up in the catches below, and the method returns
			// false.
			return lsm.getClass().getField(key).getInt(lsm) == 1;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	
	private static void initUserAuthority() {
		ITX.loginGroup = null;
		ITX.archMan = 0;
		ITX.archUsr = 0;
		ITX.ptzMan = 0;
		ITX.ptzUsr = 0;
		ITX.remoteMan = 0;
		ITX.remoteUsr = 0;
		ITX.setupMan = 0;
		ITX.setupUsr = 0;
		ITX.searchMan = 0;
		ITX.searchUsr = 0;
	}
	
}
