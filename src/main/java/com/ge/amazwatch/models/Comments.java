/*
 * Serializable value object for a text comment tied to a watchface file id and an issue type.
 * toMap copies the three fields into a map keyed by their field names.
 */
package com.ge.amazwatch.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Comments implements Serializable {
    public String text;
    String fileid;
    String issuetype;


    /**
     * Leaves all three fields null, so toMap on such an instance puts null values.
     */
    public Comments() {}

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("text", getText());
        result.put("fileid", getFileid());
        result.put("issuetype", getIssuetype());

        return result;
    }

    public Comments(String text, String fileid, String issuetype) {
        this.text = text;
        this.fileid = fileid;
        this.issuetype = issuetype;
    }

    public String getFileid() {
        return fileid;
    }

    public String getText() {
        return text;
    }

    public String getIssuetype() {
        return issuetype;
    }
}
