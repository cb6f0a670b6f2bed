/*
 * Carries one reply as a result flag and a list of NewsListHolder entries. The list starts empty,
 * and getResult returns that same list, so edits by a caller apply in place.
 */
package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsList implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private boolean resultType;
    private ArrayList<NewsListHolder> result = new ArrayList<>();

    public boolean isResultType() {
        return resultType;
    }

    public void setResultType(boolean resultType) {
        this.resultType = resultType;
    }

    public ArrayList<NewsListHolder> getResult() {
        return result;
    }

    public void setResult(ArrayList<NewsListHolder> result) {
        this.result = result;
    }

}
