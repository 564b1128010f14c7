/*
 * Shows one incoming order as a dialog-style screen and lets the driver take it or hide it.
 * onCreate picks the order row from the application object's order list or advance list by the
 * order_id extra and styles the views for the light theme. It then fills area, distance, price,
 * tariff, payment type, time, address and comment from fixed row indexes. A background thread
 * counts seconds and closes the screen after twenty unless onDestroy stops it first. Taking the
 * order queues a request string in a shared URL list; hiding only closes the screen.
 */
package com.draremex.other.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draremex.client.MenuActivity;
import com.draremex.data.Global_vars;
import com.draremex.other.ActivityDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ptaxi555.drive.R;

public class Dialog_new_order extends ActivityDialog {

    /**
     * One order row. Indexes read here include 0 id, 2 and 3 address parts, 4 and 5 comments, 6
     * tariff index, 8 and 9 coordinates, 11 sum, 12 area id, 14 time and 24 a percentage.
     */
    String[] new_order;
    int id = 0;
    int seconds=0;

    boolean is_advanced=false;
    /**
     * Read by the timer thread and cleared on the main thread; volatile makes the cleared value
     * visible to the loop.
     */
    volatile boolean active = true;

    Global_vars gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_order);
        Log.e("TEST", "----------> Dialog_new_order");
        gv = (Global_vars) getApplicationContext();

        MenuActivity.writeLastActivity(getBaseContext(), Dialog_new_order.class); // записываем в настройки именно эту активити

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            try {
                id = extras.getInt("order_id");
                is_advanced = extras.getBoolean("is_advanced");

                // is_advanced selects the advance-order list, and order_id indexes that list.
                if (is_advanced) {
                    new_order = gv.getPr_order_list()[id];
                }
                else{
                    new_order = gv.getOrder_list()[id];
                }

            } catch (Exception e) {
                Dialog_new_order.this.finish();
            }

        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Light style swaps the background, the button drawables and the text colours; otherwise
        // the layout defaults stay.
        if(gv.getStyle_light()==1){
            LinearLayout layout=findViewById(R.id.LL_Dialog);
            layout.setBackgroundResource(R.drawable.background_white);

            TextView addressView=findViewById(R.id.order_address);
            addressView.setTextColor(Color.BLACK);

            TextView commentView=findViewById(R.id.order_comment);
            commentView.setTextColor(Color.parseColor("#282828"));

            TextView areaView=findViewById(R.id.order_area);
            areaView.setTextColor(Color.parseColor("#686a6b"));
            TextView carTypeView=findViewById(R.id.order_car_type);
            carTypeView.setTextColor(Color.parseColor("#686a6b"));
            TextView distanceView=findViewById(R.id.order_distance);
            distanceView.setTextColor(Color.parseColor("#686a6b"));
            TextView summView=findViewById(R.id.order_summ);
            summView.setTextColor(Color.parseColor("#686a6b"));

            Button buttonGet=findViewById(R.id.button_get);
            buttonGet.setBackgroundResource(R.drawable.button_style_w_yes);
            buttonGet.setTextColor(Color.parseColor("#686a6b"));

            Button buttonHide=findViewById(R.id.button_hide);
            buttonHide.setBackgroundResource(R.drawable.button_style_w_no);
            buttonHide.setTextColor(Color.parseColor("#686a6b"));
        }



        this.setTitle(R.string.t_new_order);



        try {
        TextView tv=findViewById(R.id.order_area);
            // The area line shows only when there is more than one sector and index 12 holds an
            // area id; otherwise it is hidden.
            if(gv.getSectors_list()!=null && gv.getSectors_list().length>1 && new_order.length>12
                    && new_order[12]!=null) {
                tv.setText(get_area_name(new_order[12]));
            }
            else{
            tv.setVisibility(View.GONE);
            }

        TextView tvd=findViewById(R.id.order_distance);
            // Distance shows only when index 13 is 4 or 5 and both the order coordinates and the
            // last known position are nonzero.
            if(new_order.length>13 && new_order[13]!=null && (new_order[13].equals("5") || new_order[13].equals("4"))
            && Double.parseDouble(new_order[8])!=0.0 && Double.parseDouble(new_order[9])!=0.0 && gv.getLatitude_last()!=0.0 && gv.getLongitude_last()!=0.0){

                double lat0=Double.parseDouble(new_order[8]);
                double lon0=Double.parseDouble(new_order[9]);

                if(lat0!=0.0 && lon0!=0.0) {
                    // gps2m returns meters. Dividing by 100, rounding and dividing by 10 gives
                    // kilometers with one decimal: 2345 m becomes 23, then 2.3 km.
                    tvd.setText(String.valueOf(Math.round(gps2m(lat0, lon0, gv.getLatitude_last(), gv.getLongitude_last())/100) / 10.0) + " " + getString(R.string.t_km));
                }
                else{
                    tvd.setText("");
                }
            }

            else{
            tvd.setVisibility(View.GONE);
            }


        TextView tvs=findViewById(R.id.order_summ);
            if(new_order.length>11 && new_order[11]!=null && gv.getS_display_cost()) {
                if(Double.parseDouble(new_order[11])!=0.0) {
                    tvs.setText(new_order[11] + " " + gv.getS_unit());

                    // Index 24 holds a signed percentage that is shown negated in red: -10 gives
                    // (+10.0%) and 15 gives (-15.0%).
                    if (new_order.length > 24 && !new_order[24].equals("") && !new_order[24].equals("0") && !new_order[24].equals("0.0") && gv.isVisBonDis()) {
                        if ((Double.parseDouble(new_order[24]) * -1) > 0) {
                            tvs.setText(Html.fromHtml(tvs.getText().toString() + "  " + "<font  color=red>" + "(" + "+" + Double.parseDouble(new_order[24]) * -1 + "%)"));
                        } else {
                            tvs.setText(Html.fromHtml(tvs.getText().toString() + "  " + "<font  color=red>" + "(" + Double.parseDouble(new_order[24]) * -1 + "%)"));
                        }
                    }
                }
                else{
                tvs.setText("");
                }
            }
            else{
            tvs.setText("");
            }

            if(new_order.length>18 && new_order[18]!=null){
                // The values 1 and 2 at index 18 turn the price red.
                if(new_order[18].equals("1") || new_order[18].equals("2") ){

                    tvs.setTextColor(Color.RED);
                }
            }

        TextView tvtt=findViewById(R.id.order_car_type);
            if(gv.getTarif_list()!=null && gv.getTarif_list().length>1) {
                // Index 6 is parsed as a row of the tariff table, whose first column is the
                // displayed name.
                tvtt.setText(gv.getTarif_list()[Integer.parseInt(new_order[6])][0]);
            }
            else{
            tvtt.setText("");
            }

        TextView tvot=findViewById(R.id.order_type);
            // Index 10 equal to 1 shows the t_bn label; any other value leaves the field blank.
            tvot.setText(new_order[10].equals("1")? this.getString(R.string.t_bn):"");




        TextView tvtime=findViewById(R.id.order_time);
            String prdTime = "";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatterNew = new SimpleDateFormat("HH:mm");

            // A full date-time at index 14 is cut to hours and minutes, so a value ending in
            // 14:05:30 shows 14:05. A value that fails to parse leaves the time blank.
            if (new_order[14] != null && new_order[14].length() > 0) {
                try {
                    Date predVarTime = formatter.parse(new_order[14]);

                    prdTime = formatterNew.format(predVarTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            tvtime.setText(prdTime);




        TextView tva=findViewById(R.id.order_address);
            String address=new_order[2];
            if(new_order[3].length()>0) {
                address=address+" - "+new_order[3];
            }
            tva.setText(address);


        TextView tvc=findViewById(R.id.order_comment);
            String comment=new_order[4];
            if(!new_order[5].equals("")) {
                comment=comment+"\n"+new_order[5];
            }

            if(!"".equals(comment)){
                tvc.setVisibility(View.VISIBLE);
                tvc.setText(comment);
            }

            else{
            tvc.setVisibility(View.GONE);
            }

        }
        catch(NullPointerException e){
            // Reached when the row or a needed cell is null, for example when no extras came and
            // new_order was never set; the screen then closes.
            Dialog_new_order.this.finish();
        }

        // Closes the dialog after 20 one-second ticks. Once the screen is destroyed this loop stops.
        Thread thread = new Thread(new Runnable() {


            @Override

            public void run() {

                while(active){

                    try {

                        TimeUnit.SECONDS.sleep(1);
                        seconds++;

                        if(seconds>=20){
                            active=false;
                            finish();
                        }

                    } catch (InterruptedException e) {

                        e.printStackTrace();

                    }

                }

            }

        });

        thread.start();

    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    /**
     * Scans the shared URL list for its first null slot, puts the take-order query for this
     * order's id there, then closes. With slots 0 and 1 filled, the entry goes to slot 2.
     */
    public void button_get(View view) {
        int i=0;
        while(true){
            if(gv.getURL_set_order_list()[i]==null){
                break;
            }
            i++;
        }

        gv.getURL_set_order_list()[i]="&set_order=1&id_order="+new_order[0];
        Dialog_new_order.this.finish();
    }

    public void button_hide(View view) {
        Dialog_new_order.this.finish();
    }


    /**
     * Linear search of the sector table by the id in column 0, returning the name from column 1.
     * The last match wins, and "-" is returned when none matches.
     */
    private String get_area_name(String area_id){
        String s_area="-";
        for(int i=0; i<gv.getSectors_list().length;i++) {
            if (gv.getSectors_list()[i][0].equals(area_id)) {
                s_area=gv.getSectors_list()[i][1];
            }
        }
        return s_area;
    }

    /**
     * Spherical law of cosines: dividing by 180/pi turns degrees into radians, and the three terms
     * add up to the cosine of the central angle. acos gives that angle in radians, and multiplying
     * by the 6366000 m Earth radius gives the distance.
     */
    private double gps2m(double lat_a, double long_a, double lat_b, double long_b) {

        double pk = 180 / Math.PI;

        double a1 = lat_a / pk;
        double a2 = long_a / pk;
        double b1 = lat_b / pk;
        double b2 = long_b / pk;

        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);

        return 6366000 * tt;
    }

}
