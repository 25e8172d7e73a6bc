/*
 * Builds search requests for the device's web API and returns the map from the inherited
 * getResponse. Each method appends its arguments as query parameters after an API name under the
 * "search." prefix. No argument is checked or range-limited before it is sent.
 */
package com.dorvero.bigbrother.controllers;

import java.util.Map;

public class SearchController extends BaseController {

	/**
	 * Ends with "search." so each method only appends its own API name, "timeline" or "eventlog".
	 */
	private String defaultPath = "/cgi-bin/webra_fcgi.fcgi?api=search.";

	public Map<String, String> searchTimeLine(String ip, int port, String id, String password, long startTime, int resolution, int count, int splitChannel) {
		
		StringBuffer params = new StringBuffer();
		params.append("&start_time=");
		params.append(startTime);
		params.append("&resolution=");
		params.append(resolution);
		params.append("&count=");
		params.append(count);
		params.append("&split_channel=");
		params.append(splitChannel);
		
		// For example, startTime 1000, resolution 60, count 24 and splitChannel 0 give
		// "...api=search.timeline&start_time=1000&resolution=60&count=24&split_channel=0".
		Map<String, String> result = getResponse(ip, port, defaultPath + "timeline" + params.toString(), id, password);
		return result;
	}

	public Map<String, String> searchEventLog(String ip, int port, String id, String password, int alarmEvent, int motionEvent, int recordEvent, int setupEvent, int smartEvent, int systemEvent, int vlossEvent, long startTime,
			int startTimeMsec, long endTime, int endTimeMsec, int logSort) {

		// The seven event ints are appended as given, one parameter each, in a fixed order.
		StringBuffer params = new StringBuffer();
		params.append("&alarmvent=");
		params.append(alarmEvent);
		params.append("&motionevent=");
		params.append(motionEvent);
		params.append("&recordevent=");
		params.append(recordEvent);
		params.append("&setupevent=");
		params.append(setupEvent);
		params.append("&smartevent=");
		params.append(smartEvent);
		params.append("&systemevent=");
		params.append(systemEvent);
		params.append("&vlossevent=");
		params.append(vlossEvent);
		// Start and end are each sent as two fields, the long value plus a separate msec part.
		params.append("&start_time=");
		params.append(startTime);
		params.append("&start_time_msec=");
		params.append(startTimeMsec);
		params.append("&end_time=");
		params.append(endTime);
		params.append("&end_time_msec=");
		params.append(endTimeMsec);
		params.append("&logsort=");
		params.append(logSort);

		Map<String, String> result = getResponse(ip, port, defaultPath + "eventlog" + params.toString(), id, password);
		return result;
	}
}
