/*
 * Keeps a long-lived streaming HTTP GET open and turns each line it receives into a message for
 * listeners. connect stores the url, takes the text after ? as the request key and calls
 * openConnection, which starts a reader thread and issues the GET; its stream callback pushes
 * lines into a shared queue. The reader thread polls that queue under the instance lock, parses
 * each line as an ICometB and posts it to a Handler, whose handleComet publishes data, records
 * noop time or seq, or closes. End of stream, a read error while connected, onSuccess and
 * onFailure each call reconnect.
 */
package com.app.msg;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpConfig;
import com.app.model.net.HttpResponseHandler;
import com.app.model.protocol.bean.ICometB;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.NetCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于长连接的数据
 */
public class CoreMessage extends MsgBase {

	
	private final String logTag="XX";
	/**
	 * State goes idle to connected on a 200 stream, to closed via closeConnection, to reconnect
	 * pending while a timer waits, and back to idle just before each retry.
	 */
	private final int stateIdle=0,stateConnected=1,stateClosed=2,stateReconnectPending=3;
	private final int timeoutSeconds=40;
	private static CoreMessage instance=null;
	private String url=null;
	private int state=stateIdle;
	private HTTPCaller httpCaller=null;
	private LinkedList<String> lineQueue=null;
	private Class messageClass;//消息内容jsonclass
	private Thread readerThread=null;
	private long lastNoopTime=0;
	private int seq=0;//对消息的跟踪，用来定位
	/**
	 * Delay in seconds per attempt: retryCount 0 waits 3, 1 waits 12, 2 or more waits 60;
	 * retryCount returns to 0 once a stream opens.
	 */
	private final int[] retryDelays={3,12,60};
	private int retryCount=0;
	private String connectionKey="CoreMessage";
	private Timer reconnectTimer=null;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so handleComet runs there
	 * rather than on the reader thread.
	 */
	private Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			handleComet((ICometB)msg.obj);
		};
	};
	
	public static CoreMessage getInstance(){
		if(instance==null){
			instance=new CoreMessage();
		}
		return instance;
	}
	
	public CoreMessage(){
		HttpConfig config=new HttpConfig();
		config.setTime(timeoutSeconds, timeoutSeconds, timeoutSeconds);
		httpCaller=HTTPCaller.newInstance().setHttpConfig(config);
	}
	
	@Override
	public void connect(String url,Class messageClass){
		//如果连接还有效则不能进行连接
		if(state==stateConnected){
			return;
		}
		if(TextUtils.isEmpty(url))return;
		this.url=url;
		//取?之后
		if(url.contains("?")){
			// For example a url ending in ?cid=5&seq=0 gives the key cid=5&seq=0, used for
			// autoCancel and the network callback.
			connectionKey=url.substring(url.indexOf("?")+1,url.length());
		}
		MLog.a(logTag,"CoreMessage:连接key:"+connectionKey);
		this.messageClass=messageClass;
		openConnection();
	}
	
	@Override
	public void close(){
		// Pending retries are cancelled first so a queued task cannot reopen the connection after
		// close; interrupting the reader thread ends its loop.
		if(reconnectTimer!=null){
			reconnectTimer.cancel();
			reconnectTimer.purge();
			reconnectTimer=null;
		}
		closeConnection();
		if(readerThread!=null){
			if(readerThread.isAlive()){
				readerThread.interrupt();
			}
		}
		readerThread=null;
		state=stateIdle;
	}
	
	protected void closeConnection(){
		if(state==stateConnected){
			MLog.a(logTag,"CoreMessage:status:"+state+" connectionKey:"+connectionKey);
			httpCaller.autoCancel(connectionKey);
		}
		state=stateClosed;
	}
	
	/**
	 * 开始重连
	 */
	protected void reconnect(){
		if(state==stateReconnectPending){
			return;
		}
		closeConnection();
		if(Util.c(RuntimeData.getInstance().getContext())){//网络可用状态
			state=stateReconnectPending;
			if(reconnectTimer==null){
				reconnectTimer=new Timer();
			}
			TimerTask reconnectTimerTask=new TimerTask() {
				@Override
				public void run() {
					retryCount++;
					// The url's seq changes only on the first retry after a stream opened: with
					// seq 7 and a url holding seq=3, seq becomes 8 and the url seq=8.
					if(retryCount==1){
						seq++;
						//更新url中的seq参数
						String u=Uri.parse(url).getQueryParameter("seq");
						if(TextUtils.isEmpty(u)){
							if(url.indexOf("seq=")>-1){
								url=url.replace("seq=", "seq="+seq);
							}else{
								url=url+"&seq="+seq;
							}
						}else{
							url=url.replace("seq="+u, "seq="+seq);
						}
						
					}
					MLog.a(logTag,"CoreMessage:url:"+url);
					// Must return to idle here, since openConnection does nothing in any other
					// state.
					state=stateIdle;
					openConnection();
				}
			};
			reconnectTimer.schedule(reconnectTimerTask,retryDelays[retryCount>2?2:retryCount]*1000);
		}else{//网络尚不可用，
			MLog.a(logTag,"CoreMessage:网络不可用。。。开始监听");
			RuntimeData.getInstance().registerNetCallback(connectionKey, new NetCallback() {
				@Override
				public void netCallback() {
					MLog.a(logTag,"CoreMessage:网络连接。。。。");
					reconnect();
				}
			});
		}
	}
	
	/**
	 * 建立新连接
	 */
	protected void openConnection(){
		if(state!=stateIdle){
			return;
		}
		if(lineQueue==null){
			lineQueue=new LinkedList<String>();
		}else{
			synchronized(this){
				lineQueue.clear();
			}
		}
		startReaderThread();
		MLog.a(logTag,"CoreMessage 连接key:"+connectionKey+"url");
		httpCaller.get(connectionKey, url, null, new HttpResponseHandler(true) {
			@Override
			public void onStream(int status, InputStream stream) {
				if(status!=200)return;
				state=stateConnected;
				retryCount=0;
				BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(stream));
				while(true && state==stateConnected){
					try {
						MLog.a(logTag,"CoreMessage:开始读取消息");
						String line=bufferedReader.readLine();
						if(line!=null){
							MLog.a(logTag,"CoreMessage:收到消息行:"+line);
							enqueueLine(line);
						}else{
							if(state==stateConnected){
								reconnect();
							}
							break;
						}
					} catch (Exception e) {
						MLog.d(logTag,"CoreMessage:出异常了:"+e.toString());
						// After close(), the cancel lands here with the state no longer
						// connected, so no reconnect follows.
						if(state==stateConnected){
							MLog.d(logTag,"CoreMessage:出异常了开始进行重连");
							reconnect();
						}
						break;
					}
				}
			};
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MLog.a(logTag,"CoreMessage:Icomet:建立成功"+statusCode);
				reconnect();
			};
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				MLog.a(logTag,"CoreMessage:onFailure status:"+statusCode);
				reconnect();
			};
		},false);
	}
	
	private synchronized void enqueueLine(String line){
		if(TextUtils.isEmpty(line)){
			return;
		}
		// Above 1000 lines the oldest 100 go first, so 1001 queued lines drop to 901 and the new
		// one makes 902; the queue never passes 1001.
		if(lineQueue.size()>1000){
			//当队列中消息数量大于1000条时则将最早的100条数据移除
			for(int i=0;i<100;i++){
				lineQueue.remove();	
			}
		}
		lineQueue.add(line);
	}
	
	private void startReaderThread(){
		if(readerThread!=null && readerThread.isAlive()){
			return;
		}
		readerThread=new Thread(){
			@Override
			public void run() {
				while(true){
					try {
						String line;
						synchronized(CoreMessage.this){
							line=lineQueue.poll();
						}
						if(line!=null){
							ICometB comet=JSON.parseObject(line, ICometB.class);
							Message msg=messageHandler.obtainMessage();
							msg.obj=comet;
							msg.sendToTarget();
						}else{
							// Waits 500 ms while connected, 1000 ms otherwise; only an interrupt
							// ends this loop, while errors such as bad JSON are printed and
							// skipped.
							if(state==stateConnected){
								sleep(500);
							}else{
								sleep(1000);
							}
						}
					
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		};
		readerThread.start();
	}
	
	/**
	 * 说明：处理CoreMessage信号（data、noop、reset、close）
	 */
	public void handleComet(ICometB comet){
		if(comet.isData()){
			this.seq=comet.seq;
			publishJson(comet.content, messageClass);
		}else if(comet.isNoop()){
			lastNoopTime=System.currentTimeMillis();
		}else if(comet.isReset()){
			this.seq=comet.seq;
		}else if(comet.isClose()){
			MLog.a(logTag,"CoreMessage:allMessage 关闭长连接");
			close();//关闭长连接
		}else{
			MLog.d(logTag,"CoreMessage:error");
		}
	}
}
