/*
 * Shows a paged feed of posts under a header with the user's banner and avatar, and lets the user
 * change the banner and comment on posts. Pages come from the remote "getsp" call with a page size
 * of limit and a one-based offset; a pull-to-refresh clears the adapter and asks for offset 1, and
 * load-more asks for the next offset. Changing the banner runs in sequence: action sheet, then
 * camera or gallery, then a square crop, then a Retrofit upload, then a background fetch of user
 * data that updates the global background picture. Commenting depends on shared state: the click
 * handlers set commentFlg, the row position and the target adapter, and the input box's send
 * handler later reads them to build the request and the local comment entry. The input box is
 * bound in onResume, so the touch and click handlers expect onResume to have run before they use
 * it.
 */
package com.syrotor.android.chs.LifeCircle;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.helper.com.baoyz.ActionSheet;
import com.syrotor.android.chs.helper.com.baoyz.HSUtility;
import com.syrotor.android.chs.life.MyListView;
import com.syrotor.android.chs.life.PullToRefreshView;
import com.syrotor.android.chs.model.db.APIModel;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.DisplayUtil;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.service.UserService;
import com.syrotor.android.chs.view.XListView.XListView;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Acts as the click listener for the title bar and header views, as the action-sheet listener for
 * the banner choice, and as the callback for taps on a post's comment button and on single
 * comments.
 */
public class LifeCircleActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener, LifeCircleAdapter.CommentCallback, CommentDetailAdapter.OnLiClickItem {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the publish
     * and personal-circle screens use the literal code 100 instead.
     */
    private final int REQUEST_CAMERA = 0;
    private final int SELECT_FILE = 1;
    /**
     * Snapshot of the logged-in user taken from HSGlobal in getInformation; only BackGroundPic is
     * re-read later, when a screen opened with code 100 returns result 1.
     */
    private int UserID;
    private String NickName;
    private String HeadPic;
    private String BackGroundPic;
    private String PublishID;
    /**
     * Fixed crop target "cropped" in the cache directory, reused and overwritten on every crop;
     * handleCrop continues only when it is set.
     */
    private Uri avatar_destination;
    /**
     * Before cropping this is the timestamped external-storage file that the camera writes to or
     * that a gallery image is copied to; after a successful crop it is replaced by the crop
     * output, which changeBanner uploads.
     */
    private Uri bannerUri;
    // 判断listview加载完毕后是否还有数据项
    private int publishCount = 0;
    /**
     * Offset counts pages, not rows: it starts at 1 and grows by one per load-more, so with limit
     * 5 the third request sends offset 3. Limit is the page size and also the count below which a
     * response is taken as the last page.
     */
    int offset = 1;
    int limit = 5;
    private PullToRefreshView mPullToRefreshView;
    private XListView listView;
    /**
     * Set by the input box's send handler just before commentInsert reads it for both the request
     * and the local entry.
     */
    private String commentContent;
    private CommentsInputToolBox box;
    /**
     * Selects the comment mode: "1" comments on a post (fields come from commentht), "2" replies
     * to an existing comment (fields come from commentDetailht), and "0" means no comment target
     * has been chosen yet.
     */
    private String commentFlg = "0";
    //当前listview子项的数量
    private int currentItemsCount = 1;
    /**
     * Returns the new value so callers can pass the reset offset straight into getLcList.
     */
    private int resetOffset() {
        offset = 1;
        return offset;
    }

