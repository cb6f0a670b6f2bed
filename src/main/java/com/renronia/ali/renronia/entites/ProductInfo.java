/*
 * Holds one reply as a boolean result flag and a list of ProductInfoHolder entries. The list is
 * initialised empty, and setResult swaps in the given reference unchanged.
 */
package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfo implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private boolean resultType;
    private ArrayList<ProductInfoHolder> result = new ArrayList<>();

    public boolean isResultType() {
        return resultType;
    }

    public void setResultType(boolean resultType) {
        this.resultType = resultType;
    }

    public ArrayList<ProductInfoHolder> getResult() {
        return result;
    }

    public void setResult(ArrayList<ProductInfoHolder> result) {
        this.result = result;
    }

}
