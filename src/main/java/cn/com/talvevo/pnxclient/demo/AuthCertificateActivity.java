/*
 * Builds an authentication credential from a stored certificate and passes it on to another
 * screen. After the startup delay, the spinner is filled with the certificate list. One button
 * turns the chosen certificate, its password and an application id into a credential through
 * AuthenticationSupport. A second button sends that credential to RequestAppServer. Between the
 * two clicks the credential is held in authCredential, and results or error text reach resultMsg
 * through msg.
 */
package cn.com.talvevo.pnxclient.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.auth.AuthenticationSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.udesk.R;

import java.util.ArrayList;
import java.util.List;

public class AuthCertificateActivity extends BaseActivity {
    private Spinner certListSpinner;
    private MyAdapter adapter = null;
    /**
     * Filled by fetchCertList; once the wait task has run, it holds at least one item, which is a
     * placeholder when no certificate was found.
     */
    private List<SelectCertItem> certItemList = null;
    private EditText etCertPWD;
    private EditText etAppId;
    /**
     * Null until a credential has been built; the send button does nothing while it is null.
     */
    private String authCredential = null;

    private TextView resultMsg;

    private AuthenticationSupport authenticationSupport = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate has already run initView; the listeners set up there use
        // it only when clicked.
        authenticationSupport = PNXClientContext.getInstance(this,"").createAuthenticationSupport();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_auth_certificate);

        certListSpinner=(Spinner) this.findViewById(com.selrelor.dayango.R.id.action);
        Button createRequest = (Button) findViewById(R.id.action_bar);
        etCertPWD = (EditText) this.findViewById(com.selrelor.dayango.R.id.NONE);
        etAppId = (EditText) this.findViewById(com.weldaren.R.id.action0);
        resultMsg=(TextView) this.findViewById(com.selrelor.dayango.R.id.TOP);
        resultMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        createRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg = "";
                // Cleared first, so a failed attempt cannot leave an earlier credential for the
                // send button to forward.
                authCredential = null;

                //弹出进度框
                DlgWait dlgWait=new DlgWait();
                dlgWait.ShowWait(AuthCertificateActivity.this, "请等待。。。", "正在生成认证服务请求报文...", new InterFaceWait() {
                    @Override
                    public void WaitFucn() {

                        SelectCertItem items = (SelectCertItem) certListSpinner.getSelectedItem();
                        CertEntry selectKeyEntry =  items.getCertEntry();

                        String certPWD = etCertPWD.getText().toString().trim();
                        String appId = etAppId.getText().toString().trim();

                        // 创建认证服务请求报文
                        try {
                            // Any exception leaves the credential null, and the error text is then
                            // taken from authenticationSupport.getErrorDesc rather than from the
                            // exception.
                            authCredential = authenticationSupport.createAuthCredential(selectKeyEntry.getAilas(), certPWD,appId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(authCredential!=null)
                            msg = authCredential;
                        else
                            msg = authenticationSupport.getErrorDesc();
                    }
                });
                // Asks the main thread to show whatever msg holds when handlerShowMsg runs.
                handler.sendEmptyMessage(2);
            }
        });

        Button sendMessage_btn = (Button) findViewById(R.id.action_bar_activity_content);
        sendMessage_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (authCredential == null)return;
                Intent itemintent = new Intent(AuthCertificateActivity.this,RequestAppServer.class);
                Bundle bundle = new Bundle();
                // The credential is placed in a Bundle under the name authCredential, and that
                // Bundle is stored under the Intent.EXTRA_INTENT key, so the receiving screen must
                // read it back in the same two steps.
                bundle.putString("authCredential", authCredential);
                itemintent.putExtra(Intent.EXTRA_INTENT,bundle);

                startActivity(itemintent);
            }
        });
    }
    @Override
    public void handlerRenderView()
    {
        // Runs once, posted by BaseActivity about half a second after onCreate.
        fetchCertList();
    }

    @Override
    public void handlerShowMsg()
    {
        resultMsg.setText(msg);
        // Cleared after it is displayed, so the next result starts from an empty message.
        msg="";
    }

    private void fetchCertList(){
        // A fresh list on each call; the adapter below wraps this same list object, which the wait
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
                // An empty result, whether from an exception or from having no certificates, gets
                // one placeholder entry so the spinner is never empty.
                if(certItemList.size()==0){
                    certItemList.add(new SelectCertItem());
                }
            }
        });

        adapter = new MyAdapter(this,certItemList);
        certListSpinner.setAdapter(adapter);
    }
}
