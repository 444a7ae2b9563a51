/*
 * Lets the user send an authentication credential from the launching component to a web server,
 * and shows the reply in an embedded WebView. onCreate reads the credential from the intent's
 * bundle and stores its Base64 form in param. init wires the views, and the send button builds an
 * http URL from the typed host, port and path, with param as the xml query value. Page loads go
 * through loadurl, and a Handler shows the shared progress dialog on message 0 and dismisses it on
 * message 1. The Handler is created after init, so every sender checks it for null.
 */
package cn.com.talvevo.pnxclient.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.pnxclient.log.Log;
import cn.udesk.R;

import java.net.URLEncoder;

public class RequestAppServer extends Activity {
	
	private WebView wvWebApp = null;
	private ProgressDialog pdWait = null;
	private Handler handler = null;
	private EditText app_address = null;
	private EditText app_port = null;
	private EditText app_server = null;
	
	private String address = null;
	private String port = null;
	private String server_name = "/serverDemo/demoServer";
	private String param;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		this.setContentView(R.layout.activity_request_app_server);
		MessageBox msgBox = new MessageBox();
    	Intent intent = this.getIntent();
    	if(intent != null){
    		// The credential is expected in a Bundle stored under the EXTRA_INTENT key, with the
    		// string at key authCredential.
    		Bundle bundle = intent.getBundleExtra(Intent.EXTRA_INTENT);
    		if(bundle == null){
    			msgBox.ShowDialog(this, "提示", "没有取得应用数据！");
    			this.finish();
    		}else{
    			String authCredential = bundle.getString("authCredential");
    			// Encodes the platform-default bytes of the credential as Base64, so "abc" becomes
    			// "YWJj"; the result is URL-encoded again when the request URL is built.
    			this.param = new String(Base64.encode(authCredential.getBytes()));
    		}
    	}
		init();
		// Message 0 shows the progress dialog, building it first if it was cleared. Message 1
		// dismisses it and sets pdWait to null, so the next 0 makes a new one.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						CreateProgressDialog();
						pdWait.show();
						break;
					case 1:
						if (pdWait != null) {
							pdWait.dismiss();
							pdWait = null;
						}
						break;
					default:
						break;
					}
				}
			}
		};
	}

	public void init() {
		Button btnBack = (Button) this
				.findViewById(com.selrelor.dayango.R.id.beginning);
		app_address = (EditText) this.findViewById(com.selrelor.dayango.R.id.big_pic);
		app_port = (EditText) findViewById(R.id.blocking);
		app_server = (EditText) findViewById(R.id.bottom);
		app_server.setText(this.server_name);
		Button btnSend = (Button) this
				.findViewById(com.selrelor.dayango.R.id.bmap_view);
		this.wvWebApp = (WebView) findViewById(com.selrelor.dayango.R.id.bottom_rl);
		wvWebApp.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = wvWebApp.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAppCacheEnabled(true);
		wvWebApp.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("fdwwebview",url);
				// Returning true stops the WebView's own navigation. about:blank is dropped, and
				// every other link is loaded through loadurl, so it stays in this view and raises
				// the progress dialog.
				if(url.equalsIgnoreCase("about:blank")){
					return true;
				}
				loadurl(url);
				return true;
			}

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on every certificate error means HTTPS pages with such errors are not
                // loaded.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
		});
		wvWebApp.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each update below 100 sends 0 again, but the dialog is built only once while
				// pdWait is set, so repeated shows reuse it.
				if (newProgress == 100) {
					if (handler != null){
						handler.sendEmptyMessage(1);
						Log.d("fdwwebview","url加载完成");	
					}
				} else {
					if (handler != null)
						handler.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		this.CreateProgressDialog();

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				address = app_address.getText().toString().trim();
				port = app_port.getText().toString().trim();
				String app_server_str = app_server.getText().toString().trim();
				// A blank path field keeps the previous server_name.
				if(app_server_str.length() > 0){
					server_name = app_server_str;
				}
				// Nothing is loaded unless both host and port are non-empty.
				if(address.length() > 0&& port.length() > 0){
					String url = "http://" + address + ":" + port + "/" + server_name +"?xml="+ URLEncoder.encode(param);
					loadurl(url);
				}
			}
		});
	}

	public void loadurl(String url) {
		if (handler != null)
			handler.sendEmptyMessage(0);
		Log.d("fdwwebview","loadur:" + url);
		wvWebApp.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	private void CreateProgressDialog() {
		// Returns early while a dialog exists, so repeated calls keep one instance.
		if (pdWait != null) {
			return;
		}
		pdWait = new ProgressDialog(this);
		pdWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdWait.setMessage("数据载入中，请稍候！");
		pdWait.setCancelable(true);
		// Cancelling with back stops the page load and sends 1, so pdWait is cleared just as on a
		// finished load.
		pdWait.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				wvWebApp.stopLoading();
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
}
