/*
 * Runs one background worker that takes tasks from a queue and performs them over HTTP. It reports
 * results to each task's Handler as message codes and keeps parsed replies in fields for the
 * getters. Callers get the singleton, call startServices, then addTask; the worker picks the
 * handler method by the task's exact class. A successful login stores the camera list and
 * registers the credentials for preemptive Basic auth on the shared HttpClient, so later requests
 * through that client carry them. Control commands are plain GETs through HttpURLConnection and
 * report nothing back. stopServices ends the worker and drops the singleton.
 */
package com.calmetia.client.android.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calmetia.client.android.bean.AlertHistroryQueryBean;
import com.calmetia.client.android.bean.AlertInfoBean;
import com.calmetia.client.android.bean.AlertQueryBean;
import com.calmetia.client.android.bean.CameraLocationBean;
import com.calmetia.client.android.bean.ControlCommand;
import com.calmetia.client.android.bean.LoginInfoBean;
import com.calmetia.client.android.exception.ServerDenyException;
import com.calmetia.client.android.http.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ClientService {
	private static final String TAG = ClientService.class.getSimpleName();
	/**
	 * Both timeouts are 20 s in milliseconds. The read timeout also applies to control commands,
	 * while the connect timeout applies only to HttpClient requests.
	 */
	private static int HTTP_READ_TIME_OUT =1000*20;
	private static int HTTP_CONN_TIME_OUT =1000*20;
	
	private Thread thread;
	
	/**
	 * Read by CameraControlService to address every command; sendMsg resets it to null at the
	 * start of each login.
	 */
	private CameraLocationBean currentCam;
	

	
	private static ClientService instance;

	/**
	 * Declared volatile because startServices and stopServices write it from the caller's thread
	 * while the worker loop reads it.
	 */
	private volatile boolean runFlag =false;
	/**
	 * Passed to every HttpClient request; after login it carries the "preemptive-auth" scheme that
	 * the interceptor reads.
	 */
	private BasicHttpContext localcontext;
	private CameraLocationBean[]  beans;
	private AlertInfoBean[] lastAlerts;
	
	private AlertInfoBean[] historyAlerts;
	DefaultHttpClient httpClient;
	/**
	 * Holds the bytes of the most recent HttpClient reply, replaced by each login or alert query.
	 */
	private byte[] buffer;

	/**
	 * The queue is unbounded, so addTask never blocks, and the worker waits in take() while the
	 * queue is empty.
	 */
	private BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	
	
	
	public CameraLocationBean getCurrentCam() {
		return currentCam;
	}

	public void setCurrentCam(CameraLocationBean currentCam) {
		this.currentCam = currentCam;
	}
	
	

	/**
	 * These params set both timeouts as client defaults; each request also sets its own params
	 * with the same values.
	 */
	public ClientService() {
		localcontext = new BasicHttpContext();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				HTTP_CONN_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, HTTP_READ_TIME_OUT);
		 httpClient = new DefaultHttpClient(httpParams);
		
	}
	/**
	 * Creates the service on the first call, and again after stopServices has cleared instance.
	 */
	public static ClientService getInstance() {
		if (instance == null) {
			instance = new ClientService();
		}
		return instance;
	}

	public void startServices() {
		Runnable runnable = new Runnable() {
			public void run() {
				while (runFlag) {
					try {
						Object task = queue.take();
						// Dispatch uses an exact class match, so a subclass of these types, or any
						// other object, is taken from the queue and dropped without effect.
						if(task.getClass().equals(LoginInfoBean.class)){
							LoginInfoBean  bean =  (LoginInfoBean ) task;
							sendMsg(bean.getHandler(), 
								bean.getUsername(), 
								bean.getPassword(), 
								bean.getAccessUrl());
						}else  if(task.getClass().equals(ControlCommand.class)){
							sendControlCommand((ControlCommand) task);
						}else  if(task.getClass().equals(AlertQueryBean.class)){
							AlertQueryBean bean =(AlertQueryBean) task;
							sendAlertQuery(bean,bean.getAccessUrl());
						}else  if(task.getClass().equals(AlertHistroryQueryBean.class)){
							AlertHistroryQueryBean bean =(AlertHistroryQueryBean) task;
							sendHistoryAlertQuery(bean,bean.getAccessUrl());
						}
					} catch (InterruptedException e) {
						// An interrupt from stopServices lands here; the loop then re-reads
						// runFlag, which is now false, and ends.
						e.printStackTrace();
					}
				}
			}
		};
		// a second start (the login screen made again) keeps the running worker
		if(!runFlag){
			thread =  new Thread(runnable);
			// runFlag must be true before start, or the loop would exit at once.
			runFlag=true;
			thread.start();
		}
		Log.i(ClientService.class.getName(), "***************************Http start services***************************");
	}
	
	public void stopServices(){
		if (runFlag) {
			runFlag=false;
			// wakes the worker blocked in queue.take()
			thread.interrupt();
			try {
				// Waits at most 100 ms; a worker still inside a request keeps running until it
				// returns to the loop check.
				thread.join(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 
		}
		// The next getInstance builds a new service with a new queue and client, so tasks left in
		// this queue are not taken by the new worker and this login's credentials are not carried
		// over.
		instance=null;
		Log.i(ClientService.class.getName(), "***************************Http stop  services***************************");
		
	}
	public void addTask(Object task){
		if(task!=null){
			queue.add(task);
		}
	}
	 
	
	/**
	 * Runs on the worker and reports the login outcome to handler as a Constants message code or
	 * the server's deny code.
	 */
	public void sendMsg(Handler handler, String username, String password,  String accessUrl){
		
		// Cleared first so that a failed login leaves no camera list or selection from an earlier
		// login.
		beans = null;
		currentCam = null;
		try { 
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONN_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParams, HTTP_READ_TIME_OUT);
			HttpPost post = new HttpPost(accessUrl);
			Log.i(" sendMsg url ", accessUrl);
			post.setParams(httpParams);
			post.setEntity(new StringEntity(DataHelper.genLoginData(username,password)));
			HttpResponse resp = httpClient.execute(post, localcontext);
			// getContentLength can return -1 when the length is unknown; the value is only logged,
			// since readContent reads to the end of the stream.
			int dataLength = (int) resp.getEntity().getContentLength();
			Log.d(TAG, "recive "+dataLength +" character");
			buffer = readContent(resp.getEntity());
			Log.d(TAG,"now read data "+buffer.length+" bytes");
			String reply = new String(buffer, "utf-8");
			Log.i(TAG, reply);
			beans = DataHelper.handleLoginResp(reply);
			
		} catch (ClientProtocolException e) {
			// ClientProtocolException is an IOException subclass caught first, and it sends
			// nothing. Control then reaches the beans==null check, so the handler gets
			// COMMAND_RESP_ERROR_REQUEST.
			e.printStackTrace();
			Log.e(TAG, "消息1:" + e.getMessage());
		}catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "消息2:" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, Constants.NETWORK_ERROR));
			return ;
		}catch(ServerDenyException e){
			handler.sendMessage(Message.obtain(handler, e.getErrorCode()));
			return ;
		}catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_SERVER_ERROR));
			return ;
		}
		if (beans==null) {
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_ERROR_REQUEST));
		} else {
			URL linkUrl=null;
			try {
				linkUrl = new URL(accessUrl);
			} catch (Exception e) {
			}
		
			
			// Clearing first keeps only the latest login's credentials.
			httpClient.getCredentialsProvider().clear();
			
			// The scope is the login URL's host and port. With no explicit port, URL.getPort()
			// returns -1, which AuthScope treats as any port.
			httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(linkUrl.getHost(), linkUrl.getPort()),
					new UsernamePasswordCredentials(username,password));
			
			// Stored in the shared context so the interceptor below finds the scheme on each
			// request made with localcontext.
			localcontext.setAttribute("preemptive-auth", new BasicScheme());

			// send basic credentials preemptively on every later request; the previous login's
			// interceptor, of the same class, is removed first
			HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {
				public void process(HttpRequest request, HttpContext context)
						throws HttpException, IOException {
					AuthState authState = (AuthState) context.getAttribute(
							"http.auth.target-scope");
					// Acts only when no scheme has been chosen yet for the target, so an existing
					// scheme is kept.
					if (authState.getAuthScheme() == null) {
						AuthScheme authScheme = (AuthScheme) context.getAttribute(
								"preemptive-auth");
						CredentialsProvider credsProvider =
						(CredentialsProvider) context.getAttribute(
								"http.auth.credentials-provider");
						HttpHost targetHost = (HttpHost) context.getAttribute(
								"http.target_host");
						if (authScheme != null) {
							// Looks up credentials by the request's own target host. While the
							// scheme is present, a request to a host outside the login scope finds
							// none and fails with the HttpException below.
							Credentials creds = credsProvider.getCredentials(
									new AuthScope(
											targetHost.getHostName(), 
											targetHost.getPort()));
							if (creds == null) {
								throw new HttpException("No credentials for preemptive authentication");
							}
							authState.setAuthScheme(authScheme);
							authState.setCredentials(creds);
						}
					}

				}
			};
			httpClient.removeRequestInterceptorByClass(preemptiveAuth.getClass());
			// Index 0 places this interceptor ahead of the client's other request interceptors.
			httpClient.addRequestInterceptor(preemptiveAuth,0);
			
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_OK));
		}
	}
	
	public void sendControlCommand(ControlCommand command) {
		 
		
		String cmdStr = command.getTargetURL() + command.getCommand();
		try {
			Log.i(TAG, "send control cmd: " + cmdStr);
			URL url = new URL(cmdStr);
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			hc.setDoOutput(false);
			hc.setDoInput(true);
			hc.setRequestMethod("GET");
			hc.setRequestProperty("Content-Type", "text/xml");
			hc.setRequestProperty("User-Agent", "ANDROID");
			hc.setReadTimeout(HTTP_READ_TIME_OUT);
			hc.setRequestProperty("Content-Length", "0");

			 // Reading the response code sends the request and waits for the reply; the body is
			 // not read, and the code is only logged.
			 int rc = hc.getResponseCode();
			 hc.disconnect();
			 
			 Log.i(TAG, "=================="+rc+"==============================");
			
		} catch (Exception e) {
			// Failures are only printed; no handler is told.
			e.printStackTrace();
		} 
	}
	
	/**
	 * Follows the same reply handling as sendMsg. lastAlerts is nulled first, so getLastAlerts
	 * returns null until a reply has been parsed.
	 */
	public void sendAlertQuery(AlertQueryBean bean,String accessUrl){
		lastAlerts=null;
		Handler handler = bean.getHandler();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONN_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, HTTP_READ_TIME_OUT);
		try {
			 Log.i(" sendAlertQuery url ", accessUrl);
			Log.i("sendAlertQuery:", DataHelper.genAlertQueryData());
			 HttpPost post = new HttpPost(accessUrl);
			 post.setParams(httpParams);
			 post.setEntity(new StringEntity(DataHelper.genAlertQueryData()));
			 HttpResponse resp = httpClient.execute(post, localcontext);
			 int  dataLength = (int) resp.getEntity().getContentLength();
			 Log.d(TAG, "recive "+dataLength +" character");
			 buffer = readContent(resp.getEntity());
			 Log.d(TAG,"now read data "+buffer.length+" bytes");
			 String reply = new String(buffer,"utf-8");
			 Log.d(TAG, "resopense content: \n"+reply+"the end");
			 lastAlerts = DataHelper.handleAlertQueryResp(reply);
			 
		
		} catch (ClientProtocolException e) {
			// Logs the error and falls through with lastAlerts still null, so the handler gets
			// COMMAND_RESP_ERROR_REQUEST.
			Log.e(TAG,e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "消息1:" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, Constants.NETWORK_ERROR));
			return ;
		}catch(ServerDenyException e){
			Log.e(TAG, "消息2:" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, e.getErrorCode()));
			return ;
		} catch (Exception e) {
			Log.e(TAG, "消息3:" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_SERVER_ERROR));
			return ;
		}
		if (lastAlerts==null) {
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_ERROR_REQUEST));
		} else {
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_OK));
		}
	}

	public CameraLocationBean[] getBeans() {
		return beans;
	}
	 
	/**
	 * Called from the worker for AlertHistroryQueryBean tasks; unlike the plain alert query, the
	 * bean itself shapes the request body.
	 */
	private void sendHistoryAlertQuery(AlertHistroryQueryBean bean, String accessUrl) {
		historyAlerts=null;
		Handler handler = bean.getHandler();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONN_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, HTTP_READ_TIME_OUT);
		try {
			Log.i(" sendHistoryAlertQuery url", accessUrl);
			Log.i("sendAlertQuery:", DataHelper.genAlertAdvQueryData(bean));
			 HttpPost post = new HttpPost(accessUrl);
			 post.setParams(httpParams);
			 post.setEntity(new StringEntity(DataHelper.genAlertAdvQueryData(bean)));
			 HttpResponse resp = httpClient.execute(post, localcontext);
			 int  dataLength = (int) resp.getEntity().getContentLength();
			 Log.d(TAG, "recive "+dataLength +" character");
			 buffer = readContent(resp.getEntity());
			 Log.d(TAG,"now read data "+buffer.length+" bytes");
			 String reply = new String(buffer,"utf-8");
			 Log.d(TAG, "resopense content: \n"+reply+"the end");
			 historyAlerts = DataHelper.handleAlertAdvQueryResp(reply);
			
		} catch (ClientProtocolException e) {
			Log.e(TAG,e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "消息1:" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, Constants.NETWORK_ERROR));
			return ;
		}catch(ServerDenyException e){
			Log.e(TAG, "消息2:" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, e.getErrorCode()));
			return ;
		} catch (Exception e) {
			Log.e(TAG, "消息3:" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_SERVER_ERROR));
			return ;
		}
		if (historyAlerts==null) {
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_ERROR_REQUEST));
		} else {
			handler.sendMessage(Message.obtain(handler, Constants.COMMAND_RESP_OK));
		}
	}

	
	
	/**
	 * Copies the whole stream in 4096-byte chunks until read returns -1, closing the stream even
	 * when a read fails. An empty body gives a zero-length array.
	 */
	private byte[] readContent(HttpEntity entity) throws IOException {
		InputStream content = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int count;
		try {
			while ((count = content.read(chunk)) != -1) {
				out.write(chunk, 0, count);
				Log.d(TAG,"now read data "+out.size()+" bytes");
			}
		} finally {
			content.close();
		}
		return out.toByteArray();
	}
	
	/**
	 * Returns null before the first query, after a query has started but not yet parsed a reply,
	 * or after a failed query.
	 */
	public AlertInfoBean[] getLastAlerts() {
		return lastAlerts;
	}
	
	
	public AlertInfoBean[] getHistoryAlerts() {
		return historyAlerts;
	}
}
