/*
 * Binds a list of post records, each a Hashtable of server fields, to list rows. Each row shows a
 * date badge, the author, the text, a relative time, the praise state and count, up to nine
 * thumbnails, and a nested comment list built from the post's PublishComments JSON. Row taps lead
 * to deleting a post (confirm dialog, then a RemoteService call), toggling praise (HTTP post on a
 * worker thread, with the result applied on the main thread), opening comments through
 * MyCommentCallback, and opening ImagePagerActivity with full-size image URLs. Every change goes
 * into the shared lcModel list and is followed by notifyDataSetChanged, so the list is the single
 * source the rows are redrawn from.
 */
package com.syrotor.android.chs.LifeCircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLifeCircleAdapter extends BaseAdapter {
    /**
     * Reassigned to the record of whichever row getView bound last, so it does not track any one
     * row; click handlers re-read lcModel at click time instead.
     */
    Hashtable<String, Object> table = new Hashtable<String, Object>();
    /**
     * Backing list of post records, held by reference, so the caller's list, this field and
     * getDataList's result are the same object and changes through any of them show after
     * notifyDataSetChanged.
     */
    List<Hashtable<String, Object>> lcModel;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Receives taps on a row's comment icon or comment container; it is called without a null
     * check, so the constructor must be given one.
     */
    private MyCommentCallback mCallback;
    /**
     * Handed unchanged to every nested MyCommentDetailAdapter created in getView, so all comment
     * lists report item clicks to the same listener.
     */
    private MyCommentDetailAdapter.OnLiClickItem onClickItem;
    /**
     * Set to the row view of the most recent getView call.
     */
    private View zhongJianView;
    /**
     * Replaced by a new detail adapter on every getView call, so it refers to the comment adapter
     * of the last bound row only.
     */
    private MyCommentDetailAdapter mycommentdatailadapter;
    /**
     * Holds the callback of the latest delete request made through RemoteService; each new request
     * overwrites it.
     */
    private RequestCallback callback;
    /**
     * Returns the live backing list, not a copy, so callers can edit records in place and then
     * refresh this adapter.
     */
    public List<Hashtable<String, Object>> getDataList() {
        return lcModel;
    }
    /**
     * The activity supplies the inflater, image loading, dialogs and startActivity; for the delete
     * path it must also be a BaseActivity, because deleteDetail casts it before calling
     * RemoteService.
     */
    public MyLifeCircleAdapter(Activity context, List<Hashtable<String, Object>> lcModel,
                               MyCommentCallback callback,
                               MyCommentDetailAdapter.OnLiClickItem onLiClickItem) {
        this.lcModel = lcModel;
        activity = context;
        inflater = LayoutInflater.from(activity);
        mCallback = callback;
        onClickItem = onLiClickItem;
    }

    /**
     * Replaces the record at position with hs and pushes hs's parsed PublishComments into the
     * given detail adapter, so one row's comments can be refreshed without rebuilding the list; it
     * does not call notifyDataSetChanged itself.
     */
    public void dealLiAdapterResh(int position, Hashtable<String, Object> hs,
                                  MyCommentDetailAdapter myDetailAdapter) {
        try {
            // Remove then add at the same index keeps every other record at its position; an
            // out-of-range position throws before anything changes.
            lcModel.remove(position);
            lcModel.add(position, hs);
            // If hs has no PublishComments key or the value is not a JSON array, the exception is
            // printed and swallowed, but the list already holds hs and the detail adapter keeps
            // its old data.
            JSONArray publishcomments = new JSONArray(hs
                    .get("PublishComments").toString().trim());
            myDetailAdapter.setData(JarryToList(publishcomments));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // One row per record; an empty list gives an empty view with no special handling.
        return lcModel.size();
    }

    @Override
    public Object getItem(int position) {
        return lcModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when a record is removed and are not stable
        // across changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyLifeCircleAdapter.lifecircleHolder lcholder;
        // View holder pattern: views are inflated and looked up only when no recycled view is
        // given; the holder is stored in the tag so later binds skip every findViewById.
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.mylifecircle_item, null);
            lcholder = new MyLifeCircleAdapter.lifecircleHolder();
            lcholder.txtday = (TextView) convertView
                    .findViewById(R.id.txtday);
            lcholder.txtmonth = (TextView) convertView
                    .findViewById(R.id.txtmonth);
            lcholder.txttoday = (TextView) convertView
                    .findViewById(R.id.txttoday);
            lcholder.detailusername = (TextView) convertView
                    .findViewById(R.id.detailusername);
            lcholder.comment_content = (TextView) convertView
                    .findViewById(R.id.comment_content);
            lcholder.ivId1 = (ImageView) convertView.findViewById(R.id.ivId1);
            lcholder.ivId2 = (ImageView) convertView.findViewById(R.id.ivId2);
            lcholder.ivId3 = (ImageView) convertView.findViewById(R.id.ivId3);
            lcholder.ivId4 = (ImageView) convertView.findViewById(R.id.ivId4);
            lcholder.ivId5 = (ImageView) convertView.findViewById(R.id.ivId5);
            lcholder.ivId6 = (ImageView) convertView.findViewById(R.id.ivId6);
            lcholder.ivId7 = (ImageView) convertView.findViewById(R.id.ivId7);
            lcholder.ivId8 = (ImageView) convertView.findViewById(R.id.ivId8);
            lcholder.ivId9 = (ImageView) convertView.findViewById(R.id.ivId9);
            lcholder.comment_time = (TextView) convertView
                    .findViewById(R.id.comment_time);
            lcholder.praiseCount = (TextView) convertView
                    .findViewById(R.id.praiseCount);
            lcholder.praise = (ImageView) convertView.findViewById(R.id.praise);
            lcholder.praisecontainer = (RelativeLayout) convertView.findViewById(R.id.praise_container);
            lcholder.comment = (ImageView) convertView
                    .findViewById(R.id.comment);
            lcholder.comment_container = (LinearLayout) convertView
                    .findViewById(R.id.comment_container);
            lcholder.commentlv = (MyListView) convertView
                    .findViewById(R.id.commentlv);
            lcholder.deletedetail = (TextView) convertView.findViewById(R.id.deletedetail);
            convertView.setTag(lcholder);
        } else {
            lcholder = (MyLifeCircleAdapter.lifecircleHolder) convertView
                    .getTag();
        }
        // Fields are read from this record during binding; the click handlers below look records
        // up again by position when tapped.
        table = lcModel.get(position);

        // Only encoding and JSON errors are caught here; a missing key makes toString throw a
        // NullPointerException that leaves this method, and the listeners below are then never
        // attached.
        try {
            //设置时间
            List<ImageView> ivList = new ArrayList<>();
            ivList.add(lcholder.ivId1);
            ivList.add(lcholder.ivId2);
            ivList.add(lcholder.ivId3);
            ivList.add(lcholder.ivId4);
            ivList.add(lcholder.ivId5);
            ivList.add(lcholder.ivId6);
            ivList.add(lcholder.ivId7);
            ivList.add(lcholder.ivId8);
            ivList.add(lcholder.ivId9);
            // GetpublishDate returns the same-day marker under "month" or a month numeral word
            // plus a two-digit "day".
            Hashtable<String, String> htpd = GetpublishDate(table.get(
                    "PublishDate").toString());
            if (htpd != null) {
                // A post from today shows only the single today label; the day and month views are
                // hidden so a recycled row does not keep an older date.
                if (htpd.get("month").trim().equals("今天")) {
                    lcholder.txttoday.setText("今天");
                    lcholder.txttoday.setVisibility(View.VISIBLE);
                    lcholder.txtday.setVisibility(View.GONE);
                    lcholder.txtmonth.setVisibility(View.GONE);
                } else {
                    // Other dates show the month word with the month suffix and the zero-padded
                    // day, and the today label is hidden.
                    lcholder.txtmonth.setText(htpd.get("month")
                            .trim() + "月");
                    lcholder.txtday.setText(htpd.get("day").trim());
                    lcholder.txttoday.setVisibility(View.GONE);
                    lcholder.txtday.setVisibility(View.VISIBLE);
                    lcholder.txtmonth.setVisibility(View.VISIBLE);
                }
            } else {
                lcholder.txttoday.setText("今天");
                lcholder.txttoday.setVisibility(View.VISIBLE);
                lcholder.txtday.setVisibility(View.GONE);
                lcholder.txtmonth.setVisibility(View.GONE);
            }

            lcholder.detailusername.setText(table.get("NickName").toString());
            lcholder.comment_content.setText(table.get(
                    "PublishDescription").toString());
            // The count is whatever PraiseAmount holds, either the server value or the Integer
            // written by praise after a toggle.
            lcholder.praiseCount.setText(table.get("PraiseAmount")
                    .toString()
                    + "人觉得赞");
            // Relative age such as minutes, hours or days ago, computed by GetFromDate against the
            // device clock.
            lcholder.comment_time.setText(GetFromDate(table.get(
                    "PublishDate").toString()));
            // "1" marks a post the current user has praised and picks the selected heart; any
            // other value, including "0", shows the plain icon.
            if (table.get("IsPraisedByMyself").toString()
                    .equals("1")) {
                lcholder.praise
                        .setBackgroundResource(R.mipmap.aixin_selected2x);
            } else {
                lcholder.praise.setBackgroundResource(R.mipmap.life_like3x);
            }

            // The delete button is shown only on the user's own posts; both ids are compared as
            // trimmed text, so user 42 matches a CustomerId of "42 " but not "042".
            if (Integer.toString(HSGlobal.getInstance().getUserID()).trim()
                    .equals((table.get("CustomerId").toString()).trim())) {
                lcholder.deletedetail.setVisibility(View.VISIBLE);
            } else {
                lcholder.deletedetail.setVisibility(View.GONE);
            }

            // SharedPictures holds a JSON array text whose objects each carry an ImgURL path.
            JSONArray publishPics = new JSONArray(table
                    .get("SharedPictures").toString().trim());
            // Four pictures skip the third slot of each row, so pictures 0 to 3 go to slots 0, 1,
            // 3 and 4, and every other slot is hidden.
            if (publishPics.length() == 4) {
                // four pictures are laid out as a 2x2 grid, skipping the third slot of each row
                JSONObject jspic = (JSONObject) publishPics.get(0);
                // The image path is URL-encoded whole before it is appended to the base address,
                // so "/a b.jpg" becomes "%2Fa+b.jpg"; each thumbnail is resized to a 50dp square
                // converted to pixels, and only this first slot has a placeholder.
                Picasso.with(activity).load("http://wx.rentlife.example/Images" + java.net.URLEncoder.encode(jspic.getString("ImgURL"),"utf-8"))
                        .placeholder(R.mipmap.touxiang_banner)
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50)).into(ivList.get(0));

                ivList.get(0).setVisibility(View.VISIBLE);
                jspic = (JSONObject) publishPics.get(1);
                Picasso.with(activity).load("http://wx.rentlife.example/Images" + java.net.URLEncoder.encode(jspic.getString("ImgURL"),"utf-8"))
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50)).into(ivList.get(1));
                ivList.get(1).setVisibility(View.VISIBLE);

                jspic = (JSONObject) publishPics.get(2);
                Picasso.with(activity).load("http://wx.rentlife.example/Images" + java.net.URLEncoder.encode(jspic.getString("ImgURL"),"utf-8"))
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50)).into(ivList.get(3));
                ivList.get(3).setVisibility(View.VISIBLE);

                jspic = (JSONObject) publishPics.get(3);
                Picasso.with(activity).load("http://wx.rentlife.example/Images" + java.net.URLEncoder.encode(jspic.getString("ImgURL"),"utf-8"))
                        .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50)).into(ivList.get(4));
                ivList.get(4).setVisibility(View.VISIBLE);

                // Unused slots must be hidden explicitly because a recycled row may still show
                // pictures from another post.
                ivList.get(2).setVisibility(View.GONE);
                ivList.get(5).setVisibility(View.GONE);
                ivList.get(6).setVisibility(View.GONE);
                ivList.get(7).setVisibility(View.GONE);
                ivList.get(8).setVisibility(View.GONE);
            } else {
                // Any count other than four fills slots in order and hides the rest: zero pictures
                // hide all nine, and pictures beyond the ninth are ignored.
                for (int i = 0; i < 9; i++) {
                    if (i < publishPics.length()) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        Picasso.with(activity).load("http://wx.rentlife.example/Images" + java.net.URLEncoder.encode(jspic.getString("ImgURL"),"utf-8"))
                                .resize(DisplayUtil.dip2px(activity, 50), DisplayUtil.dip2px(activity, 50))
                                .into(ivList.get(i));
                        ivList.get(i).setVisibility(View.VISIBLE);
                    } else {
                        ivList.get(i).setVisibility(View.GONE);
                    }
                }
            }

            // PublishComments is another JSON array text; JarryToList turns it into records for
            // the nested list.
            JSONArray publishcomments = new JSONArray(table
                    .get("PublishComments").toString().trim());
            // A new comment adapter is built on every bind and carries the row position, so the
            // nested list's clicks can be mapped back to this post.
            this.mycommentdatailadapter = new MyCommentDetailAdapter(activity,
                    JarryToList(publishcomments), position);
            this.mycommentdatailadapter.setOnLiClickItem(this.onClickItem);
            lcholder.commentlv.setAdapter(this.mycommentdatailadapter);
            this.zhongJianView = convertView;
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All listeners are reattached on every bind so a recycled view acts on its current
        // position rather than the one it was first created for.
        lcholder.deletedetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs a confirmation; cancelling only dismisses the dialog.
                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("确定删除该动态吗？")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // PublishID is read at confirm time, and true selects the
                                // RemoteService path of deleteDetail rather than the direct HTTP
                                // request.
                                deleteDetail(lcModel.get(position).get("PublishID").toString().trim(), position, true);
                            }
                        })
                        .setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        return;
                    }
                }).show();
            }
        });
        // The praise icon and its surrounding container both call praise, so a tap anywhere in
        // that area toggles it.
        lcholder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praise(position);
            }

        });

        lcholder.praisecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praise(position);
            }

        });
        // A final copy of the row view so the comment handlers can pass it to the callback.
        final View rowView = convertView;
        lcholder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the row view, the live record, its position and the tapped
                // view, so the caller can position a comment input against the row.
                mCallback.click(rowView, lcModel.get(position),
                        position, view);
            }

        });
        lcholder.comment_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.click(rowView, lcModel.get(position),
                        position, view);
            }
        });
        // Each thumbnail tap rebuilds the full picture list from the record, turning thumbnail
        // paths into full-size ones by removing "_thumb" before encoding, and opens the viewer at
        // the picture shown in that slot.
        lcholder.ivId1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            // A path that fails to encode is skipped, which would shift later
                            // pictures down by one relative to the start index.
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The first slot shows picture 0 in both layouts.
                    imageBrower(0, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lcholder.ivId2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The second slot shows picture 1 in both layouts.
                    imageBrower(1, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lcholder.ivId3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The third slot shows picture 2; in the four-picture layout this slot is
                    // hidden, so this handler is only reachable for other counts.
                    imageBrower(2, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lcholder.ivId4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // In the four-picture layout the fourth slot shows picture 2, so a tap opens
                    // index 2; otherwise the slot holds picture 3.
                    imageBrower(publishPics.length() == 4 ? 2 : 3, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lcholder.ivId5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // In the four-picture layout the fifth slot shows picture 3; otherwise it
                    // holds picture 4.
                    imageBrower(publishPics.length() == 4 ? 3 : 4, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lcholder.ivId6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Slots six to nine are hidden in the four-picture layout, so their indexes
                    // follow the general one-to-one mapping.
                    imageBrower(5, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lcholder.ivId7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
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
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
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
            public void onClick(View view) {
                JSONArray publishPics = null;
                try {
                    publishPics = new JSONArray(lcModel.get(position)
                            .get("SharedPictures").toString().trim());
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < publishPics.length(); i++) {
                        JSONObject jspic = (JSONObject) publishPics.get(i);
                        try {
                            imgList.add("http://wx.rentlife.example/Images"
                                    + java.net.URLEncoder.encode(jspic
                                    .getString("ImgURL").replace(
                                            "_thumb", ""), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The ninth slot opens the last picture the grid can show, index 8.
                    imageBrower(8, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }

    /**
     * Opens the full-screen viewer; position is an index into urls, not a row position.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        // 点击图片事件
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // The viewer reads the URL list under "image_urls" and the start index under
        // "image_index".
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }

    /**
     * Sends the delete as a JSON POST and handles the reply on the calling thread, blocking until
     * the response body is read; on success the record is removed and the list refreshed,
     * otherwise the server's errMessage is shown in a dialog.
     */
    private void deleteDetail(String PublishID, int position) {
        try {
            HttpPost request = new HttpPost(
                    "http://wx.rentlife.example/api/LifeServer/DeleteDetail");
            // The request body carries the post id plus the user id, device token, app version and
            // login flag from HSGlobal.
            request.addHeader("Content-Type", "application/json");
            JSONObject js = new JSONObject();
            js.put("PublishID", PublishID);
            js.put("userID", HSGlobal.getInstance().getUserID());
            js.put("deviceToken", HSGlobal.getInstance().getToken());
            js.put("appVersion", HSGlobal.getInstance().getAppVersion());
            js.put("isLogin", HSGlobal.getInstance().getLogin_flae());
            try {
                StringEntity se = new StringEntity(js.toString(), "UTF-8");
                se.setContentType("text/json");
                se.setContentEncoding(new BasicHeader("Content-Type",
                        "application/json"));
                request.setEntity(se);
                HttpResponse response = new DefaultHttpClient().execute(request);
                HttpEntity responseEntity = response.getEntity();
                String result = EntityUtils.toString(responseEntity);
                JSONObject responseJson = new JSONObject(result);
                // The flag is compared as text, so both a JSON boolean true and the string "true"
                // count as success.
                if (responseJson.get("isSuccessful").toString().equals("true")) {
                    // position is the index the delete was started for; the list is shifted down
                    // by one after the removal.
                    lcModel.remove(position);
                    notifyDataSetChanged();
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("租后生活")
                            .setContentText(
                                    responseJson.get("errMessage")
                                            .toString()).setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    return;
                                }
                            }).show();
                }
            } catch (IOException e1) {
                // Network failures are only printed; the row stays and no message is shown.
                e1.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Chooses between the direct request above (processdialog false) and a request through
     * RemoteService (true), which getView uses.
     */
    private void deleteDetail(String PublishID, final int position, boolean processdialog) {
        if (!processdialog) {
            deleteDetail(PublishID, position);
        } else {
            // The callback's results run against the position captured when the delete was
            // started.
            this.callback = new RequestCallback() {
                public void onSuccess(String data, String total) {
                    lcModel.remove(position);
                    notifyDataSetChanged();
                    // Sets the activity's result code to 0 once a delete succeeds, as praise does
                    // after a successful toggle.
                    activity.setResult(0);
                }

                // Failures show the message supplied by RemoteService in a one-button dialog and
                // leave the list unchanged.
                public void onFail(String errorMessage) {
                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("租后生活")
                            .setContentText(errorMessage)
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    return;
                                }
                            }).show();
                    return;
                }

                // An expired cookie is ignored here; no dialog or list change follows.
                public void onCookieExpired() {
                }

            };
            // Every parameter is sent as a string, so the numeric user id and the login flag are
            // converted with String.valueOf.
            List<RequestParameter> parameters = new ArrayList<RequestParameter>();
            parameters.add(new RequestParameter("PublishID", PublishID, RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("userID", String.valueOf(HSGlobal.getInstance().getUserID()), RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("deviceToken", HSGlobal.getInstance().getToken(), RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("appVersion", HSGlobal.getInstance().getAppVersion(), RequestParameter.STRINGTYPE));
            parameters.add(new RequestParameter("isLogin", String.valueOf(HSGlobal.getInstance().getLogin_flae()), RequestParameter.STRINGTYPE));
            // Requires the activity to be a BaseActivity, since the cast fails with
            // ClassCastException otherwise.
            RemoteService.getInstance().invoke((BaseActivity)activity, "DeleteDetail",
                    parameters, this.callback, true, true, "");
        }
    }
    /**
     * Toggles the current user's praise on one post: the request body is built on the calling
     * thread, the HTTP call runs on a new thread, and the reply is handled on the main looper so
     * the record and the list change only on the UI thread.
     */
    private void praise(int position) {
        try {
            // The record is captured by reference, so the reply updates this record even if its
            // index changes while the request is running.
            final Hashtable<String, Object> detailp = lcModel.get(position);
            final HttpPost request = new HttpPost(
                    "http://wx.rentlife.example/api/LifeServer/praise");
            request.addHeader("Content-Type", "application/json");
            final JSONObject js = new JSONObject();
            js.put("PublishID", detailp.get("PublishID"));
            js.put("userID", HSGlobal.getInstance().getUserID());
            js.put("deviceToken", HSGlobal.getInstance().getToken());
            js.put("appVersion", HSGlobal.getInstance().getAppVersion());
            js.put("isLogin", HSGlobal.getInstance().getLogin_flae());
            // The handler is bound to the main looper so the posted Runnable can touch the adapter
            // and show dialogs.
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringEntity se = new StringEntity(js.toString(), "UTF-8");
                        se.setContentType("text/json");
                        se.setContentEncoding(new BasicHeader("Content-Type",
                                "application/json"));
                        request.setEntity(se);
                        HttpResponse response = new DefaultHttpClient().execute(request);
                        HttpEntity responseEntity = response.getEntity();
                        // The body is read on the worker thread and passed as a final string to
                        // the main-thread Runnable.
                        final String result = EntityUtils.toString(responseEntity);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject responseJson = new JSONObject(result);
                                    // A success reply carries the new state in "data": "true"
                                    // means the post is now praised by this user, anything else
                                    // means the praise was withdrawn.
                                    if (responseJson.get("isSuccessful").toString().equals("true")) {
                                        activity.setResult(0);
                                        if (responseJson.get("data").toString().equals("true")) {
                                            detailp.put("IsPraisedByMyself", "1");
                                            // The count is parsed from text and stored back as an
                                            // Integer, so "5" becomes 6 on praise and 4 on
                                            // withdrawal; a non-numeric value throws
                                            // NumberFormatException.
                                            detailp.put("PraiseAmount",
                                                    Integer.parseInt(detailp.get("PraiseAmount")
                                                            .toString()) + 1);
                                        } else {
                                            detailp.put("IsPraisedByMyself", "0");
                                            detailp.put("PraiseAmount",
                                                    Integer.parseInt(detailp.get("PraiseAmount")
                                                            .toString()) - 1);
                                        }

                                        // Redraws rows so the heart and count reflect the updated
                                        // record.
                                        notifyDataSetChanged();

                                    } else {
                                        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                                .setTitleText("租后生活")
                                                .setContentText(
                                                        responseJson.get("errMessage")
                                                                .toString()).setConfirmText("确定")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        return;
                                                    }
                                                }).show();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e1) {
                        // A network failure is only printed; no dialog appears and the record
                        // stays unchanged.
                        e1.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Copies seven known fields of each comment object into a Hashtable record for
     * MyCommentDetailAdapter; an empty array gives an empty list.
     */
    private List<Hashtable<String, Object>> JarryToList(JSONArray ja) {
        List<Hashtable<String, Object>> listContent = new ArrayList<Hashtable<String, Object>>();
        // The try wraps the whole loop, so a comment missing any of these keys throws
        // JSONException, which stops the loop and returns only the comments converted before it.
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
     * Splits a publish time into the keys the date badge needs: "month" and "day", or the same-day
     * marker in both when the post is from today.
     */
    private Hashtable<String, String> GetpublishDate(String publishdate) {
        // Server times may use "T" between date and time or "/" in the date; both are rewritten to
        // match the "yyyy-MM-dd HH:mm:ss" pattern.
        publishdate = publishdate.replace("T", " ").replace("/", "-");
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // The current time is formatted and parsed back with the same pattern, so both dates lose
        // milliseconds and are read in the same time zone.
        String nowTime = formatter.format(curDate);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Hashtable<String, String> pdate = new Hashtable<String, String>();
        Date date1;
        try {
            date1 = df.parse(publishdate);
            Date date2 = df.parse(nowTime);
            // The deprecated getters give the year minus 1900 and a zero-based month; the offsets
            // are the same for both dates, and months are shifted to one to twelve for the switch.
            int y1 = date1.getYear();
            int m1 = date1.getMonth() + 1;
            int d1 = date1.getDate();
            int y2 = date2.getYear();
            int m2 = date2.getMonth() + 1;
            int d2 = date2.getDate();

            // Only an exact match of year, month and day counts as today; a post from late
            // yesterday still gets a month and day.
            if (y1 == y2 && m1 == m2 && d1 == d2) {
                pdate.put("month", "今天");
                pdate.put("day", "今天");
            } else {
                // Days are zero-padded to two digits, so 5 becomes "05" and 17 stays "17".
                if (Integer.toString(d1).trim().length() < 2) {
                    pdate.put("day", "0" + Integer.toString(d1));
                } else {
                    pdate.put("day", Integer.toString(d1));
                }
                // The month number is mapped to its numeral word, so 1 gives a single character
                // and 11 and 12 give two.
                switch (m1) {
                    case 1: {
                        pdate.put("month", "一");
                        break;
                    }
                    case 2: {
                        pdate.put("month", "二");
                        break;
                    }
                    case 3: {
                        pdate.put("month", "三");
                        break;
                    }
                    case 4: {
                        pdate.put("month", "四");
                        break;
                    }
                    case 5: {
                        pdate.put("month", "五");
                        break;
                    }
                    case 6: {
                        pdate.put("month", "六");
                        break;
                    }
                    case 7: {
                        pdate.put("month", "七");
                        break;
                    }
                    case 8: {
                        pdate.put("month", "八");
                        break;
                    }
                    case 9: {
                        pdate.put("month", "九");
                        break;
                    }
                    case 10: {
                        pdate.put("month", "十");
                        break;
                    }
                    case 11: {
                        pdate.put("month", "十一");
                        break;
                    }
                    case 12: {
                        pdate.put("month", "十二");
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (ParseException e) {
            // On a parse failure the returned table is empty rather than null.
            e.printStackTrace();
        }

        return pdate;
    }

    /**
     * Turns a publish time into the largest non-zero whole unit of elapsed time: days, then hours,
     * then minutes.
     */
    private String GetFromDate(String publishdate) {
        publishdate = publishdate.replace("T", " ").replace("/", "-");
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String nowTime = formatter.format(curDate);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date published = null;
        Date now = null;
        try {
            // Both dates are parsed in the same format and zone, so the difference is exact to the
            // second.
            published = df.parse(publishdate);
            now = df.parse(nowTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A publish time that fails to parse leaves published null, and getTime then throws here.
        long diff = now.getTime() - published.getTime();
        // 86,400,000 ms per day fits in an int, and multiplying by the long days keeps the
        // arithmetic in long.
        long days = diff / (1000 * 60 * 60 * 24);

        // Hours and minutes are remainders after removing whole days and hours; 95,400,000 ms
        // (26.5 hours) gives days 1 and shows days, while 5,400,000 ms (1.5 hours) gives days 0
        // and hours 1 and shows hours.
        long hours = (diff - days * (1000 * 60 * 60 * 24))
                / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                * (1000 * 60 * 60))
                / (1000 * 60);
        String timeAgo = null;

        // Units are checked from largest to smallest, so only the first non-zero one is shown.
        if (days > 0) {
            timeAgo = days + "天" + "前";
        } else if (hours > 0) {
            timeAgo = hours + "小时" + "前";
        } else if (minutes > 0) {
            timeAgo = minutes + "分钟" + "前";
        } else {
            // Under a minute, or a publish time ahead of the device clock (all parts zero or
            // negative), is shown as one minute ago.
            timeAgo = 1 + "分钟" + "前";
        }
        return timeAgo;
    }

    /**
     * Caches the views of one inflated row so getView can rebind a recycled row without looking
     * them up again.
     */
    class lifecircleHolder {
        TextView txttoday;
        TextView txtday;
        TextView txtmonth;
        TextView detailusername;
        TextView comment_content;
        ImageView ivId1;
        ImageView ivId2;
        ImageView ivId3;
        ImageView ivId4;
        ImageView ivId5;
        ImageView ivId6;
        ImageView ivId7;
        ImageView ivId8;
        ImageView ivId9;
        TextView comment_time;
        TextView praiseCount;
        ImageView praise;
        RelativeLayout praisecontainer;
        ImageView comment;
        LinearLayout comment_container;
        MyListView commentlv;
        TextView deletedetail;
    }

    /**
     * Lets the owner react to a comment tap: v is the row view, detailc the live record,
     * groupposition its index, and view the tapped icon or container.
     */
    public interface MyCommentCallback {
        public void click(View v, Hashtable<String, Object> detailc,
                          int groupposition, View view);
    }
}
