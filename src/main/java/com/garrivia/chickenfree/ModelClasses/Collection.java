/*
 * Serializable model for one recipe collection: a name, a link, a display type, the time it was
 * added, follower and recipe counts, a remote image URL, and a fallback cover picked at random
 * from bundled drawables. Every field is set and read through plain accessors, and only
 * getImgResource computes anything.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.Random;

import recipes.chocolate.maker.R;

public class Collection implements Serializable {
    /**
     * Fixed, so serialized copies keep loading while the field set stays compatible; changing it
     * makes earlier serialized copies fail to load.
     */
    static final long serialVersionUID = 727566175075960653L;

    private String imgUrl = "", name, deeplink;
    /**
     * added_time is kept as text and reads "0" until a setter replaces it.
     */
    private String displayType = "all", added_time = "0";
    private int followingCount = 0, recipeCount = 0;
    private boolean displayTextFalse = false;
    private int[] imgResource = new int[] {R.drawable.planner_bbq_party, R.drawable.planner_bday_shadow, R.drawable.planner_morning,
            R.drawable.planner_dinner, R.drawable.planner_lunch, R.drawable.planner_bbq_party};

    public String getAdded_time() {
        return added_time;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDisplayType() {
        return displayType;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getImgResource() {
        // A new Random is made on each call, so repeated calls on one object can return different
        // covers. The bound is length - 1, so with six entries nextInt(5) yields index 0 to 4 and
        // index 5 is never chosen. Index 5 repeats index 0, so all five distinct pictures can
        // still appear.
        Random random = new Random();
        return imgResource[random.nextInt(imgResource.length - 1)];
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getRecipeCount() {
        return recipeCount;
    }

    public boolean isDisplayTextFalse() {
        return displayTextFalse;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDisplayTextFalse(boolean displayTextFalse) {
        this.displayTextFalse = displayTextFalse;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipeCount(int recipeCount) {
        this.recipeCount = recipeCount;
    }
}
