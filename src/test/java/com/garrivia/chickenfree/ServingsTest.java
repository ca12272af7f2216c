/*
 * Tests that picking a new serving count on a recipe page rescales its quantities and rebuilds the
 * shopping list. A serving count is picked by tapping the servings button in the mainImg row, then
 * clicking an item in the list dialog it opens. Each test then polls the snackbar text until the
 * expected message appears before laying out the page and checking its texts.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import recipes.chocolate.maker.R;

public class ServingsTest extends AppTestCase {

    /**
     * The list position is servings - 1, so item 0 stands for 1 serving: picking 8 clicks position
     * 7.
     */
    void pickServings(RecyclerView page, int servings) {
        row(page, "mainImg").findViewById(R.id.servings_button_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(servings - 1);
    }

    /**
     * Null until a snackbar is shown, which is why waitFor conditions call equals on the expected
     * text and stay false instead of throwing.
     */
    String snackbarText() {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    Recipe recipe() {
        return (Recipe) current().requireArguments().getSerializable("recipe");
    }

    @Test
    public void doublingTheServingsDoublesTheQuantities() {
        RecyclerView page = openRecipe(0);
        // Recipe 0 lists 2 cups sugar and is scaled to 8, so the factor is 2: 2 cups sugar becomes
        // 4, 1/2 cup cocoa becomes 1 cup, 3 eggs become 6, and Baker's chocolate has no leading
        // number and stays as written.
        pickServings(page, 8);
        waitFor(() -> (activity.getString(R.string.serves_changed)).equals(snackbarText()));
        layOut(page);
        assertTrue(texts(page).containsAll(List.of("4 cups sugar", "1 cup cocoa powder", "6 eggs", "Baker's chocolate", "25 min | Serves 8")));
        assertTrue(server.requests.stream().anyMatch(q -> q.contains("adjust=8&code=brownies")));
    }

    @Test
    public void aFailedRescaleSaysSoAndKeepsTheRecipe() {
        RecyclerView page = openRecipe(0);
        // Stopping the server makes the rescale request fail, so the page must keep its old
        // quantities.
        server.stop();
        pickServings(page, 8);
        waitFor(() -> "Sorry, Failed to update servings".equals(snackbarText()));
        layOut(page);
        assertTrue(texts(page).contains("2 cups sugar"));
    }

    @Test
    public void theShoppingListIsRebuiltWithTheNewQuantities() {
        RecyclerView page = openRecipe(1);
        // Tapping the first ingredient row stores 2 cups milk in the shopping list before the
        // rescale to 1 serving.
        row(page, "ingredients").findViewById(R.id.rel_ingretext).performClick();
        pickServings(page, 1);
        // When the shopping list is rebuilt, both messages appear in one snackbar, joined by " ,
        // ".
        String expected = activity.getString(R.string.serves_changed) + " , " + activity.getString(R.string.shoplist_updated);
        waitFor(() -> expected.equals(snackbarText()));
        CommentsDataSource dataSource = new CommentsDataSource(activity);
        dataSource.open();
        List<String> lines = new ArrayList<>();
        for (String[] line : dataSource.getAllComments())
            lines.add(line[1]);
        dataSource.close();
        // At 1 serving the stored 2 cups milk halves to 1; only the number is replaced, so the
        // unit reads "cups".
        assertEquals(List.of("1 cups milk"), lines);
    }

    @Test
    public void theButtonIsHiddenWithoutAParsableCount() {
        RecyclerView page = openRecipe(3);
        // Recipe 3 gives no servings count the button can use, so it is INVISIBLE; recipe 4 shows
        // it.
        assertEquals(View.INVISIBLE, row(page, "mainImg").findViewById(R.id.servings_button_layout).getVisibility());
        back();
        page = openRecipe(4);
        assertEquals(View.VISIBLE, row(page, "mainImg").findViewById(R.id.servings_button_layout).getVisibility());
    }
}
