/*
 * Checks what a recipe page shows and where its cards lead, using fixture recipes by position: 0
 * brownies, 1 hot chocolate, 2 a martini cocktail and 3 mousse. A page is a RecyclerView of rows
 * looked up by key with row(); texts() gathers the shown strings, and nested lists must be laid
 * out before their rows exist. The tests also cover returning to a page, where collectionKeys must
 * be unchanged and each row must appear once, and a related list whose start depends on the opened
 * position.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recipes.chocolate.maker.R;

public class RecipePageTest extends AppTestCase {

    @Test
    public void showsTheRecipeWithEveryRow() {
        RecyclerView page = openRecipe(0);
        List<String> texts = texts(page);
        assertTrue(texts.contains("Chocolate Brownies"));
        assertTrue(texts.contains("25 min | Serves 4"));
        assertTrue(texts.containsAll(List.of("2 cups sugar", "Baker's chocolate", "1", "Heat the oven to 180 C.", "4", "Bake for 20 minutes.")));
        // Four values: 320 and three percentages that add to 100 (50 + 6 + 44).
        assertTrue(texts.containsAll(List.of("320", "50%", "6%", "44%")));
        // comments: three of four, with their users
        assertTrue(texts.containsAll(List.of("Perfect every time.", "Ann", "Very rich.", "Lea")));
        assertFalse(texts.contains("Great."));
        // info row from the attributes
        assertTrue(texts.containsAll(List.of("Baking tip", "Fudgy centre")));
        // Not yet a favourite, so the outline heart is shown.
        assertEquals(R.drawable.mt_favoutline, shadowOf(((ImageView) row(page, "mainImg").findViewById(R.id.recipe_img)).getDrawable()).getCreatedFromResId());
        // related from lastPosition 0, explore categories
        assertTrue(texts.containsAll(List.of("Hot Chocolate", "Chocolate Martini", "Drinks", "Desserts")));

        // Copies the row keys before leaving, to compare after coming back.
        List<String> keys = new ArrayList<>(((RecipeFragment) current()).collectionKeys);
        // comment_rel in the info row opens the recipe's tip page in the web view.
        row(page, "info").findViewById(R.id.comment_rel).performClick();
        idle();
        assertTrue(current() instanceof WebViewFragment);
        assertEquals("http://127.0.0.1:9/tips/brownies", current().requireArguments().getString("url"));

        // back on the page: the same rows, once each
        back();
        assertEquals(keys, ((RecipeFragment) current()).collectionKeys);
        page = (RecyclerView) current().getView();
        // One adapter item per key and a single copy of the ingredient show the rows were not
        // added a second time on return.
        assertEquals(keys.size(), page.getAdapter().getItemCount());
        layOut(page);
        assertEquals(1, Collections.frequency(texts(page), "2 cups sugar"));
    }

    @Test
    public void relatedAndExploreCardsOpenTheirPages() {
        RecyclerView page = openRecipe(0);
        RecyclerView related = row(page, "related").findViewById(R.id.catlist_recycleView);
        layOut(related);
        // Position 1 of the related list is hot chocolate, as the title after the click confirms.
        related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_card).performClick();
        idle();
        assertTrue(current() instanceof RecipeFragment);
        assertEquals("Hot Chocolate", activity.getTitle().toString());

        page = (RecyclerView) current().getView();
        layOut(page);
        RecyclerView explore = row(page, "explore").findViewById(R.id.catlist_recycleView);
        layOut(explore);
        // Position 1 of the explore list is the drinks category; its button opens the grid for
        // that category.
        explore.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favourite_button_layout).performClick();
        idle();
        assertTrue(current() instanceof GridFragment);
        assertEquals("drinks", ((Category) current().requireArguments().getSerializable("category")).getDbname());
        // The grid's items arrive later, so the test polls; brownies is not among the drinks.
        waitFor(() -> texts(current().getView()).contains("Chocolate Martini"));
        layOut((RecyclerView) current().getView());
        assertFalse(texts(current().getView()).contains("Chocolate Brownies"));
    }

    @Test
    public void cocktailShowsItsDetailsAndEquipment() {
        RecyclerView page = openRecipe(2);
        View details = row(page, "cocktailItem");
        // The equipment list is nested, so it is laid out before its texts are read.
        layOut((RecyclerView) details.findViewById(R.id.cocktailEquips));
        List<String> texts = texts(details);
        assertTrue(texts.containsAll(List.of("A creamy chocolate cocktail.", "20% \nABV", "USA", "Shaker", "Strainer", "Jigger")));
        assertTrue(texts(page).containsAll(List.of("Lovely after dinner.", "Kim", "Bar tip")));

        // The native ad card opens the recipe's cook page in a web view.
        row(page, "nativead").findViewById(R.id.relTapNativeAd).performClick();
        idle();
        assertEquals("http://127.0.0.1:9/cook?code=martini", current().requireArguments().getString("url"));
    }

    @Test
    public void rowsWithoutDataFallBack() {
        // mousse: no duration or servings, fat only, no comments, no attributes
        RecyclerView page = openRecipe(3);
        List<String> texts = texts(page);
        // Without duration or servings the fallback text 'Chocolate Recipes' appears; with fat as
        // the only value its share is 100%.
        assertTrue(texts.contains("Chocolate Recipes"));
        assertTrue(texts.contains("100%"));
        // Comment and info rows with no data stay in the list but hide their content.
        assertEquals(View.GONE, row(page, "comments").findViewById(R.id.comment_rel).getVisibility());
        assertEquals(View.GONE, row(page, "info").findViewById(R.id.comment_rel).getVisibility());
    }

    @Test
    public void relatedListStartsAtLastPositionUnlessFewerThanFourRemain() {
        RecyclerView page = openRecipe(1);
        RecyclerView related = row(page, "related").findViewById(R.id.catlist_recycleView);
        layOut(related);
        // Opened from position 1, the related list starts at that recipe and holds 4 items.
        assertEquals(4, related.getAdapter().getItemCount());
        assertEquals("Hot Chocolate", texts(related).get(0));

        back();
        RecyclerView grid = (RecyclerView) current().getView();
        layOut(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.grid_card).performClick();
        idle();
        page = (RecyclerView) current().getView();
        layOut(page);
        related = row(page, "related").findViewById(R.id.catlist_recycleView);
        layOut(related);
        // Opened from position 2, the list instead starts at the first recipe, brownies, and holds
        // 5 items.
        assertEquals(5, related.getAdapter().getItemCount());
        assertEquals("Chocolate Brownies", texts(related).get(0));
    }
}
