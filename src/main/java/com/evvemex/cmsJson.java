/*
 * Fetches news lists and single articles over HTTP, building a new DefaultHttpClient for every
 * request. getServerData turns a JSON array body into a list of maps, putting placeholder text in
 * blank fields, and getServerDataContent returns one article's raw body. Working values sit in
 * instance fields that each call overwrites, so only the returned objects carry results. Both
 * methods report failure by returning null.
 */
package com.evvemex;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.zenvifen.BuildConfig;

public class cmsJson {
	
	private HttpResponse response;
	private HttpGet request;
	
	private String result;
	private String str;
	
	private ArrayList<HashMap<String, Object>> jsonList = null;
	private HashMap<String, Object> jsonMap = null;
	
	private String httpurl;
		
	//捕捉json属性
	private String id;
	private String title;
	private String sourcename;
	private String liability;
	private String time;
	private String imgurl;
	private String jianyao;
	
	/**
	 * Each array element becomes one HashMap with the keys id, title, sourcename, liability,
	 * imgurl, jianyao and time; an empty JSON array gives an empty list rather than null.
	 */
	public ArrayList<HashMap<String, Object>> getServerData(String urlapi,String page){

		JSONArray jsonarray = null;	  
		// Cleared first so that a failed call returns null instead of the list left by an earlier
		// call.
		this.jsonList = null;
	    try {
	    	// urlapi must already carry a query string because "&page=" is appended as is:
	    	// "api?cat=1" with page "2" becomes "api?cat=1&page=2".
	    	this.httpurl = urlapi+"&page="+page;
	        this.request = new HttpGet(httpurl);
	       
	        this.response= new DefaultHttpClient().execute(this.request);
	        
	        if(this.response.getStatusLine().getStatusCode() == 200){
	            HttpEntity entity= this.response.getEntity();
	            if(entity != null){
	                result= EntityUtils.toString(this.response.getEntity());
	                // The body must be a top-level JSON array of objects; anything else throws,
	                // and the catch turns the result into null.
	                jsonarray = new JSONArray(result);
	 
	                //解析json数据
	                jsonList = new ArrayList<HashMap<String, Object>>();                    
	                for(int i=0; i<jsonarray.length();i++){
	                	JSONObject jsonObject = (JSONObject) jsonarray.get(i);
	                	//前9条数据固定来源
	                	if (i<9) {	 	                		
		                	// Indexes 0 to 8 get the fixed source label written over the server's
		                	// value. In a 12-element array only elements 9 to 11 keep their own
		                	// SOURCENAME, and for those a missing key makes getString throw.
		                	jsonObject.putOpt("SOURCENAME", "示例新闻");
		                }
	                	
	                	// getString throws on a missing key, which makes the whole call fail.
	                	this.id = jsonObject.getString("ID");
	                	this.title = jsonObject.getString("TITLE");	
	                	if("".equals(jsonObject.getString("SOURCENAME")) || jsonObject.getString("SOURCENAME") == null){
	                		this.sourcename = "示例新闻";
	                	}
	                	else{
	                		this.sourcename = jsonObject.getString("SOURCENAME");
	                	}
	                	// Blank LIABILITY and PUBTIME become "未知", while blank PICLINKS and
	                	// ABSTRACT stay empty strings.
	                	if("".equals(jsonObject.getString("LIABILITY")) || jsonObject.getString("LIABILITY") == null){
	                		this.liability = "未知";
	                	}
	                	else {
	                		this.liability = jsonObject.getString("LIABILITY");
	                	}
	                	if("".equals(jsonObject.getString("PUBTIME")) || jsonObject.getString("PUBTIME") == null){
	                		this.time = "未知";
	                	}
	                	else {
	                		this.time = jsonObject.getString("PUBTIME");
	                	}
	                	if("".equals(jsonObject.getString("PICLINKS")) || jsonObject.getString("PICLINKS") == null){
	                		this.imgurl = "";
	                	}
	                	else {
	                		this.imgurl = jsonObject.getString("PICLINKS");
	                	}
	                	if("".equals(jsonObject.getString("ABSTRACT")) || jsonObject.getString("ABSTRACT") == null){
	                		this.jianyao = "";
	                	}
	                	else {
	                		this.jianyao =jsonObject.getString("ABSTRACT");
	                	}
	                	
	                    // A new map per row is required because the list stores references;
	                    // reusing one map would make every entry show the last row.
	                    this.jsonMap = new HashMap<String, Object>();
	                    //id
	                    this.jsonMap.put("id", id);	 
	                    //新闻标题
	                    this.jsonMap.put("title", title);  
	                    //新闻来源
	                    this.jsonMap.put("sourcename", sourcename);
	                    this.jsonMap.put("liability", liability);  
	                    
	                    //图片url地址
	                    this.jsonMap.put("imgurl", this.imgurl);                            
	                   
	                    //简介
	                    this.jsonMap.put("jianyao", this.jianyao);
	                    //新闻发表时间
	                    this.jsonMap.put("time",this.time);
	                    
	                    this.jsonList.add(jsonMap);                        
	                }
	            }
	        }
	    } catch (Exception e) {
	        // Rows already built are dropped, so a page comes back either complete or as null.
	        e.printStackTrace();
	        this.jsonList = null;
	    }
		// On any failure, a non-200 status included, this returns null.
		return jsonList;
	    
	}
	
	/**
	 * Returns the raw body unchanged. id is appended without encoding. On failure, null is
	 * returned.
	 */
	public String getServerDataContent(String id){
		
		// Reset so that an exception, a non-200 status or a missing entity all return null rather
		// than a previous body.
		this.str = null;
		try {
	        String url= BuildConfig.NEWS_SERVER + "/mobile_news/index.php?app=index&act=news&id="+id;
	        this.request = new HttpGet(url);
	        this.response= new DefaultHttpClient().execute(this.request);

	        if(this.response.getStatusLine().getStatusCode() ==200){
	            HttpEntity entity= this.response.getEntity();
	            if(entity != null){
	                // EntityUtils.toString decodes with the charset the response declares, or the
	                // library default when none is given.
	                result= EntityUtils.toString(this.response.getEntity());
	                if ("".equals(result) || result == null) {
	                	str = "";
					}
	                else {
	                	str = result;
					}
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return str;
	}
}
