package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One service's details; note_table is its long text.
 * Gson fills the fields by their names in the web service's JSON.
 */
public class ServiceInfoHolder implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private String title;
    private String date;
    private String note_table;
    private String pic;
    private ArrayList<String> img_array = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getNote_table() {
        return note_table;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<String> getImg_array() {
        return img_array;
    }

}
