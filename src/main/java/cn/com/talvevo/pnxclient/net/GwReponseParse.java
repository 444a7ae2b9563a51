/*
 * Turns UTF-8 XML replies from the gateway and CA server into result objects. Each public method
 * parses its byte array with SimpleDOMParser and walks the root's direct children, matching them
 * by tag name. The certificate parsers read errCode and its message from fixed positions inside a
 * head element; all but the identify-code one return early when the code is not "0". The ask, auth
 * and PKI parsers instead read a result element's errorcode attribute, and the OAuth parser reads
 * returnCode text. Private helpers fill nested parts: plugin settings held in Base64-encoded XML,
 * the gateway proxy port, and each application's attributes, IP ranges and TCP ports.
 */
package cn.com.talvevo.pnxclient.net;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.AskInfo;
import cn.com.talvevo.pnxclient.pojo.AuthResult;
import cn.com.talvevo.pnxclient.pojo.CertPlugin;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.pojo.GA.CertDownloadResponse;
import cn.com.talvevo.pnxclient.pojo.GetIdentifyCodeResponse;
import cn.com.talvevo.pnxclient.pojo.GetRandomResponse;
import cn.com.talvevo.pnxclient.pojo.IpAddress;
import cn.com.talvevo.pnxclient.pojo.PKIInfo;
import cn.com.talvevo.pnxclient.pojo.PortScope;
import cn.com.talvevo.pnxclient.pojo.SimpleElement;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.SimpleDOMParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Every method is static, and each parse creates its own SimpleDOMParser and reader, so calls need
 * no setup or ordering.
 */
public class GwReponseParse {

