/*
 * Downloads a radio schedule page, cuts out the program list and turns each entry into a map with
 * keys "Itime" and "Ititle". start() fetches the page with up to five tries, trims it to the
 * region between fixed markers (or the markers of a second layout), removes "back to top" links,
 * then parses either h3/h4 pairs or span-based start/end/title entries. The entries go into a
 * static list that every instance shares and each constructor call replaces, so getList() reflects
 * the latest construction. start() sets state to 0 after parsing or 1 if any step throws; callers
 * read getList() and getState() after it returns.
 */
package mcc.news.radio.radioslovakiama;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Tab_PlayingDate {
	private String str;
	/**
	 * Static, so maps added by any instance's start() land in the same list until the next
	 * constructor call replaces it.
	 */
	private static ArrayList<HashMap<String, Object>> list; 
	/**
	 * Stays -1 until start() has run.
	 */
	private int state = -1;// 0=fine,1=error
	public Tab_PlayingDate(){
		list = new ArrayList<HashMap<String, Object>>();
	}
	
	public String start(String url) {
		Boolean otherLayout=false;
		try{
			int errorNum = 0;// 错误计数，如果错误次数过多，网站很可能出错
			// A try counts whether it threw or returned an incomplete page; str keeps the last
			// value fetched.
			while (errorNum < 5) {
				errorNum++;
				try {
					str = getHtml(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a page containing the closing html tag ends the loop early.
				if (str != null && str.contains("</html>")) {
					break;
				}
			}
			System.out.println(url);					
			// If every try threw, str is still null here, and the exception below sets state to 1.
			System.out.println("strSize: " + str.length());	
			int start=str.indexOf("</li></ul> </div> </div> <ol class=\"list-unstyled g-c-l\"><li id=\"");
			int end=str.indexOf("</a> </p>  </div> </div> <script>");
			System.out.println(start+","+end);
			// When both markers are missing, both indexes are -1 and equal, so the other page
			// layout's markers are tried and otherLayout marks that layout.
			if(start==end && str.length()>100){
				start=str.indexOf("<h1 class=\"hide\">");
				end=str.indexOf("<div class=\"right-content\">");
				otherLayout=true;
			}
			System.out.println(start+","+end);
			// If a marker is missing or end precedes start, this throws and the catch sets state
			// to 1.
			str = (String) str.subSequence(start, end);
			String oldStr = "<a class=\"back-to-top\" href=\"#page-top\">Back to top</a>";
			// The two-argument DelTAG works on the field str, so str must already hold the trimmed
			// page; oldStr is compiled as a regex.
			str=DelTAG(oldStr, "");
			oldStr = "<span class=\"back-to-top\"><a href=\"#page-top\">Back to top</a></span>";
			str=DelTAG(oldStr, "");
			System.out.println(str);
			// Pages with both h3 and h4 closing tags are parsed as h3 time and h4 title pairs; all
			// others use the span layout.
			if (str.indexOf("</h3>") > -1 && str.indexOf("</h4>") > -1) {
				System.out.println("类型1");				
				ArrayList<String> timeList = getFIndex(str, "h3");
				ArrayList<String> titleList = getFIndex(str, "h4");
				for (int i = 0; i < timeList.size(); i++) {
					String regex="<[^<]*>";
					// The regex removes each tag, so "<h3>10:00</h3>" becomes "10:00".
					String time=DelTAG(timeList.get(i), regex,"");
					String title=DelTAG(titleList.get(i), regex,"");
					regex="&#8211;";
					// The en dash entity becomes "--" in times.
					time=DelTAG(time, regex,"--");
					timeList.set(i,time);
					titleList.set(i,title);
					System.out.println(time + title);
				}
				for (int i = 0; i < timeList.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Itime", timeList.get(i));
					map.put("Ititle", titleList.get(i).replace("&mdash;", "—"));
					list.add(map);
				}
			} else {
				ArrayList<String> time1List;
				ArrayList<String> time2List;
				ArrayList<String> titleList;
				System.out.println("类型2");		
				 time1List = getFIndex(str, "span class=\"starttime\"", "span");
				 time2List = getFIndex(str, "span class=\"endtime\"", "span");		
				 titleList = getFIndex(str, "span class=\"title\"", "span");
				// In the second layout, times come from span class="time", and single-space
				// entries are inserted into the end-time list for each of them.
				if(otherLayout){
					time1List =getFIndex(str, "span class=\"time\"", "span");		
					for(int i=0;i<time1List.size();i++){
						System.out.println(time1List.size()+"  测试：  "+time1List.get(i)+titleList.get(i));
						time2List.add(i, " ");
					}
				}
				for (int i = 0; i < time1List.size(); i++) {
					String regex="<[^<]*>";
					String time1=DelTAG(time1List.get(i),regex,"");
					String time2=DelTAG(time2List.get(i),regex,"");
					// Newlines are removed from titles before tags are stripped.
					String title=DelTAG(titleList.get(i),"\n","");
					title=DelTAG(title, regex,"");
					regex="&#8211;";
					time2=DelTAG(time2, regex,"--");
					time1List.set(i,time1);
					time2List.set(i,time2);
					titleList.set(i,title);
					System.out.println(time1 + time2+"   "+title);
				}
				for (int i = 0; i < time1List.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// For example, "10:00" and "&#8211;11:00" become "10:00--11:00".
					map.put("Itime", time1List.get(i) + time2List.get(i));
					map.put("Ititle", (titleList.get(i)).replace("&mdash;", "—"));
					list.add(map);
				}
			}
			state=0;
		}catch(Exception e){
			// Any failure leaves the list with whatever was added so far and returns str in its
			// current state.
			state=1;
		}
		return str;
	}

	public ArrayList<HashMap<String, Object>> getList(){
		return list;
	}
	public int getState(){
		return state;
	}
	private String getHtml(String url) throws IOException, URISyntaxException {
		String retStr = "";
		HttpGet httpRequest = new HttpGet(url);
		// 取得HttpClient对象
		HttpClient client = new DefaultHttpClient(); // 请求HttpClient，取得HttpResponse
		try {
			HttpResponse resp = client.execute(httpRequest);
			// 判断是否请求成功
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				retStr = EntityUtils.toString(resp.getEntity());
			} else {
				retStr = "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u5c4a\u5e38";
			}
		} finally {
			// Shutting the client down also frees a connection whose body was not read.
			client.getConnectionManager().shutdown();
		}
		return retStr;
	}
	
	private String DelTAG(String oldStr,String newStr){
		// DOTALL lets "." in the pattern match newlines too.
		Pattern p=Pattern.compile(oldStr,Pattern.DOTALL);
		 Matcher m=p.matcher(str);
		 return m.replaceAll(newStr);
	}
	
	private String DelTAG(String allString,String oldStr,String newStr){
		Pattern p=Pattern.compile(oldStr,Pattern.DOTALL);
		 Matcher m=p.matcher(allString);
		 allString=m.replaceAll(newStr);
		 return allString;
	}
	// collects every "<title1 ... </title2>" fragment of the html
	private ArrayList<String> getFIndex(String html,String title1,String title2){
		ArrayList<String> list=new ArrayList<String>();
		int startPos, endPos;
		 // The close is searched from the open, so "<span class=\"title\">A</span>" is taken
		 // whole, closing tag included.
		 startPos = html.indexOf("<"+title1);
		 endPos =html.indexOf("</"+title2+">", startPos);
		for(int j=0;startPos>-1;j++){
			list.add(j, html.substring(startPos,("</" + title2 + ">").length()+endPos));
			startPos = html.indexOf("<"+title1, startPos + 1);
			endPos =html.indexOf("</"+title2+">", startPos);
			
		}
		return list;
	}
	private ArrayList<String> getFIndex(String html,String title){
		ArrayList<String> list=new ArrayList<String>();
		int startPos, endPos;
		 // Here the nth open is paired with the nth close, since each close search starts after
		 // the previous close: "<h3>a</h3><h3>b</h3>" gives "<h3>a</h3>" and "<h3>b</h3>".
		 startPos = html.indexOf("<"+title);
		 endPos =html.indexOf("</"+title+">");
		for(int i=0;startPos>-1;i++){
			list.add(i, html.substring(startPos,("</" + title + ">").length()+endPos));
			startPos = html.indexOf("<"+title, startPos + 1);
			endPos =html.indexOf("</"+title+">",endPos+1);
			
		}
		return list;
	}


}
