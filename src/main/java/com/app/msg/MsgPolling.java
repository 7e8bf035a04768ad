/*
 * Singleton that polls the notifies endpoint on a background thread and publishes each raw
 * response body through MsgBase. Each loop pass waits while paused, sleeps 10 seconds, triggers a
 * fetch both through the handler and directly, then sleeps 22 seconds, so a pass takes about 32
 * seconds plus request time. Pause and resume coordinate through the thread object's monitor.
 * stopPolling or close clear the running flag and interrupt the thread, whose sleep or wait then
 * throws and ends the loop.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;
import com.app.model.protocol.NotifiesP;
import com.app.util.MLog;

public class MsgPolling extends MsgBase {
	private static MsgPolling instance=null;
	public static MsgPolling getInstance(){
		if(instance==null)
			instance = new MsgPolling();
		return instance;
	}
	private MsgPolling(){
		//发送消息
		handler =new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					fetchNotifies();
				}
			}
		};
	}

	/**
	 * 开始轮询
	 */
	@Override
	public void release(){
		// In this class release starts the poll thread and close stops it.
		startPolling();
	}
	/**
	 * 关闭轮询
	 */
	@Override
	public void close(){
		// Acts only on a live thread, and unlike stopPolling it leaves paused as it is, so a later
		// startPolling begins waiting until resumePolling.
		if(pollThread==null||!pollThread.isAlive())
			return ;
		running=false;
		pollThread.interrupt();
	}



	private Thread pollThread = null;

	private boolean running = false;
	private boolean paused = false;


    private Handler handler=null;

	/**
	 * 暂停轮询
	 */
	public void pausePolling() {
		if (pollThread == null || !pollThread.isAlive())
			return;
		// The flag is written under the thread's monitor, the same lock the loop holds while it
		// checks and waits.
		synchronized (pollThread) {
			paused = true;
		}
	}

	/**
	 * 再次唤醒轮询
	 */
	public void resumePolling(){
		if (pollThread == null || !pollThread.isAlive())
			return;
		if (paused) {
			// paused is read without the lock first, so a resume with no pause does nothing;
			// notify wakes the loop's wait.
			synchronized (pollThread) {
				paused = false;
				pollThread.notify();
			}
		}
	}
	/**
	 * 开始轮询
	 */
	public void startPolling() {
		// A new thread is created only when none is alive, so repeated calls do not start a second
		// poller.
		if (pollThread==null||!pollThread.isAlive()){
			pollThread = new Thread(){

				@Override
				public void run() {
					super.run();
					try {
						while (running) {
							MLog.e("notifies", "getNotifyes");

							// The wait sits in a loop so the thread keeps waiting after any wakeup
							// that leaves paused set.
							synchronized (pollThread) {
								while (paused) {
									pollThread.wait();
								}
							}
							sleep(10000);
							handler.sendEmptyMessage(0);
							fetchNotifies();
							sleep(22000);
						}
					} catch (Exception e) {
						// Any exception, including the InterruptedException raised on stop, ends
						// the thread; only another startPolling call restarts it.
						e.printStackTrace();
					}

				}
			};
			running = true;
			pollThread.start();
		}
	}

	/**
	 * 停止轮询
	 */
	public void stopPolling() {
		// paused is cleared as well, so a later startPolling does not begin in the waiting state.
		running=false;
		paused=false;
		if(pollThread!=null&&pollThread.isAlive()){
		  pollThread.interrupt();
		}
	}

    private final int retryCount = 0;

    private HttpResponseHandler responseHandler = new HttpResponseHandler() {

    	@Override
    	public void onSuccess(int statusCode, Header[] headers, byte[] data){
    		try {
    			// The body is decoded as UTF-8, and the whole raw body is published at the end
    			// whether or not it contains message groups; any exception before that skips
    			// publishing.
    			String cont = new String(data, "utf-8");
    			if (MLog.debug)
    			MLog.log("Http", "notify " + statusCode + " " + cont);
    			NotifiesP result = JSON.parseObject(cont, NotifiesP.class);
    			if (result != null&&result.getMessage_groups()!= null) {
    				long h_lastMessageId=0;
    				if (headers != null && headers.length > 0) {
    					for (int i = 0; i < headers.length; i++) {
    						Header e = headers[i];
    						// Header names are trimmed and lowercased before comparison, and the
    						// first x-now-at header wins; its value must parse as a long, or the
    						// catch below skips publishing.
    						if (e.getName().trim().toLowerCase().equals("x-now-at")) {
    							h_lastMessageId = Long.parseLong(e.getValue().trim());
    							break;
    						}
    					}
    				}
    				if (h_lastMessageId > 0){
    					long lastMessageId = System.currentTimeMillis() / 1000;
    					for (int i = 0; i < result.getMessage_groups().size(); i++) {
    					}
    				}
    			}
    			publish(data);
    		} catch (Exception e) {
    			if (MLog.debug)
    			e.printStackTrace();
    		}
    	}
    };

    private void fetchNotifies() {
        // Uses the shared request headers from RuntimeData; the response is handled by
        // responseHandler.
        String url = RuntimeData.getInstance().getURL("/api/notifies");
        HTTPCaller.Instance().get(url, RuntimeData.getInstance().getHeaders(), responseHandler);
    }
}
