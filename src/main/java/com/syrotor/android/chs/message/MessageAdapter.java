/*
 * Binds a list of MessageData to rows of a list view, one message_item layout per row showing
 * title, time and detail. getView inflates a row only when no recycled view is offered, and stores
 * its text views in a ViewHolder tag so reused rows skip the lookups. addItems appends to the list
 * held by the adapter and asks the view to redraw.
 */
package com.syrotor.android.chs.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotor.android.chs.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter{

	public class ViewHolder {
		private TextView message_title;
		private TextView message_time;
		private TextView titile_text;
		public MessageData datamessage;
	}
	private Context context;
	private LayoutInflater lInflater;
	private List<MessageData> list = new ArrayList<MessageData>();
	
	public MessageAdapter(List<MessageData> list,Context context){
		// The caller's list reference is stored as is, so addItems appends into the caller's own
		// list.
		this.list = list;
		this.context = context;
		lInflater = LayoutInflater.from(context);
	}

	
	public void addItems(List<MessageData> list){
		if (list!=null) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows.
		if (list != null && list.size() > 0) {
			return list.size();

		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Android passes null when there is no old row to reuse.
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.message_item, null);
			holder = new ViewHolder();
			holder.message_title = (TextView)convertView.findViewById(R.id.message_title);
			holder.message_time = (TextView)convertView.findViewById(R.id.message_time);
			holder.titile_text=(TextView)convertView.findViewById(R.id.titile_text);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.datamessage = list.get(position);
		// The empty-string prefix turns a null title into the text "null".
		holder.message_title.setText( "" + list.get(position).getMessageTitle());
		// Every "T" is replaced, so a value of the form yyyy-MM-dd'T'HH:mm:ss shows a space
		// between date and time.
		holder.message_time.setText(list.get(position).getMessageTime().replace("T", " "));
		holder.titile_text.setText("" + list.get(position).getMessageDetail());
		return convertView;
	}
}
