/*
 * Keeps user names and comment texts in two parallel lists that setUserComment fills at the same
 * position, so index n of both belongs to one comment. total_count holds the server's text and
 * starts at "0". It is separate from size(), which counts only the comments stored here.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comments of one recipe, in the server's order, with the total count the server gave.
 */
public class UserComments implements Serializable {
    static final long serialVersionUID = 1L;

    private String total_count = "0";
    private final ArrayList<String> users = new ArrayList<>();
    private final ArrayList<String> userComments = new ArrayList<>();

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    /**
     * position must lie between 0 and size(); entries at and after it shift up by one, and a
     * position out of that range throws IndexOutOfBoundsException.
     */
    public void setUserComment(String user, String comment, int position) {
        users.add(position, user);
        userComments.add(position, comment);
    }

    public int size() {
        return userComments.size();
    }

    public String getUser(int position) {
        return users.get(position);
    }

    public String getUserComment(int position) {
        return userComments.get(position);
    }
}
