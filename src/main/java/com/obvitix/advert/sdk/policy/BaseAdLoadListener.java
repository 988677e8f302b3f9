/*
 * Carries request results from the thread that produces them to the abstract onSuccess, onFailure
 * and onResponse callbacks. Each send method packs its arguments into an Object array inside a
 * Message with a fixed what code. sendMessage either queues that Message on a Handler bound to a
 * Looper, so the callback runs on that Looper's thread, or, in sync mode with no Handler, calls
 * handleMessage directly on the sending thread. handleMessage unpacks the array by position, so
 * the array layout in each send method must match the casts in its case.
 */
package com.obvitix.advert.sdk.policy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvitix.advert.sdk.util.Console;

public abstract class BaseAdLoadListener implements ResponseInterface{
	private static final String TAG = BaseAdLoadListener.class.getSimpleName();
	protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int RESPONSE_MESSAGE = 2;
    protected static final int RETRY_MESSAGE = 5;
    protected static final int CANCEL_MESSAGE = 6;
    
    private ResponderHandler mHandler;
    private Looper looper = null;
	
    /**
     * Defaults to the calling thread's Looper, so callbacks come back on the thread that created
     * the listener.
     */
    public BaseAdLoadListener() {
        this((Looper) null);
    }
    
    public BaseAdLoadListener(Looper looper) {
        this(looper == null ? Looper.myLooper() : looper, false);
    }

    /**
     * Passing true skips the Handler entirely, so every callback runs synchronously inside the
     * send call.
     */
    public BaseAdLoadListener(boolean sync) {
        this(sync ? null : Looper.myLooper(), sync);
    }
    
    private BaseAdLoadListener(Looper looper, boolean sync) {
        if (!sync) {
            this.looper = looper;
            mHandler = new ResponderHandler(this, looper);
        } else {
        	this.looper = null;
        	mHandler = null;
        }
    }

    public abstract void onSuccess(int statusCode, String responseStr);
    public abstract void onFailure(int statusCode, String failureStr, String responseStr);
    public abstract void onResponse(String url, String responseStr);

	@Override
	public void sendSuccessMessage(int statusCode, String responseStr) {
		// For example, sendSuccessMessage(200, body) builds {200, body} with the int boxed, and
		// handleMessage casts it back to Integer for onSuccess.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] {statusCode, responseStr}));
	}

	@Override
	public void sendFailureMessage(int statusCode, String failureStr, String responseStr) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] {statusCode, failureStr, responseStr}));
	}
	
	@Override
	public void sendRetryMessage(int retryTime) {
		sendMessage(obtainMessage(RETRY_MESSAGE, new Object[] {retryTime}));
	}
	
	@Override
	public void sendResponseMessage(String url, String responseString) {
		sendMessage(obtainMessage(RESPONSE_MESSAGE, new Object[] {url, responseString}));
	}
	
	@Override
	public void sendCancelMessage() {
		sendMessage(obtainMessage(CANCEL_MESSAGE, null));
	}
	
	protected void handleMessage(Message message) {
        Object[] response;
        // Only the success, failure and response codes map to callbacks, and retry and cancel
        // messages pass through with no effect. An array shorter than its case requires is logged
        // instead of dispatched.
        switch (message.what) {
        case SUCCESS_MESSAGE:
            response = (Object[]) message.obj;
            if (response != null && response.length >= 2) {
                onSuccess((Integer) response[0], (String) response[1]);
            } else {
                Console.log.e(TAG, "SUCCESS_MESSAGE didn't got enough params");
            }
            break;
        case FAILURE_MESSAGE:
            response = (Object[]) message.obj;
            if (response != null && response.length >= 3) {
                onFailure((Integer) response[0], (String) response[1], (String) response[2]);
            } else {
            	Console.log.e(TAG, "FAILURE_MESSAGE didn't got enough params");
            }
            break;
        case RESPONSE_MESSAGE:
        	response = (Object[]) message.obj;
            if (response != null && response.length >= 2) {
                onResponse((String) response[0], (String) response[1]);
            } else {
            	Console.log.e(TAG, "RESPONSE_MESSAGE didn't got enough params");
            }
            break;
        }
    }
	
	protected void sendMessage(Message message) {
        if (mHandler == null) {
            handleMessage(message);
        } else if (!Thread.currentThread().isInterrupted()) {
            mHandler.sendMessage(message);
        }
    }
	
	protected void postRunnable(Runnable runnable) {
        if (runnable != null) {
            if (mHandler == null) {
                runnable.run();
            } else {
                mHandler.post(runnable);
            }
        }
    }
	
	/**
	 * Taking the Message from the Handler sets its target, so sendMessage can queue it; without a
	 * Handler, a plain pooled Message is filled in by hand.
	 */
	protected Message obtainMessage(int responseMessage, Object response) {
        Message msg = null;
        if (mHandler != null) {
            msg = this.mHandler.obtainMessage(responseMessage, response);
        } else {
            msg = Message.obtain();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }
	
	/**
	 * Forwards each queued message to the listener's overridable handleMessage on the Looper's
	 * thread.
	 */
	private static class ResponderHandler extends Handler {
        private final BaseAdLoadListener mResponder;

        ResponderHandler(BaseAdLoadListener mResponder, Looper looper) {
            super(looper);
            this.mResponder = mResponder;
        }

        @Override
        public void handleMessage(Message message) {
            mResponder.handleMessage(message);
        }
    }
	
}
