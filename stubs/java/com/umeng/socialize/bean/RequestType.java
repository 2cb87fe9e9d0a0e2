/*
 * Share replacement (stands in for the share SDK): the kind of service asked for.
 */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
