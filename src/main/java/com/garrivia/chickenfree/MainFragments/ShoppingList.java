/*
 * Builds the shopping list as a vertical LinearLayout inside a ScrollView, read from
 * CommentsDataSource each time the view is made. Each row from getAllComments is read as a recipe
 * name at index 0 and an ingredient at index 1. A bold heading is added whenever the name differs
 * from the previous row's name. Rows must therefore arrive grouped by recipe, or a recipe gets one
 * heading per run of its rows.
 */
package com.garrivia.chickenfree.MainFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;

/**
 * The shopping list: the stored ingredients under the name of their recipe.
 */
public class ShoppingList extends Fragment {
    public LinearLayout list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireActivity().setTitle(BaseValues.shoppingListTitle);
        ((MainActivity) requireActivity()).updateToolbar(true, false, true);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        CommentsDataSource dataSource = new CommentsDataSource(getContext());
        dataSource.open();
        // Starting from null makes the first row always open a heading, because a non-null name
        // never equals null.
        String recipe = null;
        for (String[] line : dataSource.getAllComments()) {
            if (!line[0].equals(recipe)) {
                recipe = line[0];
                addText(recipe).setTypeface(Typeface.DEFAULT_BOLD);
            }
            addText(line[1]);
        }
        // Closed only after every row has been turned into views.
        dataSource.close();
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        return scrollView;
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // These padding values are raw pixels, not density-scaled.
        view.setPadding(24, 8, 24, 8);
        list.addView(view);
        return view;
    }
}
