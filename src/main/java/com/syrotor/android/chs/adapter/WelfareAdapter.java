package com.syrotor.android.chs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.WelfareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for WelfareData rows. Tapping a row's Immediately_relative reports that row's
 * position through OnClickLingQu.
 */
public class WelfareAdapter extends BaseAdapter {
    private List<WelfareBean.WelfareData> list = new ArrayList<>();
    private Context context;
    private OnClickLingQu onClickLingQu;

    public WelfareAdapter(Context context,List<WelfareBean.WelfareData> list) {
        this.context = context;
        // The list is kept by reference and replaces the empty default, so a null argument makes
        // getCount throw.
        this.list = list;
    }

    /**
     * Replaces the backing list and redraws the rows at once.
     */
    public void setList(List<WelfareBean.WelfareData> list){
        this.list = list;
        notifyDataSetChanged();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_welfare_layout, null);
            viewHolder.voucher_count = (TextView) convertView.findViewById(R.id.voucher_count);
            viewHolder.voucher = (TextView) convertView.findViewById(R.id.voucher);
            viewHolder.Universal_voucher = (TextView) convertView.findViewById(R.id.Universal_voucher);
            viewHolder.voucher_title = (TextView) convertView.findViewById(R.id.voucher_title);
            viewHolder.voucher_time = (TextView) convertView.findViewById(R.id.voucher_time);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.get_img);
            viewHolder.Immediately_relative = (RelativeLayout) convertView.findViewById(R.id.Immediately_relative);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WelfareBean.WelfareData data = list.get(position);
        viewHolder.voucher_count.setText("￥" + data.getCouponAmount());
        viewHolder.voucher_title.setText(data.getCouponName());
        // Keeps the first ten characters of the begin and end values and joins them with "至". A
        // value that is null or shorter than ten characters throws here.
        viewHolder.voucher_time.setText(data.getCouponBeging().substring(0,10) + "至" + data.getCouponEnd().substring(0,10));
        // A State that is missing or not an integer falls back to 0.
        int state = 0;
        try {
            state = Integer.parseInt(data.getState());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // State 0 shows the image and hides the tap area, and any other value does the reverse.
        // INVISIBLE keeps the space, so the row height stays the same.
        if (state == 0) {
            viewHolder.Immediately_relative.setVisibility(View.INVISIBLE);
            viewHolder.imageView.setVisibility(View.VISIBLE);

        } else {
            viewHolder.Immediately_relative.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.INVISIBLE);

        }
        // The listener is set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        viewHolder.Immediately_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickLingQu != null) {
                    if (onClickLingQu != null){
                        onClickLingQu.onClickLingQu(position);
                    }
                }
            }
        });

        return convertView;
    }

    public interface OnClickLingQu {
        void onClickLingQu(int position);
    }

    /**
     * May be null, and taps are then ignored.
     */
    public void setOnClickLingQu(OnClickLingQu onClickLingQu) {
        this.onClickLingQu = onClickLingQu;
    }

    class ViewHolder {
        TextView voucher_count;
        TextView voucher;
        TextView Universal_voucher;
        TextView voucher_title;
        TextView voucher_time;
        ImageView imageView;
        RelativeLayout Immediately_relative;
    }
}
