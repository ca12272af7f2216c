/*
 * Covers the favourite button on a recipe page and the collections sheet it opens: local storage,
 * syncing to the fake server, the free-user limit, removal and naming new collections. The
 * database is reached through the activity's DB_Sqlite_Operations, and synced() reads sync state
 * straight from its tables, while server.favourites and server.collections hold what the app sent.
 * Uploads finish later, so waitFor polls for them. Creating a collection needs a signed-in
 * account, and a typed name that matches an existing one apart from case adds nothing.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import dialogs.PremiumDialog;
import recipes.chocolate.maker.R;

public class FavouritesTest extends AppTestCase {

    DB_Sqlite_Operations db() {
        return activity.baseValues.db_sqlite_operations;
    }

    void tapFavourite(RecyclerView page) {
        fadeTap(row(page, "mainImg").findViewById(R.id.favourite_button_layout));
    }

    /**
     * The synced column of the recipe's favourite row, and the synced collections of the recipe.
     */
    String synced(String code) {
        // Builds a string such as "1 Desserts": the synced column of the recipe's favourite row,
        // or -1 when it has no row, then each synced collection name, space-separated. Both
        // cursors close through try-with-resources.
        StringBuilder state = new StringBuilder();
        try (android.database.Cursor row = db().getReadableDatabase().rawQuery("SELECT synced FROM recipes WHERE code = ?", new String[]{code});
             android.database.Cursor collections = db().getReadableDatabase().rawQuery("SELECT name FROM synced_collections WHERE code = ?", new String[]{code})) {
            // -1 keeps "no favourite row" apart from a stored 0.
            state.append(row.moveToFirst() ? row.getInt(0) : -1);
            while (collections.moveToNext())
                state.append(' ').append(collections.getString(0));
        }
        return state.toString();
    }

    ViewGroup sheetCards() {
        // In these tests the first child is the 'Create new collection' card and existing
        // collections follow it.
        return activity.collectionsSheet.findViewById(R.id.linCollections);
    }

    Recipe recipe(int position) {
        // Reads the static MainActivity.recipeList, so the position matches the one passed to
        // openRecipe.
        return com.garrivia.chickenfree.Activities.MainActivity.recipeList.get(position);
    }

    @Test
    public void favouriteIsStoredSyncedAndOpensTheCollectionsSheet() {
        start(true);
        Collection desserts = new Collection();
        desserts.setName("Desserts");
        // Seeds a 'Desserts' collection holding mousse, so the sheet shows one collection card
        // after the create card.
        db().insertCollection(desserts, "", "mousse", "Chocolate Mousse", "1");
        RecyclerView page = openRecipe(0);
        tapFavourite(page);

        assertTrue(db().isFavourited(recipe(0)));
        // The heart switches to the filled red drawable once the recipe is stored as a favourite.
        assertEquals(R.drawable.favred, shadowOf(((ImageView) row(page, "mainImg").findViewById(R.id.recipe_img)).getDrawable()).getCreatedFromResId());
        waitFor(() -> "1".equals(server.favourites.get("brownies")));
        assertEquals(View.VISIBLE, activity.collectionsSheet.getVisibility());
        assertEquals(List.of("Create new collection", "Desserts"), texts(sheetCards()));

        // Clicking the Desserts card's first thumbnail adds brownies to it; the card's plusimg
        // then turns visible.
        sheetCards().getChildAt(1).findViewById(R.id.thumb1_card).performClick();
        assertEquals(List.of("Desserts"), db().getCollectionsofRecipe("brownies"));
        waitFor(() -> "Desserts".equals(server.collections.get("brownies")));
        assertEquals(View.VISIBLE, sheetCards().getChildAt(1).findViewById(R.id.plusimg).getVisibility());
        // The favourite row reads 1 and Desserts counts as synced only once the server upload has
        // finished.
        waitFor(() -> synced("brownies").equals("1 Desserts"));

        // cat_rel22 hides the sheet; the snackbar shown afterwards has an action leading to
        // CollectionsFragment.
        activity.findViewById(R.id.cat_rel22).performClick();
        idle();
        assertEquals(View.GONE, activity.collectionsSheet.getVisibility());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertTrue(current() instanceof CollectionsFragment);
        // Desserts now holds mousse and brownies, hence the count of 2.
        assertEquals(List.of("Desserts (2)"), texts(current().getView()));
    }

    @Test
    public void aFreeUsersSecondFavouriteOpensThePremiumDialog() {
        RecyclerView page = openRecipe(0);
        // A free user's first favourite is allowed; the sheet is hidden and back() leaves the page
        // before the second recipe is opened.
        tapFavourite(page);
        activity.setCollectionsSheetHidden(true);
        back();
        page = openRecipe(1);
        tapFavourite(page);
        // The second favourite is refused: nothing is stored and PremiumDialog opens instead.
        assertFalse(db().isFavourited(recipe(1)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PremiumDialog);
        // Clicks every Button among the dialog's touchable views, which ends in the premium page
        // opening in a WebViewFragment.
        for (View view : dialog.getWindow().getDecorView().getTouchables())
            if (view instanceof Button)
                view.performClick();
        idle();
        assertTrue(current() instanceof WebViewFragment);
        assertEquals("app.example/premium", current().requireArguments().getString("url"));
    }

    @Test
    public void unFavouriteAfterConfirmRemovesItEverywhere() {
        RecyclerView page = openRecipe(0);
        tapFavourite(page);
        activity.setCollectionsSheetHidden(true);
        // Puts brownies into a collection straight through the database, so removal must also
        // clear collection membership.
        db().insertRecipeToCollection("Desserts", "brownies", "", "Chocolate Brownies", "1");

        // Tapping an already favourited recipe shows the sheet with its action reading 'remove';
        // cat_rel22 then asks for confirmation.
        tapFavourite(page);
        assertEquals(activity.getString(R.string.remove), ((TextView) activity.findViewById(R.id.catHeading2)).getText().toString());
        activity.findViewById(R.id.cat_rel22).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(db().isFavourited(recipe(0)));
        assertEquals(List.of(), db().getCollectionsofRecipe("brownies"));
        waitFor(() -> "0".equals(server.favourites.get("brownies")));
        // favRecipeCount returns to 0; the -1 default would show the key was never written.
        assertEquals(0, prefs().getInt("favRecipeCount", -1));
    }

    @Test
    public void newCollectionNeedsALoginThenStoresATypedNewName() {
        RecyclerView page = openRecipe(0);
        tapFavourite(page);
        // While signed out, the create card sends the user to the onboarding pager in sign-up
        // mode.
        sheetCards().getChildAt(0).performClick();
        idle();
        assertTrue(current() instanceof OnboardingSlideFragment);
        assertTrue(((OnboardingSlideFragment) current()).signUpMode);
        back();

        activity.signInWithGoogle();
        // The page view is fetched and laid out again after back(), because the earlier
        // RecyclerView may no longer be the one on screen.
        page = (RecyclerView) current().getView();
        layOut(page);
        tapFavourite(page);
        // already a favourite now: the sheet offers "remove"; the first card still creates
        sheetCards().getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.collectionsPanel.getVisibility());
        EditText name = activity.findViewById(R.id.newCollectionEdittext);
        TextView button = activity.findViewById(R.id.moreButton);
        // With an empty name the panel button reads cancel; typing a name switches it to done.
        name.setText("");
        assertEquals(activity.getString(R.string.cancel), button.getText().toString());
        name.setText("Party");
        assertEquals(activity.getString(R.string.done_label), button.getText().toString());
        // moreCardView submits: the new name is stored with brownies in it and the panel hides.
        activity.findViewById(R.id.moreCardView).performClick();
        assertEquals(View.GONE, activity.collectionsPanel.getVisibility());
        assertEquals(List.of("Party"), db().getCollectionsofRecipe("brownies"));
        waitFor(() -> "Party".equals(server.collections.get("brownies")));
    }

    @Test
    public void anExistingNameOnlyClosesThePanel() {
        start(true);
        activity.signInWithGoogle();
        Collection party = new Collection();
        party.setName("party");
        // The existing collection is stored in lower case.
        db().insertCollection(party, "", "mousse", "Chocolate Mousse", "1");
        RecyclerView page = openRecipe(0);
        tapFavourite(page);
        sheetCards().getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.newCollectionEdittext)).setText("Party");
        // "Party" matches it apart from case, so the button still reads cancel.
        assertEquals(activity.getString(R.string.cancel), ((TextView) activity.findViewById(R.id.moreButton)).getText().toString());
        activity.findViewById(R.id.moreCardView).performClick();
        assertEquals(View.GONE, activity.collectionsPanel.getVisibility());
        // Only the original lower-case name remains; no second collection was created.
        assertEquals(List.of("party"), db().getAllCollectionNames());
    }
}
