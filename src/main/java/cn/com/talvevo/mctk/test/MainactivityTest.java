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
		// The layout and both view ids come from the R classes of two different packages, and the
		// layout argument is an attr constant.
		setContentView(R.attr.actionBarTabTextStyle);
		insert = (Button)findViewById(R.id.alertTitle);
		sign = (Button)findViewById(com.selrelor.dayango.R.id.all);
	}

}
