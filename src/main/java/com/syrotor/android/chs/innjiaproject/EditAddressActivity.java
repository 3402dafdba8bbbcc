/*
 * Lets the user add a new contact address or edit an existing one, then posts the whole record as
 * JSON to the server. Three WheelView pickers are chained by server lookups. Picking a first-level
 * entry sends what=1 to handler, which loads the second level from QueryCities. Picking a
 * second-level entry sends what=2, which loads the third level from QueryAreas, and each lookup
 * tries HttpCache before the network. In edit mode, initData starts a prefill chain
 * loadProvince(2), loadArea(...,2), loadCity(...,2) that fills the lists and labels from the saved
 * address and seeds the BeiFeng snapshot. Confirming the picker writes keys into
 * addressSaveOrUpdate and refreshes that snapshot, which a backdrop tap restores.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taltetro.file.cache.HttpCache;
import com.syrotor.android.chs.AnimationActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.AddressSaveOrUpdate;
import com.syrotor.android.chs.bean.AddressXBean;
import com.syrotor.android.chs.bean.AddresssBean;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.NetUtils;
import com.syrotor.android.chs.util.ToastUtil;
import com.syrotor.android.chs.view.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick dispatches on the view id of every clickable view bound
 * in inits.
 */
public class EditAddressActivity extends AnimationActivity implements View.OnClickListener {
    private RelativeLayout return_top,sheng_linear,city_linear, town_linear, update_acknowledge_relative;
    private EditText detailed_address, linkname, phone;
    private ImageView selector_img;
    private WheelView wheelViewProvice;
    private WheelView wheelViewArea;
    private WheelView wheelViewCity;
    /**
     * Request record read from the extra "bean"; its type picks add (1) or update (any other
     * value), and the picker confirm, the edit prefill and submit all write into it before
     * saveData or updateData serialise it.
     */
    private AddressSaveOrUpdate addressSaveOrUpdate;
    private TextView update_acknowledge,textView_province,textView_city_text,textView_town_text;
    private TextView textViewCea,textViewCon;
    private View viewBack;
    private View viewSelf;
    /**
     * Mirrored by the selector_img background and sent as FlgDefault 1 or 0 on submit.
     */
    private boolean isDefault = false;//默认否
    /**
     * Latest task per level, kept so that a new request for the same level cancels the one still
     * running and a stale reply cannot replace a newer list.
     */
    private AsyncTask<Void, Void, Message> asyncTaskProvince,asyncTaskArea,asyncTaskCity;
    /**
     * Display labels of the first wheel; listProviceV holds the matching ValueBeans at the same
     * indexes, so a wheel position maps to a key through the V list.
     */
    private List<String> listProvice = new ArrayList<String>();
    private List<AddresssBean.ValueBean> listProviceV = new ArrayList<AddresssBean.ValueBean>();
    /**
     * Second level, filled from QueryCities for the chosen first-level key, with listAreaV as its
     * key list.
     */
    private List<String> listArea = new ArrayList<String>();
    private List<AddresssBean.ValueBean> listAreaV = new ArrayList<AddresssBean.ValueBean>();
    /**
     * Third level, filled from QueryAreas for the chosen second-level key, with listCityV as its
     * key list.
     */
    private List<String> listCity = new ArrayList<String>();
    private List<AddresssBean.ValueBean> listCityV = new ArrayList<AddresssBean.ValueBean>();
    /**
     * Becomes true on picker confirm or when the edit prefill reaches the third level; submit
     * refuses to go on while it is false, and showCaiDan uses it to choose between reusing the
     * lists and reloading.
     */
    private boolean isXuanZeCityMessage=false;
    /**
     * Wheel positions last committed: [0] first level, [1] second, [2] third.
     */
    private int[] index=new int[3];
    /**
     * Existing address from the extra "bean1", set only in edit mode; the prefill reads its
     * Provinces, City and Xian keys and updateData sends its CustomerContactID.
     */
    private AddressXBean.AddressBean addressBean;

    /**
     * Passed with every cache key to getHttpFileCache; 10*60*1000 = 600000 ms.
     */
    private long guoTime=10*60*1000;//缓存时间 10分钟

    //备份信息
    private int[] indexBeiFeng =new int[3];
    /**
     * Per level, -1 until the edit prefill has copied that level into the snapshot, then 1, so
     * later prefill replies leave the snapshot alone. indexBeiFeng, declared just above, also
     * starts at -1; the backdrop tap restores the snapshot only when its slot 0 or 1 is no longer
     * -1.
     */
    private int[] flagBeiFeng=new int[3];
    /**
     * Snapshot copies of the six working lists, refreshed on picker confirm and seeded by the edit
     * prefill; the backdrop tap copies them back to drop uncommitted wheel changes.
     */
    private List<String> listProviceBeiFeng = new ArrayList<String>();
    private List<String> listAreaBeiFeng = new ArrayList<String>();
    private List<String> listCityBeiFeng = new ArrayList<String>();
    private List<AddresssBean.ValueBean> listProviceVBeiFeng = new ArrayList<AddresssBean.ValueBean>();
    private List<AddresssBean.ValueBean> listAreaVBeiFeng = new ArrayList<AddresssBean.ValueBean>();
    private List<AddresssBean.ValueBean> listCityVBeiFeng = new ArrayList<AddresssBean.ValueBean>();


