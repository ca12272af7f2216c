/*
 * Builds the recipe page as one RecyclerView whose rows are described by two parallel lists.
 * collectionKeys names each row's kind, and collectionIds holds an index within that kind, such as
 * which ingredient line. onCreateView copies the docked fields from MainActivity and sets the
 * title and toolbar. It then fills both lists in display order, adding an optional row only when
 * the recipe or the activity has data for it. Finally it hands the lists, this fragment and the
 * RecyclerView itself to RecipeAdapter.
 */
package com.garrivia.chickenfree.MainFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import app.recipe.RecipeAdapter;

/**
 * The recipe page: one RecyclerView row per key of collectionKeys, bound by RecipeAdapter.
 */
public class RecipeFragment extends Fragment {
    public Object popInAd = "";
    public String dockedImageUrl, dockedDeeplink, dockedType;
    public RecipeAdapter adapter;
    /**
     * Index n of collectionKeys always matches index n of collectionIds, because addKey is the
     * only writer here and appends to both.
     */
    public final ArrayList<String> collectionKeys = new ArrayList<>();
    final ArrayList<Integer> collectionIds = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) requireActivity();
        // The "recipe" argument must hold a Recipe, since getRecipeName is called on it four lines
        // down; a missing key gives null and a NullPointerException there.
        Recipe recipe = (Recipe) requireArguments().getSerializable("recipe");
        dockedImageUrl = activity.dockedImageUrl;
        dockedDeeplink = activity.dockedDeeplink;
        dockedType = activity.dockedType;
        activity.setTitle(recipe.getRecipeName());
        activity.updateToolbar(true, false, true);

        // the navigation makes the view again when the page is shown again: its rows start anew
        collectionKeys.clear();
        collectionIds.clear();
        addKey("mainImg", 0);
        addKey("optionsMealPlan", 0);
        addKey("ingredientsTitle", 0);
        // Adds one "ingredients" row per ingredient line, with the line's index as its id; three
        // lines give ids 0, 1 and 2. getIngredientsArrayList splits the text again on every loop
        // test.
        for (int i = 0; i < recipe.getIngredientsArrayList().size(); i++)
            addKey("ingredients", i);
        // Directions get a single row for all steps, not one per step.
        if (!recipe.getDirectionsArrayList().isEmpty()) {
            addKey("directionsTitle", 0);
            addKey("directions", 0);
        }
        addKey("optionsStartCooking", 0);
        if (recipe.getCalValue() != null)
            addKey("calorie", 0);
        // One composition row is shown when any one of the three macro values is present.
        if (recipe.getCarbValue() != null || recipe.getProtValue() != null || recipe.getFatValue() != null)
            addKey("composition", 0);
        if (recipe.getCocktailDescription() != null)
            addKey("cocktailItem", 0);
        addKey("info", 0);
        addKey("comments", 0);
        addKey("share", 0);
        // The native ad row depends on the docked image URL copied from the activity above.
        if (dockedImageUrl != null)
            addKey("nativead", 0);
        // The related rows depend on the activity's static recipe list, not on this recipe.
        if (!MainActivity.recipeList.isEmpty()) {
            addKey("RelatedTitle", 0);
            addKey("related", 0);
        }
        // The explore row needs at least three categories; two are not enough.
        if (activity.categories.size() > 2)
            addKey("explore", 0);
        addKey("dmca", 0);

        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Typeface typeface = Typeface.DEFAULT;
        adapter = new RecipeAdapter(activity, recipe, collectionIds, collectionKeys, 0, activity.baseValues, Boolean.FALSE,
                activity.rootView, typeface, typeface, typeface, Typeface.DEFAULT_BOLD, typeface, getParentFragmentManager(),
                ImageLoader.getInstance(), recyclerView, this, false, recyclerView, activity, null, NavHostFragment.findNavController(this));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Appends a row kind and its index as a pair, which keeps the two lists the same length.
     */
    private void addKey(String key, int id) {
        collectionKeys.add(key);
        collectionIds.add(id);
    }
}
