/*
 * Tests the start screens. The home grid lists the server's recipes and opens one in a
 * RecipeFragment when tapped. tappableWithoutSize walks a view tree to collect shown views that
 * can be clicked but have zero width or height, and the second test expects none on the intro
 * screen or on a recipe page.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import recipes.chocolate.maker.R;

public class StartTest extends AppTestCase {
    @Test
    public void homeGridShowsTheServersRecipesAndOpensOne() {
        start(true);
        assertTrue(current() instanceof GridFragment);
        RecyclerView grid = (RecyclerView) current().getView();
        // The RecyclerView must be laid out to bind its rows before their texts can be read.
        layOut(grid);
        assertTrue(texts(grid).containsAll(java.util.Arrays.asList("Chocolate Brownies", "Hot Chocolate", "Chocolate Martini")));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_card).performClick();
        idle();
        assertTrue(current() instanceof RecipeFragment);
        assertEquals("Chocolate Brownies", activity.getTitle().toString());
        layOut((RecyclerView) current().getView());
        assertTrue(texts(current().getView()).contains("2 cups sugar"));
    }

    /**
     * The shown views under view that have a click listener and no size.
     */
    static List<View> tappableWithoutSize(View view) {
        List<View> found = new ArrayList<>();
        // A hidden view returns before its children are visited, so a whole hidden subtree is
        // skipped.
        if (!view.isShown())
            return found;
        // Zero width or zero height alone is enough to be reported.
        if (view.hasOnClickListeners() && (view.getWidth() == 0 || view.getHeight() == 0))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(tappableWithoutSize(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    @Test
    public void theIntroAndRecipePagesHaveNoTappableViewWithoutASize() {
        start(false);
        assertEquals(List.of(), tappableWithoutSize(layOutScreen()));

        activity = null;
        RecyclerView page = openRecipe(0);
        // The screen and the recipe list are both laid out so that every view has measured sizes
        // before the check.
        layOutScreen();
        layOut(page);
        assertEquals(List.of(), tappableWithoutSize(page));
    }
}
