/*
 * A callback whose result is a File, for Http.urlDownload.
 */
package com.seltenix.frame.http;

import java.io.File;

public abstract class FileCallBack extends CallBack<File> {
}
