/*
 * Draws one coupon row for each Hashtable in the list it is given: a status image from FlgUsed and
 * FlgOverTime, the amount and minimum spend without decimals, the name, and the validity range as
 * yyyy.MM.dd. The list is held by reference and returned by getDataList, so the activity can
 * refill it in place and then call notifyDataSetChanged.
 */
package com.syrotor.android.chs.innjiaproject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotor.android.chs.R;

import java.util.Hashtable;
import java.util.List;

public class CounponAdapter extends BaseAdapter {

    private Activity activity;
    List<Hashtable<String, Object>> list;
    /**
     * Reused for whichever row getView bound last, and overwritten on every call.
     */
    Hashtable<String, Object> table = new Hashtable<String, Object>();
    ViewHolder holder = null;
    private LayoutInflater inflater;

    public CounponAdapter(Activity activity, List<Hashtable<String, Object>> list) {
        this.activity = activity;
        this.list = list;
        this.inflater = LayoutInflater.from(this.activity);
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

        return position;
    }
    public List<Hashtable<String, Object>> getDataList() {
        return list ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coupon_listview_item, null);
            holder = new ViewHolder();
            holder.img1 = (ImageView) convertView.findViewById(R.id.img1);// 使用状态
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);// 金额
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);// 优惠卷名称
            holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);// 优惠卷名称
            holder.txt4 = (TextView) convertView.findViewById(R.id.txt4);// 满额使用条件
            holder.txt5 = (TextView) convertView.findViewById(R.id.txt5);// 优惠卷时间
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        table = list.get(position);
        int FlgOverTime=0;
        int FlgUsed=0;
        // A parse failure on FlgOverTime skips FlgUsed too, so both stay 0 and the row shows the
        // available image; a failure on FlgUsed alone keeps the parsed FlgOverTime.
        try{
            FlgOverTime=Integer.parseInt(table.get("FlgOverTime").toString());
            FlgUsed= Integer.parseInt(table.get("FlgUsed").toString());
        }catch(Exception e){
            e.printStackTrace();
        }
        // Used wins over expired: FlgUsed=1 with FlgOverTime=1 shows the used image.
        if(FlgUsed==1){
            holder.img1.setBackgroundResource(R.mipmap.youhui_used);
         }else if(FlgOverTime==1){
            holder.img1.setBackgroundResource(R.mipmap.youhui_expire);
        }
        if(FlgUsed==0&&FlgOverTime==0){
            holder.img1.setBackgroundResource(R.mipmap.get);
        }
        // Amounts are cut, not rounded: "50.00" shows as ￥50 and "9.99" as ￥9.
        holder.txt1.setText("￥"+integerPart(table.get("CouponAmount").toString()));
        holder.txt2.setText(table.get("CouponName").toString());
        holder.txt3.setText(table.get("CouponName").toString());
        holder.txt4.setText("满"+integerPart(table.get("CouponFitAmt").toString())+"使用");
        holder.txt5.setText(getDateFormat(table.get("CouponBeging").toString())+"至"+getDateFormat(table.get("CouponEnd").toString()));
        return convertView;
    }

    // 去掉金额的小数部分
    private String integerPart(String amount) {
        // Everything before the first dot is kept; text with no dot, such as "30", comes back
        // unchanged.
        int dot = amount.indexOf('.');
        return dot >= 0 ? amount.substring(0, dot) : amount;
    }

    /**
     * Takes a date-time in the layout yyyy-MM-ddTHH:mm:ss and keeps the year, month and day from
     * their fixed positions, joined by dots; an empty string gives an empty result.
     */
    private String getDateFormat(String sourDate) {
        String dateResult = "";
        sourDate = sourDate.replace("T", " ");
        if (sourDate != null && sourDate.length() > 0) {
            String yyyy = sourDate.substring(0, 0 + 4);
            String MM = sourDate.substring(5, 5 + 2);
            String dd = sourDate.substring(8, 8 + 2);
            sourDate.substring(11, 11 + 2);
            sourDate.substring(14, 14 + 2);
            dateResult = yyyy + "." + MM + "." + dd;
        }
        return dateResult;
    }

    /**
     * Cached in each row's tag so a recycled row skips the lookups.
     */
    class ViewHolder {
        ImageView img1;
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
        TextView txt5;
    }

}
