/*
 * Bean for one watchface record. FirebaseUI fills it through the implicit no-argument constructor
 * and the setters, and toMap turns it back into a map of its eight fields under their own names.
 */
package com.ge.amazwatch.models;

import java.util.HashMap;
import java.util.Map;

public class Watchface {
    private String name;
    private String language;
    private String author;
    private int install;
    private String imgfile;
    /**
     * imgurl and binfile start as empty strings, so a record without them reads as "" rather than
     * null. WatchViewHolder compares imgurl against "" to choose between the versions line and the
     * category line.
     */
    private String imgurl = "";
    private String binfile = "";
    /**
     * Numeric id used in the preview image path and stored in the favourites list.
     */
    private int fileid;



    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", getName());
        result.put("language", getLanguage());
        result.put("author", getAuthor());
        result.put("imgurl", getImgurl());
        // The int fields fileid and install are boxed to Integer in the map.
        result.put("fileid", getFileid());
        result.put("install", getInstall());
        result.put("binfile", getBinfile());
        result.put("imgfile", getImgfile());

        return result;
    }

    public String getAuthor() {
        return author;
    }

    public int getFileid() {
        return fileid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgfile() {
        return imgfile;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBinfile() {
        return binfile;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBinfile(String binfile) {
        this.binfile = binfile;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }
    public void setInstall(int install) {
        this.install = install;
    }

    public int getInstall() {
        return install;


    }
}
