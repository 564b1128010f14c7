/*
 * Holds the in-memory state that the app's screens share, reached through getApplication(), so
 * every screen sees the same values. It is kept only in fields, with plain getters and setters,
 * and nothing is written to storage. The getters return the arrays themselves. A caller that
 * writes into an element, as the new-order screen does with the request queue, changes the shared
 * state directly.
 */
package com.draremex.data;

import android.app.Application;

/**
 * The app's Application: the values that its screens share, filled by the parts that receive
 * them.
 */
public class Global_vars extends Application {

    /**
     * One row per order; the tests show index 0 as the id sent when an order is taken, and 2 and 3
     * as the two addresses.
     */
    private String[][] order_list;
    /**
     * Read instead of order_list when the new-order screen opens with is_advanced true.
     */
    private String[][] pr_order_list;
    /**
     * Rows of {id, name}; an order's sector id 3 is matched to the row {3, Centre} and shows
     * Centre.
     */
    private String[][] sectors_list;
    private String[][] tarif_list;
    /**
     * With longitude_last, the point the new-order screen measures from: 50.1, 30.0 against an
     * order at 50.0, 30.0 shows 11.1 km.
     */
    private double latitude_last;
    private double longitude_last;
    private boolean s_display_cost;
    private String s_unit;
    private boolean visBonDis;
    /**
     * In the tests, 1 selects the light style: blue stars and black text.
     */
    private int style_light;
    /**
     * A percentage of the base text size: 150 turns 14 px into 21, and 110 turns 20 into 22 and 14
     * into 15.4.
     */
    private int textSize = 100;
    // Requests waiting for the server; a null slot is free.
    private String[] URL_set_order_list = new String[100];

    public String[][] getOrder_list() {
        return order_list;
    }

    public void setOrder_list(String[][] order_list) {
        this.order_list = order_list;
    }

    public String[][] getPr_order_list() {
        return pr_order_list;
    }

    public void setPr_order_list(String[][] pr_order_list) {
        this.pr_order_list = pr_order_list;
    }

    public String[][] getSectors_list() {
        return sectors_list;
    }

    public void setSectors_list(String[][] sectors_list) {
        this.sectors_list = sectors_list;
    }

    public String[][] getTarif_list() {
        return tarif_list;
    }

    public void setTarif_list(String[][] tarif_list) {
        this.tarif_list = tarif_list;
    }

    public double getLatitude_last() {
        return latitude_last;
    }

    public void setLatitude_last(double latitude_last) {
        this.latitude_last = latitude_last;
    }

    public double getLongitude_last() {
        return longitude_last;
    }

    public void setLongitude_last(double longitude_last) {
        this.longitude_last = longitude_last;
    }

    public boolean getS_display_cost() {
        return s_display_cost;
    }

    public void setS_display_cost(boolean s_display_cost) {
        this.s_display_cost = s_display_cost;
    }

    public String getS_unit() {
        return s_unit;
    }

    public void setS_unit(String s_unit) {
        this.s_unit = s_unit;
    }

    public boolean isVisBonDis() {
        return visBonDis;
    }

    public void setVisBonDis(boolean visBonDis) {
        this.visBonDis = visBonDis;
    }

    public int getStyle_light() {
        return style_light;
    }

    public void setStyle_light(int style_light) {
        this.style_light = style_light;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String[] getURL_set_order_list() {
        return URL_set_order_list;
    }

    public void setURL_set_order_list(String[] URL_set_order_list) {
        this.URL_set_order_list = URL_set_order_list;
    }
}
