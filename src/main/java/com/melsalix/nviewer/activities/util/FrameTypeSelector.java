/*
 * Maps a frame type setting to a code: "1" gives "1" (I-frame only), and any other string gives
 * "0".
 */
package com.melsalix.nviewer.activities.util;

public class FrameTypeSelector {

	final String IFRAME_AND_PFRAME = "0";		// default
	final String IFRAME_ONLY = "1";

	public FrameTypeSelector() {

	}
	
	public String getFrameType(String str){
		if(str.equals("1")){
			return IFRAME_ONLY;
		}else if(str.equals("2")){
			return IFRAME_AND_PFRAME;
		}
		return IFRAME_AND_PFRAME;
	}
}
