/*
 * Profile screen where the user replaces the avatar, by camera or by gallery, and changes the
 * nickname, starting from the values held in HSGlobal. Tapping the avatar row opens an
 * ActionSheet, and the chosen option fixes a timestamped target file in avatarUri. The picture
 * lands in that file, is uploaded through a Retrofit UserService, and the new avatar path is then
 * fetched back from the server. A nickname is saved as a JSON post. Each successful change updates
 * HSGlobal, the stored UserDBModel row and one of two result fields, which finish hands back to
 * the caller as RESULT_OK extras.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.model.db.APIModel;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.service.UserService;
import com.activeandroid.query.Select;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 个人资料：修改头像（拍照或从相册选择）和昵称。
 * 关闭时把改过的头像路径（touxiang_img）和昵称（nikeanme）交回我的中心。
 */
public class ItunesActivity extends AnimationActivity implements View.OnClickListener, ActionSheet.ActionSheetListener
{
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int SELECT_FILE = 2;

	private RelativeLayout return_top, touxiang_relative, baocun_relative;
	private ImageView touxiang_img;
	private EditText nikename_edit;
	private TextView phone_text;
	/**
	 * Set in onOtherButtonClick before either picker starts, and read back in onActivityResult for
	 * both paths, so it must be assigned before any result arrives.
	 */
	private Uri avatarUri;
	// 改过的头像和昵称，没改过为null
	private String touxiangString, nikeanmeString;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.itunes_layout);
		inits();
	}

	private void inits()
	{
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		touxiang_relative = (RelativeLayout) findViewById(R.id.touxiang_relative);
		baocun_relative = (RelativeLayout) findViewById(R.id.baocun_relative);
		touxiang_img = (ImageView) findViewById(R.id.touxiang_img);
		nikename_edit = (EditText) findViewById(R.id.nikename_edit);
		phone_text = (TextView) findViewById(R.id.phone_text);
		return_top.setOnClickListener(this);
		touxiang_relative.setOnClickListener(this);
		baocun_relative.setOnClickListener(this);

		// The fields start from the values cached in HSGlobal, not from a fresh server request.
		nikename_edit.setText(HSGlobal.getInstance().getNickName());
		phone_text.setText(HSGlobal.getInstance().getTelephone());
		setHeadPic(HSGlobal.getInstance().getHeadPic());
	}

	private void setHeadPic(String headPic)
	{
		// A null or empty path leaves the layout's default image in place.
		if (headPic == null || headPic.length() == 0)
		{
			return;
		}
		try {
			// The stored path is URL-encoded as UTF-8 and appended to the image host prefix.
			// NO_CACHE makes Picasso skip its memory cache, so the image is loaded fresh. The try
			// is there for the encode's checked exception.
			Picasso.with(this)
				.load("http://wx.example/Images" + URLEncoder.encode(headPic, "utf-8"))
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.into(touxiang_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.return_top:
				finish();
				break;

			case R.id.touxiang_relative:
				// The theme is set before the builder runs so that the sheet takes the IOS7 style.
				setTheme(R.style.ActionSheetStyleIOS7);
				// Button index 0 is 拍照 and index 1 is 从相册选择; onOtherButtonClick depends on this
				// order.
				ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照", "从相册选择")
					.setCancelableOnTouchOutside(true).setListener(this).show();
				break;

			case R.id.baocun_relative:
				saveNickName();
				break;

			default:
				break;
		}
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index)
	{
		// Both options share this setup. The folder is created when absent, and a failed mkdirs is
		// only logged.
		File folder = new File(Environment.getExternalStorageDirectory(), "/injia/");
		if (!folder.exists() && !folder.mkdirs())
		{
			Log.e("ItunesActivity", "Problem creating Image folder");
		}
		// The name is avatar, then 14 digits from the yyyyMMddHHmmss pattern, then .jpg, so picks
		// made in different seconds do not share a file.
		avatarUri = Uri.fromFile(new File(folder,
				"avatar" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg"));
		// Index 0 hands avatarUri to the camera through EXTRA_OUTPUT, so the photo is written
		// straight to that file. Any other index opens the gallery, which returns a content Uri
		// instead.
		if (index == 0)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, SELECT_FILE);
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return here without touching the server.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		if (requestCode == REQUEST_CAMERA)
		{
			// For the camera nothing is read from data, because the photo already sits at
			// avatarUri.
			uploadAvatar(new File(avatarUri.getPath()));
		}
		else if (requestCode == SELECT_FILE && data != null && data.getData() != null)
		{
			// 相册里的图片先复制到本地文件再上传
			File file = new File(avatarUri.getPath());
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				// The copy runs in 4096-byte chunks until read returns -1. n is the byte count of
				// each chunk, so only the filled part of the buffer is written.
				for (int n; (n = in.read(buffer)) != -1; )
				{
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while opening or copying returns before the upload, so this path
				// never uploads a partly copied file.
				showSimpleWarnDialog("读取图片失败");
				return;
			}
			uploadAvatar(file);
		}
	}

	/** 上传头像，成功后取回新的头像路径 */
	private void uploadAvatar(File file)
	{
		// The progress dialog stays up across both requests. It is hidden here only when the
		// upload fails; otherwise getHeadPic hides it when its response arrives.
		showSimpleProgress();
		UserService service = restAdapter.create(UserService.class);
		service.uploadUserAvatar(new TypedFile("image/jpeg", file), HSGlobal.getInstance().getUserID(),
				getDeviceToken(), getVersionName(), HSGlobal.getInstance().getLogin_flae(),
				new retrofit.Callback<APIModel>() {
					@Override
					public void success(APIModel apiModel, Response response)
					{
						// On success the new path is not read from apiModel; getHeadPic asks the
						// server for it instead.
						if (apiModel.isSuccessful())
						{
							getHeadPic();
						}
						else
						{
							hideSimpleProgress();
							showSimpleWarnDialog(apiModel.getErrMessage());
						}
					}

					@Override
					public void failure(RetrofitError error)
					{
						hideSimpleProgress();
						showSimpleWarnDialog(HSMessages.NETWORK_ERROR);
					}
				});
	}

	private void getHeadPic()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("checkUserID", Integer.toString(HSGlobal.getInstance().getUserID())));
		sendGet(params, new OnJieGuoListener() {
			@Override
			public void onJieGuo(Message message)
			{
				hideSimpleProgress();
				// A what value of -1 is reported as a network error; any other value is parsed as
				// the JSON reply.
				if (message.what == -1)
				{
					showSimpleWarnDialog(HSMessages.NETWORK_ERROR);
					return;
				}
				try {
					JSONObject json = new JSONObject(message.obj.toString());
					if (!json.getBoolean("isSuccessful"))
					{
						showSimpleWarnDialog(json.getString("errMessage"));
						return;
					}
					// data arrives as a JSON array encoded inside a string, so it is parsed a
					// second time. The path comes from the HeadPic field of the first element.
					String headPic = new JSONArray(json.getString("data")).getJSONObject(0).getString("HeadPic");
					HSGlobal.getInstance().setHeadPic(headPic);
					// executeSingle takes the first UserDBModel row. When no row exists, only the
					// in-memory copy is updated.
					UserDBModel user = new Select().from(UserDBModel.class).executeSingle();
					if (user != null)
					{
						user.HeadPic = headPic;
						user.save();
					}
					// Kept so that finish can return the new path to the caller.
					touxiangString = headPic;
					setHeadPic(headPic);
					showSimpleSuccessDialog("头像修改成功");
				} catch (Exception e) {
					// A malformed reply is only logged. The progress dialog is already hidden and
					// no dialog is shown.
					e.printStackTrace();
				}
			}
		}, 0, "/api/LifeServer/GetCustomerData");
	}

	/** 保存昵称 */
	private void saveNickName()
	{
		// Surrounding whitespace is trimmed, so a name made only of spaces counts as empty and is
		// rejected.
		final String nickName = nikename_edit.getText().toString().trim();
		if (nickName.length() == 0)
		{
			showSimpleWarnDialog(HSMessages.EMPTY_NICKNAME);
			return;
		}
		try {
			JSONObject userdata = new JSONObject();
			// Only NickName goes inside userdata; the outer object carries the user and session
			// fields.
			userdata.put("NickName", nickName);

			JSONObject request = new JSONObject();
			request.put("userdata", userdata);
			request.put("userID", HSGlobal.getInstance().getUserID());
			request.put("deviceToken", HSGlobal.getInstance().getToken());
			request.put("appVersion", HSGlobal.getInstance().getAppVersion());
			request.put("isLogin", HSGlobal.getInstance().getLogin_flae());

			// The progress dialog appears only after the JSON is built, so a JSONException above
			// leaves no spinner behind.
			showSimpleProgress();
			sendJsonPost(request, new OnJieGuoListener() {
				@Override
				public void onJieGuo(Message message)
				{
					hideSimpleProgress();
					if (message.what == -1)
					{
						showSimpleWarnDialog(HSMessages.NETWORK_ERROR);
						return;
					}
					try {
						JSONObject json = new JSONObject(message.obj.toString());
						if (json.getBoolean("isSuccessful"))
						{
							// HSGlobal, the database row and the result field change only after
							// the server reports isSuccessful.
							HSGlobal.getInstance().setNickName(nickName);
							UserDBModel user = new Select().from(UserDBModel.class).executeSingle();
							if (user != null)
							{
								user.NickName = nickName;
								user.save();
							}
							nikeanmeString = nickName;
							showSimpleSuccessDialog("昵称修改成功");
						}
						else
						{
							showSimpleWarnDialog(json.getString("errMessage"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, "/SyroTorServer/accountUpdate");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish()
	{
		// A result is set only when at least one change succeeded, and the unchanged one is sent
		// as a null extra. With no change at all, the caller gets the default RESULT_CANCELED.
		if (touxiangString != null || nikeanmeString != null)
		{
			Intent data = new Intent();
			data.putExtra("touxiang_img", touxiangString);
			data.putExtra("nikeanme", nikeanmeString);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The page start and resume calls are paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart("ItunesActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ItunesActivity");
		MobclickAgent.onPause(this);
	}
}
