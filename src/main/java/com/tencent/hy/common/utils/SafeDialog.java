/*
 * A Dialog that sends its cancel, dismiss and show callbacks through its own Handler, which holds
 * the dialog only by WeakReference, and lets each of the three be set just once. Listener setters
 * wrap the listener in a Message aimed at that handler; Message setters store a copy of the
 * caller's message. Cancel and dismiss messages are passed to Dialog's own setters. The show
 * message is kept in mShowMessage, and a copy is sent after super.show(). Setting a non-null value
 * into a taken slot throws IllegalStateException; passing null to a listener setter empties the
 * slot.
 */
package com.tencent.hy.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * <pre>
 * 安全的对话框：
 * 覆盖了setXXXListener和setXXXMessage方法，这两个方法成功调用一次，以后就再也不能调用。
 * </pre>
 */
public class SafeDialog extends Dialog {
    /**
     * These what codes tell DialogListenerHandler which listener type msg.obj holds.
     */
    private static final int DISMISS = 0x00;
    private static final int CANCEL = 0x01;
    private static final int SHOW = 0x02;

    private final Handler mListenersHandler;
    private boolean mHasCancelMessage;
    private boolean mHasDismissMessage;
    /**
     * 阻止重复set
     */
    private boolean mHasShowMessage;

    private Message mShowMessage;

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        mHasCancelMessage = false;
        mHasDismissMessage = false;
        mHasShowMessage = false;
        // The no-argument Handler constructor binds to the current thread's Looper, so the dialog
        // must be built on a thread that has one.
        mListenersHandler = new DialogListenerHandler(this);
    }

    public SafeDialog(Context context) {
        this(context, 0);
    }

    @Override
    public void show() {
        super.show();
        // The show callback is sent only after super.show() returns, once on every show.
        sendShowMessageBySelf();
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        if (null != listener) {
            if (!mHasCancelMessage) {
                Message message = new Message();
                message.setTarget(mListenersHandler);
                message.what = CANCEL;
                message.obj = listener;
                super.setCancelMessage(message);
            } else {
                throw new IllegalStateException("OnCancelListener is already taken and can not be replaced.");
            }
        } else {
            super.setCancelMessage(null);
        }
        // The flag follows the listener's nullness, so a null listener frees the slot for a later
        // set.
        mHasCancelMessage = (null != listener);
    }

    @Override
    public void setCancelMessage(Message msg) {
        if (!mHasCancelMessage) {
            // The caller's message is copied rather than kept. A message with a Callback throws
            // IllegalArgumentException before the slot is marked taken.
            Message message = createFreedomMessage(msg);
            super.setCancelMessage(message);
            mHasCancelMessage = (null != message);
        } else {
            throw new IllegalStateException("Cancel Message is already taken and can not be replaced.");
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        if (null != listener) {
            if (!mHasDismissMessage) {
                Message message = new Message();
                message.setTarget(mListenersHandler);
                message.what = DISMISS;
                message.obj = listener;
                super.setDismissMessage(message);
            } else {
                throw new IllegalStateException("OnDismissListener is already taken and can not be replaced.");
            }
        } else {
            super.setDismissMessage(null);
        }
        mHasDismissMessage = (null != listener);
    }

    @Override
    public void setDismissMessage(Message msg) {
        if (!mHasDismissMessage) {
            Message message = createFreedomMessage(msg);
            super.setDismissMessage(message);
            mHasDismissMessage = (null != message);
        } else {
            throw new IllegalStateException("Dismiss Message is already taken and can not be replaced.");
        }
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        if (null != listener) {
            if (!mHasShowMessage) {
                Message message = new Message();
                message.setTarget(mListenersHandler);
                message.what = SHOW;
                message.obj = listener;
                mShowMessage = message;
            } else {
                throw new IllegalStateException("OnShowListener is already taken and can not be replaced.");
            }
        } else {
            mShowMessage = null;
        }
        mHasShowMessage = (null != mShowMessage);
        // The superclass show listener is cleared, so the show callback arrives only through
        // sendShowMessageBySelf.
        super.setOnShowListener(null);
    }

    /**
     * 设置对话框显示后发送的消息，只允许设置一次。
     */
    public void setShowMessage(Message msg) {
        if (!mHasShowMessage) {
            mShowMessage = createFreedomMessage(msg);
            mHasShowMessage = (null != mShowMessage);
        } else {
            throw new IllegalStateException("Show Message is already taken and can not be replaced.");
        }
    }

    /**
     * Copies what, arg1, arg2, obj, replyTo and target, plus a new Bundle built from the source
     * data. A null source gives null.
     */
    private Message createFreedomMessage(Message src) {
        Message message = null;
        if (null != src) {
            message = new Message();
            message.what = src.what;
            message.arg1 = src.arg1;
            message.arg2 = src.arg2;
            message.obj = src.obj;
            message.replyTo = src.replyTo;
            int sdkInt = Build.VERSION.SDK_INT;
            Bundle bundle = src.getData();
            if (null != bundle) {
                message.setData(new Bundle(bundle));
            }
            message.setTarget(src.getTarget());
            if (src.getCallback() != null) {
                throw new IllegalArgumentException("SafeDialog can not support message which has Callback");
            }
        }
        return message;
    }

    /**
     * 当set过showMessage消息之后,发送该消息的副本
     */
    private void sendShowMessageBySelf() {
        if (null != mShowMessage) {
            // Message.obtain(orig) copies the stored message into a fresh one, so mShowMessage
            // itself is never sent and can be reused on each show.
            Message msg = Message.obtain(mShowMessage);
            msg.sendToTarget();
        }
    }

    /**
     * 以弱引用持有对话框，分发各监听器回调
     */
    private static final class DialogListenerHandler extends Handler {
        /**
         * The weak reference stops queued messages from keeping the dialog alive; once the dialog
         * is collected, a listener may receive null.
         */
        private WeakReference<DialogInterface> dialogRef;

        public DialogListenerHandler(Dialog dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public final void handleMessage(Message msg) {
            // msg.obj is cast according to what; unknown codes are ignored.
            switch (msg.what) {
                case DISMISS:
                    ((OnDismissListener) msg.obj).onDismiss(dialogRef.get());
                    break;
                case CANCEL:
                    ((OnCancelListener) msg.obj).onCancel(dialogRef.get());
                    break;
                case SHOW:
                    ((DialogInterface.OnShowListener) msg.obj).onShow(dialogRef.get());
                    break;
            }
        }
    }


    /**
     * True when the java.vm.version property starts with "2"; false when it starts otherwise or is
     * missing.
     */
    public static boolean isArtInUse() {
        String vmVersion = System.getProperty("java.vm.version");
        return vmVersion != null && vmVersion.startsWith("2");
    }
}
