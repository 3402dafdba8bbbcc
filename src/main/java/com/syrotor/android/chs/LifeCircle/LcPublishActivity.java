/*
 * Lets the user write a text post, attach up to nine images, and submit everything in one upload
 * call. Tapping an image slot stores that slot's number in Imgflg and opens an action sheet.
 * Choosing the camera or the gallery starts an activity for result. Its image is written to
 * imageUri, cropped to a square by Crop, decoded, shown in the slot, saved to a cache file for
 * that slot and wrapped as a TypedFile. Filling slot n makes slot n+1 visible. PublishCommit sends
 * the text, all nine TypedFile fields and session values from HSGlobal through UserService, and
 * commitenable blocks a second submit while one is running.
 */
package com.syrotor.android.chs.LifeCircle;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.helper.com.baoyz.HSUtility;
import com.syrotor.android.chs.model.db.APIModel;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.service.UserService;
import com.syrotor.android.chs.view.PublishView;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 生活圈发布
 */
public class LcPublishActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener{

	/**
	 * These request codes are matched in the same switch as Crop.REQUEST_CROP in onActivityResult,
	 * so their values must differ from it.
	 */
	private final int REQUEST_CAMERA = 0;
	private final int SELECT_FILE = 1;
	/**
	 * File URI under the external /injia/ folder where the camera writes its photo or where a
	 * gallery bitmap is saved before cropping; handleCrop later overwrites it with the crop output
	 * URI.
	 */
	private Uri imageUri;
	/**
	 * Crop target in the cache dir with the fixed name "cropped", so each crop overwrites the last
	 * one; handleCrop only decodes when this is non-null.
	 */
	private Uri avatar_destination;
	private PublishView publishView;
	/**
	 * Number (1 to 9) of the slot tapped most recently; it is read in bitmapToImageview after the
	 * crop returns, and 0 or any other value matches no case, so no slot changes.
	 */
	private int Imgflg=0;
	private int UserID;
	/**
	 * True while no publish request is in flight; PublishCommit clears it, and every outcome path
	 * sets it back.
	 */
	private boolean commitenable = true;
	/**
	 * Slot views bound in registerOnClick; setIvSize dereferences them, so binding must come
	 * first.
	 */
	private ImageView ivupload1;
	private ImageView ivupload2;
	private ImageView ivupload3;
	private ImageView ivupload4;
	private ImageView ivupload5;
	private ImageView ivupload6;
	private ImageView ivupload7;
	private ImageView ivupload8;
	private ImageView ivupload9;
	private String imageType;


	/**
	 * Upload part for each slot, null until a cropped image is stored for that slot; all nine are
	 * passed to publishInsert as they are, nulls included.
	 */
	TypedFile imgfp1 = null;
	TypedFile imgfp2 = null;
	TypedFile imgfp3 = null;
	TypedFile imgfp4 = null;
	TypedFile imgfp5 = null;
	TypedFile imgfp6 = null;
	TypedFile imgfp7 = null;
	TypedFile imgfp8 = null;
	TypedFile imgfp9 = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// 画面控件OnClickListener
		registerOnClick();
		UserID = HSGlobal.getInstance().getUserID();

