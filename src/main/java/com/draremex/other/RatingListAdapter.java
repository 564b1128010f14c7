/*
 * Feeds a list of ratings, each shown as up to five star images with an optional comment.
 * setDataChanged splits the raw rows into parallel rate and comment arrays that getCount, getItem
 * and getView read by position. Holder caches the five stars and the comment view of each recycled
 * row. The star drawable and comment colour follow the light-style setting read from the
 * application object.
 */
package com.draremex.other;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;

import com.draremex.data.Global_vars;

import ptaxi555.drive.R;

public class RatingListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] mRates;
    private String[] mComments;
    private String[][] mData;
    /**
     * Drawable for a lit star, chosen once in the constructor from the style setting.
     */
    private int star_image;

    Global_vars gv;

    public RatingListAdapter(Context context) {
        super();
        gv = (Global_vars) context.getApplicationContext();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(gv.getStyle_light()==1){
        star_image=R.drawable.rate_true_blue;
        }
        else{
        star_image=R.drawable.rate_true;
        }
    }

    public RatingListAdapter(Context context, String[] rates, String[] comments) {
        this(context);
        this.mRates = rates;
        this.mComments = comments;
    }

    /**
     * Reads only the first row and skips its first two cells; each later cell holds rate;comment.
     * For "4;Good trip" the item gets rate "4" and comment "Good trip". For "5" the comment
     * becomes empty, so getView hides it.
     */
    public void setDataChanged(String[][] data) {
        mData = data;
        mRates=new String[data[0].length-2];
        mComments=new String[data[0].length-2];

        for(int i=2; i < data[0].length;i++){
            mRates[i-2]= mData[0][i].split(";")[0];
            if(mData[0][i].split(";").length>1){
            mComments[i-2]= mData[0][i].split(";")[1];}
            else{
            mComments[i-2]="";
            }
        }
        notifyDataSetChanged();
    }

    public String[][] getData() {
        return mData;
    }

    /**
     * Zero until rates exist, so the list shows nothing before setDataChanged has run.
     */
    public int getCount() {
        if (mRates == null || mRates.length == 0) return 0;
        else return mRates.length;
    }

    public Object getItem(int position) {
        int count = getCount();
        if (count > 0 && position < count)
            return mRates[position];
        else
            return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_rating_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((Holder)convertView.getTag());
        }

        String rate = mRates[position];
        String comment = mComments[position];

        if (holder != null) {
            // A recycled row still shows the stars of the row it held before.
            for (ImageView star : holder.stars) {
                star.setImageDrawable(null);
            }
            try {
            // An empty or missing rate still lights one star, and a number n lights stars 1 to n.
            // Text that is not an integer throws before any star is set, so all stars stay
            // cleared.
            if(rate==null || rate.isEmpty()){
            holder.stars[0].setImageResource(star_image);
            }
            else {
                for (int i = 0; i < Integer.parseInt(rate); i++) {
                    holder.stars[i].setImageResource(star_image);
                }
            }
            }
                catch (NumberFormatException e) {
            // Not an Integer
            }

            if(!comment.equals("")){
               holder.comment.setVisibility(View.VISIBLE);
               holder.comment.setText(mComments[position]);
                if(gv.getStyle_light()==1) {
                holder.comment.setTextColor(Color.BLACK);
                }
                // Scales the 14 sp base by the app text size over 100, so a setting of 100 keeps
                // 14 sp and 150 gives 21.
                holder.comment.setTextSize(Dimension.SP, ((gv.getTextSize() * 14) / 100));
            }
            else{
            holder.comment.setVisibility(View.GONE);
            }


        }
        return convertView;
    }

    /**
     * Looked up once per inflated row and stored as the view tag, so recycled rows skip
     * findViewById.
     */
    public class Holder {
        ImageView[] stars;
        TextView comment;

        Holder(View view) {
            stars = new ImageView[]{view.findViewById(R.id.star1),
                    view.findViewById(R.id.star2),
                    view.findViewById(R.id.star3),
                    view.findViewById(R.id.star4),
                    view.findViewById(R.id.star5)};

            comment = view.findViewById(R.id.comment);
        }
    }
}
