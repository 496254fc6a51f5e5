/*
 * Runs manager logic on a Looper supplied by the caller and UI work on the thread that calls init,
 * through two Handlers that pass their messages to subclass hooks. init must run first, because
 * every send uses the handlers it creates. start and stop post control messages that set the
 * status and clear the manager queue before handleManagerMessage sees them.
 */
package com.bl.batteryInfo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BaseManager {

    /**
     * Five minutes in milliseconds (300000); init sets it again, so setMessageDuration only takes
     * effect when called after init.
     */
    protected static final int DEFAULT_DURATION = 5 * 60 * 1000;

    protected static final int MANAGER_MESSAGE = 1000;
    protected static final int UI_MESSAGE = 2000;

    protected static final int MANAGER_MESSAGE_START = 1998;
    protected static final int MANAGER_MESSAGE_STOP = 1999;

    protected enum Status {
        INITAL,
        RUNNING,
        STOP
    }

    protected Status status = Status.INITAL;
    protected long messageDuration;

    protected final class ManagerHandler extends Handler {

        public ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MANAGER_MESSAGE_START:
                    // Clearing the queue drops pending manager messages and callbacks, so nothing
                    // scheduled before a start or stop runs; the current message is still passed
                    // on to the hook.
                    setStatus(Status.RUNNING);
                    managerHandler.removeCallbacksAndMessages(null);
                    break;

                case MANAGER_MESSAGE_STOP:
                    setStatus(Status.STOP);
                    managerHandler.removeCallbacksAndMessages(null);
                    break;

                default:
                    break;
            }

            handleManagerMessage(msg);
        }

    }

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the thread calling
     * init, so that thread must have one.
     */
    protected final class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }

    }

    protected ManagerHandler managerHandler;
    protected UiHandler uiHandler;

    public void init(Looper looper) {
        managerHandler = new ManagerHandler(looper);
        uiHandler = new UiHandler();
        messageDuration = DEFAULT_DURATION;
    }

    public void start() {
        sendManagerMessageDelayed(MANAGER_MESSAGE_START, 0);
    }

    public void stop() {
        sendManagerMessageDelayed(MANAGER_MESSAGE_STOP, 0);
    }

    public void setMessageDuration(long duration) {
        this.messageDuration = duration;
    }

    protected void setStatus(Status status) {
        this.status = status;
    }

    // for subclass override

    protected void handleManagerMessage(Message msg) {

    }

    protected void handleUiMessage(Message msg) {

    }

    // utils

    protected void sendManagerMessageDelayed(int what, long delay) {
        Message message = managerHandler.obtainMessage();
        message.what = what;
        managerHandler.sendMessageDelayed(message, delay);
    }

    /**
     * These overloads fill the unused arguments with 0 or null before sending to the UI handler.
     */
    protected void sendUiMessageDelayed(int what, int delay, int arg) {
        sendUiMessageDelayed(what, delay, arg, 0, null);
    }

    protected void sendUiMessageDelayed(int what, int delay, Object obj) {
        sendUiMessageDelayed(what, delay, 0, 0, obj);
    }

    protected void sendUiMessageDelayed(int what,
                                        int delay,
                                        int arg1,
                                        int arg2,
                                        Object obj) {
        Message message = uiHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;

        uiHandler.sendMessageDelayed(message, delay);
    }

}
