/*
 * Share replacement (stands in for the share SDK): one platform's handler.
 */
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
