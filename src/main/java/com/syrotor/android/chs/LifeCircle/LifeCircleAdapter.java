/*
 * Shows a list of posts, each a Hashtable of server fields, as rows with avatar, nickname, text,
 * up to nine thumbnail pictures, praise count, relative publish time and a nested comment list.
 * getView binds each row and attaches click handlers that re-read lcModel by position when they
 * fire. Avatar and name taps open MyLifeCircleActivity, and picture taps open ImagePagerActivity
 * with full-size URLs. Praise sends a request on a background thread and applies the result on the
 * main looper. Delete asks for confirmation and then calls RemoteService. Every change to the
 * shared lcModel list (delete, praise, dealLiAdapterResh) happens in place, followed by
 * notifyDataSetChanged where the code calls it.
 */
package com.syrotor.android.chs.LifeCircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.life.MyListView;
import com.syrotor.android.chs.net.RemoteService;
import com.syrotor.android.chs.net.RequestCallback;
import com.syrotor.android.chs.net.RequestParameter;
import com.syrotor.android.chs.service.DisplayUtil;
import com.syrotor.android.chs.service.HSGlobal;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positions passed to getView are indices into lcModel, and each click handler looks up lcModel at
 * that index when it fires. A handler therefore acts on whatever map sits at that index at click
 * time, not at bind time.
 */
public class LifeCircleAdapter extends BaseAdapter  {

    /**
     * Backing list held by reference from the constructor and returned as-is by getDataList. Keys
     * read here include HeadPicUrl, NickName, PublishDescription, PraiseAmount, PublishDate,
     * IsPraisedByMyself, CustomerId, PublishID, SharedPictures and PublishComments. The last two
     * hold JSON array strings that are parsed on every bind.
     */
    List<Hashtable<String, Object>> lcModel;
    /**
     * Reassigned to the current row's map at each getView call; the click handlers do not use it
     * and index lcModel directly.
     */
    Hashtable<String, Object> table = new Hashtable<String, Object>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the RequestCallback built by the RemoteService delete path; it is replaced on each
     * such delete.
     */
    private RequestCallback callback;
    /**
     * Receives taps on a row's comment icon or comment area, together with the row view, row map
     * and position.
     */
    private CommentCallback mCallback;
    /**
     * Handed to every CommentDetailAdapter created in getView, so taps inside each nested comment
     * list reach the caller.
     */
    private CommentDetailAdapter.OnLiClickItem onClickItem;
    /**
     * Replaced on every getView with the adapter of the row just bound; each row's MyListView
     * keeps its own adapter instance.
     */
    private CommentDetailAdapter commentdatailadapter;
    private View zhongJianView;

    /**
     * Stores the caller's list without copying, so removals and replacements made here are visible
     * to the caller. The inflater comes from the same activity that every row uses for Picasso and
     * for starting activities.
     */
    public LifeCircleAdapter(Activity activity,
                             List<Hashtable<String, Object>> lcModel,
                             CommentCallback callback,
                             CommentDetailAdapter.OnLiClickItem onLiClickItem) {
        this.lcModel = lcModel;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        mCallback = callback;
        onClickItem = onLiClickItem;
    }

    /**
     * Returns the live backing list, not a copy. A caller that changes it must call
     * notifyDataSetChanged so the rows rebind.
     */
    public List<Hashtable<String, Object>> getDataList() {
        return lcModel;
    }

