/*
 * Holds a Serializable group with its shown name, its dbName and its child categories. The child
 * list starts empty rather than null. setChildCatArrayList stores the given list itself, so later
 * changes to that list show here.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of categories, such as one row of onboarding chips.
 */
public class CatList implements Serializable {
    static final long serialVersionUID = 1L;

    private String name, dbName;
    private ArrayList<Category> childCatArrayList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public ArrayList<Category> getChildCatArrayList() {
        return childCatArrayList;
    }

    public void setChildCatArrayList(ArrayList<Category> childCatArrayList) {
        this.childCatArrayList = childCatArrayList;
    }
}
