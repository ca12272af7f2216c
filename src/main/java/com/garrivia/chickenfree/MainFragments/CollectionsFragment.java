/*
 * Builds a scrolling list of the stored collections, one text row per collection showing its name
 * and recipe count. The title comes from the "category" argument, and the toolbar shows a back
 * arrow without the bottom bar.
 */
package com.garrivia.chickenfree.MainFragments;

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
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;

/**
 * Lists the user's collections with their recipe counts.
 */
public class CollectionsFragment extends Fragment {
    public LinearLayout list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) requireActivity();
        // requireArguments throws when no arguments were passed, and "category" must hold a
        // Category.
        activity.setTitle(((Category) requireArguments().getSerializable("category")).getName());
        activity.updateToolbar(true, false, true);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // The list is read once, when the view is created, so collections changed later appear
        // only after the view is created again.
        for (Collection collection : activity.baseValues.db_sqlite_operations_collections.readAllCollections(true, null)) {
            TextView view = new TextView(getContext());
            view.setText(collection.getName() + " (" + collection.getRecipeCount() + ")");
            // The padding values are in pixels, not dp.
            view.setPadding(24, 16, 24, 16);
            list.addView(view);
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        return scrollView;
    }
}
