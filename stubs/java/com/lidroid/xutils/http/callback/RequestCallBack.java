// Stand-in for xUtils 2's RequestCallBack (small working replacement: HTTP client). Every method
// is called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** Before the request goes out; a hook for subclasses. */
    public void onStart() {}

    /** After the body has been sent (isUploading true); a hook for subclasses. */
    public void onLoading(long total, long current, boolean isUploading) {}

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
