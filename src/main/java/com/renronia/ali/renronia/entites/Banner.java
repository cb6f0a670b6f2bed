/*
 * Holds one decoded API response: a success flag and a list of BannerHolder entries. The list
 * starts empty rather than null, and getResult hands back that same list rather than a copy.
 */
package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

public class Banner implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private boolean resultType;
    private ArrayList<BannerHolder> result = new ArrayList<>();

    public boolean isResultType() {
        return resultType;
    }

    public void setResultType(boolean resultType) {
        this.resultType = resultType;
    }

    public ArrayList<BannerHolder> getResult() {
        return result;
    }

    public void setResult(ArrayList<BannerHolder> result) {
        this.result = result;
    }

}
