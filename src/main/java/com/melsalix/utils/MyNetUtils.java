/*
 * Looks up two network details on the device: the MAC address the kernel ARP table holds for a
 * given IP, and the name of a wireless or peer-to-peer interface found through NetworkInterface.
 * The two methods share no state; the lookup is static, while the interface search needs an
 * instance.
 */
package com.melsalix.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class MyNetUtils {

    /**
     * 根据ip获取对应mac
     *
     * @param ipString ip地址字符串
     * @return mac地址, 查询成功结束数据格式xx:xx:xx:xx:xx:xx, 错误返回null
     */
    public static String getMacFromArpCache(String ipString) {
        // A null IP returns null before the ARP file is opened.
        if (ipString == null) {
            return null;
        }
        // 设备路由表操作
        BufferedReader br = null;
        // Any exception while opening or reading is printed and ends in null, and the finally
        // block closes the reader on every path, including the early returns inside the loop.
        try {
            // 读取ARP路由表
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                // Columns are split on runs of spaces, so tokens[0] is the IP column and tokens[3]
                // the hardware address column; rows with fewer than four columns are skipped.
                String[] tokens = line.split(" +");
                if ((tokens != null) && (tokens.length >= 4)) {
                    String ip = tokens[0];
                    // 全表查找符合ip的mac地址
                    if (ipString.equals(ip)) {
                        String mac = tokens[3];
                        // Only the first row whose IP matches decides the result: a 17-character
                        // value with colons every third character, such as "aa:bb:cc:dd:ee:ff", is
                        // returned, and anything else gives null without scanning later rows.
                        if (mac.matches("..:..:..:..:..:..")) {
                            return mac;
                        } else {
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    
    
    /**
     * Returns an interface name, not an address: the first interface whose name contains "wlan" or
     * "p2p". An interface with no addresses is never chosen, because the name test runs inside the
     * address loop. Exceptions are swallowed and "" is returned.
     */
    public String getLocalIpAddress() {
    	String nif = "";
    	try {
    		for (Enumeration<NetworkInterface> en = NetworkInterface
    				.getNetworkInterfaces(); en.hasMoreElements();) {
    			NetworkInterface intf = en.nextElement();
    			for (Enumeration<InetAddress> enumIpAddr = intf
    					.getInetAddresses(); enumIpAddr.hasMoreElements();) {
    				InetAddress inetAddress = enumIpAddr.nextElement();
    				if (inetAddress.isLoopbackAddress()) {
    					Log.i("IPAddress", intf.getDisplayName() + "(loopback) | " + inetAddress.getHostAddress());
    				} else {
    					Log.i("IPAddress", intf.getDisplayName() + " | " + inetAddress.getHostAddress());
    				}
    				// The name test runs after the interface's first address is logged, so a
    				// matching interface returns before any of its later addresses are logged.
    				if (intf.getName().contains("wlan")) {
    					return intf.getName();
    				}
    				if (intf.getName().contains("p2p")) {
					 return intf.getName();
				    }
    			}
    		}
    	} catch (Exception ex) {
    	} 
    	return nif;
    }
    
    
    
}
