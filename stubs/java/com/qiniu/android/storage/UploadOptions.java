/* Stand-in for the Qiniu upload client's options; the app passes none. */
package com.qiniu.android.storage;

public final class UploadOptions {
}
