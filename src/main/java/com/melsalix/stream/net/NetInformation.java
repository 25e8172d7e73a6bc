package com.melsalix.stream.net;

import java.net.Socket;

/**
 * Holds the socket of the last connected PlainTCP.
 */
public class NetInformation {
	public static Socket socketInfo;
}
