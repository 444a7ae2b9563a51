/*
 * List adapter that renders each SelectCertItem as one TextView, reusing the recycled view when it
 * is a TextView. Items without a certificate entry show only their subject. Other items add the
 * serial number, issuer and time on separate lines.
 */
package cn.com.talvevo.pnxclient.demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 证书下拉列表的适配器：每项显示主题、序列号、颁发者和有效期。
 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	private List<SelectCertItem> list;

	public MyAdapter(Context context, List<SelectCertItem> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		SelectCertItem item = list.get(position);
		StringBuilder sb = new StringBuilder(item.getSubject());
		// For example, an item with subject A and a null entry renders just A, on a single line.
		if (item.getCertEntry() != null) {
			sb.append("\n").append(item.getSerialNum()).append("\n").append(item.getIssuer())
					.append("\n").append(item.getTime());
		}
		tv.setText(sb.toString());
		return tv;
	}
}