	/**
	 * Parses a CA certificate reply. Children are handled in document order. Fields that appear
	 * before head are stored even when head carries a failing code, and fields after it are then
	 * skipped. When errCode is "0", the loop goes on and stores p7b, doubleP7b, the encrypted
	 * session and private keys, the session key algorithm and the old certificate serial.
	 */
	public static CertResponse parserCertResponse(byte[] xml) throws Exception{
		// Null or empty bytes throw here, before any parsing is attempted.
		if(xml == null || xml.length == 0)
		{
			throw new Exception("return xml is null");
		}
		CertResponse response = new CertResponse();
		SimpleDOMParser sdp = new SimpleDOMParser();
		// The bytes are decoded explicitly as UTF-8, so the result does not depend on the platform
		// default charset.
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));
		SimpleElement se = sdp.parse(reader);
		// If the parser yields no root, the response is returned as constructed.
		if(se != null)
		{
			SimpleElement errse ;
			SimpleElement errsedesc ;
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				// head must hold errCode first and its message second. Only the first child's tag
				// is checked; the message is taken from position 1 whatever its tag.
				if(tse.getTagName().equalsIgnoreCase("head"))
				{
					Object[] error = tse.getChildElements();
					errse = (SimpleElement)error[0];
					errsedesc = (SimpleElement)error[1];
					// Example: a head whose first child is errCode with text 5 and whose second
					// child has text x sets code 5 and message x, then returns at once. Code 0
					// falls through to the field checks below.
					if(errse.getTagName().equalsIgnoreCase("errCode"))
					{
						response.setErrorcode(errse.getText());
						response.setErrormsg(errsedesc.getText());
						// Only the exact text "0" counts as success. Anything else, such as "00"
						// or " 0", returns the partial response.
						if(!"0".equals(response.getErrorcode()))
						{
							return response;
						}
					}
					else
					{
						// A first head child other than errCode means the reply does not have the
						// expected shape, so the method throws instead of returning a response
						// with no code.
						throw new Exception("XML that come from The CA SERVER format error.");
					}
				}
				// These ifs are independent rather than else-if, so each tag is tested against
				// every name. A repeated tag overwrites the value stored earlier.
				if(tse.getTagName().equalsIgnoreCase("p7b"))
					response.setP7b(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("doubleP7b"))
					response.setDoubleP7b(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("doubleEncryptedSessionKey"))
					response.setDoubleEncryptedSessionKey(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("sessionKeyAlg"))
					response.setSessionKeyAlg(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("doubleEncryptedPrivateKey"))
					response.setDoubleEncryptedPrivateKey(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("oldCertSn"))
					response.setOldCertSn(tse.getText());
			}
		}
		return response;
	}
	
	/**
	 * Same flow as parserCertResponse, but here errCode and its message sit at positions 1 and 2
	 * of head, so head needs at least three children. oldCertSn is not read.
	 */
	public static CertResponse parserWMCertResponse(byte[] xml) throws Exception{
		if(xml == null || xml.length == 0)
		{
			throw new Exception("return xml is null");
		}
		CertResponse response = new CertResponse();
		SimpleDOMParser sdp = new SimpleDOMParser();	
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));	
		SimpleElement se = sdp.parse(reader);
		if(se != null)
		{
			SimpleElement errse ;
			SimpleElement errsedesc ;
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("head"))
				{
					Object[] error = tse.getChildElements();
					// Index 0 is skipped. A head with errCode at index 0 fails the tag check below
					// and throws.
					errse = (SimpleElement)error[1];
					errsedesc = (SimpleElement)error[2];
					if(errse.getTagName().equalsIgnoreCase("errCode"))
					{
						response.setErrorcode(errse.getText());
						response.setErrormsg(errsedesc.getText());
						if(!"0".equals(response.getErrorcode()))
						{
							return response;
						}
					}
					else
					{
						throw new Exception("XML that come from The CA SERVER format error.");
					}
				}
				if(tse.getTagName().equalsIgnoreCase("p7b"))
					response.setP7b(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("doubleP7b"))
					response.setDoubleP7b(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("doubleEncryptedSessionKey"))
					response.setDoubleEncryptedSessionKey(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("sessionKeyAlg"))
					response.setSessionKeyAlg(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("doubleEncryptedPrivateKey"))
					response.setDoubleEncryptedPrivateKey(tse.getText());
			}
		}
		return response;
	}
	 
	/**
	 * Same head handling as parserCertResponse, with different payload tags: PfxB64 goes into the
	 * p7b field, CertPass into the certificate password, and algo into the algorithm.
	 */
	public static CertResponse parserMCSCertResponse(byte[] xml) throws Exception{
		if(xml == null || xml.length == 0)
		{
			throw new Exception("return xml is null");
		}
		CertResponse response = new CertResponse();
		SimpleDOMParser sdp = new SimpleDOMParser();	
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));		
		SimpleElement se = sdp.parse(reader);
		if(se != null)
		{
			SimpleElement errse ;
			SimpleElement errsedesc ;
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("head"))
				{
					Object[] error = tse.getChildElements();
					errse = (SimpleElement)error[0];
					errsedesc = (SimpleElement)error[1];
					if(errse.getTagName().equalsIgnoreCase("errCode"))
					{
						response.setErrorcode(errse.getText());
						response.setErrormsg(errsedesc.getText());
						if(!"0".equals(response.getErrorcode()))
						{
							return response;
						}
					}
					else
					{
						throw new Exception("XML that come from The CA SERVER format error.");
					}
				}
				// PfxB64 reuses the p7b setter, so callers read the PFX data through the p7b
				// field.
				if(tse.getTagName().equalsIgnoreCase("PfxB64"))
					response.setP7b(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("CertPass"))
					response.setCertPasswd(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("algo"))
					response.setAlgo(tse.getText());
			}
		}
		return response;
	}
	
	
	/**
	 * Parses the gateway's ask reply: version and gateway name as text, the errorcode attribute of
	 * result, and the authplugins list. It does not stop on an error code, so later elements are
	 * still read. A missing root gives null rather than an object.
	 */
	public static AskInfo getAskInfo(byte[] xml) throws Exception{
		SimpleDOMParser sdp = new SimpleDOMParser();	
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));
		SimpleElement se = sdp.parse(reader);
		AskInfo askinfo = null ;
		if(se != null)
		{
			askinfo = new AskInfo();
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("version"))
					askinfo.setVersion(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("gateway_name"))
					askinfo.setGateway_name(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("result"))
				{
					// The code is held in an attribute. For any value other than "0", the message
					// is taken from the text of result's first child.
					String errorcode = tse.getAttribute("errorcode");
					askinfo.setErrorcode(errorcode);
					if(!"0".equals(errorcode))
					{
						askinfo.setErrormsg(((SimpleElement)tse.getChildElements()[0]).getText());
					}
				}
				if(tse.getTagName().equalsIgnoreCase("authplugins"))
				{
					Object[] objauth = tse.getChildElements();
					// Every child is handed to setPlugin, which ignores all but plugin elements
					// with authmode 2.
					for(int j = 0 ; j<objauth.length ; j++)
					{
						SimpleElement tmpse = (SimpleElement)objauth[j];
						setPlugin(tmpse, askinfo);
					}
				}
			}
		}
		return askinfo;
	}
	
	/**
	 * Only a plugin element whose authmode attribute is "2" is kept, as a CertPlugin on askinfo.
	 * Each pluginconfig child holds Base64 text that decodes to a nested XML document. That
	 * document is parsed with a new parser and its root's children are passed to setOriginal.
	 */
	private static void setPlugin(SimpleElement tmpse,AskInfo askinfo) throws IOException
	{
		if(tmpse.getTagName().equalsIgnoreCase("plugin"))
		{
			if("2".equals(tmpse.getAttribute("authmode")))
			{
				CertPlugin plugin = new CertPlugin();
				plugin.setAuthmode(tmpse.getAttribute("authmode"));
				plugin.setTypeid(tmpse.getAttribute("typeid"));
				Object[] objtmp = tmpse.getChildElements();
				if(!CommonUtil.isEmpty(objtmp))
				{
					for(int k = 0 ; k < objtmp.length ; k ++)
					{
						SimpleElement tmppluginse = (SimpleElement)objtmp[k];
						if(tmppluginse.getTagName().equalsIgnoreCase("pluginconfig"))
						{
							String b64String = tmppluginse.getText();
							// The decoded bytes are read as UTF-8, the same as the outer reply.
							byte[] xmlConfig = Base64.decode(b64String);
							SimpleDOMParser sdpconf = new SimpleDOMParser();
							Reader readerconf = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xmlConfig),"UTF-8"));
							SimpleElement seconf = sdpconf.parse(readerconf);
							Object[] objconf = seconf.getChildElements();
							setOriginal(objconf,plugin);
						}
					}
				}
				// setCertplugin is called for each matching plugin element, even one with no
				// pluginconfig child, so the plugin may carry only authmode and typeid.
				askinfo.setCertplugin(plugin);
			}
		}
	}
	
	/**
	 * Searches the config root's children for settings elements, and inside them for original
	 * elements, copying each one's val attribute to the plugin. When there are several, the last
	 * original found is the last value set.
	 */
	private static void setOriginal(Object[] objconf, CertPlugin plugin) {
		if(CommonUtil.isEmpty(objconf))
		{
			return ;
		}
		for(int m = 0 ; m < objconf.length ; m ++)
		{
			SimpleElement tmpconfse = (SimpleElement)objconf[m];
			if(tmpconfse.getTagName().equalsIgnoreCase("settings"))
			{
				Object[] objsetting = tmpconfse.getChildElements();
				if(CommonUtil.isEmpty(objsetting))
				{
					// A settings element without children is skipped, so the inner loop never
					// walks an empty array.
					continue;
				}
				for(int n = 0 ; n < objsetting.length ; n ++)
				{
					SimpleElement orgElement = (SimpleElement)objsetting[n];
					if(orgElement.getTagName().equalsIgnoreCase("original"))
					{
						plugin.setOriginal(orgElement.getAttribute("val"));
					}
				}
			}
		}
	}
	
	/**
	 * Parses an authentication reply. result gives errorcode and, on failure, the message from its
	 * first child. jit_settings gives the gateway proxy port and the token. applist gives one
	 * AppInfo per child. There is no early return, so settings and applications are still read
	 * after a failing code.
	 */
	public static AuthResult parseAuthXml(byte[] xml) throws Exception{
		SimpleDOMParser sdp = new SimpleDOMParser();
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));
		SimpleElement se = sdp.parse(reader);
		AuthResult authinfo = null ;
		if(se != null)
		{
			authinfo = new AuthResult();
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("result"))
				{
					String errorcode = tse.getAttribute("errorcode");
					authinfo.setErrorcode(errorcode);
					if(!"0".equals(errorcode))
					{
						authinfo.setErrormsg(((SimpleElement)tse.getChildElements()[0]).getText());
					}
				}
				if(tse.getTagName().equalsIgnoreCase("jit_settings"))
				{
					Object[] objsetting = tse.getChildElements();
					for(int j = 0 ; j < objsetting.length ; j ++)
					{
						SimpleElement settingse = (SimpleElement)objsetting[j];
						// Each settings child goes through setGwAddr, which acts only on
						// gateway_addr, and is then checked for token.
						setGwAddr(settingse,authinfo);
						if(settingse.getTagName().equalsIgnoreCase("token"))
							authinfo.setToken(settingse.getAttribute("val"));
					}
				}
				
				if(tse.getTagName().equalsIgnoreCase("applist"))
				{
					Object[] objapp = tse.getChildElements();
					// The array is sized to all applist children, so a child that is not
					// application leaves an AppInfo with no fields set in its slot. For example,
					// three children, one of them with another tag, give two filled entries and
					// one empty entry.
					AppInfo[] appinfo = new AppInfo[objapp.length];
					for(int j = 0 ; j < objapp.length ; j ++)
					{
						appinfo[j] = new AppInfo();
						SimpleElement appse = (SimpleElement)objapp[j];
						if(appse.getTagName().equalsIgnoreCase("application"))
						{
							setApplication(appinfo[j],appse);
						}
					}
					authinfo.setAppinfos(appinfo);
				}
			}
		}
		return authinfo;
	}
	
	/**
	 * Reads the port attribute of each proxyport child under gateway_addr. When there are several,
	 * the last one read is the last one stored.
	 */
	private static void setGwAddr(SimpleElement settingse,
			AuthResult authinfo) {
		if(settingse.getTagName().equalsIgnoreCase("gateway_addr"))
		{
			Object[] gw_addr = settingse.getChildElements();
			for(int g = 0 ; g<gw_addr.length ; g++)
			{
				SimpleElement gw_port = (SimpleElement)gw_addr[g];
				if(gw_port.getTagName().equalsIgnoreCase("proxyport"))
				{
					authinfo.setProxyPort(gw_port.getAttribute("port"));
				}
			}
		}
	}
	
	/**
	 * Parses an OAuth-style reply in which the code and message are element texts, not attributes.
	 * A returnCode of 00000000 is stored as "0", so the checks below and callers can test for the
	 * same success value that the other parsers use.
	 */
	public static AuthResult parseOAuthXml(byte[] xml) throws Exception{
		SimpleDOMParser sdp = new SimpleDOMParser();	
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));
		SimpleElement se = sdp.parse(reader);
		AuthResult authinfo = null ;
		if(se != null)
		{
			authinfo = new AuthResult();
			Object[] objse = se.getChildElements();
			if(objse == null)
				throw new Exception("xml content is null");
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("returnCode"))
				{
					if(tse.getText().equals("00000000"))
						authinfo.setErrorcode("0");
					else
						authinfo.setErrorcode(tse.getText());
				}
				if(tse.getTagName().equalsIgnoreCase("returnMessage"))
					authinfo.setErrormsg(tse.getText());
				// authorizationCode and tokenId are kept only when the error code already reads
				// "0". A success returnCode must therefore come earlier in the document for them
				// to be stored.
				if(tse.getTagName().equalsIgnoreCase("authorizationCode"))
				{
					if("0".equals(authinfo.getErrorcode()))
					authinfo.setAuthorizationCode(tse.getText());
				}
				if(tse.getTagName().equalsIgnoreCase("tokenId"))
				{
					if("0".equals(authinfo.getErrorcode()))
					authinfo.setToken(tse.getText());
				}
				
			}
		}
		return authinfo;
	}
	
	/**
	 * Copies the application's attributes from its element, then processes the children:
	 * attributes text goes to setAppAttributes, and appaddress goes to setAppAddress.
	 */
	private static void setApplication(AppInfo app, SimpleElement appse) {
		app.setAppname(appse.getAttribute("appname"));
		app.setAppflag(appse.getAttribute("appflag"));
		app.setAlias(appse.getAttribute("alias"));
		app.setUrl(appse.getAttribute("url"));
		app.setAccess_type(appse.getAttribute("access_type"));
		app.setTrans_mode(appse.getAttribute("trans_mode"));
		app.setProtocol_type(appse.getAttribute("protocol_type"));
		Object[] appcs = appse.getChildElements();
		for(int n = 0 ; n < appcs.length ; n ++ )
		{
			SimpleElement appce = (SimpleElement)appcs[n];
			if(appce.getTagName().equalsIgnoreCase("attributes"))
			{
				setAppAttributes(app,appce.getText());
			}
			if(appce.getTagName().equalsIgnoreCase("appaddress"))
			{
				setAppAddress(app,appce);
			}
		}
	}
	
	private static void setAppAttributes(AppInfo app, String attributes) {
		// The raw Base64 string is stored as well as the decoded map.
		app.setAttributes(attributes);
		if(!CommonUtil.isEmpty(attributes))
		{
			// The decoded text is built with the platform default charset and split on CRLF into
			// key:value lines. Example: "a:1\r\nb" gives a mapped to 1 and b mapped to the empty
			// string. Text after a second colon is not kept, so "k:a:b" stores k mapped to a.
			String[] attr_arr = new String(Base64.decode(attributes)).split("\r\n");
			for(String s : attr_arr)
			{
				String[] key_value = s.split(":");
				if(key_value.length > 1)
					app.getAttributeMap().put(key_value[0], key_value[1]);
				else
					app.getAttributeMap().put(key_value[0], "");
			}
		}
	}

	/**
	 * Each ip child becomes an IpAddress built from its start, end, isdomain and realip
	 * attributes. Each port under tcpports becomes a PortScope built from start and end. Both are
	 * appended to the lists on the app's address object, so repeated elements add entries instead
	 * of replacing earlier ones.
	 */
	private static void setAppAddress(AppInfo app,
			SimpleElement addressElement) {//appaddress 元素 
		Object[] tmpobj = addressElement.getChildElements();
		for(int k = 0 ; k < tmpobj.length ; k ++)
		{
			SimpleElement tmpse = (SimpleElement)tmpobj[k];
			if(tmpse.getTagName().equalsIgnoreCase("ip"))
			{
				IpAddress ip = new IpAddress();
				ip.setStartAddre(tmpse.getAttribute("start"));
				ip.setEndAddre(tmpse.getAttribute("end"));
				ip.setIsdomain(tmpse.getAttribute("isdomain"));
				ip.setRealip(tmpse.getAttribute("realip"));
				app.getAppAddress().getIpList().add(ip);
			}
			if(tmpse.getTagName().equalsIgnoreCase("tcpports"))
			{
				Object[] tmpports = tmpse.getChildElements();
				for(int i = 0 ; i < tmpports.length ; i ++)
				{
					SimpleElement tmpport = (SimpleElement)tmpports[i];
					if(tmpport.getTagName().equalsIgnoreCase("port"))
					{
						PortScope port = new PortScope();
						port.setStartPort(tmpport.getAttribute("start"));
						port.setEndPort(tmpport.getAttribute("end"));
						app.getAppAddress().getTcpPorts().add(port);
					}
				}
			}
		}
	}
	
	/**
	 * Reads version, the result element and the cert_download address and port. It returns at once
	 * on a code other than "0", so cert_download is stored only when no failing result comes
	 * before it.
	 */
	public static PKIInfo getPKIInfo(byte[] xml) throws Exception{
		SimpleDOMParser sdp = new SimpleDOMParser();	
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));
		SimpleElement se = sdp.parse(reader);
		PKIInfo pkiinfo = null ;
		if(se != null)
		{
			pkiinfo = new PKIInfo();
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("version"))
					pkiinfo.setVersion(tse.getText());
				if(tse.getTagName().equalsIgnoreCase("result"))
				{
					pkiinfo.setErrorcode(tse.getAttribute("errorcode"));
					// Unlike getAskInfo, the message here is result's own text, not the text of a
					// child.
					pkiinfo.setErrormsg(tse.getText());
					if(!"0".equals(pkiinfo.getErrorcode()))
						return pkiinfo;
				}
				if(tse.getTagName().equalsIgnoreCase("cert_download"))
				{
					pkiinfo.setAddress(tse.getAttribute("address"));
					pkiinfo.setPort(tse.getAttribute("port"));
				}
			}
		}
		return pkiinfo;
	}
	
	/**
	 * Accepts two reply styles. One is the head/errCode layout with an early return. The other is
	 * a result element whose errorcode attribute carries the status, plus an errormsg element.
	 * result and errormsg are matched case-sensitively, unlike the other tags. The signing
	 * certificate and its password come from sign_certificate_base64 and certificate_pwd.
	 */
	public static CertDownloadResponse parseCertDwonloadMsg(byte[] xml) throws Exception{
		if(xml == null || xml.length == 0)
		{
			throw new Exception("return xml is null");
		}
		CertDownloadResponse response = new CertDownloadResponse();
		SimpleDOMParser parser = new SimpleDOMParser();
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));
		SimpleElement se = parser.parse(reader);
		if(se != null)
		{
			SimpleElement errse ;
			SimpleElement errsedesc ;
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("head"))
				{
					Object[] error = tse.getChildElements();
					errse = (SimpleElement)error[0];
					errsedesc = (SimpleElement)error[1];
					if(errse.getTagName().equalsIgnoreCase("errCode"))
					{
						response.setErrorcode(errse.getText());
						response.setErrormsg(errsedesc.getText());
						if(!"0".equals(response.getErrorcode()))
						{
							return response;
						}
					}
					else
					{
						throw new Exception("XML that come from The CA SERVER format error.");
					}
				}
				// In this style nothing returns early, so a failing errorcode still lets later
				// certificate fields be stored.
				if("result".equals(tse.getTagName()))
				{
					response.setErrorcode(tse.getAttribute("errorcode"));
				}
				if("errormsg".equals(tse.getTagName()))
				{
					response.setErrormsg(tse.getText());
				}
				if(tse.getTagName().equalsIgnoreCase("sign_certificate_base64"))
				{
					response.setSignatureCert(tse.getText());
				}
				if(tse.getTagName().equalsIgnoreCase("certificate_pwd"))
				{
					response.setSignatureCertPwd(tse.getText());
				}
			}
		}
		return response;
	}
	
	/**
	 * Same head handling as the certificate parsers. When the code is "0", it stores the text of
	 * the random element into a GetRandomResponse.
	 */
	public static GetRandomResponse parserMCSUpdatedCertResponse(byte[] xml) throws Exception{
		if(xml == null || xml.length == 0)
		{
			throw new Exception("return xml is null");
		}
		GetRandomResponse response = new GetRandomResponse();
		SimpleDOMParser sdp = new SimpleDOMParser();	
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));		
		SimpleElement se = sdp.parse(reader);
		if(se != null)
		{
			SimpleElement errse ;
			SimpleElement errsedesc ;
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("head"))
				{
					Object[] error = tse.getChildElements();
					errse = (SimpleElement)error[0];
					errsedesc = (SimpleElement)error[1];
					if(errse.getTagName().equalsIgnoreCase("errCode"))
					{
						response.setErrorcode(errse.getText());
						response.setErrormsg(errsedesc.getText());
						if(!"0".equals(response.getErrorcode()))
						{
							return response;
						}
					}
					else
					{
						throw new Exception("XML that come from The CA SERVER format error.");
					}
				}
				if(tse.getTagName().equalsIgnoreCase("random"))
					response.setRandom(tse.getText());
			}
		}
		return response;
	}
	
	/**
	 * Reads only head. errCode and the message are stored, and the loop continues even on a
	 * failing code, since no payload tags are checked. A first head child other than errCode still
	 * throws.
	 */
	public static GetIdentifyCodeResponse parserMCSIdentifyCodeResponse(byte[] xml) throws Exception{
		if(xml == null || xml.length == 0)
		{
			throw new Exception("return xml is null");
		}
		GetIdentifyCodeResponse response = new GetIdentifyCodeResponse();
		SimpleDOMParser sdp = new SimpleDOMParser();	
		Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));		
		SimpleElement se = sdp.parse(reader);
		if(se != null)
		{
			SimpleElement errse ;
			SimpleElement errsedesc ;
			Object[] objse = se.getChildElements();
			if(objse == null)
			{
				throw new Exception("xml content is null");
			}
			for(int i = 0 ; i < objse.length ; i++)
			{
				SimpleElement tse = (SimpleElement)objse[i];
				if(tse.getTagName().equalsIgnoreCase("head"))
				{
					Object[] error = tse.getChildElements();
					errse = (SimpleElement)error[0];
					errsedesc = (SimpleElement)error[1];
					if(errse.getTagName().equalsIgnoreCase("errCode"))
					{
						response.setErrorcode(errse.getText());
						response.setErrormsg(errsedesc.getText());
					}
					else
					{
						throw new Exception("XML that come from The CA SERVER format error.");
					}
				}
			}
		}
		return response;
	}
}
