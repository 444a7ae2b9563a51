/*
 * Parses an OAuth XML reply read as UTF-8 from a pull parser into an AuthResult, with errorcode
 * "0" for success and "1" plus errormsg "xml format error" when the tags are not matched as
 * expected. oAuthParse reads both authorizationCode and token, while oAuthCodeParse reads only
 * authorizationCode. Parser errors are not caught and propagate as exceptions.
 */
package cn.com.talvevo.pnxclient.util;

import android.util.Xml;

import cn.com.talvevo.pnxclient.pojo.AuthResult;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PullXml {
    
    /**
     * 获取认证授权码和token
     * @param is
     * @return
     * @throws Exception
     */
    public static AuthResult oAuthParse(InputStream is) throws Exception{
    	AuthResult authinfo = new AuthResult();
    	authinfo.setErrorcode("0");//0为正确解析 1为错误
    	XmlPullParser xpp = Xml.newPullParser();
    	xpp.setInput(is,"UTF-8");
    	int eventType = xpp.getEventType();
    	// Each element adds one on its start tag and one on its end tag, so exactly one
    	// well-formed element gives 2. A missing element gives 0 and a repeated one gives 4, and
    	// both are reported as errors.
    	int matchTagAuthCodeNum = 0;//xml的标签是否完全匹配，应该出现两次
    	int MatchTagTokenNum = 0;//xml的标签是否完全匹配，应该出现两次
    	//判断当前事件是否是文档结束事件
    	while(eventType!=xpp.END_DOCUMENT){         
    		switch(eventType){
    			case XmlPullParser.START_TAG:
    				//判断标签是否是<authorizationCode>
    				if(xpp.getName().equals("authorizationCode")){
    					// This moves to the text event, and the outer next() then lands on the end
    					// tag so it is still counted. For an empty element this lands on the end
    					// tag itself, getText() gives no text, and the outer next() skips past it,
    					// so the count stays 1.
    					xpp.next();
    					authinfo.setAuthorizationCode(xpp.getText());
    					matchTagAuthCodeNum++;
    				}else if(xpp.getName().equals("token")){//判断标签是否是<token>
    					xpp.next();
    					authinfo.setToken(xpp.getText());
    					MatchTagTokenNum++;
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				if(xpp.getName().equals("authorizationCode")){
    					matchTagAuthCodeNum++;
    				}else if(xpp.getName().equals("token")){
    					MatchTagTokenNum++;
    				}
    				break;
    			default:
    				break;
    		}
    		eventType = xpp.next();
    	}
    	// The text is kept even when an error is flagged, and a repeated element leaves the last
    	// value read.
    	if(matchTagAuthCodeNum!=2||MatchTagTokenNum!=2){
    		authinfo.setErrorcode("1");
    		authinfo.setErrormsg("xml format error");
    	}
    	return authinfo;
    }
    
    /**
     * 获取认证授权码，不包含token
     * @param is
     * @return
     * @throws Exception
     */
    public static AuthResult oAuthCodeParse(InputStream is) throws Exception{
    	AuthResult authinfo= new AuthResult();
    	authinfo.setErrorcode("0");//0为正确解析 1为错误
    	XmlPullParser xpp = Xml.newPullParser();
    	xpp.setInput(is,"UTF-8");
    	int eventType = xpp.getEventType();
    	// This uses the same two-per-element counting as oAuthParse, so only one authorizationCode
    	// element passes.
    	int matchTagAuthCodeNum = 0;//xml的标签是否完全匹配，应该出现两次
    	
    	while(eventType!=xpp.END_DOCUMENT){         
    		switch(eventType){
    			case XmlPullParser.START_TAG:
    				if(xpp.getName().equals("authorizationCode")){
    					xpp.next();
    					authinfo.setAuthorizationCode(xpp.getText());
    					matchTagAuthCodeNum++;
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				if(xpp.getName().equals("authorizationCode")){
    					matchTagAuthCodeNum++;
    				}
    				break;
    			default:
    				break;
    		}
    		eventType = xpp.next();
    	}
    	if(matchTagAuthCodeNum!=2){
    		authinfo.setErrorcode("1");
    		authinfo.setErrormsg("xml format error");
    	}
    	return authinfo;
    }
}
