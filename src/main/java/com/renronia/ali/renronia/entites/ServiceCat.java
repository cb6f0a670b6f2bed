/*
 * Wraps the service-category response. KhadamatFragment checks isResultType() and, only when it is
 * true, hands getResult() to its adapter. The list starts empty rather than null.
 */
package com.renronia.ali.renronia.entites;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceCat implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private boolean resultType;
    private ArrayList<ServiceCatHolder> result = new ArrayList<>();

    public boolean isResultType() {
        return resultType;
    }

    public void setResultType(boolean resultType) {
        this.resultType = resultType;
    }

    public ArrayList<ServiceCatHolder> getResult() {
        return result;
    }

    public void setResult(ArrayList<ServiceCatHolder> result) {
        this.result = result;
    }

}