    /**
     * Built on the main thread with the activity, so it runs there. what=1 carries a first-level
     * key and what=2 a second-level key. Both the wheel listeners and dealProvince/dealArea send
     * them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First level changed: cancel any pending second-level load so its reply cannot
                // arrive after this one, disable confirm, and empty both lower wheels before
                // asking for the new second level.
                case 1:
                    if (asyncTaskArea!=null){
                        asyncTaskArea.cancel(true);
                    }
                    setEnableCom(false);
                    listArea.clear();
                    wheelViewArea.setItems(listArea);
                    wheelViewArea.setSeletion(0);

                    listCity.clear();
                    wheelViewCity.setItems(listCity);
                    wheelViewCity.setSeletion(0);

                    if (NetUtils.isConnected(EditAddressActivity.this)) {
                        // msg.obj is the chosen first-level key; its toString becomes the
                        // ProvinceID query value, and type 1 routes the reply to dealArea.
                        loadArea(msg.obj.toString(),1);
                    }else {
                        ToastUtil.getInstance(EditAddressActivity.this).showToast(HSMessages.NO_NET_CONNECT);
                    }
                    break;
                // Second level changed: same pattern one level down; the first and second wheels
                // keep their contents.
                case 2:
                    if (asyncTaskCity!=null){
                        asyncTaskCity.cancel(true);
                    }
                    setEnableCom(false);
                    listCity.clear();
                    wheelViewCity.setItems(listCity);
                    wheelViewCity.setSeletion(0);

                    if (NetUtils.isConnected(EditAddressActivity.this)) {
                        loadCity(msg.obj.toString(),1);
                    }else {
                        ToastUtil.getInstance(EditAddressActivity.this).showToast(HSMessages.NO_NET_CONNECT);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.add_layout);
        // -1 means no snapshot yet; the backdrop tap checks indexBeiFeng[0] and [1] against -1
        // before restoring anything.
        indexBeiFeng[0]=-1;
        indexBeiFeng[1]=-1;
        indexBeiFeng[2]=-1;

        flagBeiFeng[0]=-1;
        flagBeiFeng[1]=-1;
        flagBeiFeng[2]=-1;
        // inits must run first, since initData uses the wheels, text fields and selector_img it
        // binds.
        inits();
        initData();
    }

    /**
     * Looks up every view in add_layout and sends all their clicks to onClick.
     */
    private void inits() {
        return_top = (RelativeLayout) findViewById(R.id.return_top);
        sheng_linear = (RelativeLayout) findViewById(R.id.sheng_linear);
        city_linear = (RelativeLayout) findViewById(R.id.city_linear);
        town_linear = (RelativeLayout) findViewById(R.id.town_linear);
        detailed_address = (EditText) findViewById(R.id.detailed_address);
        linkname = (EditText) findViewById(R.id.linkname);
        phone = (EditText) findViewById(R.id.phone);
        update_acknowledge_relative = (RelativeLayout) findViewById(R.id.update_acknowledge_relative);
        selector_img = (ImageView) findViewById(R.id.selector_img);

        wheelViewProvice = (WheelView) findViewById(R.id.WheelView1);
        wheelViewArea = (WheelView) findViewById(R.id.WheelView2);
        wheelViewCity = (WheelView) findViewById(R.id.WheelView3);

        // Cancel and confirm labels of the picker panel; viewSelf is the panel and viewBack the
        // backdrop behind it, and both are passed together to translateUp/translateDown.
        textViewCea = (TextView) findViewById(R.id.textview_select_cea);
        textViewCon = (TextView) findViewById(R.id.textview_select_con);
        viewBack = findViewById(R.id.relativeLayoutBack);
        viewSelf = findViewById(R.id.relativeLayout_dialog);



        update_acknowledge = (TextView) findViewById(R.id.update_acknowledge);
        textView_province = (TextView) findViewById(R.id.province);
        textView_city_text = (TextView) findViewById(R.id.city_text);
        textView_town_text = (TextView) findViewById(R.id.town_text);

        return_top.setOnClickListener(this);
        sheng_linear.setOnClickListener(this);
        city_linear.setOnClickListener(this);
        town_linear.setOnClickListener(this);
        detailed_address.setOnClickListener(this);
        linkname.setOnClickListener(this);
        phone.setOnClickListener(this);
        update_acknowledge_relative.setOnClickListener(this);
        selector_img.setOnClickListener(this);
        viewBack.setOnClickListener(this);
        textViewCon.setOnClickListener(this);
        textViewCea.setOnClickListener(this);
    }

