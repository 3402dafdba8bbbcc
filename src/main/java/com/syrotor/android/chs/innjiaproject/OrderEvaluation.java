/*
 * Lets the user rate an order from one to five stars, write a comment of at most 100 characters
 * and attach up to three square-cropped photos, then sends them in a single Retrofit call. The
 * three image slots fill left to right. Tapping an empty slot opens an action sheet, and Imgflg
 * records which slot was tapped. The camera or gallery image is written to imageUri and handed to
 * the Crop activity, and handleCrop decodes the cropped file into the slot named by Imgflg and
 * reveals the next slot. Tapping a filled slot opens a preview overlay whose delete button shifts
 * later images forward, so filled slots stay contiguous. upload() writes each held bitmap to the
 * cache directory as a JPEG, validates the form, posts it and finishes the activity one second
 * after the response.
 */
package com.syrotor.android.chs.innjiaproject;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet.ActionSheetListener;
import com.syrotor.android.chs.helper.com.baoyz.HSUtility;
import com.syrotor.android.chs.model.db.APIModel;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.service.UserService;
import com.syrotor.android.chs.utils.BaseUtils;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Serves as the click listener for the three image slots and the back button, and as the listener
 * for the photo-source action sheet; these callbacks and onActivityResult coordinate only through
 * the fields below.
 */
public class OrderEvaluation extends BaseActivity implements OnClickListener, ActionSheetListener{
	/**
	 * Request code for the camera capture, matched in onActivityResult.
	 */
	private final int REQUEST_CAMERA = 0;
	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private final int SELECT_FILE = 1;
	/**
	 * Order number taken from the launching intent and sent with the evaluation; it stays null if
	 * the extra is absent.
	 */
	String OrderNo;
	private EditText comment;
	private ImageView ivupload1;
	private ImageView ivupload2;
	private ImageView ivupload3;
	/**
	 * Bitmaps held for upload, one per slot; null means the slot is empty, and upload() sends a
	 * file only for non-null ones.
	 */
	private Bitmap ivupload1bitmap;
	private Bitmap ivupload2bitmap;
	private Bitmap ivupload3bitmap;
	private View star1;
	private View star2;
	private View star3;
	private View star4;
	private View star5;
	private ImageView star1_img;
	private ImageView star2_img;
	private ImageView star3_img;
	private ImageView star4_img;
	private ImageView star5_img;
	private RelativeLayout flat_container;
	private ImageView flat_delete;
	private 	ImageView flat_delete_image;

