/*
 * Chainable request description. Each with* call sets a field and returns this, and
 * GXAsyncHttpClient reads it back through the getters and the two build methods. Header and param
 * maps are created lazily. Response parsing falls back to one static DefaultDataParser shared by
 * every instance.
 */
package com.sylarix.mobile.base.http;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 网络请求数据:uri、header、参数
 */
public class Request {

	public enum Method{
		GET,POST;
	}
	
	private int id;//请求编号
	private Method method;
	private String url;
	private Map<String,String> headers;
	private Map<String,String> params;
	private String contentEncoding;
	private String contentType;
	private Object tag;
	private DataParserInterface dataParser;//请求返回数据后由该接口解释
	private DataParserInterface errParser;
	private boolean autoRefresh;//whether auto refresh
	/**
	 * Static, so its encoding setting applies to every Request that has no parser of its own.
	 */
	private static DefaultDataParser defaultDataParser = new DefaultDataParser();
	
	public Request(int id) {
		this.id = id;
		// New requests are GET until withMethod changes it.
		method = Method.GET;
	}
	
	public Request withMethod(Method method){
		this.method = method;
		return this;
	}
	
	public Request withUrl(String url){
		this.url = url;
		return this;
	}
	
	/**
	 * Maps stay null until the first with* call, so getHeaders and getParams may return null.
	 */
	public Request withHeader(String header,String value){
		if(headers == null){
			headers =  new HashMap<String, String>();
		}
		headers.put(header,value);
		return this;
	}
	
	/**
	 * The map is created even when null is passed, leaving it empty; buildRequestHeaders still
	 * treats that as no headers.
	 */
	public Request withHeaders(Map<String,String> headers){
		if(this.headers == null){
			this.headers =  new HashMap<String, String>();
		}
		if(headers != null){
			this.headers.putAll(headers);
		}
		return this;
	}
	
	public Request withParam(String param,String value){
		if(params == null){
			params =  new HashMap<String, String>();
		}
		params.put(param, value);
		return this;
	}
	
	/**
	 * The int is stored as text, e.g. 20 becomes "20".
	 */
	public Request withParam(String param,int value){
		if(params == null){
			params =  new HashMap<String, String>();
		}
		params.put(param, String.valueOf(value));
		return this;
	}
	
	public Request withParams(Map<String,String> params){
		if(this.params == null){
			this.params =  new HashMap<String, String>();
		}
		if(params != null){
			this.params.putAll(params);
		}
		return this;
	}
	
	public Request withContentEncoding(String contentEncoding){
		this.contentEncoding = contentEncoding;
		return this;
	}
	
	public Request withContentType(String contentType){
		this.contentType = contentType;
		return this;
	}
	
	public Request withAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
		return this;
	}
	
	public Request withTag(Object tag) {
		this.tag = tag;
		return this;
	}
	
	public Request withDataParser(DataParserInterface dataParser) {
		this.dataParser = dataParser;
		return this;
	}
	public Request withErrParser(DataParserInterface dataParser) {
		this.errParser = dataParser;
		return this;
	}
	
	/**
	 * Changes the shared static parser, so the encoding applies to all requests that use the
	 * default, not only this one.
	 */
	public Request withDefaultDataParserEncode(String contentEncoding) {
		defaultDataParser.setContentEncoding(contentEncoding);
		return this;
	}
	
	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
	
	public Method getMethod(){
		return method;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public String getHeader(String key){
		if(headers == null){
			return null;
		}
		return headers.get(key);
	}
	public Map<String, String> getParams() {
		return params;
	}

	public String getParam(String key){
		if(params == null){
			return null;
		}
		return params.get(key);
	}
	
	public String getContentType(){
		return contentType;
	}
	
	public boolean isAutoRefresh() {
		return autoRefresh;
	}
	
	public Object getTag() {
		return tag;
	}
	
	public DataParserInterface getDataParser() {
		// Never returns null; the error parser has no such fallback.
		return dataParser==null?defaultDataParser:dataParser;
	}
	
	public DataParserInterface getErrParser() {
		return errParser;
	}

	public final Header[] buildRequestHeaders() {
		// Returns null rather than an empty array when there are no headers.
		if(headers == null||headers.isEmpty()){
			return null;
		}
		List<BasicHeader> requestHeaders = new ArrayList<BasicHeader>();
		Set<Entry<String, String>> entrySet = headers.entrySet();
		for(Entry<String, String> entry:entrySet){
			requestHeaders.add(new BasicHeader(entry.getKey(), entry.getValue()));
		}
		return requestHeaders.toArray(new Header[requestHeaders.size()]);
	}
	
	public final RequestParams buildRequestParams(){
		// Returns null when there are no params; the content encoding is applied only if one was
		// set.
		if(params == null||params.isEmpty()){
			return null;
		}
		RequestParams requestParams = new RequestParams();
		if(contentEncoding != null){
			requestParams.setContentEncoding(contentEncoding);
		}
		Set<Entry<String, String>> entrySet = params.entrySet();
		for(Entry<String, String> entry:entrySet){
			requestParams.add(entry.getKey(),entry.getValue());
		}
		return requestParams;
	}
	
	/**
	 * Headers and params are copied into new maps, so changing the copy's entries leaves this
	 * request untouched. Tag and parsers are shared by reference. The copy always has non-null,
	 * possibly empty maps.
	 */
	public Request copy(){
		return new Request(id)
		.withUrl(url)
		.withMethod(method)
		.withHeaders(headers)
		.withParams(params)
		.withContentEncoding(contentEncoding)
		.withContentType(contentType)
		.withTag(tag)
		.withDataParser(dataParser)
		.withErrParser(errParser)
		.withAutoRefresh(autoRefresh);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Only id, url, params and headers are printed; method, content type and parsers are left
		// out.
		builder.append("Request:{id:").append(id);
		builder.append(" url:").append(url);
		builder.append(" params:").append(params);
		builder.append(" headers:").append(headers);
		builder.append(" }");
		return builder.toString();
	}
}
