// Stand-in for ShareSDK's Platform (plain stand-in: share service): share() reports completion,
// with the shared fields as the result, to the listener on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void share(final ShareParams params) {
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<>(params.fields));
                }
            });
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> fields = new HashMap<>();

        public void setText(String text) {
            fields.put("text", text);
        }

        public void setImagePath(String imagePath) {
            fields.put("imagePath", imagePath);
        }
    }
}
