package com.renronia.ali.renronia.entites;

import java.io.Serializable;

/**
 * Contact form response: resultType is the success flag, and result is the server's word, "done"
 * when the message was kept.
 */
public class Contact implements Serializable {

    public static final long serialVersionUID = 20183009L;

    private boolean resultType;
    private String result;

    public boolean isResultType() {
        return resultType;
    }

    public String getResult() {
        return result;
    }

}
