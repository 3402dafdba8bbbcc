/*
 * Shows one message that arrives as a serialized MessageData in the Intent extra "item": its
 * title, time and detail text.
 */
package com.syrotor.android.chs.innjiaproject;

import android.os.Bundle;
import android.widget.TextView;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.message.MessageData;

/**
 * 消息详情
 */
public class MessageDetails extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		// The extra must be present. In the time text the T between date and clock is replaced
		// with a space, so a value of the form dateTtime is shown as date time.
		MessageData item = (MessageData) getIntent().getSerializableExtra("item");
		((TextView) findViewById(R.id.txt_message_title)).setText(item.getMessageTitle());
		((TextView) findViewById(R.id.txt_message_time)).setText(item.getMessageTime().replace("T", " "));
		((TextView) findViewById(R.id.txt_message_detail)).setText(item.getMessageDetail());
	}
}
