// Stand-in for the SwipeSelector library (com.roughike.swipeselector, not served): one item, with a
// value, a title and a description.
package com.roughike.swipeselector;

public class SwipeItem {

    public final Object value;
    public final String title;
    public final String description;

    public SwipeItem(Object value, String title, String description) {
        this.value = value;
        this.title = title;
        this.description = description;
    }
}
