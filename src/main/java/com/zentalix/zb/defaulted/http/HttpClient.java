/*
 * Sends the app's HTTP traffic through one shared instance from getInstance. doAction posts an XML
 * body and parses the reply with the Response's SAX handler. sendRequest and sendSumUrl send GETs
 * with no body and only log the reply code. googleMap2baiduMap converts one coordinate pair on a
 * worker thread and reports the result through a Handler. All paths except the coordinate call
 * rewrite the URL with DnsUtil.domain2ip first, and failures are caught and logged rather than
 * thrown.
 */
package com.zentalix.zb.defaulted.http;

import android.os.Handler;
import android.os.Message;

import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;
import com.zentalix.zb.http.api.HttpClientI;
import com.zentalix.zb.http.api.Request;
import com.zentalix.zb.http.api.Response;
import com.zentalix.zb.http.api.XmlFactory;
import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DnsUtil;
import com.zentalix.zb.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClient implements HttpClientI{
	
	private static HttpClient instance=null;
	/**
	 * Replaced on every doAction call, so it holds only the client from the most recent request.
	 */
	private DefaultHttpClient httpClient;
	private static final String TAG = HttpClient.class.getSimpleName();
	/**
	 * Matches the conversion reply. Group 1 is an error code of up to three digits; groups 2 and 3
	 * are the Base64 text of x and y. For {"error":0,"x":"<b64>","y":"<b64>"}, group 1 is "0".
	 */
	private final String baiduRex="^\\{\"error\":(\\d{0,3}),\"x\":\"([\\w|=|\\+|/|-]*)\",\"y\":\"([\\w|=|\\+|/|-]*)\"\\}$*";
	private HttpClient(){}
	
	
	public static HttpClient getInstance(){
		
		if( instance == null ){
			instance = new HttpClient();
		}
		
		return instance;
	}


	/**
	 * Results reach the caller only through the Response: its status once the server answers, and
	 * its data through its XML handler. Every failure, including a non-200 status, is caught and
	 * logged, so the caller must check getHttpRespStatus. If the failure comes before any reply,
	 * the status is left unchanged.
	 */
	public void doAction(Request request, Response response) {
			
		try {
			LogUtil.info(this.getClass(), "HttpClient doAction url brefor config dns:"+request.getAccessUrl());
			// Overwrites the request's URL, so afterwards the Request holds the resolved URL
			// instead of the one passed in.
			request.setAccessUrl(DnsUtil.domain2ip(request.getAccessUrl()));
			HttpPost post = new HttpPost(request.getAccessUrl());
			LogUtil.info(this.getClass(), "HttpClient doAction url after config dns:"+request.getAccessUrl());
			LogUtil.info(this.getClass(), request.getData());
			// With no data, the POST is sent without a body and without the Content-Type and
			// User-Agent headers set below.
			if (request.getData() != null && !request.getData().equals("")) {

				// Writes the body as UTF-8 when the client sends the request, not at this point.
				ContentProducer cp = new ContentProducer() {
					public void writeTo(OutputStream outstream)
							throws IOException {
						Writer writer = new OutputStreamWriter(outstream,
								"UTF-8");
						try {

							writer.write(request.getData());

							writer.flush();
							writer.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				post.setEntity(new EntityTemplate(cp));
				post.setHeader("Content-Type", "text/xml");
				post.setHeader("User-Agent", COMMON_CONSTANT.ANDROID);

			}
			
			LogUtil.info(this.getClass(), "httpClient.execute(post,new BasicHttpContext()) request.getTimeout():"+request.getTimeout());
			
			httpClient = CustomerHttpClient.getHttpClient(request.getTimeout());
			LogUtil.info(this.getClass(), "httpClient.execute(post,new BasicHttpContext()) START:"+request.getAccessUrl());
			HttpResponse resp = httpClient.execute(post);
			LogUtil.info(this.getClass(), "httpClient.execute(post,new BasicHttpContext()) END:"+request.getAccessUrl());
			int status=resp.getStatusLine().getStatusCode();
			response.setHttpRespStatus(status);
			LogUtil.info(this.getClass(),"http status "+status);
			// Turning a non-200 reply into an exception skips parsing. The status is already
			// stored, so a 500 leaves 500 on the response and the handler untouched.
			if(response.getHttpRespStatus() != HttpStatus.SC_OK){
				throw new Exception("发送HTTP请求返回不成功:"+status);
			}
			InputStream stream = resp.getEntity().getContent();
			// Swaps the network stream for an in-memory copy so the body can be logged before it
			// is parsed.
			stream = print(stream);
			SAXParser parser = XmlFactory.SAX.newSAXParser();
			ResponseXmlHandler handler = response.getXmlHandler();
			parser.parse(stream, handler);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.info(this.getClass()," 发出HTTP请求出错 + "+e.getMessage());
		}

		
	}

	// 坐标转换代码
	public void googleMap2baiduMap( final int index, final Double[] googleCoords, final android.os.Handler handler){
		// The handler receives what=200 with x, y and index, or what=0 with only index when
		// anything throws, nothing matches, or the service reports a non-zero error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 百度坐标转换地址
					String urlString = "http://api.map.baidu.com/ag/coord/convert?from=2&to=4&x="+googleCoords[0]+"&y="+googleCoords[1];
					// Sends googleCoords[0] as x and googleCoords[1] as y, converting from type 2
					// to type 4.
					HttpURLConnection hc = (HttpURLConnection) new URL(urlString).openConnection();
					hc.setDoOutput(false);
					hc.setDoInput(true);
					hc.setRequestMethod("GET");
					hc.setRequestProperty("Content-Type", "text/xml");
					hc.setRequestProperty("Content-Length", "0");
					hc.setRequestProperty("User-Agent", COMMON_CONSTANT.ANDROID);
					hc.setReadTimeout(COMMON_CONSTANT.HTTP_READ_TIME_OUT);
					hc.getResponseCode();
					InputStream in = hc.getInputStream();
					// Makes one read of at most 1024 bytes; realBytes then trims the buffer to the
					// count actually read.
					byte[] bytes = new byte[1024];
					int len = in.read(bytes);
					in.close();
					hc.disconnect();
					byte[] realBytes = new byte[len];
					System.arraycopy(bytes, 0, realBytes, 0, len);
					
					String baiduString = new String(realBytes);
					Pattern p = Pattern.compile(baiduRex);
					Matcher m = p.matcher(baiduString.trim());
					
					// Only error "0" continues. Any other code, or no match, falls through to the
					// what=0 message below.
					if(m.find()){
						String error = m.group(1);
						if("0".equals(error)){
							String encodedX = m.group(2);
							String encodedY = m.group(3);
							// x and y arrive as Base64 text of decimal numbers. A decode or parse
							// failure lands in the catch block and so yields what=0.
							String decodedX = Base64Util.getFromBASE64(encodedX);
							String decodedY = Base64Util.getFromBASE64(encodedY);

							double x = Double.parseDouble(decodedX);
							double y = Double.parseDouble(decodedY);
							
							Message msg = new Message();
							msg.what = 200;
							msg.getData().putDouble("x", x);
							msg.getData().putInt("index", index);
							msg.getData().putDouble("y", y);
							// dispatchMessage handles the message at once on the calling thread,
							// here the worker, instead of queueing it. The return that follows
							// keeps the what=0 message from also being sent.
							handler.dispatchMessage(msg);
							return;
						}

					}
				} catch (Exception e) {
					LogUtil.info(this.getClass(), "发出HTTP请求出错"+e.getMessage());
				}
				
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putInt("index", index);
				handler.dispatchMessage(msg);
			}
		}).start();
		
	}
	/**
	 * Blocks the caller for the whole exchange. It returns false only when an exception is thrown:
	 * any status, even 404 or 500, counts as sent, and the body is never read.
	 */
	public boolean sendRequest(Request request) {
		
		 boolean sent = true;
		try {
			LogUtil.info(this.getClass(), "send control cmd url brefor config dns:"+request.getAccessUrl());
			request.setAccessUrl(DnsUtil.domain2ip(request.getAccessUrl()));
			LogUtil.info(this.getClass(), "send control cmd url after config dns:"+request.getAccessUrl());
			HttpURLConnection hc = (HttpURLConnection) new URL(request.getAccessUrl()).openConnection();
			hc.setDoOutput(false);
			hc.setDoInput(true);
			hc.setRequestMethod("GET");
			hc.setRequestProperty("Content-Type", "text/xml");
			hc.setRequestProperty("Content-Length", "0");
			hc.setRequestProperty("User-Agent", COMMON_CONSTANT.ANDROID);
			hc.setReadTimeout(COMMON_CONSTANT.HTTP_READ_TIME_OUT);
			int rc = hc.getResponseCode();
			hc.disconnect();
			LogUtil.info(this.getClass(), "================== ptz response : "+rc+"==============================");
			
		} catch (Exception e) {
			sent = false;
			LogUtil.info(this.getClass(), "发出HTTP请求出错"+e.getMessage());
		}
        return sent;
		
	}
	
	/**
	 * Like sendRequest, but on a new thread with no result for the caller. The resolved URL is
	 * kept in a local variable, so the string passed in is not changed.
	 */
	public void sendSumUrl(final String sumUrl) {
		new Thread() {
			public void run() {
				try {
					LogUtil.info(this.getClass(), "sendSumUrl cmd url brefor config dns:"+sumUrl);
					String resolvedUrl = DnsUtil.domain2ip(sumUrl);
					LogUtil.info(this.getClass(), "sendSumUrl cmd url after config dns:"+resolvedUrl);
					HttpURLConnection hc = (HttpURLConnection) new URL(resolvedUrl).openConnection();
					hc.setDoOutput(false);
					hc.setDoInput(true);
					hc.setRequestMethod("GET");
					hc.setRequestProperty("Content-Type", "text/xml");
					hc.setRequestProperty("Content-Length", "0");
					hc.setRequestProperty("User-Agent", COMMON_CONSTANT.ANDROID);
					hc.setReadTimeout(COMMON_CONSTANT.HTTP_READ_TIME_OUT);
					int rc = hc.getResponseCode();
					hc.disconnect();
					LogUtil.info(this.getClass(), "================== sendSumUrl response : "+rc+"==============================");
				} catch (Exception e) {
					LogUtil.info(this.getClass(), "发出HTTP请求出错"+e.getMessage());
				}
			}
		}.start();

	}
	
	/**
	 * Reads the stream into memory byte by byte and logs it as UTF-8 text. It then returns a new
	 * stream over the same text so the SAX parser can still read it. An empty body adds only an
	 * extra log line and yields an empty stream.
	 */
	public ByteArrayInputStream print(InputStream is) throws Exception {
		List<Byte> list=new ArrayList<Byte>();
		while (true) {
			int bt = is.read();
			if (bt > 0) {
				list.add((byte)bt);
			} else {
				break;
			}
		}
		byte []bytes=new byte[list.size()];
		int index=0;
		for(byte b:list){
			bytes[index]=b;
			index++;
		}
		LogUtil.info(getClass(), "-----------------XML START-------------------------");
		if(bytes.length<=0){
			LogUtil.info(getClass(), "-----------------XML IS NULL-------------------------");
		}
		String xml=new String(bytes, "UTF-8");
		// The line breaks go only into the logged copy; the returned bytes come from the unchanged
		// xml string.
		LogUtil.info(getClass(),xml.replaceAll("<", "\n<"));
		LogUtil.info(getClass(), "-----------------XML END-------------------------");
		// Because the text is decoded and then re-encoded, bytes that are not valid UTF-8 reach
		// the parser as replacement characters, not as the original bytes.
		return new ByteArrayInputStream(xml.getBytes("UTF-8"));
	}
}
