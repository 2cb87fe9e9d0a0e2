/*
 * Share replacement (stands in for the share SDK): the platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	FACEBOOK, TWITTER, SINA, EMAIL, SMS
}
