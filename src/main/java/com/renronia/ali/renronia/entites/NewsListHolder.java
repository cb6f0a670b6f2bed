package com.renronia.ali.renronia.entites;

import java.io.Serializable;

/**
 * One row of the latest-news list.
 * Gson fills the fields by their names in the web service's JSON.
 */
public class NewsListHolder implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private int id;
    private String title;
    private String date;
    private String pic;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPic() {
        return pic;
    }

}
