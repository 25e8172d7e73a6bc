/*
 * Decides whether channel idx is hidden for the group in ITX.loginGroup under the scenario held in
 * type. In the flag strings, a '1' at position idx marks the channel. The method can overwrite
 * ITX.infoCovertCh[idx], so calls change shared state. IGNORE_COVERT and unknown types return
 * false.
 */
package com.melsalix.utils;

import com.dorvero.bigbrother.common.ITX;

public class CovertConfigure {
	
	public static final int IPX_COVERT_SCENARIO = 0;
	public static final int SCENARIO_CAMAUTH_AND_COVERT = 1;
	public static final int SCENARIO_ONLY_COVERT = 2;
	public static final int IGNORE_COVERT = 3;
	public static int type = IPX_COVERT_SCENARIO;
	public static String info_cam_for_IPX = "";
	public static String info_cam_for_SNF = "";
	public static String disp = "0";

	public static boolean getCovert(int idx) {

		if(type == IPX_COVERT_SCENARIO){
			int SNF_Group = 0;
			if(ITX.loginGroup.equals("ADMIN"))
				SNF_Group = 4;
			else if(ITX.loginGroup.equals("MANAGER"))
				SNF_Group = 2;
			else
				SNF_Group = 1;

			// If the channel is flagged, the current group's bit is stored and the channel is
			// hidden. Otherwise the stored value is padded to three binary digits: 4 means ADMIN
			// (or "2"), 2 means MANAGER, 1 means USER. For example, 5 becomes "101", which hides
			// the channel from ADMIN and USER.
			if(info_cam_for_IPX.length() > idx && info_cam_for_IPX.charAt(idx) == '1'){

				ITX.infoCovertCh[idx] = SNF_Group;
				return true;
			}
			else{
				String binInfoCovert = Integer.toBinaryString(ITX.infoCovertCh[idx]);
				while(binInfoCovert.length() < 3)
					binInfoCovert = "0"+binInfoCovert;

				if(((ITX.loginGroup.toUpperCase().equals("ADMIN") || 
						ITX.loginGroup.toUpperCase().equals("2")) &&
						binInfoCovert.charAt(0) == '1')
						||
						(ITX.loginGroup.toUpperCase().equals("MANAGER") &&
								binInfoCovert.charAt(1) == '1')
								||
								(ITX.loginGroup.toUpperCase().equals("USER") &&
										binInfoCovert.charAt(2) == '1'))
					return true;
			}

		}else if(type == SCENARIO_CAMAUTH_AND_COVERT){		
			//if cam is Private(!= 0)
			if(ITX.infoCovertCh[idx] != 0){

				// For a channel with a nonzero value, an SNF flag makes it visible and sets the
				// value to 1. With no flag, it is hidden.
				if(info_cam_for_SNF.length() > idx && info_cam_for_SNF.charAt(idx) == '1'){
					ITX.infoCovertCh[idx] = 1;
					return false;
				}
				else 
					return true;
			}
		}else if(type == SCENARIO_ONLY_COVERT){
			// The channel is hidden only when the value is exactly 1 and the group is not exactly
			// "ADMIN".
			if(ITX.infoCovertCh[idx] == 1 && !ITX.loginGroup.equals("ADMIN"))
				return true;
		}


		return false;
	}
}
