package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product's details; img_array holds the slider's picture URLs.
 * Gson fills the fields by their names in the web service's JSON.
 */
public class ProductInfoHolder implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private String title;
    private String date;
    private String note_more;
    private String pic;
    private ArrayList<String> img_array = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getNote_more() {
        return note_more;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<String> getImg_array() {
        return img_array;
    }

}
