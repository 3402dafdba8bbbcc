/*
 * Feeds an AdapterView with the rows of a comment thread, where each row is a Hashtable keyed by
 * strings. getView reuses row views through a holder kept in the view tag. It builds one colored
 * line per row from the reply name, the nick and the content, then wires a click on the row
 * container to the OnLiClickItem callback. The callback gets the row's map, the adapter itself and
 * the index given at construction. setData swaps the list and redraws, and setOnLiClickItem must
 * be called before any row is clicked.
 */
package com.syrotor.android.chs.LifeCircle;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotor.android.chs.R;

import java.util.Hashtable;
import java.util.List;

public class MyCommentDetailAdapter extends BaseAdapter {
    /**
     * Reassigned to the current row's map on every getView call, so after binding it holds the
     * last row drawn, not any fixed row.
     */
    Hashtable<String, Object> table = new Hashtable<String, Object>();
    List<Hashtable<String, Object>> commentModel;
    private Activity activity;
    private LayoutInflater inflater;
    private OnLiClickItem onLiClickItem;

    /**
     * Keeps the caller's list itself as the data source; positionFu is fixed here and is later
     * passed unchanged to every click callback.
     */
    public MyCommentDetailAdapter(Activity c, List<Hashtable<String, Object>> commentModel , int positionFu) {
        this.commentModel = commentModel;
        activity = c;
        inflater = LayoutInflater.from(activity);
        this.positionFu = positionFu;
    }

    public List<Hashtable<String, Object>> getDataList() {
        return commentModel;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so the view asks again for the count
     * and the rows.
     */
    public void setData(List<Hashtable<String, Object>> commentModel) {
        this.commentModel = commentModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentModel.size();
    }

    @Override
    public Object getItem(int position) {
        return commentModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * The -1 initializer runs before the constructor body, so the only constructor always replaces
     * it with its argument.
     */
    private int positionFu = -1;
    public class cdHolder {
        TextView backusername;
        TextView commentuser;
        RelativeLayout commentdetails;
        TextView comments;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        cdHolder cdholder;
        // A recycled view already carries its holder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.commentdetails_item, null);
            cdholder = new cdHolder();

            cdholder.comments = (TextView) convertView.findViewById(R.id.comments);
            cdholder.commentdetails = (RelativeLayout) convertView.findViewById(R.id.commentdetails);

            convertView.setTag(cdholder);

        } else {
            cdholder = (cdHolder) convertView.getTag();

        }

            table = commentModel.get(position);
            // Each row map must hold ReplyCustomerName, CommentContent and CommentNickName; a
            // missing key yields null and toString throws NullPointerException. Lengths are taken
            // after trim because the text is built from the trimmed values.
            int userlength =table.get("ReplyCustomerName").toString().trim().length();
            int commentslength =table.get("CommentContent").toString().trim().length();
        int recustomerlength = table.get("CommentNickName").toString().trim().length();
        String assemble;
        // With a reply name the text reads reply name, 回复, nick, colon, content; without one it
        // reads nick, colon, content.
        if(userlength>0){
            assemble = "回复"+table.get("CommentNickName").toString().trim();
        }else{
            assemble = table.get("CommentNickName").toString().trim();
        }

            SpannableStringBuilder builder = new SpannableStringBuilder(table.get("ReplyCustomerName").toString().trim()+assemble+"："+table.get("CommentContent").toString().trim());
            ForegroundColorSpan blueSpanu = new ForegroundColorSpan(Color.parseColor("#56ABE4"));
            ForegroundColorSpan blackSpanr = new ForegroundColorSpan(Color.parseColor("#030303"));
            ForegroundColorSpan blackSpanc = new ForegroundColorSpan(Color.parseColor("#030303"));
            ForegroundColorSpan blueSpanr = new ForegroundColorSpan(Color.parseColor("#56ABE4"));
            // start index of the next span
            int startindex = 0;
            // Spans are laid end to end by advancing startindex. Example: reply "abc" (3), nick
            // "de" (2) and content "xy" (2) give "abc回复de：xy", 10 chars, with blue at 0-3, black
            // at 3-5 over 回复, blue at 5-7, and black at 7-10 over the colon and the content.
            if(userlength>0){
                builder.setSpan(blueSpanu,startindex, userlength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startindex = userlength;
                builder.setSpan(blackSpanr, startindex, startindex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startindex +=2;
                if(recustomerlength>0){
                    builder.setSpan(blueSpanr, startindex, startindex+recustomerlength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startindex +=recustomerlength;
                }
                // The +1 covers the full-width colon before the content; with empty content no
                // span is set and the colon keeps the default text color.
                if(commentslength>0){
                    builder.setSpan(blackSpanc, startindex, startindex+commentslength+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }else{
                // The reply name is empty after trim here, so the nick starts at 0 and
                // assemble.length() ends its blue span.
                builder.setSpan(blueSpanu,startindex, assemble.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startindex = assemble.length();
                if(commentslength>0){
                    builder.setSpan(blackSpanc, startindex, startindex + commentslength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        cdholder.comments.setText(builder);

        // position is captured per bind and the map is read from the list at click time;
        // onLiClickItem must be set first, or the click throws NullPointerException.
        cdholder.commentdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLiClickItem.onClickItem(v, commentModel.get(position), MyCommentDetailAdapter.this , positionFu);
            }

        });
        return convertView;
    }

    /**
     * The position argument receives the adapter's positionFu, not the index of the clicked row.
     */
    public interface OnLiClickItem {
        void onClickItem(View v, Hashtable<String, Object> table, MyCommentDetailAdapter adapter ,int position);
    }

    public void setOnLiClickItem(OnLiClickItem onLiClickItem) {
        this.onLiClickItem = onLiClickItem;
    }
}
