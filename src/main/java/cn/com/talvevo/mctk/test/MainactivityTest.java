package cn.com.talvevo.mctk.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import cn.udesk.R;

public class MainactivityTest extends Activity {
	private Button insert;
	private Button sign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two view ids come from the R classes of two different packages.
		setContentView(R.layout.activity_mainactivity_test);
		insert = (Button)findViewById(R.id.alertTitle);
		sign = (Button)findViewById(com.selrelor.dayango.R.id.all);
	}

}