		// Must run after registerOnClick, which assigns the ivupload fields this reads; in the
		// other order they would still be null.
		setIvSize();	
	}


	/**
	 * 图片框大小根据宽度自动适应算法
	 */
	private void setIvSize(){
		//获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Subtracts 5*20 and 9*5 pixels of spacing and splits the rest four ways; on a 1080 px
		// wide screen, (1080 - 100 - 45) / 4 = 935 / 4 = 233 px after integer division.
		int IvWidth = (width-(5*20)-(9*5))/4;

		setIvSizeBysrc(ivupload1, IvWidth);
		setIvSizeBysrc(ivupload2, IvWidth);
		setIvSizeBysrc(ivupload3, IvWidth);
		setIvSizeBysrc(ivupload4, IvWidth);
		setIvSizeBysrc(ivupload5, IvWidth);
		setIvSizeBysrc(ivupload6, IvWidth);
		setIvSizeBysrc(ivupload7, IvWidth);
		setIvSizeBysrc(ivupload8, IvWidth);
		setIvSizeBysrc(ivupload9, IvWidth);
	}


	/**
	 * Sets the view's existing layout params to the same width and height so the slot is square;
	 * it relies on the view already having params from inflation, and requestLayout makes the
	 * change take effect.
	 */
	private void setIvSizeBysrc(ImageView iv,int width){
		ViewGroup.LayoutParams para;
		para = iv.getLayoutParams();
		para.height = width;
		para.width = width;

		iv.setLayoutParams(para);
		iv.requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Each pubimg case shows the same action sheet and then records its slot number; the
		// sheet's button callback only fires on a later tap, so Imgflg is already set by then.
		switch (v.getId()) {
		case R.id.rel1_1 :
			// Closes the screen without setting a result or sending anything.
			finish();
			break;
		case R.id.commitpublish:
			PublishCommit();
			break;
		case R.id.pubimg1:
			// Switches the activity theme to the action sheet style before the sheet is built.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 1;
			break;
		case R.id.pubimg2:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 2;
			break;
		case R.id.pubimg3:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 3;
			break;
		case R.id.pubimg4:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 4;
			break;
		case R.id.pubimg5:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 5;
			break;
		case R.id.pubimg6:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 6;
			break;
		case R.id.pubimg7:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 7;
			break;
		case R.id.pubimg8:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 8;
			break;
		case R.id.pubimg9:
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照", "从相册选择")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
			Imgflg = 9;
			break;
		default:
			break;
		}
	}

	/**
	 * onClick控件初始化
	 */
	private void registerOnClick(){
		findViewById(R.id.pubimg1).setOnClickListener(this);
		findViewById(R.id.pubimg2).setOnClickListener(this);
		findViewById(R.id.pubimg3).setOnClickListener(this);
		findViewById(R.id.pubimg4).setOnClickListener(this);
		findViewById(R.id.pubimg5).setOnClickListener(this);
		findViewById(R.id.pubimg6).setOnClickListener(this);
		findViewById(R.id.pubimg7).setOnClickListener(this);
		findViewById(R.id.pubimg8).setOnClickListener(this);
		findViewById(R.id.pubimg9).setOnClickListener(this);
		findViewById(R.id.commitpublish).setOnClickListener(this);
		findViewById(R.id.rel1_1).setOnClickListener(this);

		ivupload1 = (ImageView) findViewById(R.id.pubimg1);
		ivupload2 = (ImageView) findViewById(R.id.pubimg2);
		ivupload3 = (ImageView) findViewById(R.id.pubimg3);
		ivupload4 = (ImageView) findViewById(R.id.pubimg4);
		ivupload5 = (ImageView) findViewById(R.id.pubimg5);
		ivupload6 = (ImageView) findViewById(R.id.pubimg6);
		ivupload7 = (ImageView) findViewById(R.id.pubimg7);
		ivupload8 = (ImageView) findViewById(R.id.pubimg8);
		ivupload9 = (ImageView) findViewById(R.id.pubimg9);

	}

	/**
	 * ActionSheet点击
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		// If the folder cannot be created, the problem is only logged, and the capture or save
		// that follows then has no folder to write to.
		File folder = new File(Environment.getExternalStorageDirectory(), "/injia/");
		if (!folder.exists()) {
			boolean created = folder.mkdirs();
			if (!created) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
			}
		}
		Date d = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The name carries a timestamp precise to the second, so two picks within the same second
		// produce the same file name.
		imageUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/injia/avatar" + sf.format(d) + ".jpg");

		// 拍照选择
		if (index == 0) {
			// 拍照状态		
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes the full image to imageUri, which is why the
			// REQUEST_CAMERA branch ignores the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);	

			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			// Any index other than 0 opens the gallery picker.
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, SELECT_FILE);
		}
	}

	/**
	 * 相册选择
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		return intent;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// A camera photo is already at imageUri, so it goes straight to a square crop.
				avatar_destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
				Crop.of(imageUri, avatar_destination).asSquare().start(this);
				break;
			case SELECT_FILE:
				Uri selectedImageUri = data.getData();
				Bitmap image = null;
				// Before KitKat, the picked URI is turned into a file path through the MediaStore
				// DATA column and decoded at full size.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){				
					String selectedImagePath = getPath(selectedImageUri);
					image = BitmapFactory.decodeFile(selectedImagePath);
				}else{	
					AssetFileDescriptor parcelFileDescriptor = null;
					try {
						parcelFileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImageUri, "r");
						long size = parcelFileDescriptor.getLength();//得到图片源的长度
						BitmapFactory.Options options =new BitmapFactory.Options();
						// Roughly one step of downscaling per 200,000 bytes; a 1,000,000-byte file
						// gives 5, which the decoder rounds down to a power of two, i.e. 4. Files
						// under 400,000 bytes give 0 or 1, which means no downscaling.
						options.inSampleSize =(int)(size/200000);//根据图片的原大小得出压缩倍数							
						image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(),null,options);//根据压缩的比例打开
						parcelFileDescriptor.close();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						try {
							// The finally block releases the descriptor when decoding throws;
							// errors while closing are ignored.
							if (parcelFileDescriptor != null) {
								parcelFileDescriptor.close();
							}
						} catch (IOException e) {

						}
					}
				}
				// The decoded bitmap is written to imageUri's path so the crop starts from a file
				// URI, the same as for the camera. If decoding or saving fails, no crop starts and
				// the slot stays unchanged.
				if(image != null){
					if (HSUtility.saveBmpToLocation(image, imageUri.getPath())) {
						avatar_destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
						Crop.of(imageUri, avatar_destination).asSquare().start(this);
					}
				}
				break;
			case Crop.REQUEST_CROP:
				// The crop result is only handled here when resultCode is RESULT_OK, because of
				// the check above.
				handleCrop(resultCode,data);	
				break;
			default:
				break;
			}
		}
	}



	/**
	 * 根据uri获取路径
	 */
	public String getPath(Uri uri) {
		// A null URI yields null; the caller then decodes a null path.
		if (uri == null)
			return null;
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String path = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} else {
			// With no cursor from a provider, the URI's own path is used, which fits plain file
			// URIs.
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * bitmap赋值 到Imageview上
	 * @param bitmap
	 */
	private void bitmapToImageview(Bitmap bitmap,Uri Imageuri){
		// Imgflg picks the slot. The bitmap is shown, the next slot becomes visible, and the
		// bitmap is saved again as Lctemp<n>.jpg in the cache and wrapped for upload. Picking the
		// same slot again overwrites that file and its TypedFile.
		switch (Imgflg) {
		case 1 :
			ivupload1.setImageBitmap(bitmap);
			ivupload2.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp1.jpg");
			imgfp1 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp1.jpg"));
			break;
		case 2 :
			ivupload2.setImageBitmap(bitmap);
			ivupload3.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp2.jpg");
			imgfp2 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp2.jpg"));
			break;
		case 3 : 
			ivupload3.setImageBitmap(bitmap);
			ivupload4.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp3.jpg");
			imgfp3 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp3.jpg"));
			break;
		case 4 :
			ivupload4.setImageBitmap(bitmap);
			ivupload5.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp4.jpg");
			imgfp4 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp4.jpg"));
			break;	
		case 5 : 
			ivupload5.setImageBitmap(bitmap);
			ivupload6.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp5.jpg");
			imgfp5 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp5.jpg"));
			break;	
		case 6 : 
			ivupload6.setImageBitmap(bitmap);
			ivupload7.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp6.jpg");
			imgfp6 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp6.jpg"));
			break;	
		case 7 : 
			ivupload7.setImageBitmap(bitmap);
			ivupload8.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp7.jpg");
			imgfp7 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp7.jpg"));
			break;	
		case 8 : 
			ivupload8.setImageBitmap(bitmap);
			ivupload9.setVisibility(ImageView.VISIBLE);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp8.jpg");
			imgfp8 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp8.jpg"));
			break;	
		case 9 :
			// Slot 9 is the last, so there is no next slot to reveal.
			ivupload9.setImageBitmap(bitmap);
			HSUtility.saveBmpToLocation(bitmap, getCacheDir()+"/Lctemp9.jpg");
			imgfp9 = new TypedFile("image/jpeg", new File(getCacheDir()+"/Lctemp9.jpg"));
			break;	
		default:
			break;		
		}
	}

	/**
	 * 处理图片剪裁
	 * @param resultCode
	 * @param result
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// Crop.getOutput gives the URI the crop was written to, which replaces the capture URI
			// stored earlier.
			imageUri = Crop.getOutput(result);

			if (avatar_destination != null && imageUri != null) {

				Bitmap bitmap = null;
				try {
					// If decoding throws, the exception is printed and bitmap stays null, but it
					// is still passed to bitmapToImageview.
					bitmap = decodeUriAsBitmap(imageUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bitmapToImageview(bitmap,imageUri);

			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			// A crop failure is shown as a short toast with the crop library's error message.
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 图片从fileuri转换bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) throws Exception{
		Bitmap bitmap = null;
		// try-with-resources closes the stream on every path. A missing file returns null, and
		// other IO errors propagate to handleCrop, which catches them.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}


	/**
	 * 提交
	 */
	private void PublishCommit(){
		
		
		// Ignores taps while a request is in flight. The flag is cleared before validation and
		// restored when the post is empty or a callback finishes.
		if(commitenable){
			commitenable = false;
			
			Boolean IsHaveContent = false;
			EditText txtcommentcontent = (EditText)findViewById(R.id.txtcomment);
			// The post counts as non-empty if the trimmed text has characters or the first slot
			// holds a drawable; the other eight slots are not checked.
			if(txtcommentcontent.getText().toString().trim().length()!=0){
				IsHaveContent = true;
			}
			if (ivupload1.getDrawable()!=null) {
				IsHaveContent = true;
			}
			
			if (!IsHaveContent) {
				showSimpleWarnDialog(HSMessages.EMPTY_PUBLISH);
				commitenable = true;
			}else {
				// restAdapter is inherited from BaseActivity; a new service proxy is created for
				// each submit.
				UserService service = restAdapter.create(UserService.class);
				// Arguments are passed by position, so their order must match the parameters of
				// UserService.publishInsert.
				service.publishInsert(		
						txtcommentcontent.getText().toString().trim(),
						imgfp1,imgfp2,imgfp3,imgfp4,imgfp5,imgfp6,imgfp7,imgfp8,imgfp9,
						HSGlobal.getInstance().getUserID(),
						HSGlobal.getInstance().getToken(),
						HSGlobal.getInstance().getAppVersion(),
						HSGlobal.getInstance().getLogin_flae(),	
						new Callback<APIModel>() {

							@Override
							public void success(APIModel apiModel, Response response) {

								// On a server-side success, the result code 0 is returned to the
								// caller and the screen closes; otherwise the server's error
								// message is shown and the user can submit again.
								if(apiModel.isSuccessful()){
									commitenable = true;
									LcPublishActivity.this.setResult(0);
									LcPublishActivity.this.finish();
								}else{
									commitenable = true;
									showSimpleWarnDialog(apiModel.getErrMessage());
								}
							}

							@Override
							public void failure(RetrofitError error) {
								// Network or HTTP errors show a generic network message and allow
								// another submit.
								commitenable = true;
								showSimpleWarnDialog(HSMessages.NETWORK_ERROR);
							}
						});	
			}
		}
	}


	/**
	 * Nothing is reset on dismiss, so Imgflg keeps the slot number even when the sheet is
	 * cancelled.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking starts here and ends in onPause under the same page name, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("LcPublishActivity");
		MobclickAgent.onResume(this);		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LcPublishActivity");
		MobclickAgent.onPause(this);
	}


}
