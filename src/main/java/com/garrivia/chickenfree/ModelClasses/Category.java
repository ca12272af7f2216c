package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/**
 * A category: its shown name, the name the server knows it by (dbname) and its image.
 */
public class Category implements Serializable {
    static final long serialVersionUID = 1L;

    private String name, dbname, imgUrl = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