    //刷新单条数据的适配器
    public void dealLiAdapterResh(final int position, Hashtable<String, Object> hashtable, CommentDetailAdapter adapter) {
        // Replaces one post's map and refreshes only that post's nested comment adapter from its
        // PublishComments JSON string. It does not call notifyDataSetChanged here, so the outer
        // row's other fields show new values only when the row is next bound. Any exception, such
        // as a bad index, a missing key or malformed JSON, is printed and swallowed.
        try {
            // 要刷新的适配
            lcModel.remove(position);
            lcModel.add(position, hashtable);
            // The caller supplies the CommentDetailAdapter owned by that row's MyListView, which
            // receives the freshly parsed comment list.
            JSONArray publishcomments = new JSONArray(hashtable.get("PublishComments").toString().trim());
            adapter.setData(JarryToList(publishcomments));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return lcModel.size();
    }

    @Override
    public Object getItem(int position) {
        return lcModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so a row's id changes when an earlier row is removed.
        return position;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups. ivId1 to ivId9
     * are the picture slots in order.
     */
    public class lifecircleHolder {
        ImageView detailphoto, ivId1, ivId2, ivId3, ivId4, ivId5, ivId6, ivId7, ivId8, ivId9, praise, comment;
        TextView detailusername, comment_content, comment_time, praiseCount, deletedetail;
        RelativeLayout praisecontainer;
        LinearLayout comment_container;
        MyListView commentlv;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final lifecircleHolder lcholder;

        // A new row is inflated only when there is no view to recycle; the holder is stored as the
        // view's tag so later calls can retrieve it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lifecircle_item, null);

            lcholder = new lifecircleHolder();

            lcholder.detailphoto = (ImageView) convertView.findViewById(R.id.detailphoto);
            lcholder.detailusername = (TextView) convertView.findViewById(R.id.detailusername);
            lcholder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
            lcholder.ivId1 = (ImageView) convertView.findViewById(R.id.ivId1);
            lcholder.ivId2 = (ImageView) convertView.findViewById(R.id.ivId2);
            lcholder.ivId3 = (ImageView) convertView.findViewById(R.id.ivId3);
            lcholder.ivId4 = (ImageView) convertView.findViewById(R.id.ivId4);
            lcholder.ivId5 = (ImageView) convertView.findViewById(R.id.ivId5);
            lcholder.ivId6 = (ImageView) convertView.findViewById(R.id.ivId6);
            lcholder.ivId7 = (ImageView) convertView.findViewById(R.id.ivId7);
            lcholder.ivId8 = (ImageView) convertView.findViewById(R.id.ivId8);
            lcholder.ivId9 = (ImageView) convertView.findViewById(R.id.ivId9);
            lcholder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
            lcholder.praiseCount = (TextView) convertView.findViewById(R.id.praiseCount);
            lcholder.praise = (ImageView) convertView.findViewById(R.id.praise);
            lcholder.praisecontainer = (RelativeLayout) convertView.findViewById(R.id.praise_container);
            lcholder.comment = (ImageView) convertView.findViewById(R.id.comment);
            lcholder.comment_container = (LinearLayout) convertView.findViewById(R.id.comment_container);
            lcholder.commentlv = (MyListView) convertView.findViewById(R.id.commentlv);
            lcholder.deletedetail = (TextView) convertView.findViewById(R.id.deletedetail);

            convertView.setTag(lcholder);

        } else {
            // A recycled row's views still show the previous post, so each visible field and every
            // picture slot's visibility is set again below.
            lcholder = (lifecircleHolder) convertView.getTag();
        }
        table = lcModel.get(position);
        try {
            // Puts the nine slots in a list so pictures can be placed by index 0 to 8.
            List<ImageView> ivList = new ArrayList<ImageView>();
            ivList.add(lcholder.ivId1);
            ivList.add(lcholder.ivId2);
            ivList.add(lcholder.ivId3);
            ivList.add(lcholder.ivId4);
            ivList.add(lcholder.ivId5);
            ivList.add(lcholder.ivId6);
            ivList.add(lcholder.ivId7);
            ivList.add(lcholder.ivId8);
            ivList.add(lcholder.ivId9);
            String messageUrl;
            // An avatar value that starts with http is used unchanged. Any other value is treated
            // as a relative path: it is URL-encoded as a whole, including any slash characters,
            // and appended to the image base prefix.
            if (table.get("HeadPicUrl").toString().startsWith("http")) {
                messageUrl = table.get("HeadPicUrl").toString();
            } else {
                messageUrl = "http://wx.service.example/Images" + URLEncoder.encode(table.get("HeadPicUrl").toString(), "utf-8");
            }

            // Picasso loads asynchronously, shows the placeholder until the image arrives, and
            // resizes to 50 dp square, converted to pixels by DisplayUtil.dip2px.
            Picasso
                    .with(activity)
                    .load(messageUrl)
                    .placeholder(R.mipmap.touxiang_banner)
                    .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50))
                    .into(lcholder.detailphoto);

            // Avatar and nickname taps both open MyLifeCircleActivity, passing the post author's
            // trimmed CustomerId as detail_user_id.
            lcholder.detailphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MyLifeCircleActivity.class);
                    intent.putExtra("detail_user_id", lcModel.get(position).get("CustomerId").toString().trim());
                    activity.startActivity(intent);
                }
            });

            lcholder.detailusername.setText(table.get("NickName").toString());
            lcholder.comment_content.setText(table.get("PublishDescription").toString());
            // The count is printed from whatever object PraiseAmount holds: a String from the
            // server, or an Integer after praise() updates it.
            lcholder.praiseCount.setText(table.get("PraiseAmount").toString() + "人觉得赞");
            lcholder.comment_time.setText(GetFromDate(table.get("PublishDate").toString()));
            Log.e("test", table.get("IsPraisedByMyself").toString());
            // Only the exact string "1" shows the selected heart; any other value, including "0",
            // shows the unselected one. praise() writes "1" or "0" into this same key.
            if ("1".equals(table.get("IsPraisedByMyself").toString())) {
                lcholder.praise.setBackgroundResource(R.mipmap.aixin_selected2x);
            } else {
                lcholder.praise.setBackgroundResource(R.mipmap.life_like3x);
            }
            // The delete link shows only when the logged-in user's numeric id, as a trimmed
            // string, equals the post's trimmed CustomerId. For example, user 42 sees it only on
            // posts whose CustomerId is "42".
            if (!Integer.toString(HSGlobal.getInstance().getUserID()).trim().equals(table.get("CustomerId").toString().trim())) {
                lcholder.deletedetail.setVisibility(View.GONE);
            } else {
                lcholder.deletedetail.setVisibility(View.VISIBLE);
            }

            // Each SharedPictures element is an object whose ImgURL is a relative thumbnail path,
            // encoded and appended to the image base prefix.
            JSONArray publishPics = new JSONArray(table.get("SharedPictures").toString().trim());
            // Exactly four pictures go into slots 0, 1, 3 and 4, and slots 2 and 5 to 8 are
            // hidden. The click handlers for ivId4 and ivId5 map those slots back to picture
            // indexes 2 and 3 when the array has four items.
            if (publishPics.length() == 4) {
                JSONObject jspic1 = (JSONObject) publishPics.get(0);
                // Pictures 0 and 1 take the first two slots, as in the general case.
                Picasso
                        .with(activity)
                        .load("http://wx.service.example/Images" + URLEncoder.encode(jspic1.getString("ImgURL"), "utf-8"))
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50))
                        .into(ivList.get(0));
                ivList.get(0).setVisibility(View.VISIBLE);
                JSONObject jspic2 = (JSONObject) publishPics.get(1);
                Picasso
                        .with(activity)
                        .load("http://wx.service.example/Images" + URLEncoder.encode(jspic2.getString("ImgURL"), "utf-8"))
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50))
                        .into(ivList.get(1));
                ivList.get(1).setVisibility(View.VISIBLE);

                // The third picture skips slot 2 and goes into slot 3; the fourth goes into slot
                // 4.
                JSONObject jspic3 = (JSONObject) publishPics.get(2);
                Picasso
                        .with(activity)
                        .load("http://wx.service.example/Images" + URLEncoder.encode(jspic3.getString("ImgURL"), "utf-8"))
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50))
                        .into(ivList.get(3));
                ivList.get(3).setVisibility(View.VISIBLE);
                JSONObject jspic4 = (JSONObject) publishPics.get(3);
                Picasso
                        .with(activity)
                        .load("http://wx.service.example/Images" + URLEncoder.encode(jspic4.getString("ImgURL"), "utf-8"))
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50))
                        .into(ivList.get(4));
                ivList.get(4).setVisibility(View.VISIBLE);

                // All five unused slots are hidden explicitly so a recycled row shows no pictures
                // left over from its previous post.
                ivList.get(2).setVisibility(View.GONE);
                ivList.get(5).setVisibility(View.GONE);
                ivList.get(6).setVisibility(View.GONE);
                ivList.get(7).setVisibility(View.GONE);
                ivList.get(8).setVisibility(View.GONE);
            } else {
                // Any other count fills slots in order. With 6 pictures, slots 0 to 5 are shown
                // and 6 to 8 are gone; with 0, all nine are gone. Items past the ninth are never
                // shown.
                for (int i = 0; i < 9; i++) {
                    if (i < publishPics.length()) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        Picasso
                                .with(activity)
                                .load("http://wx.service.example/Images" + URLEncoder.encode(jspic.getString("ImgURL"), "utf-8"))
                                .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50))
                                .into(ivList.get(i));
                        ivList.get(i).setVisibility(View.VISIBLE);
                    } else {
                        ivList.get(i).setVisibility(View.GONE);
                    }
                }
            }

            // A new CommentDetailAdapter is built on every bind from the parsed comments and this
            // row's position, then given the shared item-click listener before being attached.
            JSONArray publishcomments = new JSONArray(table.get("PublishComments").toString().trim());
            commentdatailadapter = new CommentDetailAdapter(
                    activity,
                    JarryToList(publishcomments),
                    position);
            commentdatailadapter.setOnLiClickItem(onClickItem);
            lcholder.commentlv.setAdapter(commentdatailadapter);
            zhongJianView = convertView;

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Delete first asks for confirmation. On confirm it calls the three-argument deleteDetail
        // with isExecuteNow true, which sends the request through RemoteService.
        lcholder.deletedetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("确定删除该动态吗？")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The PublishID and index are read when the user confirms, from
                                // whatever post sits at this position at that moment.
                                deleteDetail(lcModel.get(position).get("PublishID").toString().trim(), position, true);
                            }
                        })
                        .setCancelText("取消")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
