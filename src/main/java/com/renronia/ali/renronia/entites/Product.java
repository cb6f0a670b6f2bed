/*
 * Wraps the product-list response. MahsoolatDataFragment reads isResultType() and, only when it is
 * true, passes getResult() to its grid adapter. The list starts empty rather than null.
 */
package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private boolean resultType;
    private ArrayList<ProductHolder> result = new ArrayList<>();

    public boolean isResultType() {
        return resultType;
    }

    public void setResultType(boolean resultType) {
        this.resultType = resultType;
    }

    public ArrayList<ProductHolder> getResult() {
        return result;
    }

    public void setResult(ArrayList<ProductHolder> result) {
        this.result = result;
    }

}
