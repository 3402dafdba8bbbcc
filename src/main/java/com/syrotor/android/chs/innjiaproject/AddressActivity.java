/*
 * Shows the user's saved contact addresses from a paged server query in a pull-to-refresh list,
 * and lets them add, edit or delete entries. onCreate runs inits, which reads the optional "type"
 * extra and wires the views, then initDate, which starts the first loadAddress. loadAddress
 * fetches JSON on a background AsyncTask, and its onPostExecute replaces or appends rows in the
 * shared list, which the adapter holds by the same reference. Add and edit go to
 * EditAddressActivity with request code 1, and a result code of 1 reloads from page 1. When "type"
 * is set, tapping a row returns that address, and back returns the whole list.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.AddressSaveOrUpdate;
import com.syrotor.android.chs.bean.AddressXBean;
import com.syrotor.android.chs.bean.TempBean;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.NetUtils;
import com.syrotor.android.chs.util.ToastUtil;
import com.syrotor.android.chs.view.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class AddressActivity extends AnimationActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Mode passed to loadAddress that makes a successful response replace the current rows.
     */
    public static final int XLISTVIEW_REFRESH = 1;
    /**
     * Mode passed to loadAddress that makes a successful response append to the current rows.
     */
    public static final int XLISTVIEW_LOAD = 2;
    private RelativeLayout return_top;
    private RelativeLayout add_img;
    private XListView listView;
    private MyAdapter myAdapter;
    /**
     * Backing rows shared with myAdapter by reference, so changing this list and then calling
     * setList redraws the rows.
     */
    private List<AddressXBean.AddressBean> list = new ArrayList<AddressXBean.AddressBean>();
    /**
     * Page size sent as "limit"; a page with fewer rows than this disables pull-to-load-more.
     */
    private int limit = 20;
    /**
     * Page number sent as "offset", starting at 1; refresh resets it to 1 and load-more adds one,
     * so after two load-mores the request asks for page 3 of 20 rows.
     */
    private int offset = 1;
    /**
     * -1 means plain management mode; any other value from the "type" extra turns on picker mode,
     * where row taps and back both return data to the caller.
     */
    private int type = -1;
    /**
     * Each deleteAddress call overwrites this with its new task.
     */
    private AsyncTask<Void, Void, Message> asyncTaskDelete;
    /**
     * Each loadAddress call overwrites this with its new task.
     */
    private AsyncTask<Void, Void, Message> asyncTaskLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this line must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        setContentView(R.layout.address_administration);
        // inits must run before initDate, because the load callbacks use listView and myAdapter,
        // which inits creates.
        inits();
        initDate();
    }

    /**
     * 初始化数据
     */
    private void inits() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");

            }
        }
        return_top = (RelativeLayout) findViewById(R.id.return_top);
        add_img = (RelativeLayout) findViewById(R.id.add_img);
        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        myAdapter = new MyAdapter(list, this);
        // Load-more stays off until a response brings a full page of rows.
        listView.setPullLoadEnable(false);
        listView.setAdapter(myAdapter);
        return_top.setOnClickListener(this);
        add_img.setOnClickListener(this);
        // Row taps are only handled in picker mode; in management mode rows react only to their
        // edit and delete buttons.
        if (type != -1) {
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * 加载地址数据
     */
    private void initDate() {
        // Always starts from the first page, so the first response replaces the rows.
        offset = 1;
        if (NetUtils.isConnected(this)) {
            loadAddress(offset, limit, XLISTVIEW_REFRESH);
        } else {
            ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast still showing through the ToastUtil instance when the screen is
        // destroyed.
        ToastUtil.getInstance(this).cancelToast();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_top://返回
                back();
                break;
            case R.id.add_img://添加
                // AddressSaveOrUpdate with type 1 asks the editor for a new address (editing sends
                // type 2), and request code 1 lets onActivityResult reload after a save.
                Intent intent = new Intent(this, EditAddressActivity.class);
                Bundle bundle = new Bundle();
                AddressSaveOrUpdate bean = new AddressSaveOrUpdate();
                bean.type = 1;
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
        }

    }


    @Override
    public void onBackPressed() {//返回
        back();
    }

    /**
     * 返回
     */
    private void back() {
        // In picker mode the caller gets the current rows wrapped in a TempBean under "bean" with
        // result code 3; otherwise the screen just closes with no result.
        if (type != -1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            TempBean tempBean = new TempBean();
            tempBean.setList(list);
            bundle.putSerializable("bean", tempBean);
            intent.putExtras(bundle);
            setResult(3, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as a row before the data, so the adapter index is position minus
        // one: tapping position 3 returns list element 2.
        if (position > 0 && list != null && list.size() > 0) {
            AddressXBean.AddressBean bean = list.get(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("name", bean.getContactName());
            bundle.putString("phone", bean.getContactPhone());
            bundle.putString("address", bean.getFulladdress());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // Result code 2 carries the chosen contact's name, phone and full address as separate
            // strings.
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 1 from request 1 triggers a reload from page 1; a cancelled editor
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == 1) {
            offset = 1;
            if (NetUtils.isConnected(this)) {
                loadAddress(offset, limit, XLISTVIEW_REFRESH);
            } else {
                ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes back to page 1, so the response replaces all rows.
        offset = 1;
        if (NetUtils.isConnected(this)) {
            loadAddress(offset, limit, XLISTVIEW_REFRESH);
        } else {
            ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
        }
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the connection check, so the next load-more asks for
        // the page after this one.
        offset++;
        if (NetUtils.isConnected(this)) {
            loadAddress(offset, limit, XLISTVIEW_LOAD);
        } else {
            ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
        }
    }

    /**
     * 获取地址数据
     *
     * @param pageNumber
     * @param number
     */
    private void loadAddress(final int pageNumber, final int number, final int type) {
        // A new AsyncTask is created per call: doInBackground runs the request off the UI thread,
        // and onPostExecute then updates the list on the UI thread.
        asyncTaskLoad = new AsyncTask<Void, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (!isCancelled()) {
                    // what -1 marks failure; obj then holds either the server's response body or
                    // the text "failed", and either is shown in an alert.
                    if (message.what == -1) {
                        showAlertDialog(message.obj.toString());
                    } else {
                        // The whole response body is parsed with fastjson, and its data array
                        // holds the rows of this page.
                        AddressXBean bean = JSON.parseObject(message.obj.toString(), AddressXBean.class);
                        if (bean.getData() != null) {
                            // A null or empty data array leaves both the rows and the load-more
                            // setting unchanged, even on a refresh.
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                if (type == XLISTVIEW_LOAD) {
                                    list.addAll(bean.getData());
                                    myAdapter.setList(list);
                                } else {
                                    list.clear();
                                    list.addAll(bean.getData());
                                    myAdapter.setList(list);
                                }
                                // With limit 20, a page of 20 rows enables load-more, while a page
                                // of 7 disables it as the last page.
                                if (bean.getData().size() < limit) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                            }
                        }
                    }
                    // Both indicators are stopped whatever started the request, on success or
                    // failure, so the list header and footer never stay spinning.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // The refresh time shown in the list header is the local time when the
                    // response was handled.
                    listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }
            }

            @Override
            protected Message doInBackground(Void... voids) {
                Message message = new Message();
                List<NameValuePair> pa = new ArrayList<NameValuePair>();
                // Numeric user ID and login flag are turned into strings by concatenation; the
                // values come from the HSGlobal singleton.
                pa.add(new BasicNameValuePair("userID", HSGlobal.getInstance().getUserID() + ""));
                pa.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance().getToken()));
                pa.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance().getAppVersion()));
                pa.add(new BasicNameValuePair("isLogin", HSGlobal.getInstance().getLogin_flae() + ""));
                // Server paging takes the page number as "offset" and the page size as "limit".
                pa.add(new BasicNameValuePair("offset", pageNumber + ""));
                pa.add(new BasicNameValuePair("limit", number + ""));
                // URLEncodedUtils.format percent-encodes each value as UTF-8 and joins the pairs
                // with "&" into the query string.
                String url = "http://wx.example/api/LifeServer/QueryCustomerContact?" + URLEncodedUtils.format(pa, "UTF-8");
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                    // A non-200 status and any thrown exception, such as a network error, bad JSON
                    // or a missing "isSuccessful" key, become what -1 with "failed"; a 200 reply
                    // whose "isSuccessful" is false passes its body on instead.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(strResult);
                        if (jsonObject.getBoolean("isSuccessful")) {
                            message.what = 1;
                            message.obj = strResult;
                        } else {
                            message.what = -1;
                            message.obj = strResult;
                        }
                    } else {
                        message.what = -1;
                        message.obj = "failed";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -1;
                    message.obj = "failed";
                }
                return message;
            }
        };
        asyncTaskLoad.execute();
    }

    /**
     * 删除地址
     */
    private void deleteAddress(final String CustomerContactID, final int position) {
        // Works like loadAddress, but shows a progress indicator for the duration and, on success,
        // removes the row locally instead of reloading the page.
        asyncTaskDelete = new AsyncTask<Void, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showSimpleProgress();
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                // The progress indicator is hidden before the result is examined, so it is
                // dismissed on failure as well as on success.
                hideSimpleProgress();
                if (!isCancelled()) {
                    if (message.what == -1) {
                        showAlertDialog(message.obj.toString());
                    } else {
                        Toast.makeText(AddressActivity.this,"删除数据成功!",Toast.LENGTH_SHORT).show();
                        // position is the adapter index captured when the row was bound, so the
                        // removed element is the row whose delete button was confirmed.
                        list.remove(position);
                        myAdapter.setList(list);
                    }
                }
            }

            @Override
            protected Message doInBackground(Void... voids) {
                Message message = new Message();
                // The delete request is a POST whose body is the JSON object built below, sent
                // with an application/json Content-Type header.
                String url = "http://wx.example/api/LifeServer/addressUpdate";
                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("Content-Type", "application/json");
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The contact ID arrives as a string built from the bean's ID; the user ID is
                    // also sent as a string.
                    jsonObject.put("CustomerContactID", CustomerContactID);
                    jsonObject.put("userID", String.valueOf(HSGlobal.getInstance().getUserID()));
                    jsonObject.put("deviceToken", HSGlobal.getInstance().getToken());
                    jsonObject.put("appVersion", HSGlobal.getInstance().getAppVersion());
                    jsonObject.put("isLogin", HSGlobal.getInstance().getLogin_flae() + "");
                    StringEntity stringEntity = new StringEntity(jsonObject.toString());
                    stringEntity.setContentType("text/json");
                    stringEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                    httpPost.setEntity(stringEntity);
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        JSONObject jsonObject1 = new JSONObject(strResult);
                        // Success and failure map to Message codes the same way as in loadAddress,
                        // so onPostExecute can show the server's body when it reports failure.
                        if (jsonObject1.getBoolean("isSuccessful")) {
                            message.what = 1;
                            message.obj = strResult;
                        } else {
                            message.what = -1;
                            message.obj = strResult;
                        }
                    } else {
                        message.what = -1;
                        message.obj = "failed";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -1;
                    message.obj = "failed";
                }
                return message;
            }
        };
        asyncTaskDelete.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking starts here and is closed by the matching calls in
        // onPause.
        MobclickAgent.onPageStart("AddressActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddressActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Adapter over the activity's rows; the activity passes its own list both to the constructor
     * and to each setList call.
     */
    private class MyAdapter extends BaseAdapter {
        private List<AddressXBean.AddressBean> list = new ArrayList<AddressXBean.AddressBean>();
        private Context context;

        /**
         * Swaps in the given list and calls notifyDataSetChanged so the ListView rebuilds its
         * visible rows.
         */
        public void setList(List<AddressXBean.AddressBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public MyAdapter(List<AddressXBean.AddressBean> list, Context context) {
            this.list = list;
            this.context = context;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position; no id from the address data is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches child views only when no recycled row is offered; a recycled row
            // reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_address_manager, null);
                viewHolder.selected_img1 = (ImageView) convertView.findViewById(R.id.selected_img1);
                viewHolder.linkman_name = (TextView) convertView.findViewById(R.id.linkman_name);
                viewHolder.default_text = (TextView) convertView.findViewById(R.id.default_text);
                viewHolder.site = (TextView) convertView.findViewById(R.id.site);
                viewHolder.edit = (TextView) convertView.findViewById(R.id.edit);
                viewHolder.delet = (TextView) convertView.findViewById(R.id.delet);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final AddressXBean.AddressBean bean = list.get(position);
            // flgDefault 1 marks the default address, shown with a blue selected icon and a
            // visible default label; any other value shows the black icon and hides the label.
            if (bean.getFlgDefault() == 1) {
                viewHolder.selected_img1.setBackgroundResource(R.mipmap.selected_blue);
                viewHolder.default_text.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selected_img1.setBackgroundResource(R.mipmap.selector_black);
                viewHolder.default_text.setVisibility(View.GONE);
            }
            viewHolder.linkman_name.setText(change(bean.getContactName()));
            viewHolder.site.setText(bean.getFulladdress());
            // Click listeners are set again on every bind, so a recycled row always acts on the
            // position it currently shows.
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
                    Bundle bundle = new Bundle();
                    // Editing sends type 2 with the province, city and county already filled in,
                    // plus the full row as "bean1", under request code 1 so a saved edit reloads
                    // the list.
                    AddressSaveOrUpdate bean = new AddressSaveOrUpdate();
                    AddressXBean.AddressBean b = list.get(position);
                    bean.Province = b.getProvinces();
                    bean.City = b.getCity();
                    bean.Xian = b.getXian();
                    bean.type = 2;
                    bundle.putSerializable("bean", bean);
                    bundle.putSerializable("bean1", b);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
            viewHolder.delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button only opens a confirmation dialog; only its confirm button
                    // calls deleteAddress, with the contact ID as a string and the row position.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddressActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("您确定要删除数据吗？")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    deleteAddress(bean.getCustomerContactID() + "",position);
                                }
                            }).setCancelText("取消")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    sweetAlertDialog.show();
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views so that recycled rows skip findViewById on every bind.
         */
        class ViewHolder {
            ImageView selected_img1;
            TextView linkman_name;
            TextView default_text;
            TextView site;
            TextView edit;
            TextView delet;
        }

    }


}
