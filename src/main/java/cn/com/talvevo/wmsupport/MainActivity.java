/*
 * Shows the activity_main layout as the screen when the activity is created.
 */
package cn.com.talvevo.wmsupport;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
