/*
 * Screen for requesting a certificate from a gateway and listing installed certificates in a
 * spinner, built on BaseActivity, which supplies certSupport, msg and handler. The request button
 * reads the credential, gateway address, password and checked key type, then runs the request
 * inside a DlgWait task, leaving its outcome text in msg. The device button puts the device ID in
 * msg and sends handler message 2. fetchCertList fills certItemList inside a DlgWait task and
 * binds it to the spinner through MyAdapter. handlerShowMsg copies msg into resultMsg and clears
 * it.
 */
package cn.com.talvevo.pnxclient.demo;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.udesk.R;

import java.util.ArrayList;
import java.util.List;

public class RequestCertActivity extends BaseActivity {
	/** 申请证书界面*/

	private Spinner certListSpinner;
	private EditText credential;
	private EditText gatewayIp;
	private EditText certPwd;
	
	private TextView resultMsg;
	
	private MyAdapter adapter = null;
	private List<SelectCertItem> certItemList = null;
	private boolean resultFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void initView()
	{
		setContentView(R.layout.activity_request_cert);
		
    	certListSpinner = (Spinner) findViewById(com.wm.cameraview.R.id.autoFocus);
    	credential = (EditText) findViewById(com.selrelor.dayango.R.id.all_time);
    	gatewayIp = (EditText) findViewById(com.selrelor.dayango.R.id.LEFT);
    	// Prefills the gateway address from the pnxclient.server.ip system property, or leaves it
    	// empty when that property is unset.
    	gatewayIp.setText(System.getProperty("pnxclient.server.ip", ""));
    	certPwd = (EditText) findViewById(com.selrelor.dayango.R.id.allsize_textview);

    	final RadioGroup keyTypeGroup = (RadioGroup) findViewById(com.selrelor.dayango.R.id.always);

		Button requestCertBtn = (Button) findViewById(com.weldaren.R.id.auto);
		requestCertBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reset before each request so a previous outcome is not shown again.
				resultFlag = false;
				msg = "";
				DlgWait dlgWait = new DlgWait();//等待
				dlgWait.ShowWait(RequestCertActivity.this, "请等待。。。", "正在申请证书...", new InterFaceWait()
				{
					public void WaitFucn()
					{
						String credentialStr = credential.getText().toString().trim();
						String gatewayIpStr = gatewayIp.getText().toString().trim();
						String certPwdStr = certPwd.getText().toString().trim();
						
						RadioButton keyTypeRB = (RadioButton)keyTypeGroup.findViewById(keyTypeGroup.getCheckedRadioButtonId());
						String keyType = keyTypeRB.getText().toString();
						Log.d("keyType:",keyType);
						// 按选择的密钥类型向网关申请证书
						try {
							// Only a label equal to SM2, ignoring case, takes the SM2 path, which
							// also passes the configured server port; any other label uses
							// requestCert without a port.
							if("SM2".equalsIgnoreCase(keyType)){
								resultFlag = certSupport.requestSM2Cert(credentialStr, certPwdStr, gatewayIpStr, PNXConfigConstant.getPNXServerPort());
							}else{
								resultFlag = certSupport.requestCert(credentialStr, certPwdStr, gatewayIpStr);
							}
						} catch (PNXClientException e) {
							e.printStackTrace();
						}
						if(resultFlag){
		           			msg = "申请证书成功！";
						}else{
							// On failure, including a caught PNXClientException, msg becomes the
							// support error description followed by whatever msg held.
							msg = certSupport.getErrorDesc() + msg;
						}
					}
				});
				
				// A dialog is shown only if msg is non-empty at this point.
				if(msg.length()>0)
				{
					MessageBox msgbox = new MessageBox();
					msgbox.ShowDialog(RequestCertActivity.this, "提示",msg );
				}
				handler.sendEmptyMessage(1);
				
			}
		});
		
		resultMsg = (TextView)this.findViewById(com.selrelor.dayango.R.id.TOP);
		resultMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		Button device_BTN = (Button)this.findViewById(com.wm.cameraview.R.id.back);
		device_BTN.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				msg = certSupport.getDeviceID(RequestCertActivity.this);
				handler.sendEmptyMessage(2);
			}});
	}
	
	public void fetchCertList() {
		certItemList = new ArrayList<SelectCertItem>();
		DlgWait dlgWait = new DlgWait();
		dlgWait.ShowWait(this, "请等待。。。", "正在读取证书...", new InterFaceWait()
		{
			public void WaitFucn()
			{
				List<CertEntry> entrys = null;
				try {
					entrys = certSupport.getCertList();
				} catch (PNXClientException e) {
					e.printStackTrace();
				}
				if (entrys != null) {
					for (int i = 0; i < entrys.size(); i++)
						certItemList.add(new SelectCertItem(entrys.get(i)));
				}

				// An empty list gets one placeholder item with no entry, which SelectCertItem
				// shows as its no-certificate text.
				if (certItemList.size() == 0)
					certItemList.add(new SelectCertItem());
			}
		});
		
		adapter = new MyAdapter(this, certItemList);
		certListSpinner.setAdapter(adapter);
	}
	
	public void handlerRenderView()
	{
		fetchCertList();
	}
	
	public void handlerShowMsg()
	{
		resultMsg.setText(msg);
     	msg = "";
	}
}
