/*
 * Feeds an AdapterView such as a ListView with one row per order, taken from a list the caller
 * owns. Each new row inflates item_myorders and caches its child views in a DataHolder stored as
 * the row's tag. getView fills the row from the order at that position, picks a status icon
 * through getImageResource, loads the category picture with Picasso, and attaches click listeners
 * whose targets depend on the status code 0 to 4. Each listener captures that row's order and
 * sends it to the next screen, either serialized inside a Bundle or as its order number or
 * category fields. addItems appends to the same list and asks the widget to redraw.
 */
package com.syrotor.android.chs.UserOrder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.innjiaproject.CanaeledActivity;
import com.syrotor.android.chs.innjiaproject.EvaluateYesActivity;
import com.syrotor.android.chs.innjiaproject.OrderEvaluation;
import com.syrotor.android.chs.innjiaproject.OrderFromActivity;
import com.syrotor.android.chs.innjiaproject.ServiceYesActivity;
import com.syrotor.android.chs.innjiaproject.YesPayActivity;
import com.syrotor.android.chs.life.LaundryActivity;
import com.syrotor.android.chs.life.LaundryOrderActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserOrderAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list, so the adapter reads and
     * appends to that same list rather than a copy; it must not be null, since getCount and
     * getView call it directly.
     */
    List<UserOrder> muserOrders=new ArrayList<UserOrder>();
    Context mcontext;
    private LayoutInflater m_layoutinflater;
    public UserOrderAdapter(Context context,List<UserOrder> userOrders) {
        muserOrders=userOrders;
        mcontext=context;
    }

    /**
     * 向集合中添加item
     * @param items
     */
    public void addItems(List<UserOrder> items){
        // A null argument is ignored; otherwise the items go on the end of the shared list and
        // notifyDataSetChanged makes the widget call getCount and getView again, so 10 orders plus
        // 5 appended give 15 rows.
        if(items!=null){
            muserOrders.addAll(items);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return muserOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder=null;
        // Inflation and findViewById happen only for a new row; a recycled row gets its holder
        // back through getTag, which works only because setTag stored it when the row was first
        // inflated.
        if(convertView==null){
            convertView=View.inflate(mcontext, R.layout.item_myorders,null);
            dataHolder =new DataHolder();
            dataHolder.tv_actualpay=(TextView)convertView.findViewById(R.id.wancheng_count);
            dataHolder.tv_orderkind=(TextView)convertView.findViewById(R.id.clean0_text);
            dataHolder.iv_orderstate=(ImageView)convertView.findViewById(R.id.complete_img);
            dataHolder.tv_clothsize=(TextView)convertView.findViewById(R.id.small0_clothes);
            dataHolder.tv_time=(TextView)convertView.findViewById(R.id.time0_text);
            dataHolder.iv_clothimg=(ImageView)convertView.findViewById(R.id.clothes0_img);
            dataHolder.ll_container=(LinearLayout)convertView.findViewById(R.id.myorders_container);
            dataHolder.ll_liner=(LinearLayout)convertView.findViewById(R.id.item_myorders_wancheng_linear);
            convertView.setTag(dataHolder);
        }else{
            dataHolder=(DataHolder)convertView.getTag();

        }

        // Declared final so each click listener below acts on this row's order; binding the row to
        // another position later replaces the listeners along with the order.
        final UserOrder userOrder=muserOrders.get(position);
        // A recycled row still holds the previous order's buttons and the container's status-0
        // listener, so both are cleared before this order's buttons are added.
        dataHolder.ll_container.removeAllViews();
        dataHolder.ll_container.setOnClickListener(null);
        if(dataHolder.ll_container.getChildCount()==0){
            View buyagainView=View.inflate(mcontext,R.layout.item_myorders_byagain,null);
            View evaluateView=View.inflate(mcontext,R.layout.item_myorders_evaluate,null);
            View gobuyView=View.inflate(mcontext,R.layout.item_myorders_gobuy,null);
            // The status picks the buttons: 0 adds the gobuy view and makes the container open
            // LaundryOrderActivity, 1, 3 and 4 add only a buy-again view, and 2 adds buy-again
            // plus evaluate. Any other code leaves the container empty and without a listener.
            switch (userOrder.getFlgStatus()){

                case 0:
                    dataHolder.ll_container.addView(gobuyView);
                    // The listener sits on the container itself, not on gobuyView, and it is the
                    // one cleared above on the next bind.
                    dataHolder.ll_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mcontext, LaundryOrderActivity.class);
                            Bundle bundle = new Bundle();
                            // The order travels serialized under "UserOrder" inside a Bundle
                            // stored as the "UserOrderBundle" extra, with "id" set to 0, so the
                            // receiving screen must read the Bundle first and then the key inside
                            // it.
                            bundle.putSerializable("UserOrder",userOrder);
                            bundle.putInt("id",0);
                            intent.putExtra("UserOrderBundle",bundle);
                            mcontext.startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    dataHolder.ll_container.addView(buyagainView);
                    buyagainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Whatever type getCategoryID returns, String.valueOf makes the extra
                            // a String, so LaundryActivity has to read "CategoryID" as a String
                            // extra.
                            intent.putExtra("CategoryID",String.valueOf(userOrder.getCategoryID()));
                            intent.putExtra("CategoryName",userOrder.getCategoryName());
                            intent.setClass(mcontext, LaundryActivity.class);
                            mcontext.startActivity(intent);
                        }
                    });

                    break;
                case 2:
                    dataHolder.ll_container.addView(buyagainView);
                    buyagainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("CategoryID",String.valueOf(userOrder.getCategoryID()));
                            intent.putExtra("CategoryName",userOrder.getCategoryName());
                            intent.setClass(mcontext, LaundryActivity.class);
                            mcontext.startActivity(intent);
                        }
                    });
                    dataHolder.ll_container.addView(evaluateView);
                    // Evaluation passes only the order number, not the serialized order.
                    evaluateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mcontext, OrderEvaluation.class);
                            intent.putExtra("OrderNo",userOrder.getOrderNo());
                            mcontext.startActivity(intent);
                        }
                    });

                    break;
                // Status 3 gets the same buy-again button as status 1 and no evaluate button.
                case 3:
                    dataHolder.ll_container.addView(buyagainView);
                    buyagainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("CategoryID",String.valueOf(userOrder.getCategoryID()));
                            intent.putExtra("CategoryName",userOrder.getCategoryName());
                            intent.setClass(mcontext, LaundryActivity.class);
                            mcontext.startActivity(intent);
                        }
                    });

                    break;
                // Status 4 likewise offers only buy again.
                case 4:
                    dataHolder.ll_container.addView(buyagainView);
                    buyagainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("CategoryID",String.valueOf(userOrder.getCategoryID()));
                            intent.putExtra("CategoryName",userOrder.getCategoryName());
                            intent.setClass(mcontext, LaundryActivity.class);
                            mcontext.startActivity(intent);
                        }
                    });
                    break;
            }
        }

        dataHolder.tv_orderkind.setText(userOrder.getCategoryName());
        // Hidden on every bind, so a recycled row never shows it either.
        dataHolder.tv_clothsize.setVisibility(View.GONE);
        // Statuses 2 and 3 end up with the same icon; see getImageResource.
        dataHolder.iv_orderstate.setImageResource(getImageResource(userOrder.getFlgStatus()));
        String url="http://wx.example/Images"+userOrder.getCategoryPic().replace(".png","@3x.png");
        // Picasso loads asynchronously into the recycled ImageView and drops an earlier pending
        // request for that same view, so a previous order's picture does not land on this row.
        Picasso.with(mcontext).load(Uri.parse(url)).into( dataHolder.iv_clothimg);
        // Shows a space instead of the 'T' between date and time, so "dayT09:30:00" reads "day
        // 09:30:00"; every 'T' in the string is replaced.
        dataHolder.tv_time.setText(userOrder.getDateOrder().replace("T", " "));
        // String.valueOf prints the raw value with no currency formatting.
        dataHolder.tv_actualpay.setText(String.valueOf(userOrder.getAmtPay()));
        // Set on every bind, replacing the listener left by the row's previous order. Status codes
        // map to detail screens: 0 OrderFromActivity, 1 YesPayActivity, 2 ServiceYesActivity, 3
        // EvaluateYesActivity, 4 CanaeledActivity, and any other code makes the tap do nothing.
        dataHolder.ll_liner.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The status is read at tap time from the captured order, and each branch sends
                // both the "OrderNo" extra and the serialized order in the "UserOrderBundle"
                // Bundle with "id" 0.
                switch (userOrder.getFlgStatus()) {
                    case 0:
                        //待付款
                        Intent intent0 = new Intent(mcontext, OrderFromActivity.class);
                        intent0.putExtra("OrderNo", userOrder.getOrderNo());
                        Bundle bundle0 = new Bundle();
                        bundle0.putSerializable("UserOrder", userOrder);
                        bundle0.putInt("id", 0);
                        intent0.putExtra("UserOrderBundle", bundle0);
                        mcontext.startActivity(intent0);
                        break;
                    case 1:
                        //待服务
                        Intent intent1 = new Intent(mcontext, YesPayActivity.class);
                        intent1.putExtra("OrderNo", userOrder.getOrderNo());
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("UserOrder", userOrder);
                        bundle1.putInt("id", 0);
                        intent1.putExtra("UserOrderBundle", bundle1);
                        mcontext.startActivity(intent1);
                        break;
                    case 2:
                        //待评论
                        Intent intent2 = new Intent(mcontext, ServiceYesActivity.class);
                        intent2.putExtra("OrderNo", userOrder.getOrderNo());
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("UserOrder", userOrder);
                        bundle2.putInt("id", 0);
                        intent2.putExtra("UserOrderBundle", bundle2);
                        mcontext.startActivity(intent2);
                        break;
                    case 3:
                        //已完成
                        Intent intent3 = new Intent(mcontext, EvaluateYesActivity.class);
                        intent3.putExtra("OrderNo", userOrder.getOrderNo());
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("UserOrder", userOrder);
                        bundle3.putInt("id", 0);
                        intent3.putExtra("UserOrderBundle", bundle3);
                        mcontext.startActivity(intent3);
                        break;
                    case 4:
                        //已取消
                        Intent intent4 = new Intent(mcontext, CanaeledActivity.class);
                        intent4.putExtra("OrderNo", userOrder.getOrderNo());
                        Bundle bundle4 = new Bundle();
                        bundle4.putSerializable("UserOrder", userOrder);
                        bundle4.putInt("id", 0);
                        intent4.putExtra("UserOrderBundle", bundle4);
                        mcontext.startActivity(intent4);
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views found once at inflation, so later binds of a recycled row skip
     * findViewById; ll_container receives the status buttons and ll_liner carries the
     * detail-screen click.
     */
    public static class DataHolder{
        public TextView tv_actualpay;
        public TextView tv_orderkind;
        public ImageView iv_orderstate;
        public TextView tv_clothsize;
        public TextView tv_time;
        public ImageView iv_clothimg;
        public LinearLayout ll_container;
        public LinearLayout ll_liner;
    }
    /**
     * Maps a status code to its icon; 2 and 3 share one image, and any code outside 0 to 4 returns
     * 0 instead of a drawable id.
     */
    private int getImageResource(int flag){
        int resource=0;
        switch (flag){
            case 0:
                //待付款
                resource= R.mipmap.daifukuan;
                break;
            case 1:
                //待服务
                resource=R.mipmap.daifuwu;
                break;
            case 2:
                //待评论
                resource=R.mipmap.yiwancheng;
                break;
            case 3:
                //已完成
                resource=R.mipmap.yiwancheng;
                break;
            case 4:

                //已取消
                resource= R.mipmap.yiquxiao;
                break;
        }
        return resource;
    }
    private void resetViewHolder(DataHolder dataHolder){
        dataHolder.tv_actualpay.setText(null);
        dataHolder.tv_orderkind.setText(null);
        dataHolder.iv_orderstate.setImageURI(null);
        dataHolder.tv_clothsize.setText(null);
        dataHolder.tv_time.setText(null);
        dataHolder.iv_clothimg.setImageURI(null);
    }
}
