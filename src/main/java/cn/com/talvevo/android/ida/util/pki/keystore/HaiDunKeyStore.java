/*
 * Copies a fixed list of native library files from the app's assets into a folder under the app
 * data directory, then reads a certificate through the JNIAPI call using that folder. After that
 * it stores a fixed key string in the LoginKeyInfo singleton. init must run first, because it sets
 * the folder path that getCert passes to XKF_ReadCert.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import android.content.Context;
import android.content.res.AssetManager;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;

import com.safekey.JNIAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class HaiDunKeyStore 
{
	/**
	 * Empty until init sets it, so calling getCert before init passes an empty folder path.
	 */
	private String szAppPath = "";
	private JNIAPI m_XKF = new JNIAPI();
	
	public HaiDunKeyStore()
	{
		
	}
	
	public void init() throws Exception
	{
		try
		{
			Context c = PKIConstant.getAndroidContext();  
			
			//释放SO库
			szAppPath = c.getApplicationContext().getApplicationInfo().dataDir + "/assets";
			File fPath = new File(szAppPath);
			if(!fPath.exists())
				fPath.mkdirs();
			
			//目前支持7个海盾库
			String[] soLibName={"sdvpn_api_HSIC.so","sdvpn_api_WA.so","sdvpn_api_YY.so","sdvpn_api_JN.so","sdvpn_api_BHA.so"
					,"sdvpn_api_DMWZ.so",
					"libUAI.so"};
			// A file is copied only when it is missing, so a copy already on disk is kept as it
			// is, even if the asset has changed.
			for(String one : soLibName) {
				File fSaveFile = new File(szAppPath, one);
				if(!fSaveFile.exists())
				{
					AssetManager am = c.getResources().getAssets();
					InputStream is = am.open(one);
					byte [] dataBuf = new byte[1024*1024];//1M
					int nSize;
					FileOutputStream fs = null;
					try
					{
						fs = new FileOutputStream(fSaveFile);
						// Copies in chunks of at most 1 MiB until read returns -1 at the end of
						// the stream.
						while((nSize = is.read(dataBuf)) != -1)
							fs.write(dataBuf, 0, nSize);
						fs.close();
					}
					catch(Exception e)
					{
						if(fs != null)
						{
							try { fs.close(); } catch(Exception ex) {}
						}
						// Deletes the partly written file so that the next init copies it again
						// instead of finding a truncated file.
						fSaveFile.delete();
						throw e;
					}
					finally
					{
						// Closes the asset stream whether the copy succeeded or failed.
						is.close();
					}
				}
			}
			
			//获取证书
			getCert();	//初始化证书
			//将key保存在LoginKeyInfo中
			LoginKeyInfo.getInstance().setKey("oldhaidudnkey");
			
			
		}
		catch(Exception e)
		{
			System.out.println("HaiDunKeyStore#init exception:"+ e.getMessage());
			// Every failure, including one from getCert, reaches the caller wrapped in a plain
			// Exception.
			throw new Exception(e);
		}
		
	}
	
	public X509Certificate getCert() throws Exception
	{
		System.out.println("getStringSerialNumber szAppPath:"+ szAppPath);
		// The certificate must fit in 4096 bytes, and cbCert is a one-element out array that
		// receives the length actually read.
		byte[] baCert = new byte[4096];
		int[] cbCert = new int[1];
		//获取证书
		int iRet = this.m_XKF.XKF_ReadCert(null  ,  baCert , cbCert , szAppPath);
		System.out.println("getStringSerialNumber iRet :"+ iRet);
		// Any nonzero return code counts as failure and is put into the message.
		if(iRet != 0)
		{
			System.out.println("getStringSerialNumber XKF_ReadCert return_iRet:"+iRet);
			throw new Exception("XKF_ReadCert return_iRet:"+iRet);
		}

		// Parses only the first cbCert[0] bytes, not the whole buffer.
		InputStream isCert = new ByteArrayInputStream(baCert, 0, cbCert[0]);
		if(isCert == null)
		{
			System.out.println("读取证书失败");
			throw new Exception("读取证书失败");
		}
		// 证书转换
		CertificateFactory cf = null;
		X509Certificate cert = null;
		try
		{
			cf = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) cf.generateCertificate(isCert);
			if (cert == null) 
			{
				System.out.println("X509Certificate 证书为空");
				throw new Exception("X509Certificate 证书为空");
			}
		}
		catch (Exception e) 
		{
			System.out.println("解析证书失败");
			throw new Exception("解析证书失败");
		}
		return cert;
	}
}
