/*
 * Logs in to a gateway with a stored certificate and reads attribute values for an application.
 * The certificate spinner is filled after the startup delay. The login button sends the gateway
 * address, the chosen key alias and its password to AuthAskSupport.authLogin. The fetch button
 * asks the same AuthAskSupport for a named attribute of an application server address and port.
 * Both buttons write their outcome into msg and post message 2, so handlerShowMsg shows it in
 * resultMsg and then clears it.
 */
package cn.com.talvevo.pnxclient.demo;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.auth.AuthAskSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.udesk.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录认证
 */
public class AuthLoginActivity extends BaseActivity {
    private Spinner certListSpinner;
    private MyAdapter adapter = null;
    private List<SelectCertItem> certItemList = null;
    private EditText gatewayIp;
    private EditText etCertPWD;
    private EditText etAppAddress;
    private EditText etAppPort;
    private EditText property_name;
    private TextView resultMsg;
    /**
     * Result of the last login attempt; it is reset before each attempt, so only a true return
     * from authLogin produces the success text.
     */
    private boolean flag = false;

    private AuthAskSupport authAskSupport = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate has already run initView, so it is used only inside click
        // callbacks.
        authAskSupport = PNXClientContext.getInstance(this,"").createAuthAskSupport();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_auth_login);

        certListSpinner=(Spinner) findViewById(com.selrelor.dayango.R.id.META);
        Button authlogin_btn = (Button) findViewById(com.selrelor.dayango.R.id.NORMAL);
        gatewayIp = (EditText) findViewById(com.selrelor.dayango.R.id.LEFT);
        // Filled in from the system property pnxclient.server.ip, or left empty when that property
        // is not set.
        gatewayIp.setText(System.getProperty("pnxclient.server.ip", ""));
        etCertPWD = (EditText) findViewById(com.selrelor.dayango.R.id.NONE);
        resultMsg = (TextView) findViewById(com.selrelor.dayango.R.id.TOP);
        resultMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        authlogin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg = "";
                flag = false;
                //弹出进度框
                DlgWait dlgWait=new DlgWait();
                dlgWait.ShowWait(AuthLoginActivity.this, "请等待。。。", "正在连接网关...", new InterFaceWait() {
                    @Override
                    public void WaitFucn() {

                        SelectCertItem items = (SelectCertItem) certListSpinner.getSelectedItem();
                        CertEntry selectKeyEntry =  items.getCertEntry();

                        //prvKeyAlias
                        String prvKeyAlias = selectKeyEntry.getAilas();
                        String certPWD = etCertPWD.getText().toString().trim();
                        String gateway_ip = gatewayIp.getText().toString().trim();

                        // 登录网关进行身份认证
                        try {
                            // A false return without an exception leaves msg empty, so the result
                            // area shows nothing; an exception puts its description into msg
                            // instead.
                            flag = authAskSupport.authLogin(gateway_ip,prvKeyAlias,certPWD);
                        } catch (PNXClientException e) {
                            e.printStackTrace();
                            msg = e.getErrorDesc();
                        }

                        if(flag)
                            msg = "身份认证成功！";
                    }
                });
                // Posted as soon as ShowWait returns; the text shown is whatever msg holds when
                // the handler runs.
                handler.sendEmptyMessage(2);
            }
        });

        etAppAddress=(EditText) this.findViewById(com.selrelor.dayango.R.id.RIGHT);
        etAppPort=(EditText)this.findViewById(com.selrelor.dayango.R.id.SELECT);
        property_name=(EditText) this.findViewById(com.selrelor.dayango.R.id.SHIFT);
        Button fetchValue_btn = (Button) findViewById(com.selrelor.dayango.R.id.SYM);
        fetchValue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg = "";
                // 获取应用属性值
                String appServerAddress = etAppAddress.getText().toString().trim();
                String p_name = property_name.getText().toString().trim();
                String port_str = etAppPort.getText().toString().trim();
                int appServerPort = 0;
                // An empty port field becomes port 0.
                if(!CommonUtil.isEmpty(port_str)) appServerPort = Integer.parseInt(port_str);
                byte[] p_value = null;
                try{
                    p_value = authAskSupport.fetchAppAttribute(appServerAddress,appServerPort,p_name);
                    // A null value means the attribute was not found; otherwise the bytes are read
                    // as UTF-8 text, whatever the device's default charset is.
                    if(p_value==null)
                        msg = "没有找到对应属性！";
                    else
                        msg = new String(p_value, "UTF-8");// new String ( byte[]  )将byte数组转换成字符串的时候可以指定一个编码，若没指定将使用系统默认的编码

                }catch (PNXClientException e) {
                    e.printStackTrace();
                    msg = e.getErrorDesc();
                } catch (UnsupportedEncodingException e) {
                    // Leaves msg empty; UTF-8 is a standard charset that every Java platform
                    // supports.
                    e.printStackTrace();
                }
                cn.com.talvevo.pnxclient.log.Log.d("Attribute MSG", msg);
                //显示提示信息
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void handlerRenderView()
    {
        // Runs once, about half a second after onCreate, when BaseActivity posts message 1.
        fetchCertList();
    }

    @Override
    public void handlerShowMsg()
    {
        resultMsg.setText(msg);
        // Emptied after display so each button starts from a blank message.
        msg="";
    }

    private void fetchCertList(){
        // New list on each call; the adapter built below holds this same object, which the wait
        // task fills.
        certItemList = new ArrayList<SelectCertItem>();
        //弹出进度框
        DlgWait dlgWait=new DlgWait();
        dlgWait.ShowWait(this,"请等待。。。","正在读取证书...", new InterFaceWait() {
            @Override
            public void WaitFucn() {

                List<CertEntry> list = null;
                try {
                    list = certSupport.getCertList();
                } catch (PNXClientException e) {
                    e.printStackTrace();
                }
                if(list != null)
                    for(int i=0;i<list.size();i++){
                        certItemList.add(new SelectCertItem(list.get(i)));
                    }
                // Adds one placeholder when nothing was read, so the spinner always has an item to
                // select.
                if(certItemList.size()==0){
                    certItemList.add(new SelectCertItem());
                }
            }
        });

        adapter = new MyAdapter(this,certItemList);
        certListSpinner.setAdapter(adapter);
    }
}
