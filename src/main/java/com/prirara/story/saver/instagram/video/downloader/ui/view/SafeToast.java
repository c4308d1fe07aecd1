/*
 * Creates and shows toasts whose internal Handler is swapped, through reflection on the private
 * mTN and mHandler fields, for a SafeHandler. SafeHandler forwards each message and catches
 * WindowManager.BadTokenException. The static block looks the fields up once; makeText then wraps
 * the handler of each new toast before calling show.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class SafeToast {

    /**
     * Toast's internal TN object and its Handler; the Handler is wrapped so that a
     * BadTokenException thrown while showing the toast is caught.
     */
    public static Field tnField;
    public static Field handlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The toast is built on the application context, so it holds no reference to an Activity
        // passed in.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        try {
            Object tn = tnField.get(toast);
            Handler originHandler = (Handler)handlerField.get(tn);
            // The listener is null here, so a bad token is only logged.
            SafeHandler safeHandler = new SafeHandler(toast, originHandler, null);
            handlerField.set(tn, safeHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // show() has already been called on the returned toast before the caller gets it.
        toast.setDuration(duration);
        toast.setText(text);
        toast.show();
        return toast;
    }

    public static class SafeHandler extends Handler {
        public Toast toast;
        public OnBadTokenListener listener;
        public Handler target;

        public SafeHandler(Toast toast, Handler handler, OnBadTokenListener listener) {
            this.toast = toast;
            target = handler;
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // The original handler's handleMessage is called directly, so its behavior is
                // kept; only BadTokenException is caught, and any other exception still
                // propagates.
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onBadToken(toast);
                }
            }
        }
    }

    public interface OnBadTokenListener {
        void onBadToken(@NonNull Toast toast);
    }
}