    private int increaseOffset() {
        offset++;
        return offset;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifecircle);
        registerOnClick();
        getInformation();
        listView = (XListView) findViewById(R.id.lv_lcdetail);
        View headerview = View.inflate(this, R.layout.lifecirle_header, null);
        headerview.findViewById(R.id.banner_id).setOnClickListener(this);
        headerview.findViewById(R.id.myphoto).setOnClickListener(this);
        TextView tv = (TextView) headerview.findViewById(R.id.username);
        tv.setText(NickName);
        listView.addHeaderView(headerview);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        setBanner();
        // Any touch on the list hides the soft keyboard and the comment box; returning false lets
        // the list still scroll and handle the event.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取输入法打开状态
                if (imm == null) {
                    imm = (InputMethodManager)
                            // 获得一个InputMethodManager对象，显示或隐藏输入法
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                // With no arguments isActive reports whether any view is active for the input
                // method, and that is used here as "the keyboard is probably open".
                boolean isOpen = imm.isActive();
                //如果输入法打开则关闭，如果没打开则忽略
                if (isOpen) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)) // 获得一个InputMethodManager对象，显示或隐藏输入法
                            .hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                box.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // Refresh and load-more share getLcList; the isfresh flag chooses which callback handles
        // the response and how the list is stopped.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The fresh callback appends to the adapter's list, so the list has to be emptied
                // first or the first page would appear twice.
                lifecircleadapter.getDataList().clear();
                listView.getmFooterView().setfooterText("加载数据中...");
                publishCount = 0;
                getLcList(resetOffset(), "NONE_COMMENT", true);
            }

            @Override
            public void onLoadMore() {
                getLcList(increaseOffset(), "NONE_COMMENT", false);
            }
        });
        // The adapter starts with an empty list; rows are added only by the getLcList callbacks.
        lifecircleadapter = new LifeCircleAdapter(this, new ArrayList<Hashtable<String, Object>>(), this, this);
        listView.setAdapter(lifecircleadapter);
        listView.getmFooterView().setfooterText("加载数据中...");
        // Pull gestures stay off during the initial load; getLcList disables them again and both
        // of its success and fail paths turn them back on.
        setlistviewdisable();
        // The first request uses the field's starting value of 1, so it matches a refresh.
        getLcList(offset, "NONE_COMMENT", true);

    }

    private void setlistviewenable() {
        listView.setPullLoadEnable2(true);
        listView.setPullRefreshEnable(true);
    }

    private void setlistviewdisable() {
        listView.setPullLoadEnable2(false);
        listView.setPullRefreshEnable(false);
    }

    /**
     * Sizes a ListView to show all rows at once by measuring every row. Example: three rows of 100
     * px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Zero for both specs is MeasureSpec UNSPECIFIED, so each row reports its natural size
            // instead of being fitted to the parent.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Copies the current user's id, nickname, head picture and background picture from the global
     * singleton into fields, which the header, banner loader and comment payloads read later.
     */
    private void getInformation() {
        UserID = HSGlobal.getInstance().getUserID();
        NickName = HSGlobal.getInstance().getNickName();
        HeadPic = HSGlobal.getInstance().getHeadPic();
        BackGroundPic = HSGlobal.getInstance().getBackGroundPic();
    }

    /**
     * Wires the back button (rel1_1) and the publish button (rel1_2). It also watches global
     * layout to keep heightDifference, which is the root view height minus the visible window
     * frame height: a 1920 px root with a 1000 px visible frame gives 920, roughly the keyboard
     * plus system bars. The value is only stored and logged.
     */
    private void registerOnClick() {
        findViewById(R.id.rel1_1).setOnClickListener(this);
        findViewById(R.id.rel1_2).setOnClickListener(this);

        final View parent = getWindow().getDecorView();
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                parent.getWindowVisibleDisplayFrame(r);
                int screenHeight = parent.getRootView().getHeight();

                heightDifference = screenHeight - (r.bottom - r.top);

                Log.d("Keyboard Size", "Size: " + heightDifference);

            }
        });
    }

    /**
     * Routes the two title-bar buttons and the two header images; any other id is ignored.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rel1_1:
                finish();
                break;
            case R.id.rel1_2:

                intent = new Intent();
                intent.setClass(this, LcPublishActivity.class);
                // Code 100 does not match RESULT_OK handling. When the publish screen returns,
                // result 0 (RESULT_CANCELED) reloads the list and result 1 reloads the banner,
                // both in the else branch of onActivityResult.
                startActivityForResult(intent, 100);

                break;
            case R.id.banner_id:
                //背景图像配置
                setTheme(R.style.ActionSheetStyleIOS7);
                // Button index 0 ("take photo") and index 1 ("choose from album") arrive in
                // onOtherButtonClick; cancel and outside taps go to onDismiss, which does nothing.
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true).setListener(this).show();
                break;

            case R.id.myphoto:
                intent = new Intent();
                intent.putExtra("detail_user_id", String.valueOf(UserID));
                intent.setClass(this, MyLifeCircleActivity.class);
                // Sends the user's own id as a string extra so the target screen shows this user's
                // posts; it shares request code 100 with the publish screen.
                startActivityForResult(intent, 100);
                break;

            default:
                break;
        }

    }

    /**
     * Uploads the file at bannerUri as image/jpeg along with the user id, token, app version and
     * login flag. On success it fetches fresh user data on a new thread, because getUserData
     * blocks on HTTP, and then hops back to the main looper to store the new background path in
     * HSGlobal. The local BackGroundPic field and the banner view are not touched here, because
     * handleCrop already showed the cropped bitmap.
     */
    private void changeBanner() {

        TypedFile imgBanner = null;
        // When bannerUri is null a null TypedFile is passed to the service.
        if (bannerUri != null) imgBanner = new TypedFile("image/jpeg", new File(bannerUri
                .getPath()));
        UserService service = restAdapter.create(UserService.class);
        service.ChangeBanner(imgBanner, HSGlobal.getInstance().getUserID(),
                HSGlobal.getInstance().getToken(),
                HSGlobal.getInstance().getAppVersion(),
                HSGlobal.getInstance().getLogin_flae(),
                new retrofit.Callback<APIModel>() {
                    @Override
                    public void success(APIModel apiModel, Response response) {

                        if (apiModel.isSuccessful()) {
                            // Created from the main looper so the posted update runs on the UI
                            // thread even though the Retrofit callback and the worker thread are
                            // elsewhere.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final JSONArray jouser = getUserData();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject user;
                                            try {
                                                // Only the first user object is read; a null or
                                                // empty array leaves the global background path
                                                // unchanged.
                                                if (jouser != null && jouser.length() > 0) {
                                                    user = (JSONObject) jouser.get(0);
                                                    HSGlobal.getInstance().setBackGroundPic(user.get("BackGroundPic").toString().trim());

                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // The server answered but reported failure, so its own error text is
                            // shown; the network-error message is kept for transport failures in
                            // failure().
                            showSimpleWarnDialog(apiModel.getErrMessage());

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showSimpleWarnDialog(HSMessages.NETWORK_ERROR);
                    }
                });

    }

    /**
     * Makes sure the target folder exists and builds a file URI named "avatar" plus a 14-digit
     * yyyyMMddHHmmss stamp plus ".jpg". Two choices within the same second therefore reuse one
     * name. Index 0 launches the camera and any other index launches the picker.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                "/injia/");
        if (!folder.exists()) {
            // A failed mkdirs is only logged; the flow goes on with the same path.
            if (!folder.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
            }
        }
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Set before branching because both paths need it: the camera writes straight into it, and
        // the gallery branch later saves the decoded bitmap into it.
        bannerUri = Uri.parse("file://"
                + Environment.getExternalStorageDirectory() + "/injia/avatar"
                + sf.format(d) + ".jpg");
        if (index == 0) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera app writes the full image to this URI, so the
            // REQUEST_CAMERA branch reads bannerUri and never the returned intent's data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, bannerUri);
            startActivityForResult(intent,
                    REQUEST_CAMERA);
        } else {

            Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, SELECT_FILE);

        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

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
                    // asSquare forces a 1:1 crop of the captured file into the fixed cache target.
                    avatar_destination = Uri.fromFile(new File(this
                            .getCacheDir(), "cropped"));
                    Crop.of(bannerUri, avatar_destination).asSquare()
                            .start(this);
                    break;
                case SELECT_FILE:
                    Uri selectedImageUri = data.getData();
                    Bitmap image = null;
                    // Before KitKat the picker's URI is resolved to a file path through the
                    // MediaStore DATA column. From KitKat on, the image is read through a file
                    // descriptor from the content resolver, so no file path is needed.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        String selectedImagePath = getPath(selectedImageUri);
                        image = BitmapFactory.decodeFile(selectedImagePath);
                    } else {
                        AssetFileDescriptor parcelFileDescriptor = null;
                        try {
                            parcelFileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImageUri, "r");
                            long size = parcelFileDescriptor.getLength();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The sample size is the file length divided by 200000, using integer
                            // division. A 1,000,000-byte file gives 5; the decoder rounds that
                            // down to a power of two, 4, and decodes at a quarter of the width and
                            // height. Files under 200000 bytes give 0, which the decoder treats as
                            // 1 (full size).
                            options.inSampleSize = (int) (size / 200000);
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                            parcelFileDescriptor.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block closes the descriptor when an exception skipped
                            // the close in the try; a failure from this close is ignored.
                            try {
                                if (parcelFileDescriptor != null) {
                                    parcelFileDescriptor.close();
                                }
                            } catch (IOException e) {

                            }
                        }
                    }
                    // A null bitmap (decode failed or descriptor not opened) ends the flow
                    // silently. Otherwise the image is saved to bannerUri so the crop reads a
                    // local file, just as in the camera path, and the crop starts only if that
                    // save reports success.
                    if (image != null) {
                        boolean process = HSUtility.saveBmpToLocation(image, bannerUri.getPath());
                        if (process) {
                            avatar_destination = Uri.fromFile(new File(this
                                    .getCacheDir(), "cropped"));
                            Crop.of(bannerUri, avatar_destination).asSquare()
                                    .start(this);
                        }
                    }
                    break;
                case Crop.REQUEST_CROP:
                    // Crop results reach handleCrop only inside the RESULT_OK switch.
                    handleCrop(resultCode, data);
                    break;

            }
        } else if (requestCode == 100) {
            switch (resultCode) {
                // Reloads the feed from the first page after the publish screen returns result 0,
                // clearing the rows and the running count first, as a refresh does.
                case 0:
                    //当前listview子项的数量
                    currentItemsCount = 1;
                    lifecircleadapter.getDataList().clear();
                    publishCount = 0;
                    getLcList(resetOffset(), "NONE_COMMENT", true);
                    break;
                case 1:
                    // Re-reads the background path from HSGlobal, which other screens may have
                    // updated, and reloads both header images.
                    BackGroundPic = HSGlobal.getInstance().getBackGroundPic().trim();
                    setBanner();
                    break;
            }

        }
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row. A null
     * URI gives null, and a null cursor falls back to the URI's own path component.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return uri.getPath();
    }

    /**
     * On success it switches bannerUri to the cropped file, shows the decoded bitmap in the banner
     * view at once, and starts the upload. A decode exception is printed and the view receives a
     * null bitmap, but changeBanner still runs with the cropped file. An error result shows the
     * crop library's message as a toast.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            bannerUri = Crop.getOutput(result);
            if (avatar_destination != null) {
                ImageView ivImage = (ImageView) findViewById(R.id.banner_id);
                Bitmap bitmap = null;
                if (bannerUri != null) {
                    try {
                        bitmap = decodeUriAsBitmap(bannerUri);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ivImage.setImageBitmap(bitmap);
                    changeBanner();
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * try-with-resources closes the stream on every path. A missing file returns null, other I/O
     * errors propagate to the caller, and decodeStream itself returns null for data it cannot
     * decode.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Loads the banner and avatar with Picasso, skipping the memory cache so that an image
     * replaced under the same name is fetched again. The banner drops "_thumb" to load the
     * full-size file and URL-encodes the leading slash together with the name, so "a.jpg" becomes
     * "%2Fa.jpg". The avatar keeps the slash literal, encodes only the name, and is resized to 50
     * dp square.
     */
    public void setBanner() {
        ImageView ivbanner = (ImageView) findViewById(R.id.banner_id);
        ImageView ivphoto = (ImageView) findViewById(R.id.myphoto);
        try {
            Log.e("图片地址", "http://wx.lifecircle.example/Images/" + URLEncoder.encode(BackGroundPic.trim()));
            Picasso.with(this)
                    .load("http://wx.lifecircle.example/Images" +
                            URLEncoder.encode("/" +
                                    BackGroundPic
                                            .trim()
                                            .replace("_thumb", ""), "utf-8"))
                    .placeholder(R.mipmap.background_pic)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(ivbanner);
            // Encoding with "utf-8" is always supported, so the catch block only logs that the
            // avatar was not loaded.
            Picasso.with(this)
                    .load("http://wx.lifecircle.example/Images/" + URLEncoder.encode(HeadPic.trim(), "utf-8"))
                    .placeholder(R.mipmap.touxiang_banner)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .resize(DisplayUtil.dip2px(this, 50), DisplayUtil.dip2px(this, 50))
                    .into(ivphoto);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("picasso", "未加载到头像");
        }


    }

    /**
     * Holds the callback of the most recent request; each getLcList or async commentInsert call
     * replaces it.
     */
    RequestCallback callback;
    private LifeCircleAdapter lifecircleadapter;

    /**
     * Sends limit, userID and the given offset (which shadows the field) to "getsp". Each JSON row
     * is turned into a Hashtable with fixed keys plus IsSelect "0". A fresh load appends rows and
     * stops the refresh; a load-more appends rows and stops the load-more. The list stays disabled
     * until success or failure; onCookieExpired does nothing, so in that case it stays disabled.
     */
    public void getLcList(final int offset, final String afterComment, final boolean isfresh) {
        setlistviewdisable();
        if (isfresh) {
            callback = new RequestCallback() {
                @Override
                public void onSuccess(String content, String totalnum) {
                    setlistviewenable();
                    Log.e("test", content);
                    try {

                        JSONArray dataModel = new JSONArray(content);
                        // Running total of rows received since the last reset; refresh and result
                        // code 0 set it back to 0.
                        publishCount += dataModel.length();
                        List<Hashtable<String, Object>> listContent =
                                new ArrayList<Hashtable<String, Object>>();
                        for (int i = 0; i < dataModel.length(); i++) {
                            Hashtable<String, Object> table = new Hashtable<String, Object>();

                            // get throws JSONException when a key is missing. That jumps to the
                            // catch block, so none of this page is appended and the rest of the
                            // block, including stopping the refresh, is skipped.
                            JSONObject jsdata = (JSONObject) dataModel.get(i);
                            table.put("PublishID", jsdata.get("PublishID"));
                            table.put("CustomerId", jsdata.get("CustomerId"));
                            table.put("NickName", jsdata.get("NickName"));
                            table.put("HeadPicUrl", jsdata.get("HeadPicUrl"));
                            table.put("PublishDescription", jsdata.get("PublishDescription"));
                            table.put("PublishDate", jsdata.get("PublishDate"));
                            table.put("PraiseAmount", jsdata.get("PraiseAmount"));
                            table.put("IsPraisedByMyself", jsdata.get("IsPraisedByMyself"));
                            table.put("PublishComments", jsdata.get("PublishComments"));
                            table.put("SharedPictures", jsdata.get("SharedPictures"));
                            table.put("IsSelect", "0");
                            listContent.add(table);
                        }
                        //判断回调函数返回的结果
                        if (listContent.size() == 0 || listContent.size() < limit) {
                            listView.getmFooterView().setfooterText("没有更多数据");
                            listView.setPullLoadEnable2(false);
                        }
                        //组合回调函数产生的APP数据与APP原有数据
                        lifecircleadapter.getDataList().addAll(listContent);
                        lifecircleadapter.notifyDataSetChanged();
                        //给Listview刷新时间赋值
                        listView.setRefreshTime(new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss").format(new Date()));
                        //停止Listview刷新
                        listView.stopRefresh();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    try {
                        setlistviewenable();
                        // One specific server error text is swallowed without a dialog; every
                        // other failure message is shown to the user.
                        if (!"未将对象引用到实例。".equals(errorMessage)) {
                            showSimpleWarnDialog(errorMessage);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCookieExpired() {

                }
            };
            // 封装json的传的参数
            List<RequestParameter> parameters = new ArrayList<RequestParameter>();
            parameters.add(new RequestParameter("limit", Integer
                    .toString(limit), RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("userID", String
                    .valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("offset", String
                    .valueOf(offset), RequestParameter.STRINGTYPE));

            RemoteService.getInstance().invoke(this, "getsp",
                    parameters, callback, true, true, "");
        } else {
            callback = new RequestCallback() {
                @Override
                public void onSuccess(String content, String totalnum) {
                    Log.e("test", content);
                    setlistviewenable();
                    try {

                        JSONArray dataModel = new JSONArray(content);
                        // Same row mapping as the fresh branch, but the refresh time is not
                        // touched and the list is stopped with stopLoadMore.
                        publishCount += dataModel.length();
                        List<Hashtable<String, Object>> listContent =
                                new ArrayList<Hashtable<String, Object>>();
                        for (int i = 0; i < dataModel.length(); i++) {
                            Hashtable<String, Object> table = new Hashtable<String, Object>();

                            JSONObject jsdata = (JSONObject) dataModel.get(i);
                            table.put("PublishID", jsdata.get("PublishID"));
                            table.put("CustomerId", jsdata.get("CustomerId"));
                            table.put("NickName", jsdata.get("NickName"));
                            table.put("HeadPicUrl", jsdata.get("HeadPicUrl"));
                            table.put("PublishDescription", jsdata.get("PublishDescription"));
                            table.put("PublishDate", jsdata.get("PublishDate"));
                            table.put("PraiseAmount", jsdata.get("PraiseAmount"));
                            table.put("IsPraisedByMyself", jsdata.get("IsPraisedByMyself"));
                            table.put("PublishComments", jsdata.get("PublishComments"));
                            table.put("SharedPictures", jsdata.get("SharedPictures"));
                            table.put("IsSelect", "0");
                            listContent.add(table);
                        }
                        // An empty page appends nothing and ends paging. A short page, for example
                        // 2 of 5, appends its rows and ends paging. A full page appends and leaves
                        // load-more enabled.
                        if (listContent.size() == 0) {
                            listView.getmFooterView().setfooterText("没有更多数据");
                            listView.setPullLoadEnable2(false);
                        } else if (listContent.size() < limit) {
                            listView.getmFooterView().setfooterText("没有更多数据");
                            listView.setPullLoadEnable2(false);
                            lifecircleadapter.getDataList().addAll(
                                    listContent);
                            lifecircleadapter.notifyDataSetChanged();
                        } else {
                            //组合回调函数产生的APP数据与APP原有数据
                            lifecircleadapter.getDataList().addAll(
                                    listContent);
                            lifecircleadapter.notifyDataSetChanged();
                        }

                        //停止Listview加载更多

                        listView.stopLoadMore();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    try {
                        setlistviewenable();
                        if (!"未将对象引用到实例。".equals(errorMessage)) {
                            showSimpleWarnDialog(errorMessage);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCookieExpired() {

                }
            };
            // 封装json的传的参数
            List<RequestParameter> parameters = new ArrayList<RequestParameter>();
            parameters.add(new RequestParameter("limit", Integer
                    .toString(limit), RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("userID", String
                    .valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("offset", String
                    .valueOf(offset), RequestParameter.STRINGTYPE));

            RemoteService.getInstance().invoke(this, "getsp",
                    parameters, callback, true, true, "");
        }

    }

    /**
     * Blocking GET for the current user's profile, so it must run off the main thread, as
     * changeBanner does. A non-200 status or an I/O error returns null. The "data" field is parsed
     * before isSuccessful is checked, so a parsed array is returned even when the server reports
     * failure; in that case its errMessage is also shown on the UI thread.
     */
    private JSONArray getUserData() {
        JSONArray JSONuser = null;
        String strResult = "";
        // 参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("checkUserID", Integer
                .toString(HSGlobal.getInstance().getUserID())));
        String url = "http://wx.lifecircle.example/api/LifeServer/GetCustomerData"
                + "?" + URLEncodedUtils.format(params, "UTF-8");
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = new DefaultHttpClient()
                    .execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                strResult = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");
                // 判断信息是否返回
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    String data = jsonObject.getString("data");
                    JSONuser = new JSONArray(data);
                    String suc = jsonObject.get("isSuccessful")
                            .toString();
                    if (suc.equals("true")) {
                        // 成功，返回用户数据
                    } else {
                        // 获取错误说明
                        final String errMessage = jsonObject.get("errMessage").toString();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSimpleWarnDialog(errMessage);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return JSONuser;
    }


    /**
     * Comment state shared between the click handlers and the send path: commentht is the tapped
     * post row, commentDetailht is the tapped comment, mpostion is the post's row index in
     * lifecircleadapter, and commentDetailAdapter is that post's nested comment list.
     */
    Hashtable<String, Object> commentht;
    private int mpostion;
    CommentDetailAdapter commentDetailAdapter;
    Hashtable<String, Object> commentDetailht;
    InputMethodManager imm;
    DisplayMetrics dm;
    /**
     * Latest keyboard-plus-bars height measured by the global layout listener in registerOnClick.
     */
    int heightDifference;
    private EditText messageEdit;


    /**
     * Binds the shared input box on every resume. Its send handler stores the text and posts an
     * asynchronous comment using whatever mpostion and commentDetailAdapter the last click left.
     * The toggle then flips the keyboard, which closes it when it is showing.
     */
    private void initCommentsessageInputToolBox(int position, final CommentDetailAdapter adapter) {
        //初始化外部评论
        box = (CommentsInputToolBox) findViewById(R.id.commentsInputToolBox);
        box.setOnOperationListener(new OnOperationListener() {
            public void send(String content) {
                System.out.println("==============="+content);
                commentContent = content;
                commentInsert(mpostion, commentDetailAdapter, true);
                //软键盘收起
                if (imm == null) {
                    imm = (InputMethodManager)
                            // 获得一个InputMethodManager对象，显示或隐藏输入法
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        });

        if (messageEdit == null) {
            messageEdit = (EditText) findViewById(R.id.messageEditText);
        }
    }


    @Override
    public void click(View v, Hashtable<String, Object> commentht, int position, View commentviw) {

        commentFlg = "1";

        this.commentht = commentht;
        LifeCircleAdapter.lifecircleHolder holder = (LifeCircleAdapter.lifecircleHolder) v.getTag();
        MyListView myListView = holder.commentlv;
        commentDetailAdapter = (CommentDetailAdapter) myListView.getAdapter();
        mpostion = position;
        //获取系统时间
        System.nanoTime();


        //软键盘开关
        if (imm == null) {
            imm = (InputMethodManager)
                    // 获得一个InputMethodManager对象，显示或隐藏输入法
                    getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        box.setVisibility(View.VISIBLE);
        box.setedittestfocus();
        box.sethinttext(commentht.get("NickName").toString());
        Log.e("itemheight:", String.valueOf(getItemBottom(commentviw)));
        Log.e("boxheight:", String.valueOf(getBoxTop()));

        if (getItemBottom(commentviw) > getBoxTop() / 2) {
            listView.smoothScrollBy(getItemBottom(commentviw) - getBoxTop() / 2, 20);

        }

    }


    @Override
    public void onClickItem(View v, Hashtable<String, Object> itemTable, CommentDetailAdapter adapter, int postion) {

        commentFlg = "2";

        commentDetailht = itemTable;
        //点击自己的留言不做响应
        if (!Integer.toString(UserID).trim().
                equals(commentDetailht.get("CommentCustomerID").toString().trim())) {
            //获取系统时间
            System.nanoTime();
            //适配器
            commentDetailAdapter = adapter;
            mpostion = postion;
            //软键盘开关
            if (imm == null) {
                imm = (InputMethodManager)
                        // 获得一个InputMethodManager对象，显示或隐藏输入法
                        getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            box.setVisibility(View.VISIBLE);
            box.setedittestfocus();
            box.sethinttext(itemTable.get("CommentNickName").toString());

            if (getItemBottom(v) > getBoxTop() / 2) {
                listView.smoothScrollBy(getItemBottom(v) - getBoxTop() / 2, 20);
            }
        }
    }

    /**
     * Screen y coordinate of the view's bottom edge, using the same coordinate space as getBoxTop
     * so the two can be compared.
     */
    public int getItemBottom(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1] + v.getHeight();
    }

    public int getBoxTop() {
        int[] location = new int[2];
        box.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Returns half the display height in pixels plus the box height multiplied by the integer part
     * of the density divided by 120, which is integer division; the metrics are cached in dm on
     * first use.
     */
    public int getscreenheight() {
        int screenHeight = 0;
        if (dm == null) {
            dm = getResources().getDisplayMetrics();
        }
        screenHeight = dm.heightPixels / 2;
        int offset = (int) dm.density / 120 * box.getHeight();
        return screenHeight + offset;
    }


    /**
     * With async false it delegates to the blocking overload. Otherwise it posts "PublishComment"
     * through RemoteService. On success it hides the box and appends a local copy of the comment
     * to the row at mpostion, with an empty CommentID and CommentDate, so it appears without
     * reloading the feed. In mode "2" this local copy puts the replied-to user in the Comment
     * fields and the current user in the Reply fields.
     */
    private void commentInsert(final int position, final CommentDetailAdapter adapter, final boolean async) {
        if (!async) {
            commentInsert(position, adapter);
        } else {
            callback = new RequestCallback() {
                @Override
                public void onSuccess(String content, String totalnum) {
                    Toast.makeText(LifeCircleActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                    try {
                        if (box != null) {
                            box.setVisibility(View.INVISIBLE);
                        }
                        // Reads the row through the mpostion field rather than the position
                        // parameter; any exception while updating the row is swallowed, so the
                        // toast may show while the list stays unchanged.
                        Hashtable<String, Object> table = (Hashtable<String, Object>) lifecircleadapter.getItem(mpostion);
                        JSONArray publishcomments =
                                new JSONArray(table.get("PublishComments").toString().trim());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("CommentID", "");
                        jsonObject.put("CommentCustomerID", commentFlg.equals("2") ? commentDetailht.get("CommentCustomerID") : UserID);
                        jsonObject.put("CommentNickName", commentFlg.equals("2") ? commentDetailht.get("CommentNickName") : NickName);
                        jsonObject.put("CommentContent", commentContent);
                        jsonObject.put("CommentDate", "");
                        if (commentFlg.equals("2")) {
                            jsonObject.put("PublishID", commentDetailht.get("PublishID"));
                            jsonObject.put("ReplyCustomerId", UserID);
                            jsonObject.put("ReplyCustomerName", NickName);
                        }
                        if (commentFlg.equals("1")) {
                            jsonObject.put("PublishID", commentht.get("PublishID"));
                            jsonObject.put("ReplyCustomerName", "");
                            jsonObject.put("ReplyCustomerId", "");
                        }
                        publishcomments.put(jsonObject);
                        table.remove("PublishComments");
                        table.put("PublishComments", publishcomments);
                        // Passes the row and its nested adapter so the adapter can refresh that
                        // post's comment list, then the outer list is redrawn.
                        lifecircleadapter.dealLiAdapterResh(mpostion, table, commentDetailAdapter);
                        lifecircleadapter.notifyDataSetChanged();

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    try {
                        if (!"未将对象引用到实例。".equals(errorMessage)) {
                            showSimpleWarnDialog(errorMessage);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCookieExpired() {
                }

            };
            try {
                // Request payload: CommentNickName and UpdateUser are always the current user.
                // CommentCustomerID is the replied-to user in mode "2", otherwise the current
                // user. PublishID comes from the comment in mode "2" or from the post in mode "1";
                // in mode "0" no PublishID is sent.
                JSONObject sharepublishcomment = new JSONObject();
                sharepublishcomment.put("CommentCustomerID", commentFlg.equals("2") ? commentDetailht.get("CommentCustomerID") : UserID);
                sharepublishcomment.put("CommentNickName", NickName);
                sharepublishcomment.put("CommentContent", commentContent);
                sharepublishcomment.put("UpdateUser", UserID);
                if (commentFlg.equals("2")) {
                    sharepublishcomment.put("PublishID", commentDetailht.get("PublishID"));
                    sharepublishcomment.put("ReplyCustomerId", UserID);
                }
                if (commentFlg.equals("1")) {
                    sharepublishcomment.put("PublishID", commentht.get("PublishID"));
                }
                // 封装json的传的参数
                List<RequestParameter> parameters = new ArrayList<RequestParameter>();
                // The comment object goes as a JSONOBJECT parameter, while the ids and version
                // strings go as plain strings.
                parameters.add(new RequestParameter("sharepublishcomment", sharepublishcomment.toString(),
                        RequestParameter.JSONOBJECT));
                parameters.add(new RequestParameter("userID", Integer
                        .toString(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
                parameters.add(new RequestParameter("deviceToken", getDeviceToken(), RequestParameter.STRINGTYPE));
                parameters.add(new RequestParameter("appVersion", getVersionName(), RequestParameter.STRINGTYPE));
                parameters.add(new RequestParameter("isLogin", Integer
                        .toString(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
                RemoteService.getInstance().invoke(this, "PublishComment",
                        parameters, callback, true, true, "");
            } catch (Exception e) {

            }
        }

    }

    /**
     * Blocking variant that posts the same comment as a JSON body straight to the PublishComment
     * endpoint and reads the reply in place; it must run off the main thread. Unlike the async
     * path, its local entry always records the current user in the Comment fields and the
     * replied-to user in the Reply fields.
     */
    private void commentInsert(int position, CommentDetailAdapter adapter) {
        String strResult = "";
        try {
            JSONObject sharepublishcomment = new JSONObject();
            sharepublishcomment.put("CommentCustomerID", commentFlg.equals("2") ? commentDetailht.get("CommentCustomerID") : UserID);
            sharepublishcomment.put("CommentNickName", NickName);
            sharepublishcomment.put("CommentContent", commentContent);
            sharepublishcomment.put("UpdateUser", UserID);
            if (commentFlg.equals("2")) {
                sharepublishcomment.put("PublishID", commentDetailht.get("PublishID"));
                sharepublishcomment.put("ReplyCustomerId", UserID);
            }
            if (commentFlg.equals("1")) {
                sharepublishcomment.put("PublishID", commentht.get("PublishID"));
            }
            HttpPost post = new HttpPost("http://wx.lifecircle.example/api/LifeServer/PublishComment");
            // The JSON content type is set both as a request header and on the entity's encoding
            // header.
            post.addHeader("Content-Type", "application/json"); // 设置头信息
            JSONObject JsonEntity = new JSONObject();
            JsonEntity.put("sharepublishcomment", sharepublishcomment);
            JsonEntity.put("userID", HSGlobal.getInstance().getUserID());
            JsonEntity.put("deviceToken", HSGlobal.getInstance().getToken());
            JsonEntity.put("appVersion", HSGlobal.getInstance().getAppVersion());
            JsonEntity.put("isLogin", HSGlobal.getInstance().getLogin_flae());
            // json转换为string发送
            try {
                StringEntity se = new StringEntity(
                        JsonEntity.toString(), "UTF-8");
                se.setContentType("text/json");
                se.setContentEncoding(new BasicHeader(
                        "Content-Type", "application/json"));
                // 添加到post
                post.setEntity(se);
                // 客户端发送post到服务器
                HttpResponse httpResponse = new DefaultHttpClient().execute(post);
                // 获取服务器返回来的结果
                strResult = EntityUtils.toString(httpResponse.getEntity());
                JSONObject responseJson = new JSONObject(strResult);
                // The isSuccessful field is compared as text, so only the exact string "true"
                // counts as success.
                String suc = responseJson.get("isSuccessful").toString();
                if (suc.equals("true")) {
                    if (box != null) {
                        box.setVisibility(View.INVISIBLE);
                    }
                    // Uses the position parameter here, whereas the async path reads the mpostion
                    // field.
                    Hashtable<String, Object> table = (Hashtable<String, Object>) lifecircleadapter.getItem(position);
                    JSONArray publishcomments = new JSONArray(table.get("PublishComments").toString().trim());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("CommentID", "");
                    jsonObject.put("CommentCustomerID", UserID);
                    jsonObject.put("CommentNickName", NickName);
                    jsonObject.put("CommentContent", commentContent);
                    jsonObject.put("CommentDate", "");
                    if (commentFlg.equals("2")) {
                        jsonObject.put("PublishID", commentDetailht.get("PublishID"));
                        jsonObject.put("ReplyCustomerId", commentDetailht.get("CommentCustomerID"));
                        jsonObject.put("ReplyCustomerName", commentDetailht.get("CommentNickName"));
                    }
                    if (commentFlg.equals("1")) {
                        jsonObject.put("PublishID", commentht.get("PublishID"));
                        jsonObject.put("ReplyCustomerName", "");
                        jsonObject.put("ReplyCustomerId", "");
                    }
                    publishcomments.put(jsonObject);
                    table.remove("PublishComments");
                    table.put("PublishComments", publishcomments);
                    lifecircleadapter.dealLiAdapterResh(position, table, adapter);
                    lifecircleadapter.notifyDataSetChanged();
                } else {
                    // 获取错误说明
                    showSimpleWarnDialog(responseJson.get("errMessage").toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The input box is rebound on every resume because the touch, click and send handlers all
     * expect box to be set before the user interacts with the screen.
     */
    public void onResume() {
        super.onResume();
        initCommentsessageInputToolBox(-1, null);
        MobclickAgent.onPageStart("LifeCircleActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * Ends the analytics page and session opened in onResume; the two calls must stay paired.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LifeCircleActivity");
        MobclickAgent.onPause(this);
    }

}
