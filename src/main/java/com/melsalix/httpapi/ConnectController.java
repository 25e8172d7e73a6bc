/*
 * Turns the key/value map returned by a device HTTP API call into one of six numeric result codes
 * plus a readable message. It also checks the logged-in group against per-feature permission flags
 * held in ITX static fields, and copies the device clock value into ITX. checkResponse stores its
 * message in the responseMsg field, so getResponseMsg reflects only the latest call on the same
 * instance. isSetCurrGMTTime chains these steps: it fetches the live status through
 * LiveController, accepts it only when checkResponse reports success, and then parses
 * curr_gmttime.
 */
package com.melsalix.httpapi;

import com.dorvero.bigbrother.common.ITX;
import com.dorvero.bigbrother.controllers.BaseController;
import com.melsalix.nviewer.connection.Connection;

import java.util.Map;

public class ConnectController extends BaseController {
	static private boolean USE_DEBUG;

	// authority
	static public final int REMOTE_AUTHORITY	= 0;
	static public final int ARCHIVE_AUTHORITY	= 1;
	static public final int PTZ_AUTHORITY		= 2;
	static public final int SEARCH_AUTHORITY	= 3;
	static public final int SETUP_AUTHORITY		= 4;
	
	/**
	 * Result codes returned by checkResponse. Only SUCCESS_TO_CONNECT (0) means the device
	 * accepted the request, and FAIL_TO_CONNECT covers every missing or unrecognised status.
	 */
	static public final int SUCCESS_TO_CONNECT 	= 0;
	static public final int DEVICE_RESOURCE_FULL = 1;
	static public final int DEVICE_INTERNAL_ERR 	= 2;
	static public final int REQ_PARAMETER_ERR 	= 3;
	static public final int AUTHENTICATION_ERR 	= 4;
	static public final int FAIL_TO_CONNECT		= 5;

	/**
	 * Overwritten by every checkResponse call. It is null when a 200 response has no return_code
	 * or an unknown one.
	 */
	private String responseMsg;

	/**
	 * getter response Message to UI
	 */
	public String getResponseMsg() {
		return responseMsg;
	}

	/**
	 * connect status check
	 */
	public int checkResponse(Map<String,String> res)
	{
		//HTTPAPI Message		
		String return_status_code = res.get("response_status_code");
		String return_status = res.get("response_status");
		String return_code = res.get("return_code");
		String return_msg = res.get("return_msg");
	
		// Without a status code the request is treated as failed, and the message comes from the
		// map's return_msg entry, which may itself be null.
		if(return_status_code==null) {
			responseMsg = return_msg;
			return FAIL_TO_CONNECT;
		} else if(return_status_code.equals("200")){
			if( return_code==null ){
				responseMsg = null;
				return FAIL_TO_CONNECT;
			}
			// Codes must match exactly, in case and in all eight hex digits. For example, a 200
			// response with return_code 0x00000003 yields REQ_PARAMETER_ERR (3).
			if( return_code.equals("0x00000000")){
				responseMsg = "HTTP API Request success.";
				return SUCCESS_TO_CONNECT;
			} else if( return_code.equals("0x00000001")){
				responseMsg = "Device Resource full.";
				return DEVICE_RESOURCE_FULL;
			} else if( return_code.equals("0x00000002")){
				responseMsg = "Device internal error.";
				return DEVICE_INTERNAL_ERR;
			} else if( return_code.equals("0x00000003")){
				responseMsg = "HTTP API Request Parameter error";
				return REQ_PARAMETER_ERR;
			} else if( return_code.equals("0x00000004")){
				responseMsg = "HTTP API Request Authetincation error.";
				return AUTHENTICATION_ERR;
			}
			responseMsg = null;
			return FAIL_TO_CONNECT;
		}else {
			// Any non-200 status is reported with its code and status text. For example, 404 with
			// status Not Found gives "Response Messages : 404 - Not Found".
			responseMsg = "Response Messages : " + return_status_code + " - " + return_status;
			return FAIL_TO_CONNECT;
		}
	}
	
	/**
	 * check login user`s authority
	 */
	public boolean hasAuthority(int authority)
	{
		String group = ITX.loginGroup; 
		boolean retVal = false; 

		if(group==null) {
			return false;
		}

		// ADMIN, or its numeric form 2, passes every check, including unknown authority codes.
		if(group.equals("ADMIN") || group.equals("2") ) {
			retVal = true;
		} else if( (group.equals("MANAGER") || group.equals("1")) && ITX.remoteMan==1 ) {
			if( authority == REMOTE_AUTHORITY ){
				retVal = true;
			} else if( (authority == ARCHIVE_AUTHORITY)  ){
				retVal = ITX.archMan == 1;
			} else if( authority == PTZ_AUTHORITY ){
				retVal = ITX.ptzMan == 1;
			} else if( authority == SEARCH_AUTHORITY ){
				retVal = ITX.searchMan == 1;					
			} else if( authority == SETUP_AUTHORITY) {
				retVal = ITX.setupMan == 1;
			}
		} else if( (group.equals("USER") || group.equals("0")) && ITX.remoteUsr==1 ) {
			if( authority == REMOTE_AUTHORITY ){
				retVal = true;
			} else if( authority == ARCHIVE_AUTHORITY){
				retVal = ITX.archUsr==1;
			} else if( authority == PTZ_AUTHORITY){
				retVal = ITX.ptzUsr ==1;
			} else if( authority == SEARCH_AUTHORITY){
				retVal = ITX.searchUsr ==1; 
			} else if( authority == SETUP_AUTHORITY) {
				retVal = ITX.setupUsr ==1;
			}
		}
		return retVal;
	}
	
	/**
	 * synchronization GMT between device and UI viwer
	 */
	public boolean isSetCurrGMTTime(Connection connection)
	{
		LiveController liveCtr = new LiveController();
		Map<String,String> res = liveCtr.liveStatus(connection.getHost(), connection.getHttpPort(), connection.getUserId(), connection.getUserPw());
		// response message
		if( checkResponse(res) == 0 ){
			if( res.get("curr_gmttime")!=null ){		
				DEBUG("ITX.curr_gmttime : " + ITX.curr_gmttime);	
				// A non-numeric value makes Long.parseLong throw NumberFormatException out of this
				// method.
				ITX.curr_gmttime = Long.parseLong(res.get("curr_gmttime")) ;
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * DEBUG Message
	 */
	private void DEBUG(String mesg) 
    { 
	}
}