//        点赞

        lcholder.praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The heart icon and its surrounding container send the same request. The server's
                // reply decides whether the post becomes praised or unpraised.
                praise(position);
            }
        });

        lcholder.praisecontainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                praise(position);
            }
        });

        // Captured as final so the comment listeners can hand the whole row view to mCallback
        // together with the tapped child view.
        final View rowView = convertView;
        lcholder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing v lets the caller tell whether the comment icon or the comment container
                // was tapped.
                mCallback.click(rowView, lcModel.get(position), position, v);
            }
        });
        lcholder.comment_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.click(rowView, lcModel.get(position), position, v);
            }
        });

        // Each picture slot handler rebuilds the full-size URL list by removing "_thumb" from
        // every ImgURL, then opens the pager at that slot's picture index. A URL that fails to
        // encode is left out of the list.
        lcholder.ivId1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The first slot always holds picture 0, so the pager starts there.
                    imageBrower(0, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    imageBrower(1, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    imageBrower(2, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // With four pictures the fourth slot shows picture 2, because slot 2 is
                    // hidden; otherwise slot and picture index match. For example, length 4 opens
                    // at index 2 and length 5 opens at index 3.
                    imageBrower(publishPics.length() == 4 ? 2 : 3, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same mapping for the fifth slot: four pictures open at index 3, any other
                    // count at index 4.
                    imageBrower(publishPics.length() == 4 ? 3 : 4, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Slots six to nine are visible only when there are at least that many
                    // pictures, which never happens in the four-picture layout, so their picture
                    // index equals their slot index.
                    imageBrower(5, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    imageBrower(6, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    imageBrower(7, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.ivId9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray publishPics;
                try {
                    publishPics = new JSONArray(lcModel.get(position).get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    //图片数据源
                    for (int i = 0; i < publishPics.length(); i++) {

                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.service.example/Images"
                                    + URLEncoder.encode(jspic.getString("ImgURL").replace("_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    imageBrower(8, imgList);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
        lcholder.detailusername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, MyLifeCircleActivity.class);
                intent.putExtra("detail_user_id", lcModel.get(position).get("CustomerId").toString().trim());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Starts ImagePagerActivity with the URL list under image_urls and the start index under
     * image_index. Here position means the picture index, not the row position.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }

    //删除PublishID动态
    private void deleteDetail(String PublishID, final int position) {

        // Direct HTTP delete, reached in this class only through the three-argument overload with
        // isExecuteNow false. It posts PublishID, userID, deviceToken, appVersion and isLogin as a
        // JSON body and runs synchronously on the calling thread, unlike praise(int).
        try {
            HttpPost post = new HttpPost("http://wx.service.example/api/LifeServer/DeleteDetail");
            post.addHeader("Content-Type", "application/json");
            JSONObject request = new JSONObject();
            request.put("PublishID", PublishID);
            request.put("userID", HSGlobal.getInstance().getUserID());
            request.put("deviceToken", HSGlobal.getInstance().getToken());
            request.put("appVersion", HSGlobal.getInstance().getAppVersion());
            request.put("isLogin", HSGlobal.getInstance().getLogin_flae());
            // 设置请求参数项
            try {
                // The body is encoded as UTF-8 with content type text/json; the request itself
                // also carries an application/json Content-Type header.
                StringEntity se = new StringEntity(request.toString(), HTTP.UTF_8);
                se.setContentType("text/json");
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(se);
                HttpResponse httpResponse = new DefaultHttpClient().execute(post);
                // 请求结束，返回值
                String response = EntityUtils.toString(httpResponse.getEntity());
                JSONObject responseJson;

                responseJson = new JSONObject(response);

                // 判断请求返回状态
                if (responseJson.get("isSuccessful").toString().equals("true")) {
                    // Removes by the index captured at click time. Later rows shift down by one,
                    // and notifyDataSetChanged rebinds them with their new positions.
                    lcModel.remove(position);
                    notifyDataSetChanged();

                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("租后生活")
                            .setContentText(responseJson.get("errMessage").toString())
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();


                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //点赞
    private void praise(final int position) {

        // Builds the request on the caller's thread, sends it on a new background thread, and
        // posts response handling to the main looper. The row map and the adapter are therefore
        // changed only on the UI thread.
        try {
            // The map object is captured now, so the reply updates this post's map even if the
            // list changes before the response arrives.
            final Hashtable<String, Object> detailp = lcModel.get(position);
            final HttpPost post = new HttpPost("http://wx.service.example/api/LifeServer/praise");
            post.addHeader("Content-Type", "application/json");
            final JSONObject request = new JSONObject();
            request.put("PublishID", detailp.get("PublishID"));
            request.put("userID", HSGlobal.getInstance().getUserID());
            request.put("deviceToken", HSGlobal.getInstance().getToken());
            request.put("appVersion", HSGlobal.getInstance().getAppVersion());
            request.put("isLogin", HSGlobal.getInstance().getLogin_flae());
            // Bound to the main looper so the dialog and notifyDataSetChanged run on the UI
            // thread, not the worker thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 设置请求参数项
                    try {
                        StringEntity se = new StringEntity(request.toString(), HTTP.UTF_8);
                        se.setContentType("text/json");
                        se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                        post.setEntity(se);
                        HttpResponse httpResponse = new DefaultHttpClient().execute(post);
                        // 请求结束，返回值
                        final String response = EntityUtils.toString(httpResponse.getEntity());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject responseJson;

                                    responseJson = new JSONObject(response);

                                    // 判断请求返回状态
                                    if (responseJson.get("isSuccessful").toString().equals("true")) {
                                        // A data value of "true" means the post is now praised by
                                        // this user: the flag becomes "1" and the count rises by
                                        // one, for example 7 to 8. Otherwise the flag becomes "0"
                                        // and the count falls by one. The count is stored back as
                                        // an Integer.
                                        if (responseJson.get("data").toString().equals("true")) {
                                            detailp.put("IsPraisedByMyself", "1");
                                            detailp.put("PraiseAmount", Integer.parseInt(detailp.get("PraiseAmount").toString()) + 1);
                                        } else {
                                            detailp.put("IsPraisedByMyself", "0");
                                            detailp.put("PraiseAmount", Integer.parseInt(detailp.get("PraiseAmount").toString()) - 1);
                                        }
                                        // Rebinding all rows redraws the heart icon and the "人觉得赞"
                                        // count from the updated map.
                                        notifyDataSetChanged();


                                    } else {
                                        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                                .setTitleText("租后生活")
                                                .setContentText(responseJson.get("errMessage").toString())
                                                .setConfirmText("确定")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                })
                                                .show();


                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * isExecuteNow false falls back to the synchronous HTTP variant. true sends the same five
     * fields through RemoteService under the DeleteDetail method name: success removes the row,
     * and failure shows the returned message.
     */
    private void deleteDetail(String PublishID, final int position, boolean isExecuteNow) {
        if (!isExecuteNow) {
            deleteDetail(PublishID, position);

        } else {
            // The callback is stored in the field before the request is issued. onCookieExpired
            // has an empty body here.
            callback = new RequestCallback() {

                @Override
                public void onSuccess(String data, String total) {
                    lcModel.remove(position);
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(String resultMessage) {
                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("租后生活")
                            .setContentText(resultMessage.toString())
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }

                @Override
                public void onCookieExpired() {

                }
            };

            List<RequestParameter> listParameter = new ArrayList<RequestParameter>();
            RequestParameter paramter = new RequestParameter("PublishID", PublishID, RequestParameter.STRINGTYPE);
            listParameter.add(paramter);
            // userID and isLogin are turned into strings because every parameter is declared
            // STRINGTYPE.
            paramter = new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE);
            listParameter.add(paramter);
            paramter = new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE);
            listParameter.add(paramter);
            paramter = new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE);
            listParameter.add(paramter);
            paramter = new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE);
            listParameter.add(paramter);

            // The activity is cast to BaseActivity, so this path requires the adapter to be
            // constructed with a BaseActivity subclass; otherwise the cast throws
            // ClassCastException.
            RemoteService.getInstance().invoke((BaseActivity) activity, "DeleteDetail", listParameter, callback, true, true, "");

        }

    }

    /**
     * isExecuteNow false delegates to the threaded praise(int). true performs the same request and
     * the same flag and count update synchronously on the calling thread, with no handler hop.
     */
    private void praise(final int position, boolean isExecuteNow) {
        if (!isExecuteNow) {
            praise(position);
        } else {

            try {
                Hashtable<String, Object> detailp = lcModel.get(position);
                HttpPost post = new HttpPost("http://wx.service.example/api/LifeServer/praise");
                post.addHeader("Content-Type", "application/json");
                JSONObject request = new JSONObject();
                request.put("PublishID", detailp.get("PublishID"));
                request.put("userID", HSGlobal.getInstance().getUserID());
                request.put("deviceToken", HSGlobal.getInstance().getToken());
                request.put("appVersion", HSGlobal.getInstance().getAppVersion());
                request.put("isLogin", HSGlobal.getInstance().getLogin_flae());
                // 设置请求参数项
                try {
                    StringEntity se = new StringEntity(request.toString(), HTTP.UTF_8);
                    se.setContentType("text/json");
                    se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                    post.setEntity(se);
                    HttpResponse httpResponse = new DefaultHttpClient().execute(post);
                    // 请求结束，返回值
                    String response = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject responseJson;

                    responseJson = new JSONObject(response);

                    // 判断请求返回状态
                    if (responseJson.get("isSuccessful").toString().equals("true")) {
                        if (responseJson.get("data").toString().equals("true")) {
                            detailp.put("IsPraisedByMyself", "1");
                            detailp.put("PraiseAmount", Integer.parseInt(detailp.get("PraiseAmount").toString()) + 1);
                        } else {
                            detailp.put("IsPraisedByMyself", "0");
                            detailp.put("PraiseAmount", Integer.parseInt(detailp.get("PraiseAmount").toString()) - 1);
                        }
                        notifyDataSetChanged();


                    } else {
                        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("租后生活")
                                .setContentText(responseJson.get("errMessage").toString())
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();


                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    //将评论的JSON数组转换为列表
    private List<Hashtable<String, Object>> JarryToList(JSONArray ja) {
        // Copies seven fields from each comment object into a new map, in array order. A
        // JSONException, for example from a missing field, stops the loop and returns only the
        // comments converted before it. An empty array yields an empty list.
        List<Hashtable<String, Object>> listContent = new ArrayList<Hashtable<String, Object>>();
        // 设置list列表的内容
        try {
            for (int i = 0; i < ja.length(); i++) {
                Hashtable<String, Object> table = new Hashtable<String, Object>();

                JSONObject j = (JSONObject) ja.get(i);
                table.put("CommentID", j.get("CommentID"));
                table.put("PublishID", j.get("PublishID"));
                table.put("CommentCustomerID", j.get("CommentCustomerID"));
                table.put("CommentNickName", j.get("CommentNickName"));
                table.put("CommentContent", j.get("CommentContent"));
                table.put("CommentDate", j.get("CommentDate"));
                table.put("ReplyCustomerName", j.get("ReplyCustomerName"));
                listContent.add(table);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listContent;
    }

    /**
     * Implemented by the caller to handle comment taps. The arguments are the row view, the row
     * map, the row position and the tapped child view.
     */
    public interface CommentCallback {
        public void click(View v, Hashtable<String, Object> model, int posion, View view);
    }

    /**
     * Turns a server timestamp into a relative label: whole days if at least one, else whole hours
     * if at least one, else whole minutes. For example, a difference of 26 hours gives "1天前", 5
     * hours 30 minutes gives "5小时前", and 40 seconds falls back to "1分钟前".
     */
    private String GetFromDate(String publishdate) {

        // Replacing 'T' with a space and slashes with dashes lets timestamps in either form match
        // the yyyy-MM-dd HH:mm:ss pattern.
        String publishTime = publishdate.replace("T", " ").replace("/", "-");
        // The current time is formatted and reparsed with the same pattern, which drops
        // milliseconds, so both values compared have whole-second precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String nowTime = formatter.format(curDate);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date published = null;

        Date now = null;
        try {
            published = df.parse(publishTime);
            now = df.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // diff is in milliseconds. A negative diff, meaning a timestamp later than now, truncates
        // every unit to zero or below and ends in the one-minute label.
        long diff = now.getTime() - published.getTime();

        // One day is 86,400,000 ms, which fits in int before the division is promoted to long.
        long days = diff / (1000 * 60 * 60 * 24);

        String timeAgo;
        if (days > 0) {
            timeAgo = days + "天前";
        } else {
            // hours counts whole hours in what remains after whole days; for example, 19,800,000
            // ms gives 5.
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            if (hours > 0) {
                timeAgo = hours + "小时前";
            } else {
                long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                if (minutes > 0) {
                    timeAgo = minutes + "分钟前";
                } else {
                    // Anything under one full minute, including zero, still reads as one minute
                    // ago.
                    timeAgo = "1分钟前";
                }
            }
        }

        return timeAgo;
    }
}