	/**
	 * Slot (1 to 3) that the next cropped image goes into, set when the action sheet opens; with
	 * 0, bitmapToImageview places nothing.
	 */
	private int Imgflg = 0;
	private LinearLayout comment_container;
	private RelativeLayout return_top;
	private RelativeLayout update_acknowledge_share;
	private ProgressDialog dlg;
	/**
	 * Chosen rating; 0 means not yet rated, which upload() rejects.
	 */
	private int stars = 0;
	private RelativeLayout bottom_container;
	private int result;
	private LinearLayout star_container;
	private String imageType;
	/**
	 * File the camera writes to or the gallery image is copied into before cropping; handleCrop
	 * then replaces it with the crop output.
	 */
	private Uri imageUri;
	/**
	 * Fixed cache file named "cropped" that every crop writes to, so each crop overwrites the
	 * previous one after it has been decoded.
	 */
	private Uri avatar_destination;
	/**
	 * Whether each slot holds an image; this decides whether tapping the slot opens the picker or
	 * the preview overlay.
	 */
	private boolean ivupload1_isget = false;
	private boolean ivupload2_isget = false;
	private boolean ivupload3_isget = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_evaluation);
		
		getintentExtra();
		inits();
		setIvSize();
	}
	
	/**
	 * Reads the order number; any exception is swallowed and OrderNo stays null.
	 */
	private void getintentExtra() {
		try {
			OrderNo = getIntent().getStringExtra("OrderNo");
		} catch (Exception e) {
		}
	}

	/**
	 * Sizes the three slots as equal squares. For example, a 1080 px wide screen gives (1080-45)/4
	 * = 258 px per side after integer division.
	 */
	private void setIvSize(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// quarter of the screen width after subtracting margins
		int IvWidth = (width-30-15)/4;
		setIvSizeBysrc(ivupload1,IvWidth);
		setIvSizeBysrc(ivupload2,IvWidth);
		setIvSizeBysrc(ivupload3,IvWidth);
	}
	/**
	 * Changes the view's existing layout params in place, so the view must already have params
	 * from layout inflation.
	 */
	private void setIvSizeBysrc(ImageView iv ,int width){
		ViewGroup.LayoutParams para = iv.getLayoutParams();
		para.height = width;
		para.width = width;
		iv.setLayoutParams(para);
	}
	/**
	 * Looks up the views and wires their listeners; flat_container is assigned further down, which
	 * works because the listeners read it only when clicked, after this method returns.
	 */
	private void inits(){
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		this.ivupload1 = (ImageView)findViewById(R.id.flat_pattern1);
		this.ivupload2 = (ImageView)findViewById(R.id.flat_pattern2);
		this.ivupload3 = (ImageView)findViewById(R.id.flat_pattern3);
		this.ivupload1.setOnClickListener(this);
		this.ivupload2.setOnClickListener(this);
		this.ivupload3.setOnClickListener(this);
		comment = (EditText) findViewById(R.id.commentinfo);
		// Tapping the comment box closes the image preview overlay if it is showing.
		comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				    if(flat_container.getVisibility()==View.VISIBLE){
				    	flat_container.setVisibility(View.GONE);
				    }
			}
		});
		comment_container = (LinearLayout) findViewById(R.id.edittext_container);
		update_acknowledge_share = (RelativeLayout) findViewById(R.id.update_acknowledge_share);
		update_acknowledge_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
				
			}
		});
		star1 = findViewById(R.id.star_1);
		star2 = findViewById(R.id.star_2);
		star3 = findViewById(R.id.star_3);
		star4 = findViewById(R.id.star_4);
		star5 = findViewById(R.id.star_5);
		
		star1_img = (ImageView) findViewById(R.id.star_1_img);
		star2_img = (ImageView) findViewById(R.id.star_2_img);
		star3_img = (ImageView) findViewById(R.id.star_3_img);
		star4_img = (ImageView) findViewById(R.id.star_4_img);
		star5_img = (ImageView) findViewById(R.id.star_5_img);
		
		// Each star listener fills stars 1..N with the picked icon, resets the rest, stores N in
		// stars and closes the preview overlay.
		star1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flat_container.getVisibility()==View.VISIBLE){
			    	flat_container.setVisibility(View.GONE);
			    }
				star1_img.setImageResource(R.mipmap.star_pick);
				star2_img.setImageResource(R.mipmap.ic_star_pick);
				star3_img.setImageResource(R.mipmap.ic_star_pick);
				star4_img.setImageResource(R.mipmap.ic_star_pick);
				star5_img.setImageResource(R.mipmap.ic_star_pick);
				stars = 1;
			}
		});
		
		star2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flat_container.getVisibility()==View.VISIBLE){
			    	flat_container.setVisibility(View.GONE);
			    }
				star1_img.setImageResource(R.mipmap.star_pick);
				star2_img.setImageResource(R.mipmap.star_pick);
				star3_img.setImageResource(R.mipmap.ic_star_pick);
				star4_img.setImageResource(R.mipmap.ic_star_pick);
				star5_img.setImageResource(R.mipmap.ic_star_pick);
				stars = 2;
			}
		});
		
		star3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flat_container.getVisibility()==View.VISIBLE){
			    	flat_container.setVisibility(View.GONE);
			    }
				star1_img.setImageResource(R.mipmap.star_pick);
				star2_img.setImageResource(R.mipmap.star_pick);
				star3_img.setImageResource(R.mipmap.star_pick);
				star4_img.setImageResource(R.mipmap.ic_star_pick);
				star5_img.setImageResource(R.mipmap.ic_star_pick);
				stars = 3;
			}
		});
		
		star4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flat_container.getVisibility()==View.VISIBLE){
			    	flat_container.setVisibility(View.GONE);
			    }
				star1_img.setImageResource(R.mipmap.star_pick);
				star2_img.setImageResource(R.mipmap.star_pick);
				star3_img.setImageResource(R.mipmap.star_pick);
				star4_img.setImageResource(R.mipmap.star_pick);
				star5_img.setImageResource(R.mipmap.ic_star_pick);
				stars = 4;
			}
		});
		
		star5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flat_container.getVisibility()==View.VISIBLE){
			    	flat_container.setVisibility(View.GONE);
			    }
				star1_img.setImageResource(R.mipmap.star_pick);
				star2_img.setImageResource(R.mipmap.star_pick);
				star3_img.setImageResource(R.mipmap.star_pick);
				star4_img.setImageResource(R.mipmap.star_pick);
				star5_img.setImageResource(R.mipmap.star_pick);
				stars = 5;
			}
		});
		
		flat_container = (RelativeLayout) findViewById(R.id.flat_delte_container);
		
		flat_delete = (ImageView) findViewById(R.id.flat_delte);
		flat_delete_image = (ImageView)findViewById(R.id.flat_delte_image);
		
		return_top.setOnClickListener(this);
		bottom_container = (RelativeLayout) findViewById(R.id.evaluate_bottom_container);
		// Tapping the bottom area also dismisses the preview overlay.
		bottom_container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flat_container.getVisibility()==View.VISIBLE){
			    	flat_container.setVisibility(View.GONE);
			    }
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_top:
			finish();
			break;
		case R.id.flat_pattern1:
			if(ivupload1_isget == false){
				// Applies the action-sheet theme before the builder creates the sheet.
				setTheme(R.style.ActionSheetStyleIOS7);
		    	
			    ActionSheet.createBuilder(this, getSupportFragmentManager())
			        .setCancelButtonTitle("取消")
			        .setOtherButtonTitles("拍照", "从相册选择")
			        .setCancelableOnTouchOutside(true)
			        .setListener(this).show();
			    // Remembers slot 1 as the target; the picked image arrives later, through
			    // onActivityResult and handleCrop.
			    Imgflg = 1;
			}else{
				// Slot 1 is filled, so show its bitmap in the overlay; tapping the preview only
				// closes it.
				flat_delete.setImageBitmap(ivupload1bitmap);
				flat_delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						flat_container.setVisibility(View.GONE);
					}
				});
				// Each tap replaces the delete handler, so the delete button always acts on the
				// slot that was opened last.
				flat_delete_image.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// remove the first image and shift the remaining ones forward
								if(ivupload2_isget == false &&ivupload3_isget ==false){
									ivupload1.setImageResource(R.mipmap.add_img);
									ivupload1_isget = false;
									ivupload2 .setVisibility(View.GONE);
									ivupload1bitmap = null;
									flat_container.setVisibility(View.GONE);
									}
								if(ivupload2_isget == true && ivupload3_isget ==false){
									ivupload1bitmap = ivupload2bitmap;
									ivupload1.setImageBitmap(ivupload1bitmap);
									ivupload2bitmap = null;
									ivupload2_isget = false;
									ivupload2 .setImageResource(R.mipmap.add_img);
									ivupload3.setVisibility(View.GONE);
							 		flat_container.setVisibility(View.GONE);

									}
								if(ivupload2_isget == true && ivupload3_isget ==true){
									ivupload1bitmap = ivupload2bitmap;
									ivupload2bitmap = ivupload3bitmap;
									ivupload3bitmap =  null;
									ivupload1.setImageBitmap(ivupload1bitmap);
									ivupload2 .setImageBitmap(ivupload2bitmap);
									ivupload3 .setImageResource(R.mipmap.add_img);
									ivupload3_isget = false;
						            flat_container.setVisibility(View.GONE);
						        
									}
							}
				});
				
				flat_container.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.flat_pattern2:
			if(ivupload2_isget == false){
				setTheme(R.style.ActionSheetStyleIOS7);
		    	
			    ActionSheet.createBuilder(this, getSupportFragmentManager())
			        .setCancelButtonTitle("取消")
			        .setOtherButtonTitles("拍照", "从相册选择")
			        .setCancelableOnTouchOutside(true)
			        .setListener(this).show();
			    Imgflg = 2;
			}else{
				flat_delete.setImageBitmap(ivupload2bitmap);
				flat_delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						flat_container.setVisibility(View.GONE);
					}
				});
				// Slot 2 delete: if slot 3 is empty, slot 2 resets and slot 3 hides; otherwise
				// slot 3's bitmap moves into slot 2 and slot 3 shows the placeholder.
				flat_delete_image.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// remove the second image and shift the third one forward
						if(ivupload3_isget == false){
							ivupload2.setImageResource(R.mipmap.add_img);
							ivupload2_isget = false;
							ivupload3 .setVisibility(View.GONE);
							ivupload2bitmap = null;
						 flat_container.setVisibility(View.GONE);
						 }
						if(ivupload3_isget == true ){
							ivupload2bitmap = ivupload3bitmap;
							ivupload3bitmap =  null;
							 ivupload3_isget = false;


							ivupload2 .setImageBitmap(ivupload2bitmap);
							ivupload3 .setImageResource(R.mipmap.add_img);
			                                                  flat_container.setVisibility(View.GONE);
							 }
					}
				});
				flat_container.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.flat_pattern3:
			if(ivupload3_isget == false){
				setTheme(R.style.ActionSheetStyleIOS7);
		    	
			    ActionSheet.createBuilder(this, getSupportFragmentManager())
			        .setCancelButtonTitle("取消")
			        .setOtherButtonTitles("拍照", "从相册选择")
			        .setCancelableOnTouchOutside(true)
			        .setListener(this).show();
			    Imgflg = 3;
			}else{
				flat_delete.setImageBitmap(ivupload3bitmap);
				flat_delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						flat_container.setVisibility(View.GONE);
					}
				});
				// Slot 3 is last, so deleting only clears it; the slot stays visible with the add
				// placeholder.
				flat_delete_image.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ivupload3.setImageResource(R.mipmap.add_img);
						ivupload3_isget = false;
						 ivupload3bitmap =null;
						flat_container.setVisibility(View.GONE);
					
					}
					
				
				});
				flat_container.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}
	/**
	 * Builds a target file under the external-storage injia folder, named avatar plus a
	 * yyyyMMddHHmmss timestamp; a failed mkdirs is only logged.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		File folder = new File(Environment.getExternalStorageDirectory(),"/injia/");
		   if(!folder.exists()){
		       if(!folder.mkdirs()){
		           Log.e("TravellerLog :: ", "Problem creating Image folder");
		       }
		   }
		   Date d=new Date();
           SimpleDateFormat sf=new SimpleDateFormat("yyyyMMddHHmmss");
           imageUri = Uri.parse("file://" + Environment.getExternalStorageDirectory().toString()+"/injia/avatar"+sf.format(d)+".jpg");
		 // Index 0, the first listed option, starts the camera, which writes the full image
		 // straight to imageUri; any other index opens the gallery picker.
		 if(index == 0){
			 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			   cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
			   startActivityForResult(cameraIntent, REQUEST_CAMERA);
		 }else{
			 Intent intent = getPhotoPickIntent();
						
			startActivityForResult(intent, SELECT_FILE);
		 }
	}
	/**
	 * Generic ACTION_GET_CONTENT request for any image type; the chosen item comes back as
	 * data.getData().
	 */
	public static Intent getPhotoPickIntent(){
        Intent intent = new Intent();
        intent.setType("image/*");	     
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;        
    }
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored here, except the crop's, which handleCrop reports.
		if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
			switch (requestCode) {
			
			// The camera has already written to imageUri, so crop directly from it into the cache
			// file as a square.
			case REQUEST_CAMERA:
				
				avatar_destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));				
				Crop.of(imageUri, avatar_destination).asSquare().start(this);
	            break;

			case SELECT_FILE:
				
                Bitmap image = null;
                
                // The picked image is decoded and then re-saved to imageUri, so both sources give
                // Crop the same kind of file input.
                Uri selectedImageUri = data.getData();
                // Before KitKat the file path is resolved through the MediaStore DATA column; on
                // later versions the image is read through a file descriptor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String selectedImagePath = getPath(selectedImageUri);
                    image = BitmapFactory.decodeFile(selectedImagePath);
                } else {
                    AssetFileDescriptor parcelFileDescriptor = null;
	                try {
	                    parcelFileDescriptor =
	                            getContentResolver().openAssetFileDescriptor(selectedImageUri, "r");
	                    long size = parcelFileDescriptor.getLength();
	                    BitmapFactory.Options options = new BitmapFactory.Options();
	                    // Scales decoding by file size. For example, a 1,500,000-byte file gives
	                    // 7, which the decoder rounds down to a power of two, 4; files under
	                    // 200,000 bytes give 0, which the decoder treats as 1.
	                    options.inSampleSize = (int) (size / 200000);
	                    image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
	                    parcelFileDescriptor.close();
	                } catch (FileNotFoundException e) {
	                    e.printStackTrace();
	                } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
	                    if (parcelFileDescriptor != null) {
	                        try {
                                parcelFileDescriptor.close();
                            } catch (IOException e) {
                                // ignored
                            }
                        }
                    }
                }

				// Cropping starts only if decoding and saving both succeed; otherwise nothing
				// happens and the slot stays empty.
				if( image != null && HSUtility.saveBmpToLocation(image,imageUri.getPath())){					
					Log.d("Inn", "image not null");
					avatar_destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));				
					Crop.of(imageUri, avatar_destination).asSquare().start(this);
				}
				break;
			// The crop result is forwarded even when it is not RESULT_OK, so handleCrop can report
			// errors.
			case Crop.REQUEST_CROP:
				handleCrop(resultCode, data);
				break;

			}
		}
	}
	
	/**
	 * On success, reads the crop output Uri, decodes it and places the bitmap in the slot chosen
	 * by Imgflg; a cancelled crop does nothing.
	 */
	private void handleCrop(int resultCode, Intent result) {
		Bitmap bp = null;
		if (resultCode == RESULT_OK) {						
			imageUri = Crop.getOutput(result);
			if(avatar_destination !=null && imageUri != null){
				try {					
					bp = decodeUriAsBitmap(imageUri);					
					
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	bitmapToImageview(bp);
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			// Shows the crop library's error message briefly.
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Stores the bitmap in slot Imgflg and marks it filled; slots 1 and 2 also reveal the next
	 * slot, so only one empty slot is offered at a time.
	 */
	private void bitmapToImageview(Bitmap bp) {
		switch (Imgflg) {
		case 1:
			ivupload1.setImageBitmap(bp);
			ivupload1bitmap = bp;
			ivupload1_isget = true;
			ivupload2 .setVisibility(View.VISIBLE);
			break;
		case 2:
			ivupload2.setImageBitmap(bp);
			ivupload2bitmap = bp;
			ivupload2_isget = true;
			ivupload3 .setVisibility(View.VISIBLE);
			break;
		case 3:
			ivupload3.setImageBitmap(bp);
			ivupload3bitmap = bp;
			ivupload3_isget = true;
			break;
		default:
			break;
		}
	}
	
   /**
    * Returns null when the Uri cannot be opened; other decoding exceptions reach the caller's
    * catch.
    */
   private Bitmap decodeUriAsBitmap(Uri uri) throws Exception {
	  Bitmap bitmap = null;
	  try {
	   InputStream in = getContentResolver().openInputStream(uri);
	   bitmap = BitmapFactory.decodeStream(in);
	   in.close();
	  } catch (FileNotFoundException e) {
	   e.printStackTrace();
	   return null;
	  }
	  return bitmap;
     }

	
	/**
	 * Looks up the DATA column for the Uri; with no cursor it falls back to the Uri's own path,
	 * and a null Uri yields null.
	 */
	public String getPath(Uri uri) {
		String path = null; 
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };

			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				path = cursor.getString(column_index);
			} else
				path = uri.getPath();
		}
		return path;
	}
	/**
	 * Bitmaps are written to fixed cache paths before validation, so each call overwrites the
	 * files from the previous call.
	 */
	private void upload() {

		dlg = BaseUtils.createProgressDialog(this, "正在上传中...");


		// An empty slot leaves its TypedFile null, and that null is passed to the service
		// unchanged.
		TypedFile CommentPic1 = null, CommentPic2 = null, CommentPic3 = null;

		int pictureCount = 0;
		if (ivupload1bitmap != null) {
			HSUtility.saveBmpToLocation(ivupload1bitmap,
					this.getCacheDir() + "/ivupload1bitmap.jpg");

			CommentPic1 = new TypedFile("image/jpeg", new File(
					this.getCacheDir() + "/ivupload1bitmap.jpg"));
			pictureCount++;
		}
		if (ivupload2bitmap != null) {
			HSUtility.saveBmpToLocation(ivupload2bitmap,
					this.getCacheDir() + "/ivupload2bitmap.jpg");

			CommentPic2 = new TypedFile("image/jpeg", new File(
					this.getCacheDir() + "/ivupload2bitmap.jpg"));
			pictureCount++;
		}
		if (ivupload3bitmap != null) {
			HSUtility.saveBmpToLocation(ivupload3bitmap,
							this.getCacheDir() + "/ivupload3bitmap.jpg");

			CommentPic3 = new TypedFile("image/jpeg", new File(
					this.getCacheDir() + "/ivupload3bitmap.jpg"));
			pictureCount++;
		}
		Log.d("Inn", String.valueOf(pictureCount));
		Boolean is_enable_upload = false;

		// Checks run in order: rating chosen, non-empty comment, at most 100 characters after
		// trimming, first slot filled. Because slots fill contiguously, a filled first slot means
		// at least one picture.
		if (stars==0) {
			showSimpleWarnDialog("请给服务打分");
		} else if (comment.getText().toString().trim().length() == 0) {
			showSimpleWarnDialog("请输入评价内容");
		} else if (comment.getText().toString().trim().length() > 100) {
			showSimpleWarnDialog("请将内容控制在100汉字内");
		}else if(this.ivupload1bitmap == null){
			showSimpleWarnDialog("请选择图片");
		} else {
		
		dlg.show();
		UserService service = this.restAdapter.create(UserService.class);
		// Sends the pictures, rating, order number, trimmed comment and the user and session
		// values from HSGlobal; the callback reports the result.
		service.orderEvaluationInsert
			   (CommentPic1, CommentPic2, CommentPic3, stars
			   ,OrderNo, comment.getText().toString().trim(), HSGlobal.getInstance().getUserID(),HSGlobal.getInstance().getToken()
			   ,HSGlobal.getInstance().getAppVersion(),HSGlobal.getInstance().getLogin_flae(),			
				new retrofit.Callback<APIModel>() {
					@Override
					public void success(APIModel apiModel, Response response) {
						dlg.setMessage("上传成功!!");
						// After a one-second pause to show the success message, closes the dialog,
						// finishes and opens MyCenter.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dlg.dismiss();
								finish();
								Intent intent = new Intent(
										OrderEvaluation.this,
										MyCenter.class);
								startActivity(intent);	
							}
						}, 1000);
						
						
					}

					@Override
					public void failure(RetrofitError error) {
						dlg.setMessage("上传失败!!" + error.toString());
						Log.d("Inn", error.toString());
						// On failure the error is shown for one second and the activity finishes
						// without navigating anywhere.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dlg.dismiss();
								finish();
							}
						}, 1000);
					}
				});
		}
	}
	
	     @Override
	     public void finish() {
	         super.finish();
	     }
	     
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for analytics; started here and ended in onPause so each visit is timed.
        MobclickAgent.onPageStart("OrderEvaluation");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderEvaluation");
        MobclickAgent.onPause(this);    
    }

}
