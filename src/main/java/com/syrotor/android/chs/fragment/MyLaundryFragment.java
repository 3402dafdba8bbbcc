/*
 * Renders up to three goods cards from the fragment arguments "data1", "data2" and "data3", each a
 * serialized ShufflingBean.ShufflingData. For each key present, the matching card gets the goods
 * name, a price prefixed with ￥, a Picasso-loaded image and a click handler, and is made visible.
 * Each absent key leaves its card INVISIBLE. Clicks are forwarded to the listener set through
 * setOnClickItemListener. Arguments must be set before the view is created, because getArguments()
 * is used without a null check.
 */
package com.syrotor.android.chs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.bean.ShufflingBean;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyLaundryFragment extends Fragment {
    private RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3;
    private ImageView imageView1,imageView2,imageView3;
    private TextView textView1,textView2,textView3,textView4,textView5,textView6;
    private ShufflingBean.ShufflingData data1,data2,data3;
    /**
     * Read at click time, so it may be set after the view is created. While it is null, clicks do
     * nothing.
     */
    private OnClickItemListener onClickItemListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the root's layout parameters are not resolved against the
        // container.
        View view =View.inflate(getActivity(), R.layout.item_laundry_viewpager_child,null);
        relativeLayout1=(RelativeLayout)view.findViewById(R.id.relativeLayout1);
        relativeLayout2=(RelativeLayout)view.findViewById(R.id.relativeLayout2);
        relativeLayout3=(RelativeLayout)view.findViewById(R.id.relativeLayout3);
        textView1=(TextView)view.findViewById(R.id.textView1);
        textView2=(TextView)view.findViewById(R.id.textView2);
        textView3=(TextView)view.findViewById(R.id.textView3);
        textView4=(TextView)view.findViewById(R.id.textView4);
        textView5=(TextView)view.findViewById(R.id.textView5);
        textView6=(TextView)view.findViewById(R.id.textView6);
        imageView1=(ImageView)view.findViewById(R.id.imageView1);
        imageView2=(ImageView)view.findViewById(R.id.imageView2);
        imageView3=(ImageView)view.findViewById(R.id.imageView3);
        Bundle bundle=getArguments();
        if(bundle.containsKey("data1")){
            data1=(ShufflingBean.ShufflingData)bundle.getSerializable("data1");
            // Text views pair up by card: card 1 uses textView1 for the name and textView2 for the
            // price, card 2 uses 3 and 4, and card 3 uses 5 and 6.
            textView2.setText("￥"+data1.getPrice());
            textView1.setText(data1.getGoodsName());
            // Turns off Picasso's debug source indicators and logging on its shared instance
            // before each image load.
            Picasso.with(getActivity()).setIndicatorsEnabled(false);
            Picasso.with(getActivity()).setLoggingEnabled(false);
            try {
                // The whole picUrl is URL-encoded before it is appended to the base path, so
                // slashes inside it are sent escaped: "/a.jpg" becomes "%2Fa.jpg".
                Picasso.with(getActivity()).load("http://wx.laundry.example/Images"+URLEncoder.encode(data1.getPicUrl(),"utf-8")).into(imageView1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads data1 when tapped, so the listener receives the item shown
                    // on this card.
                    if(onClickItemListener!=null)
                        onClickItemListener.onClickItemListener(data1);
                }
            });
            relativeLayout1.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE, so the remaining cards keep their positions when fewer
            // than three items are given.
            relativeLayout1.setVisibility(View.INVISIBLE);
        }
        if(bundle.containsKey("data2")){
            // Same steps as card 1, using textView3 and textView4, imageView2 and relativeLayout2.
            data2=(ShufflingBean.ShufflingData)bundle.getSerializable("data2");
            textView4.setText("￥"+data2.getPrice());
            textView3.setText(data2.getGoodsName());
            Picasso.with(getActivity()).setIndicatorsEnabled(false);
            Picasso.with(getActivity()).setLoggingEnabled(false);
            try {
                Picasso.with(getActivity()).load("http://wx.laundry.example/Images"+URLEncoder.encode(data2.getPicUrl(),"utf-8")).into(imageView2);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            relativeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickItemListener!=null)
                        onClickItemListener.onClickItemListener(data2);
                }
            });
            relativeLayout2.setVisibility(View.VISIBLE);
        }else{
            relativeLayout2.setVisibility(View.INVISIBLE);
        }
        if(bundle.containsKey("data3")){
            // Same steps as card 1, using textView5 and textView6, imageView3 and relativeLayout3.
            data3=(ShufflingBean.ShufflingData)bundle.getSerializable("data3");
            textView6.setText("￥"+data3.getPrice());
            textView5.setText(data3.getGoodsName());
            Picasso.with(getActivity()).setIndicatorsEnabled(false);
            Picasso.with(getActivity()).setLoggingEnabled(false);
            try {
                Picasso.with(getActivity()).load("http://wx.laundry.example/Images"+URLEncoder.encode(data3.getPicUrl(),"utf-8")).into(imageView3);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            relativeLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickItemListener!=null)
                        onClickItemListener.onClickItemListener(data3);
                }
            });
            relativeLayout3.setVisibility(View.VISIBLE);
        }else{
            relativeLayout3.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    /**
     * Callback for a tapped card. It receives that card's data object as taken from the arguments.
     */
    public interface OnClickItemListener{
        public void onClickItemListener(ShufflingBean.ShufflingData data);
    }
    /**
     * Replaces any previous listener. Passing null stops clicks from being forwarded.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener){
        this.onClickItemListener=onClickItemListener;
    }

}