    /**
     * Sets up empty wheels, wires the cascade listeners and input limits, then reads the extras to
     * choose add or edit mode. In edit mode it fills the text fields and starts the region
     * prefill.
     */
    private void initData() {
        wheelViewProvice.setOffset(0);
        wheelViewProvice.setItems(listProvice);
        wheelViewProvice.setSeletion(0);

        wheelViewArea.setOffset(0);
        wheelViewArea.setItems(listProvice);
        wheelViewArea.setSeletion(0);

        wheelViewCity.setOffset(0);
        wheelViewCity.setItems(listProvice);
        wheelViewCity.setSeletion(0);

        // Maps the chosen wheel index to its key in listProviceV and hands it to handler as
        // what=1; nothing is sent while the key list is empty.
        wheelViewProvice.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                //选中省 获取市
                super.onSelected(selectedIndex, item);
                if (listProviceV !=null && listProviceV.size()>0) {
                    android.os.Message message = new android.os.Message();
                    message.what = 1;
                    message.obj = listProviceV.get(selectedIndex).getKey();
                    handler.sendMessage(message);
                }
            }
        });

        // Second-level selection sends what=2 with the key from listAreaV; the third wheel has no
        // listener, and its position is only read on confirm.
        wheelViewArea.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                //选中市  获取县
                super.onSelected(selectedIndex, item);
                if (listAreaV !=null && listAreaV.size()>0) {
                    android.os.Message message = new android.os.Message();
                    message.what = 2;
                    message.obj = listAreaV.get(selectedIndex).getKey();
                    handler.sendMessage(message);
                }

            }
        });

        // Caps are 75 characters of address, 15 of name and 11 of phone. With 11, the phone
        // pattern's optional 0/86/17951 prefixes cannot fit; for example, 8613812345678 is 13
        // characters.
        detailed_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
        linkname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        //获取传来的数据 决定标题
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no request record to work on, so the screen closes; finish does
        // not return, hence the else branch.
        if (bundle == null){
            finish();
        }else {
            addressSaveOrUpdate= (AddressSaveOrUpdate) bundle.getSerializable("bean");

            // type 1 is add: the fields start empty and the region must be picked. Any other type
            // is edit and reads "bean1".
            if (addressSaveOrUpdate.type==1){//添加
                update_acknowledge.setText("确认添加");
            }else { //修改
                update_acknowledge.setText("确认修改");
                addressBean= (AddressXBean.AddressBean) bundle.getSerializable("bean1");
                //加载所有省
                if (NetUtils.isConnected(this)) {
                    // type 2 starts the prefill chain. It loads provinces, then the cities of the
                    // saved province, then the areas of the saved city, and each step sets its
                    // label and index from the saved keys.
                    loadProvince(2);
                }else {
                    ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
                }
                //设置信息
                detailed_address.setText(addressBean.getAddressDetail());
                linkname.setText(addressBean.getContactName());
                phone.setText(addressBean.getContactPhone());
                // Places the cursor after the prefilled text in each field.
                detailed_address.setSelection(detailed_address.getText().toString().length());
                linkname.setSelection(linkname.getText().toString().length());
                phone.setSelection(phone.getText().toString().length());
                // FlgDefault 0 means not default; any other value is shown and kept as default.
                if (addressBean.getFlgDefault()==0){
                    selector_img.setBackgroundResource(R.mipmap.unselected_addr);
                    isDefault=false;
                }else {
                    selector_img.setBackgroundResource(R.mipmap.selected_addr);
                    isDefault=true;
                }
            }
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the toast held by the shared ToastUtil instance when the screen is destroyed.
        ToastUtil.getInstance(this).cancelToast();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_top:
                finish();
                break;
            // All three region rows open the same picker.
            case R.id.sheng_linear:
                showCaiDan();
                break;
            case R.id.city_linear:
                showCaiDan();
                break;
            case R.id.town_linear:
                showCaiDan();
                break;
            // Toggles the default flag; the image background is its only visible state.
            case R.id.selector_img:
                if (isDefault) {
                    selector_img.setBackgroundResource(R.mipmap.unselected_addr);
                    isDefault = false;
                } else {
                    selector_img.setBackgroundResource(R.mipmap.selected_addr);
                    isDefault = true;
                }
                break;
            // Checks run in a fixed order and stop at the first failure: region, address, name,
            // name length, phone, phone pattern. Each failure shows a warning, and the text-field
            // checks also move focus to that field.
            case R.id.update_acknowledge_relative:
                String message_address = detailed_address.getText().toString();
                String message_name = linkname.getText().toString();
                String message_phone = phone.getText().toString();
                if (!isXuanZeCityMessage) {
                    showSimpleWarnDialog(HSMessages.EMPTY_AREA);
                } else if (message_address == null || message_address.length() == 0) {
                    showSimpleWarnDialog(HSMessages.EMPTY_ADDRESS);
                    huoQuJiaoDian(detailed_address);
                } else if (message_name == null || message_name.length() == 0) {
                    showSimpleWarnDialog(HSMessages.EMPTY_CONTACT);
                    huoQuJiaoDian(linkname);
                } else if (message_name.length() < 2) {
                    showSimpleWarnDialog(HSMessages.SHORT_CONTACT);
                    huoQuJiaoDian(linkname);
                } else if (message_phone == null || message_phone.length() == 0) {
                    showSimpleWarnDialog(HSMessages.EMPTY_CONTACT_PHONE);
                    huoQuJiaoDian(phone);
                } else if (!message_phone.matches("^(0|86|17951)?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$")) {
                    showSimpleWarnDialog(HSMessages.EMPTY_PHONE_LENGTH);
                    huoQuJiaoDian(phone);
                } else {
                    // The text fields and flag are copied into the request record only after every
                    // check passes; the region keys were already written by the picker confirm or
                    // the edit prefill.
                    addressSaveOrUpdate.AddressDetail = message_address;
                    addressSaveOrUpdate.ContactName = message_name;
                    addressSaveOrUpdate.ContactPhone = message_phone;
                    addressSaveOrUpdate.FlgDefault = isDefault ? 1 : 0;

                    // type 1 goes to AddCustomerContact through saveData; any other type goes to
                    // SaveCustomerContact through updateData.
                    if (addressSaveOrUpdate.type==1){//添加
                        if (NetUtils.isConnected(this)) {
                            saveData();
                        }else {
                            ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
                        }
                    }else {//修改
                        if (NetUtils.isConnected(this)) {
                            updateData();
                        }else {
                            ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
                        }
                    }
                }
                break;
            // Backdrop tap hides the panel and, if a snapshot exists, rolls the lists and indexes
            // back to it, dropping any wheel scrolling since the last confirm.
            case R.id.relativeLayoutBack:
                translateDown(viewSelf, viewBack);
                if (indexBeiFeng[0]!=-1 || indexBeiFeng[1]!=-1){
                //有新的备份信息
                    listProvice.clear();
                    listProvice.addAll(listProviceBeiFeng);
                    // The key lists are replaced with new copies, so later changes to the working
                    // lists do not reach the snapshot.
                    listProviceV = new ArrayList<AddresssBean.ValueBean>(listProviceVBeiFeng);

                    listArea.clear();
                    listArea.addAll(listAreaBeiFeng);
                    listAreaV = new ArrayList<AddresssBean.ValueBean>(listAreaVBeiFeng);

                    listCity.clear();
                    listCity.addAll(listCityBeiFeng);
                    listCityV = new ArrayList<AddresssBean.ValueBean>(listCityVBeiFeng);

                    // Only index is restored here; the wheels are repositioned from it the next
                    // time showCaiDan reuses the lists.
                    index[0]=indexBeiFeng[0];
                    index[1]=indexBeiFeng[1];
                    index[2]=indexBeiFeng[2];

                }
                break;
            // The cancel label only hides the panel; unlike the backdrop tap, it restores nothing.
            case R.id.textview_select_cea:
                translateDown(viewSelf, viewBack);
                break;
            case R.id.textview_select_con:
                translateDown(viewSelf, viewBack);
                // Confirm commits: it marks the region as chosen, reads each wheel position and
                // writes the matching keys into the request record and the labels into the row
                // texts.
                isXuanZeCityMessage=true;
                index[0]=wheelViewProvice.getSeletedIndex();
                index[1]=wheelViewArea.getSeletedIndex();
                index[2]=wheelViewCity.getSeletedIndex();
                if (listProvice !=null && listProvice.size()>0) {
                    addressSaveOrUpdate.Province = listProviceV.get(index[0]).getKey();
                    textView_province.setText(listProvice.get(index[0]));
                }
                if (listArea !=null && listArea.size()>0) {
                    addressSaveOrUpdate.City = listAreaV.get(index[1]).getKey();
                    textView_city_text.setText(listArea.get(index[1]));
                }else {
                    // An empty second or third level stores key 0 and a blank label, so a region
                    // with fewer levels can still be confirmed.
                    addressSaveOrUpdate.City=0;
                    textView_city_text.setText("");
                }
                if (listCity !=null && listCity.size()>0) {
                    addressSaveOrUpdate.Xian = listCityV.get(index[2]).getKey();
                    textView_town_text.setText(listCity.get(index[2]));
                }else {
                    addressSaveOrUpdate.Xian=0;
                    textView_town_text.setText("");
                }
                //记录备份信息
                listProviceBeiFeng.clear();
                // Snapshot the committed state for the backdrop tap; from here on, indexBeiFeng[0]
                // is no longer -1.
                listProviceBeiFeng.addAll(listProvice);
                listProviceVBeiFeng.clear();
                listProviceVBeiFeng.addAll(listProviceV);

                listAreaBeiFeng.clear();
                listAreaBeiFeng.addAll(listArea);
                listAreaVBeiFeng.clear();
                listAreaVBeiFeng.addAll(listAreaV);

                listCityBeiFeng.clear();
                listCityBeiFeng.addAll(listCity);
                listCityVBeiFeng.clear();
                listCityVBeiFeng.addAll(listCityV);

                indexBeiFeng[0]=index[0];
                indexBeiFeng[1]=index[1];
                indexBeiFeng[2]=index[2];
                break;
        }
    }

    /**
     * Hides the keyboard, then fills the picker. Before any commit it reloads from the first
     * level. After a commit it puts back the committed lists at the committed positions. It then
     * shows the panel.
     */
    private void showCaiDan() {
        hidden();
        if (!isXuanZeCityMessage){
            if (NetUtils.isConnected(this)) {
                loadProvince(1);
            }else {
                ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
            }
        }else {
            // Reuse needs both the first- and third-level lists non-empty; a committed region
            // without a third level falls through to a full reload.
            if (listProvice.size()>0 && listCity.size()>0){
                wheelViewProvice.setItems(listProvice);
                wheelViewProvice.setSeletion(index[0]);
                wheelViewArea.setItems(listArea);
                wheelViewArea.setSeletion(index[1]);
                wheelViewCity.setItems(listCity);
                wheelViewCity.setSeletion(index[2]);
            }else if (NetUtils.isConnected(this)) {
                loadProvince(1);
            }else {
                ToastUtil.getInstance(this).showToast(HSMessages.NO_NET_CONNECT);
            }
        }
        // Runs even when offline, in which case the panel can open with empty wheels.
        translateUp(viewSelf, viewBack);
    }

    /**
     * Sends the edited record to SaveCustomerContact; it differs from saveData only in the URL and
     * in the added CustomerContactID of the existing address.
     */
    private void updateData() {
        new AsyncTask<Void, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Disabling submit during the request stops a second tap from sending the record
                // twice; it is turned back on only on failure, since success finishes the screen.
                update_acknowledge_relative.setEnabled(false);
                showSimpleProgress();

            }



            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                hideSimpleProgress();
                if (!isCancelled()) {
                    // what -1 covers a non-200 status, isSuccessful false and any exception in
                    // doInBackground.
                    if (message.what == -1) {
                        showSimpleWarnDialog(HSMessages.SAVE_FAIL);
                        update_acknowledge_relative.setEnabled(true);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        intent.putExtras(bundle);
                        // Result code 1 with an empty extras bundle is the only success signal
                        // handed back to the caller.
                        setResult(1, intent);
                        finish();
                    }
                }
            }

            @Override
            protected Message doInBackground(Void... params) {
                Message message = new Message();

                // Runs off the main thread. It builds {customercontact:{...}, userID, deviceToken,
                // appVersion, isLogin}, posts it, and maps the reply to what 1 or -1 with the
                // reply text in obj.
                String url = "http://api.example/api/LifeServer/SaveCustomerContact";
                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("Content-Type", "application/json");

                try {
                    JSONObject customercontact = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    // Only the update carries a record ID, and it is taken from addressBean, not
                    // from addressSaveOrUpdate.
                    customercontact.put("CustomerContactID",addressBean.getCustomerContactID());
                    // Region keys and flags are sent as strings; City and Xian are 0 when that
                    // level was empty at confirm.
                    customercontact.put("Provinces", addressSaveOrUpdate.Province + "");
                    customercontact.put("City", addressSaveOrUpdate.City + "");
                    customercontact.put("Xian", addressSaveOrUpdate.Xian + "");
                    customercontact.put("AddressDetail", new String(addressSaveOrUpdate.AddressDetail.toString().getBytes("UTF-8")));
                    customercontact.put("ContactName", new String(addressSaveOrUpdate.ContactName.toString().getBytes("UTF-8")));
                    customercontact.put("ContactPhone", addressSaveOrUpdate.ContactPhone + "");
                    customercontact.put("FlgDefault", addressSaveOrUpdate.FlgDefault + "");

                    jsonObject.put("customercontact", customercontact);
                    jsonObject.put("userID", String.valueOf(HSGlobal.getInstance().getUserID()));
                    jsonObject.put("deviceToken", HSGlobal.getInstance().getToken());
                    jsonObject.put("appVersion", HSGlobal.getInstance().getAppVersion());
                    jsonObject.put("isLogin", HSGlobal.getInstance().getLogin_flae() + "");

                    StringEntity entity = new StringEntity(jsonObject.toString(),"UTF-8");// 解决中文乱码问题
                    entity.setContentType("text/json");
                    entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    httpPost.setEntity(entity);

                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    // A 200 reply still counts as a failure unless its JSON has isSuccessful true;
                    // a body without that field makes getBoolean throw, which lands in the catch.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (new JSONObject(strResult).getBoolean("isSuccessful")) {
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
        }.execute();
    }

    /**
     * Same request flow as updateData, used in add mode, but posted to AddCustomerContact and with
     * no record ID.
     */
    private void saveData() {
        new AsyncTask<Void, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                update_acknowledge_relative.setEnabled(false);
                showSimpleProgress();
            }



            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                hideSimpleProgress();
                if (!isCancelled()) {
                    if (message.what == -1) {
                        showSimpleWarnDialog(HSMessages.SAVE_FAIL);
                        update_acknowledge_relative.setEnabled(true);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        intent.putExtras(bundle);
                        setResult(1, intent);
                        finish();
                    }
                }
            }

            @Override
            protected Message doInBackground(Void... params) {
                Message message = new Message();

                String url = "http://api.example/api/LifeServer/AddCustomerContact";
                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("Content-Type", "application/json");

                try {
                    JSONObject customercontact = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    customercontact.put("Provinces", addressSaveOrUpdate.Province + "");
                    customercontact.put("City", addressSaveOrUpdate.City + "");
                    customercontact.put("Xian", addressSaveOrUpdate.Xian + "");
                    customercontact.put("AddressDetail", new String(addressSaveOrUpdate.AddressDetail.toString().getBytes("UTF-8")));
                    customercontact.put("ContactName", new String(addressSaveOrUpdate.ContactName.toString().getBytes("UTF-8")));
                    customercontact.put("ContactPhone", addressSaveOrUpdate.ContactPhone + "");
                    customercontact.put("FlgDefault", addressSaveOrUpdate.FlgDefault + "");

                    jsonObject.put("customercontact", customercontact);
                    jsonObject.put("userID", String.valueOf(HSGlobal.getInstance().getUserID()));
                    jsonObject.put("deviceToken", HSGlobal.getInstance().getToken());
                    jsonObject.put("appVersion", HSGlobal.getInstance().getAppVersion());
                    jsonObject.put("isLogin", HSGlobal.getInstance().getLogin_flae() + "");

                    StringEntity entity = new StringEntity(jsonObject.toString(),"UTF-8");// 解决中文乱码问题
                    entity.setContentType("text/json");
                    entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    httpPost.setEntity(entity);

                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (new JSONObject(strResult).getBoolean("isSuccessful")) {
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
        }.execute();
    }

    /**
     * Loads the first level. type 1 fills the picker through dealProvince, which cascades to the
     * lower levels. type 2 is the edit prefill: it sets the first-level label and index from
     * addressBean, then calls loadArea with type 2.
     */
    private void loadProvince(final int type) {
        // Cancelling the previous task prevents two overlapping first-level loads from both
        // applying their replies.
        if (asyncTaskProvince!=null){
            asyncTaskProvince.cancel(true);
        }
        asyncTaskProvince=new AsyncTask<Void, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setEnableCom(false);
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                // A cancelled task's reply is dropped here too, so only the newest load of this
                // level updates the lists.
                if (!isCancelled()) {
                    if (message.what == -1) {
                        // The reply text or "failed" goes to the alert; confirm stays disabled,
                        // because nothing on this path turns it back on.
                        showAlertDialog(message.obj.toString());
                    } else {
                        AddresssBean bean = JSON.parseObject(message.obj.toString(), AddresssBean.class);
                        if (type==1){
                            if (bean.getTotalDataCount() == 0) {//请求没有数据

                            } else {//请求有数据
                            }
                            dealProvince(bean);
                        }else {
                            // Edit prefill: the saved province key goes into the request record
                            // before the user ever opens the picker.
                            addressSaveOrUpdate.Province=addressBean.getProvinces();
                            listProviceV=bean.getData();
                            int len=listProviceV.size();
                            listProvice.clear();
                            for (int i = 0; i <len ; i++) {
                                listProvice.add(listProviceV.get(i).getValue());
                            }
                            // findIndex falls back to 0, so an unknown saved key shows the first
                            // entry; the size check fails only on an empty list.
                            int in=findIndex(bean.getData(),addressBean.getProvinces());
                            if (in<listProvice.size()){
                                textView_province.setText(listProvice.get(in));
                            }

                            if (NetUtils.isConnected(EditAddressActivity.this)) {
                                // Chains the next level using the saved province key rather than a
                                // wheel position.
                                loadArea(addressBean.getProvinces()+"",2);
                            }else {
                                ToastUtil.getInstance(EditAddressActivity.this).showToast(HSMessages.NO_NET_CONNECT);
                            }
                            index[0]=in;
                            // Seeds the snapshot only from the first prefill reply for this level;
                            // flagBeiFeng[0] then blocks later overwrites.
                            if (flagBeiFeng[0]==-1){
                                //没有信息
                                listProviceBeiFeng.clear();
                                listProviceBeiFeng.addAll(listProvice);
                                listProviceVBeiFeng.clear();
                                listProviceVBeiFeng.addAll(listProviceV);
                                indexBeiFeng[0]=index[0];
                                flagBeiFeng[0]=1;
                            }

                        }
                    }
                }
            }

            @Override
            protected Message doInBackground(Void... params) {
                Message message = new Message();
                //缓存
                String key="/SyroTorServer/QueryProvinces?loadProvince";
                // The key is fixed because the first-level list takes no parameter. A cache hit
                // skips the network and counts as success; only successful replies are saved, so
                // failures are never cached.
                String cached= HttpCache.getInstance(getApplication()).getHttpFileCache(key,guoTime);
                if (cached!=null){
                    message.what = 1;
                    message.obj = cached;
                    return message;
                }

                List<NameValuePair> pa = new ArrayList<NameValuePair>();
                pa.add(new BasicNameValuePair("userID", HSGlobal.getInstance().getUserID() + ""));
                pa.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance().getToken()));
                pa.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance().getAppVersion()));
                pa.add(new BasicNameValuePair("isLogin", HSGlobal.getInstance().getLogin_flae() + ""));

                // URLEncodedUtils.format joins the pairs as UTF-8 encoded name=value pairs
                // separated by & for the query string.
                String url = "http://api.example/api/LifeServer/QueryProvinces?" + URLEncodedUtils.format(pa, HTTP.UTF_8);
                HttpGet httpGet = new HttpGet(url);

                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (new JSONObject(strResult).getBoolean("isSuccessful")) {
                            message.what = 1;
                            message.obj = strResult;
                            HttpCache.getInstance(getApplication()).saveObject(strResult,key);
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
        asyncTaskProvince.execute();
    }

    /**
     * Loads the second level for a first-level key from QueryCities. type 1 hands the reply to
     * dealArea; type 2 is the edit prefill step and shows a progress indicator while it runs.
     */
    private void loadArea(final String provinceID, final int type){
        if (asyncTaskArea!=null){
            asyncTaskArea.cancel(true);
        }
        asyncTaskArea=new AsyncTask<Void, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setEnableCom(false);
                if (type==2){
                    showSimpleProgress();
                }
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (type==2){
                    hideSimpleProgress();
                }

                if (!isCancelled()) {
                    if (message.what == -1) {
                        showAlertDialog(message.obj.toString());
                    } else {
                        AddresssBean bean = JSON.parseObject(message.obj.toString(), AddresssBean.class);
                        if (type==1) {
                            if (bean.getTotalDataCount() == 0) {//请求没有数据

                            } else {//请求有数据
                            }
                            dealArea(bean);
                        }else {
                            //显示信息
                            addressSaveOrUpdate.City=addressBean.getCity();
                            listAreaV=bean.getData();
                            int len=listAreaV.size();
                            listArea.clear();
                            for (int i = 0; i <len ; i++) {
                                listArea.add(listAreaV.get(i).getValue());
                            }
                            // Same fallback as the first level: a City key not found picks index
                            // 0, and an empty list leaves the label blank.
                            int in=findIndex(bean.getData(),addressBean.getCity());

                            if (in<listArea.size()){
                                textView_city_text.setText(listArea.get(in));
                            }else {
                                textView_city_text.setText("");
                            }

                            if (NetUtils.isConnected(EditAddressActivity.this)) {
                                // A saved City of 0 stops the chain here, so the third level is
                                // not requested.
                                if (addressBean.getCity()!=0){//不为0加载下级
                                    loadCity(addressBean.getCity()+"",2);
                                }
                            }else {
                                ToastUtil.getInstance(EditAddressActivity.this).showToast(HSMessages.NO_NET_CONNECT);
                            }
                            index[1]=in;
                            if (flagBeiFeng[1]==-1){
                                //没有信息
                                listAreaBeiFeng.clear();
                                listAreaBeiFeng.addAll(listArea);
                                listAreaVBeiFeng.clear();
                                listAreaVBeiFeng.addAll(listAreaV);
                                indexBeiFeng[1]=index[1];
                                flagBeiFeng[1]=1;
                            }
                        }
                    }
                }
            }

            @Override
            protected Message doInBackground(Void... params) {
                Message message = new Message();

                //缓存
                String key="/SyroTorServer/QueryProvinces?loadArea;provinceID="+provinceID;
                // The key includes provinceID, so each first-level entry has its own cached
                // second-level list.
                String cached= HttpCache.getInstance(getApplication()).getHttpFileCache(key,guoTime);
                if (cached!=null){
                    message.what = 1;
                    message.obj = cached;
                    return message;
                }

                List<NameValuePair> pa = new ArrayList<NameValuePair>();
                pa.add(new BasicNameValuePair("ProvinceID", provinceID));
                pa.add(new BasicNameValuePair("userID", HSGlobal.getInstance().getUserID() + ""));
                pa.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance().getToken()));
                pa.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance().getAppVersion()));
                pa.add(new BasicNameValuePair("isLogin", HSGlobal.getInstance().getLogin_flae() + ""));

                String url = "http://api.example/api/LifeServer/QueryCities?" + URLEncodedUtils.format(pa, HTTP.UTF_8);
                HttpGet httpGet = new HttpGet(url);

                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (new JSONObject(strResult).getBoolean("isSuccessful")) {
                            message.what = 1;
                            message.obj = strResult;
                            HttpCache.getInstance(getApplication()).saveObject(strResult,key);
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
        asyncTaskArea.execute();
    }

    /**
     * Loads the third level for a second-level key from QueryAreas. Unlike the other loads it does
     * not disable confirm itself; its callers, handler case 2 and loadArea, have already done so.
     */
    private void loadCity(final String cityID, final int type) {
        if (asyncTaskCity!=null){
            asyncTaskCity.cancel(true);
        }
        asyncTaskCity=new AsyncTask<Void, Void, Message>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (type==2){
                    hideSimpleProgress();
                }
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (type==2){
                    hideSimpleProgress();
                }
                if (!isCancelled()) {
                    if (message.what == -1) {
                        showAlertDialog(message.obj.toString());
                    } else {
                        // Besides dealArea's empty branch, this is the only place that turns
                        // confirm back on: a third-level reply, even an empty one, ends the
                        // cascade.
                        setEnableCom(true);
                        AddresssBean bean = JSON.parseObject(message.obj.toString(), AddresssBean.class);
                        if (type==1){
                            if (bean.getTotalDataCount() == 0) {//请求没有数据

                            } else {//请求有数据
                            }
                            dealCity(bean);
                        }else {
                            //显示信息
                            addressSaveOrUpdate.Xian=addressBean.getXian();
                            listCityV=bean.getData();
                            int len=listCityV.size();
                            listCity.clear();
                            for (int i = 0; i <len ; i++) {
                                listCity.add(listCityV.get(i).getValue());
                            }
                            int in=findIndex(bean.getData(),addressBean.getXian());
                            if (in<listCity.size()){
                                textView_town_text.setText(listCity.get(in));
                            }else {
                                textView_town_text.setText("");
                            }
                            // A completed prefill counts as a committed region, so submit can go
                            // ahead without the user opening the picker.
                            isXuanZeCityMessage=true;
                            index[2]=in;
                            if (flagBeiFeng[2]==-1){
                                //没有信息
                                listCityBeiFeng.clear();
                                listCityBeiFeng.addAll(listCity);
                                listCityVBeiFeng.clear();
                                listCityVBeiFeng.addAll(listCityV);
                                indexBeiFeng[2]=index[2];
                                flagBeiFeng[2]=1;
                            }
                        }
                    }
                }
            }

            @Override
            protected Message doInBackground(Void... params) {
                Message message = new Message();

                //缓存
                String key="/SyroTorServer/QueryProvinces?loadCity;cityID="+cityID;
                // Keyed by cityID, giving one cache entry per second-level entry.
                String cached= HttpCache.getInstance(getApplication()).getHttpFileCache(key,guoTime);
                if (cached!=null){
                    message.what = 1;
                    message.obj = cached;
                    return message;
                }
                List<NameValuePair> pa = new ArrayList<NameValuePair>();
                pa.add(new BasicNameValuePair("CityID", cityID));
                pa.add(new BasicNameValuePair("userID", HSGlobal.getInstance().getUserID() + ""));
                pa.add(new BasicNameValuePair("deviceToken", HSGlobal.getInstance().getToken()));
                pa.add(new BasicNameValuePair("appVersion", HSGlobal.getInstance().getAppVersion()));
                pa.add(new BasicNameValuePair("isLogin", HSGlobal.getInstance().getLogin_flae() + ""));

                String url = "http://api.example/api/LifeServer/QueryAreas?" + URLEncodedUtils.format(pa, HTTP.UTF_8);
                HttpGet httpGet = new HttpGet(url);

                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (new JSONObject(strResult).getBoolean("isSuccessful")) {
                            message.what = 1;
                            message.obj = strResult;
                            HttpCache.getInstance(getApplication()).saveObject(strResult,key);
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
        asyncTaskCity.execute();
    }

    /**
     * Rebuilds the first-level labels from the reply, resets the wheel to 0 and posts what=1 for
     * the first entry so the lower levels follow; both lower wheels stay empty until their loads
     * return.
     */
    private void dealProvince(AddresssBean bean) {
        listProviceV=bean.getData();
        int len=listProviceV.size();
        listProvice.clear();
        for (int i = 0; i <len ; i++) {
            listProvice.add(listProviceV.get(i).getValue());
        }
        wheelViewProvice.setItems(listProvice);
        wheelViewProvice.setSeletion(0);
        if (listProviceV !=null && listProviceV.size()>0) {
            android.os.Message message = new android.os.Message();
            message.what = 1;
            message.obj = listProviceV.get(0).getKey();
            // The message is queued, so handler case 1 runs only after this method has finished
            // its clears below.
            handler.sendMessage(message);
        }

        listArea.clear();
        wheelViewArea.setItems(listArea);
        wheelViewArea.setSeletion(0);

        listCity.clear();
        wheelViewCity.setItems(listCity);
        wheelViewCity.setSeletion(0);
    }

    /**
     * Fills the second level, resets it to 0 and posts what=2 for its first key. With no
     * second-level entries there is nothing to load below, so confirm is enabled at once.
     */
    private void dealArea(AddresssBean bean) {
        listAreaV=bean.getData();
        int len=listAreaV.size();
        listArea.clear();
        for (int i = 0; i <len ; i++) {
            listArea.add(listAreaV.get(i).getValue());
        }
        wheelViewArea.setItems(listArea);
        wheelViewArea.setSeletion(0);
        if (listAreaV !=null && listAreaV.size()>0) {
            android.os.Message message = new android.os.Message();
            message.what = 2;
            message.obj = listAreaV.get(0).getKey();
            handler.sendMessage(message);
        }else {
            setEnableCom(true);
        }
        listCity.clear();
        wheelViewCity.setItems(listCity);
        wheelViewCity.setSeletion(0);
    }

    /**
     * Last step of the cascade: fills the third wheel at position 0; loadCity enables confirm
     * itself.
     */
    private void dealCity(AddresssBean bean) {
        listCityV=bean.getData();
        int len=listCityV.size();
        listCity.clear();
        for (int i = 0; i <len ; i++) {
            listCity.add(listCityV.get(i).getValue());
        }
        wheelViewCity.setItems(listCity);
        wheelViewCity.setSeletion(0);
    }

    /**
     * Linear search for the entry whose key equals key. It returns 0 when nothing matches or the
     * list is empty; for example, keys [11, 12, 13] give 1 for 12 and 0 for 99.
     */
    private int findIndex(List<AddresssBean.ValueBean> list,int key){
        int len=list.size();
        for (int i = 0; i <len ; i++) {
            if (list.get(i).getKey() == key){
                return i;
            }
        }
        return 0;

    }

    /**
     * Before the picker opens, hides the soft keyboard for whichever of the three fields the input
     * method is serving.
     */
    private void hidden(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive(detailed_address)) {
            // Requesting focus first makes that field the current focus, whose window token
            // hideSoftInputFromWindow then uses.
            detailed_address.requestFocus();
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (inputManager.isActive(phone)) {
            phone.requestFocus();
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (inputManager.isActive(linkname)) {
            linkname.requestFocus();
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Affects only the picker confirm label; its enabled state and colour change together, so a
     * disabled confirm also looks inactive.
     */
    protected void setEnableCom(boolean enable){
        if (enable){
            textViewCon.setEnabled(true);
            textViewCon.setTextColor(Color.parseColor("#54C3F1"));
        }else {
            textViewCon.setEnabled(false);
            textViewCon.setTextColor(getResources().getColor(R.color.font3));
        }
    }

    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause mark, under the same name, when this screen is
        // visible, alongside the session calls.
        MobclickAgent.onPageStart("EditAddressActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditAddressActivity");
        MobclickAgent.onPause(this);
    }
}
