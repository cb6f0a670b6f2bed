package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One company's details. companies_link is empty when the company has no link.
 * Gson fills the fields by their names in the web service's JSON.
 */
public class CompanyInfoHolder implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private String title;
    private String date;
    private String note;
    private String note_more_strip;
    private String companies_link;
    private String pic;
    private ArrayList<String> img_array = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

    public String getNote_more_strip() {
        return note_more_strip;
    }

    public String getCompanies_link() {
        return companies_link;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<String> getImg_array() {
        return img_array;
    }

}
