/*
 * Combines an inflated text field and send button into one comment input view. The keyboard's Send
 * action and the button apply the same rule: when a listener is set and the text is not blank, the
 * untrimmed text goes to OnOperationListener.send and the field is cleared. Tapping the field
 * calls showKeyboard with the constructor's context, so that context must be an Activity.
 * setedittestfocus and sethinttext let a caller focus the field and show a "回复name:" hint before a
 * reply.
 */
package com.syrotor.android.chs.LifeCircle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;

public class CommentsInputToolBox extends RelativeLayout {
	private EditText messageEditText;
	private Button sendButton;
	private Context context;
	private OnOperationListener onOperationListener;

	public CommentsInputToolBox(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.comments_input_tool_box,
				this);
		// initView has to run after the inflate, because it looks up the children that the inflate
		// has just added to this view.
		initView();
	}

	public CommentsInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.comments_input_tool_box,
				this);
		initView();
	}

	public CommentsInputToolBox(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.comments_input_tool_box,
				this);
		initView();
	}

	private void initView() {
		messageEditText = (EditText) findViewById(R.id.messageEditText);
		sendButton = (Button) findViewById(R.id.sendButton);
		messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// After Send it returns false, so the editor's default handling still runs; every
				// other action returns true, which marks it as handled here.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					// Blankness is tested on the trimmed text, but the untrimmed text is what gets
					// sent. For example, "  hi " is sent as "  hi ", while "   " is not sent at
					// all.
					if (onOperationListener != null
							&& !"".equals(CommentsInputToolBox.this.messageEditText
									.getText().toString().trim())) {
						String content = CommentsInputToolBox.this.messageEditText
								.getText().toString();
						CommentsInputToolBox.this.onOperationListener
								.send(content);
						// The field is cleared only after a send, so text that was refused stays
						// in place for the user to edit.
						CommentsInputToolBox.this.messageEditText.setText("");
					}
					return false;
				default:
					break;
				}
				return true;
			}
		});

		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the same condition as the Send key, so both paths deliver and clear text
				// in the same way.
				if (onOperationListener != null
						&& !"".equals(CommentsInputToolBox.this.messageEditText
								.getText().toString().trim())) {
					String content = CommentsInputToolBox.this.messageEditText
							.getText().toString();
					CommentsInputToolBox.this.onOperationListener.send(content);
					CommentsInputToolBox.this.messageEditText.setText("");
				}
			}
		});
		messageEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKeyboard(context);
			}
		});
	}

	/**
	 * The context must be an Activity, else the cast throws. The focused view is the one
	 * the keyboard is shown for; with no focused view this call shows nothing.
	 */
	public static void showKeyboard(Context context) {
		Activity activity = (Activity) context;
		if (activity != null) {

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.getCurrentFocus(), 0);

			// If the manager reports that no view is active for input, the code falls back to
			// toggling the soft keyboard.
			if (!imm.isActive()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void setOnOperationListener(
			OnOperationListener onOperationListenerNew) {
		this.onOperationListener = onOperationListenerNew;

	}
	public void setedittestfocus(){
		// Makes the field focusable and asks for focus, so a later showKeyboard has a focused view
		// to target.
		messageEditText.setFocusable(true);
		messageEditText.requestFocus();
	}
	public void sethinttext(String text){
		// The hint is the reply marker, then the given name, then a colon, the same prefix the
		// adapter puts in front of replied-to names.
		messageEditText.setHint("回复"+text+":");
	}

}
