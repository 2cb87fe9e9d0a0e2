/*
 * A callback whose result is text, for both Http.post methods.
 */
package com.seltenix.frame.http;

public abstract class StringCallBack extends CallBack<String> {
}
