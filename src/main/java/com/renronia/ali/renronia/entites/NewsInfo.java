/*
 * Models one response as a result flag plus a list of NewsInfoHolder items. Plain getters and
 * setters let a serialization layer fill it, and the list starts empty, not null.
 */
package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsInfo implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private boolean resultType;
    private ArrayList<NewsInfoHolder> result = new ArrayList<>();

    public boolean isResultType() {
        return resultType;
    }

    public void setResultType(boolean resultType) {
        this.resultType = resultType;
    }

    public ArrayList<NewsInfoHolder> getResult() {
        return result;
    }

    public void setResult(ArrayList<NewsInfoHolder> result) {
        this.result = result;
    }

}
