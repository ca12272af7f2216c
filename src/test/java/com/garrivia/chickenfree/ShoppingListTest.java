/*
 * Tests adding recipe ingredients to the shopping list and removing them, one at a time or all at
 * once. stored() reads the local shopping-list table back as "recipe: ingredient" strings.
 * plusIcon and tapIngredient find an ingredient's row by adding its index to the position of the
 * "ingredients" key in the fragment's collectionKeys. The tests check the local table, the row
 * icon and, where a tap also reports the change, the requests the server recorded.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import recipes.chocolate.maker.R;

public class ShoppingListTest extends AppTestCase {

    /**
     * Column 0 of each row is the recipe name and column 1 is the ingredient text.
     */
    List<String> stored() {
        CommentsDataSource dataSource = new CommentsDataSource(activity);
        dataSource.open();
        List<String> lines = new ArrayList<>();
        for (String[] line : dataSource.getAllComments())
            lines.add(line[0] + ": " + line[1]);
        dataSource.close();
        return lines;
    }

    int plusIcon(RecyclerView page, int ingredient) {
        View row = rowAt(page, ((RecipeFragment) current()).collectionKeys.indexOf("ingredients") + ingredient);
        // Returns the resource id the plus icon's drawable was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imagePlus)).getDrawable()).getCreatedFromResId();
    }

    void tapIngredient(RecyclerView page, int ingredient) {
        rowAt(page, ((RecipeFragment) current()).collectionKeys.indexOf("ingredients") + ingredient).findViewById(R.id.rel_ingretext).performClick();
        idle();
    }

    /**
     * The add all / remove all button, then yes.
     */
    void allButtonAndConfirm(RecyclerView page) {
        // The favourite button in the optionsMealPlan row adds or removes all ingredients after a
        // confirmation dialog; the page is laid out again so that the row's changed label can be
        // read.
        fadeTap(row(page, "optionsMealPlan").findViewById(R.id.favourite_button_layout));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        layOut(page);
    }

    @Test
    public void tappingAnIngredientAddsAndRemovesIt() {
        RecyclerView page = openRecipe(0);
        tapIngredient(page, 0);
        assertEquals(List.of("Chocolate Brownies: 2 cups sugar"), stored());
        assertEquals(R.drawable.mt_shoppingadded, plusIcon(page, 0));
        // Each tap is also sent to the server, which keeps its changes in order, so the first
        // entry carries added=true and the ingredient text.
        waitFor(() -> server.shoppingList.size() == 1);
        assertEquals("true", server.shoppingList.get(0).get("added"));
        assertEquals("2 cups sugar", server.shoppingList.get(0).get("ingredient"));

        // The snackbar's action opens the shopping list, which shows the recipe name followed by
        // its ingredient.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertTrue(current() instanceof ShoppingList);
        assertEquals(List.of("Chocolate Brownies", "2 cups sugar"), texts(current().getView()));

        // reopening the recipe shows it as added; a second tap removes it
        back();
        back();
        page = openRecipe(0);
        assertEquals(R.drawable.mt_shoppingadded, plusIcon(page, 0));
        tapIngredient(page, 0);
        assertEquals(List.of(), stored());
        assertEquals(R.drawable.mt_shoppingadd, plusIcon(page, 0));
        // The removal is a second server entry, with added=false, not a change to the first.
        waitFor(() -> server.shoppingList.size() == 2);
        assertEquals("false", server.shoppingList.get(1).get("added"));
    }

    @Test
    public void addAllStoresTheUncheckedOnesWithoutApostrophesThenRemoveAll() {
        RecyclerView page = openRecipe(0);
        tapIngredient(page, 0);
        allButtonAndConfirm(page);
        // Sugar was already added and is stored only once, ahead of the rest; Baker's chocolate is
        // stored without its apostrophe.
        assertEquals(List.of("Chocolate Brownies: 2 cups sugar", "Chocolate Brownies: 1/2 cup cocoa powder",
                "Chocolate Brownies: 3 eggs", "Chocolate Brownies: Bakers chocolate"), stored());
        assertTrue(texts(row(page, "optionsMealPlan")).contains(activity.getString(R.string.remove_ingredients_from_shoppinglist)));

        // The label switched to the remove text, so the same button now removes every stored
        // ingredient and switches back.
        allButtonAndConfirm(page);
        assertEquals(List.of(), stored());
        assertTrue(texts(row(page, "optionsMealPlan")).contains(activity.getString(R.string.new_add_all_shopping)));
    }

    @Test
    public void saveIngredientCommentsStoresTheUncheckedOnes() {
        RecyclerView page = openRecipe(1);
        tapIngredient(page, 1);
        ((RecipeFragment) current()).adapter.saveIngredientComments();
        // The tap stores the second ingredient, the chocolate chips; saving then adds only the
        // unchecked milk, after it.
        assertEquals(List.of("Hot Chocolate: 4 tbsp chocolate chips", "Hot Chocolate: 2 cups milk"), stored());
    }
}
