package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;

import org.junit.Test;

import recipes.chocolate.maker.R;

public class StartTest extends AppTestCase {
    @Test
    public void homeGridShowsTheServersRecipesAndOpensOne() {
        start(true);
        assertTrue(current() instanceof GridFragment);
        RecyclerView grid = (RecyclerView) current().getView();
        layOut(grid);
        assertTrue(texts(grid).containsAll(java.util.Arrays.asList("Chocolate Brownies", "Hot Chocolate", "Chocolate Martini")));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_card).performClick();
        idle();
        assertTrue(current() instanceof RecipeFragment);
        assertEquals("Chocolate Brownies", activity.getTitle().toString());
        layOut((RecyclerView) current().getView());
        assertTrue(texts(current().getView()).contains("2 cups sugar"));
    }
}
