// Stand-in for the ad network's feed item (com.lockscreen.adnetwork), which no registry serves.
package com.lockscreen.adnetwork;

public class horizontal {
	public String id;
	public String Applink;
	public String iconlink;
}
