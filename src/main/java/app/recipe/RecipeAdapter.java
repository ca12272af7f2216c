package app.recipe;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;
import recipes.chocolate.maker.R;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import java.util.HashMap;
import java.util.Map;
import dialogs.PremiumDialog;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RatingBar;
import androidx.core.content.FileProvider;
import android.annotation.TargetApi;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.widget.ProgressBar;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import android.widget.ArrayAdapter;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import cz.msebera.android.httpclient.Header;

/**
 * Holds one recipe and a row-key list supplied by the caller. Besides binding rows, it owns the
 * shopping-list, favourite, collection, PDF, print and watch actions that the rows' buttons
 * trigger. Many of these paths cast the context to MainActivity for its panels, navigation helpers
 * and analytics, and most failures are caught and only printed.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shopping-list store, looked up by ingredient text and recipe name. It is opened just before
     * each use and closed right after, starting with the constructor, so any new code that reads
     * or writes it must open and close it around the call.
     */
    private final CommentsDataSource commentsDataSource;

    /**
     * The recipe every row binds from. Ingredient rows read its ingredient list by the index in
     * collectionIds, the attributes load stores its info object into it, the offline image path
     * replaces its image URL with the thumbnail URL, and the servings task replaces its
     * ingredients in place.
     */
    final Recipe recipe;

    /**
     * Shared holder of the SQLite helpers, the HTTP clients and the extra URL parameters appended
     * to the server requests built in this adapter.
     */
    private final BaseValues baseValues;

    /**
     * View that Snackbars are anchored to, except the favourite message, which is anchored to the
     * header row's main image.
     */
    final View rootView;

    /**
     * Runs parallel to collectionKeys. For a row keyed "ingredients", the value at the same
     * position is that ingredient's index in the recipe's list and in checkedIngredients, so the
     * lists must stay aligned: key "ingredients" at position 7 with id 2 shows the third
     * ingredient.
     */
    final ArrayList<Integer> collectionIds;

    /**
     * One key per row, such as "mainImg", "ingredients" or "comments". Its size is the item count.
     * Because getItemViewType returns the position, onCreateViewHolder reads the key again using
     * the view type to pick the layout, and onBindViewHolder reads it using the position to pick
     * the binding.
     */
    ArrayList<String> collectionKeys = new ArrayList<>();

    /**
     * Activity passed in by the caller. It is used for the review flow, the premium dialog and the
     * package name of the notification preferences; context is used for everything else.
     */
    Activity activity;

    /**
     * Every collection, as read when the favourite sheet is built. Each card's click listener
     * looks up its collection here by the index captured at build time, so the list and the cards
     * must come from the same build.
     */
    ArrayList<Collection> collections = new ArrayList<>();

    /**
     * Names of the collections that hold this recipe. The favourite sheet reloads it from the
     * database, card taps add or remove names, the new-collection card appends one, and each
     * change sends the whole list to the server joined by commas.
     */
    ArrayList<String> collectionNames = new ArrayList<>();

    /**
     * When true, the comment and attribute loads skip their row refresh and the header row skips
     * loading the main image. A favourite tap clears it and loads the image again.
     */
    boolean cancelled = false;

    /**
     * Mode of the new-collection panel's card. It is 1 after a non-empty name that is not yet a
     * collection has been typed, so a tap creates it; it is 0 otherwise, so a tap only closes the
     * panel. It is reset to 0 each time the panel opens.
     */
    int newCollectionMode = 0;

    /**
     * Set to 1 by the related row when there are no related recipes and it is still 0.
     */
    int oldServings = 0;

    /**
     * Position of the info row, recorded when its holder is created; it is -1 until then.
     * AttributesLoadTask refreshes this position once its request returns.
     */
    int infoPosition = -1;

    /**
     * Position of the comments row, recorded the same way as infoPosition. CommentsLoadTask
     * refreshes this position after loading.
     */
    int commentsPosition = -1;

    boolean enabled = false;

    /**
     * Set once the related-recipes list has its adapter. After that, the related row keeps its
     * list visible on rebinds instead of hiding it.
     */
    boolean relatedAdapterSet = false;

    /**
     * Comments fetched by CommentsLoadTask. It stays null until that task runs, which happens only
     * when the device was online at construction, and a null value makes the comments row hide
     * itself.
     */
    private UserComments comments = null;

    /**
     * Image loader from the caller. onBindViewHolder replaces a null one with the library's shared
     * instance before any image is displayed.
     */
    private ImageLoader imageLoader;

    /**
     * Fragment manager for the older navigation path, used whenever BaseValues.newTransition is
     * false: the new page replaces frame_container and the transaction goes on the back stack.
     */
    private final FragmentManager fragmentManager;

    /**
     * Offset read from the main activity in the constructor. The related-recipes list starts at
     * this index when enough recipes lie after it. It stays 0 if the context is not the main
     * activity.
     */
    private int lastPosition = 0;

    /**
     * Set to true once an ingredient from the dialog opens the converter page.
     */
    public boolean changed = false;

    /**
     * Pending flag of the add-all or remove-all shopping button in the options row. Like the other
     * ...ClickPending flags, the first tap sets it and the click that fadeAndClick replays clears
     * it, so the action runs on that replay.
     */
    boolean shoppingAllPending;

    /**
     * Pending flag shared by the header row's favourite button and its converter button; both read
     * and clear this one field.
     */
    boolean favouriteClickPending;

    boolean extraClickPending;

    /**
     * Pending flag of the share button in the options row.
     */
    boolean shareClickPending = false;

    /**
     * True when every ingredient is in the shopping list; the options row then offers remove-all
     * instead of add-all. It is set in the constructor, by the two confirm dialogs and by
     * saveIngredientComments.
     */
    Boolean allAdded = Boolean.FALSE;

    /**
     * Pending flag of the meal-plan button in the header row.
     */
    boolean mealPlanClickPending;

    /**
     * One Boolean per ingredient index, true when that ingredient is in the shopping list. It is
     * filled in the constructor, toggled by ingredient taps and by add-all or remove-all, and read
     * by the servings task to re-create entries after scaling.
     */
    ArrayList<Boolean> checkedIngredients = new ArrayList<>();

    /**
     * Whether the shopping list holds any entry for this recipe name. It is checked in the
     * constructor and again after servings change, and it decides whether the per-ingredient
     * lookup runs and whether scaled entries are rewritten.
     */
    Boolean inShoppingList = Boolean.FALSE;

    /**
     * When true, favourite and meal-plan taps show the premium dialog and return before doing
     * anything else.
     */
    public boolean isFavourite = false;

    /**
     * Favourites store taken from baseValues. The header row opens it readable to pick the heart
     * icon and writable when the favourite state changes, closing it after each use.
     */
    DB_Sqlite_Operations dbOperations;

    /**
     * Set once the explore list has its adapter, so later binds neither attach it again nor hide
     * it.
     */
    boolean exploreAdapterSet;

    Context context;

    /**
     * Display options for the header row's main image, built in the constructor.
     */
    DisplayImageOptions imageOptions;

    /**
     * Display options for the docked item's image, built in the constructor.
     */
    DisplayImageOptions thumbOptions;

    /**
     * Passed to the premium dialog together with the activity.
     */
    RecyclerView recyclerView;

    View anchorView;

    /**
     * Fragment that shows this adapter. The docked row reads its image URL, deep link and type
     * from it, and related-recipe taps copy its popInAd into the next recipe.
     */
    RecipeFragment recipeFragment;

    /**
     * Navigation controller used when BaseValues.newTransition is true; each navigation from a row
     * passes fade-in and fade-out animations.
     */
    NavController navigator;

    /**
     * Whether this recipe is a fork. True adds "-fork" to the original short code used for
     * collections. A null value makes the header row skip its time text and heart icon.
     */
    Boolean forked;

    boolean loadingCollections;

    /**
     * Pending flag of the watch button in the options row.
     */
    boolean watchClickPending;

    /**
     * Recipe list held by MainActivity, used as the related recipes. It is null when the context
     * is not the main activity.
     */
    ArrayList<Recipe> recipes;


    /**
     * Holder for the nutrition strip. It keeps the four value views that the calorie row fills;
     * their labels stay as inflated.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue, fatValue, proteinValue, carbsValue;

        public NutritionViewHolder(View itemView) {
            super(itemView);
            calValue = itemView.findViewById(R.id.val_cal);
            TextView calTxt = itemView.findViewById(R.id.text_cal);
            fatValue = itemView.findViewById(R.id.val_fat);
            TextView fatTxt = itemView.findViewById(R.id.text_fat);
            proteinValue = itemView.findViewById(R.id.val_protien);
            TextView proteinTxt = itemView.findViewById(R.id.text_protien);
            carbsValue = itemView.findViewById(R.id.val_carbs);
            TextView carbTxt = itemView.findViewById(R.id.text_carbs);
        }
    }



    /**
     * Builds the shopping-list state before any row binds: it opens the store, checks whether the
     * recipe has entries, fills one checkedIngredients slot per ingredient, sets allAdded and
     * closes the store. It then builds the image options and, when online, starts the comment and
     * attribute loads. The remaining arguments are stored for the row listeners and nested
     * adapters.
     */
    public RecipeAdapter(Context context, Recipe recipe, ArrayList<Integer> collectionIds, ArrayList<String> collectionKeys,
            int index, BaseValues baseValues, Boolean forked, View rootView, Typeface titleTypeface,
            Typeface textTypeface, Typeface lightTypeface, Typeface boldTypeface, Typeface mediumTypeface,
            FragmentManager fragmentManager, ImageLoader imageLoader, View anchorView, RecipeFragment recipeFragment,
            boolean isFavourite, RecyclerView recyclerView, Activity activity, Category category, NavController navigator) {
        this.context = context;
        this.forked = forked;
        this.collectionIds = collectionIds;
        this.collectionKeys = collectionKeys;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.isFavourite = isFavourite;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        // The cast fails when the context is not MainActivity. The exception is caught, recipes
        // stays null and lastPosition stays 0, so the related row later hides itself.
        try {
            MainActivity mainActivity = (MainActivity) context;
            recipes = MainActivity.recipeList;
            lastPosition = mainActivity.lastPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.anchorView = anchorView;
        this.recipeFragment = recipeFragment;
        this.navigator = navigator;
        // Opened here for the membership checks below and closed right after them, so the store is
        // not left open once construction ends.
        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();
        dbOperations = baseValues.db_sqlite_operations;
        // Membership is looked up by recipe name. When it is false, the per-ingredient lookups are
        // skipped and every slot starts as FALSE.
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        // size fixes how many checkedIngredients slots are created. Later code indexes the slots
        // with ingredient indexes, so it relies on the ingredient count staying the same.
        int size = recipe.getIngredientsArrayList().size();
        try {
            // For a fork the original code gets a suffix, so "abc12" becomes "abc12-fork".
            // Collections use this value, while the favourite request uses the plain short code. A
            // null forked throws on unboxing; the exception is caught and the original code then
            // stays unset.
            recipe.setShort_code_original(forked.booleanValue() ? recipe.getShortCode() + "-fork" : recipe.getShortCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mark which ingredients are already in the shopping list
        if (inShoppingList) {
            // Set when any ingredient is not found, which keeps allAdded false.
            boolean missing = false;
            try {
                for (int i = 0; i < size; i++) {
                    // Each ingredient is looked up with its apostrophes removed, which is the form
                    // that add-all and saveIngredientComments store.
                    if (commentsDataSource.checkDuplicate(
                            APOSTROPHE.matcher(recipe.getIngredientsArrayList().get(i)).replaceAll(""),
                            recipe.getRecipeName())) {
                        // add(i, …) with i equal to the current size appends, so slot i matches
                        // ingredient i.
                        checkedIngredients.add(i, Boolean.TRUE);
                    } else {
                        checkedIngredients.add(i, Boolean.FALSE);
                        missing = true;
                    }
                }
                // allAdded becomes true only when every lookup found its ingredient. With an empty
                // ingredient list the loop does not run, so allAdded is true as well.
                if (!missing) {
                    allAdded = Boolean.TRUE;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If a lookup throws, a FALSE slot is appended for each ingredient after the slots
                // already added, so every index up to the ingredient count has a value.
                for (int i = 0; i < size; i++) {
                    checkedIngredients.add(Boolean.FALSE);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                checkedIngredients.add(Boolean.FALSE);
            }
        }
        // Closed once the checks are done; each later use reopens the store.
        commentsDataSource.close();
        try {
            // Built once here and reused by every main-image load. FadeInBitmapDisplayer(800,
            // true, false, false) fades over 800 ms and animates only images that come from the
            // network, not those served from the disk or memory cache. A default drawable covers
            // loading, empty URLs and failures.
            imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.recipe_default2)
                    .showImageOnFail(R.drawable.recipe_default2)
                    .showImageOnLoading(R.drawable.recipe_default2).build();
            // The thumbnail options keep the caching and the fade but set no placeholder, so the
            // docked image view is cleared before loading and stays empty until the image arrives.
            thumbOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two loads start only when the device is online. Offline, comments stays null and the
        // info row keeps the state it was inflated with.
        if (BaseValues.isOnline(context, false)) {
            try {
                try {
                    // THREAD_POOL_EXECUTOR lets the two loads run in parallel. Plain execute()
                    // would queue them one after the other on the serial executor, behind any
                    // other task started that way, such as the PDF export.
                    new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new AttributesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Sends the recipe's current collection list to the server. The names are joined with commas
     * and URL-encoded into the query together with the original short code and the timestamp. When
     * the request succeeds in mode 1 (a recipe added to a collection), the given collection is
     * recorded locally as synced. Mode 0 (a removal) records nothing, and a failed request changes
     * nothing locally.
     */
    private void syncCollectionToServer(final Recipe recipe, final ArrayList<String> changedCollections, final String collectionName, final int mode, String timestamp) {


        try {
            String collectionUrls = "";
            // A null or empty list sends an empty collections parameter. The un-favourite path
            // uses this after deleting the recipe from every collection locally.
            if(changedCollections!=null && changedCollections.size()>0) {
                for (int i = 0; i < changedCollections.size(); i++) {
                    try {
                        // A comma goes before every name except the first: ["Dinner", "Quick"]
                        // gives "Dinner,Quick", which URL-encodes to "Dinner%2CQuick".
                        if (i != 0)
                            collectionUrls += ",";
                        collectionUrls += changedCollections.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // For a fork this carries the "-fork" suffix, so the fork is sent under its own code
            // rather than its source recipe's.
            String recipeId = recipe.getShort_code_original();

            // The request base is kept as a Base64 constant and decoded at runtime; the query
            // parameters are appended to the decoded text.
            byte[] data = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT);
            // URLEncoder.encode without a charset uses the platform default encoding. A null
            // recipe code or timestamp throws here and is caught below, so no request is sent.
            String url = new String(data) + "?code=" + URLEncoder.encode(recipeId) + "&added_time=" + URLEncoder.encode(timestamp) + baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(collectionUrls);
            // The request goes through the async client, so this method returns at once and the
            // callbacks run later on their own.
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Only additions are recorded locally, and only after the server has
                        // accepted them.
                        if (mode == 1) {
                            baseValues.db_sqlite_operations_collections.openWritable();
                            // In the new-collection path, collectionName is the collection just
                            // created, so that is the one marked as synced.
                            baseValues.db_sqlite_operations_collections.insertSyncedCollections(collectionName, recipe.getShort_code_original());
                            baseValues.db_sqlite_operations_collections.close();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a favourite (1) or un-favourite (0) to the server under the plain short code. The
     * callers have already written the favourite locally with 0 as the last argument of
     * insertFavourite. On success the row is written again with 1, so a row carrying 1 is one
     * whose request succeeded.
     */
    private void setFavouriteOnServer(int favourite, Recipe recipe) {

        byte[] data = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT);
        String url =  new String(data)+"?type=setFavourite&page=" + recipe.getShortCode() + "&favstatus=" + favourite + baseValues.append_UrlParameters();

        // On failure nothing is written, so the row keeps the 0 from the caller's write.
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The callback opens and closes the store itself, because the caller has
                    // usually closed it by the time the response arrives.
                    dbOperations.openWritable();
                    dbOperations.insertFavourite(recipe, favourite, 1);
                    dbOperations.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }


    /**
     * Opens the main activity's new-collection panel. Each call resets the panel: it clears the
     * list, shows the recipe image, puts the card into its cancel state and shows the text field.
     * Typing decides the card's mode. A tap on the card then either creates the collection with
     * this recipe in it and syncs the list, or just closes the panel. The recipe's current
     * memberships come from the collectionNames field.
     */
    private void showCollectionsPicker(ArrayList<String> collectionsOfRecipe) {

        try {

            // All existing collection names, read once when the panel opens; the text watcher
            // checks each typed name against this snapshot.
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // Reset on every opening so that a name typed last time cannot turn the next tap into
            // a create.
            newCollectionMode = 0;

            // The panel's views belong to the main activity. If the context is anything else, the
            // cast throws and the outer catch leaves the panel untouched.
            final LinearLayout mainLayout = ((MainActivity) context).collectionsPanel.findViewById(R.id.linCollections);
            try {
                // Clears views left in the panel by an earlier opening.
                mainLayout.removeAllViews();
            } catch(Exception e) {
                e.printStackTrace();
            }

            final ImageView imageView = ((MainActivity) context).collectionsPanel.findViewById(R.id.newCollectionImageView);
            try {
                imageLoader.displayImage(this.recipe.getImgUrl(), imageView);
            } catch(Exception e) {
                e.printStackTrace();
            }
            final TextView moreText = ((MainActivity) context).collectionsPanel.findViewById(R.id.moreButton);

            final TextView selectedCollectionName = ((MainActivity) context).collectionsPanel.findViewById(R.id.catHeading);
            final CardView moreCard = ((MainActivity) context).collectionsPanel.findViewById(R.id.moreCardView);
            try {
                // Index 3 of topchip_colors marks the cancel state and index 0 the done state; the
                // text watcher switches between them together with the label and the mode.
                moreCard.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
            } catch(Exception e) {
                e.printStackTrace();
            }
            final EditText newCollectionEdit = ((MainActivity) context).collectionsPanel.findViewById(R.id.newCollectionEdittext);
            try {
                newCollectionEdit.setVisibility(View.VISIBLE);
            } catch(Exception e) {
                e.printStackTrace();
            }

            final LayoutInflater inflater = LayoutInflater.from(context);

            // The card's action depends on newCollectionMode at the time of the tap, not at the
            // time the listener was set.
            moreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // A new collection is stored locally with this recipe as its first member,
                        // and its name is added to collectionNames. The whole list is then sent in
                        // mode 1, with the new name as the collection to mark as synced once the
                        // request succeeds. The panel closes in both modes.
                        if (newCollectionMode == 1) {
                            Collection collection = new Collection();
                            collection.setName(newCollectionEdit.getText().toString());
                            // Milliseconds since the epoch, as text. The same value goes into the
                            // local row and into the request, so both carry the same added time.
                            String timestamp = String.valueOf(System.currentTimeMillis());
                            baseValues.db_sqlite_operations_collections.insertCollection(collection, recipe.getImgUrl(), recipe.getShort_code_original(), recipe.getRecipeName(), timestamp);
                            // collectionNames is the field filled by the favourite sheet, so the
                            // request lists every collection of the recipe, not only the new one.
                            collectionNames.add(collection.getName());
                            syncCollectionToServer(recipe, collectionNames, collection.getName(), 1, timestamp);

                        }


                        ((MainActivity) context).hideCollectionsPanel(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            newCollectionEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A name counts as new only if neither the typed text nor its lower-case form
                    // is already a collection. With an existing "dinner", typing "Dinner" keeps
                    // the cancel state; with an existing "Dinner", typing "dinner" is treated as
                    // new, since neither "dinner" form is in the snapshot.
                    if (!s.toString().isEmpty() && !allCollectionNames.contains(s.toString()) && !allCollectionNames.contains(s.toString().toLowerCase())) {


                        try {
                            moreText.setText(R.string.done_label);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Mode, label and colour change together, so the card shows what its
                            // next tap will do.
                            newCollectionMode = 1;
                            moreCard.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[0]);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            moreText.setText(R.string.cancel);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            newCollectionMode = 0;
                            moreCard.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            ((MainActivity) context).hideCollectionsPanel(false);

            // The keyboard request is posted to the field's queue, so it runs after the current
            // focus event has finished. The listener does not look at hasFocus, so losing focus
            // posts the same request.
            newCollectionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    newCollectionEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(newCollectionEdit, InputMethodManager.SHOW_IMPLICIT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            });
            try {
            // Requesting focus fires the listener above, which brings up the keyboard once the
            // panel is showing.
            newCollectionEdit.requestFocus();
        } catch(Exception e) {
            e.printStackTrace();
        }
        } catch(Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Posts a notification with pages for a paired watch. The first page carries the recipe name,
     * one extra page holds each direction step, and a last page offers a share action. The fixed
     * id means each call replaces the previous notification, and a Snackbar tells the user the
     * recipe is available on the watch.
     */
    private void sendToWatch() {

        try {
            // The thumbnail URL is used only to find a bitmap already in the memory cache; nothing
            // is downloaded here.
            String thumbUrl = recipe.getThumb_url();
            ArrayList<String> recipeSteps = recipe.getDirectionsArrayList();

            // On Android 8 and later a notification appears only if its channel id, here "Others",
            // names a channel that exists.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others")
                    .setSmallIcon(R.drawable.ic_stat_notification_bar_icon_coobook)
                    .setContentTitle(recipe.getRecipeName())
                    .setContentText("Swipe to read directions on watch");
            try {
                // findCachedBitmapsForImageUri returns an empty list when the thumbnail is not in
                // memory. get(0) then throws, the catch skips it, and the notification goes out
                // without a large icon.
                builder.setLargeIcon(MemoryCacheUtils.findCachedBitmapsForImageUri(thumbUrl, ImageLoader.getInstance().getMemoryCache()).get(0));
            } catch(Exception e) {
                e.printStackTrace();
            }

            ArrayList<Notification> pages = new ArrayList<>();
            // With three steps the pages are titled "Step 1 of 3", "Step 2 of 3" and "Step 3 of
            // 3", and the share page makes four extra pages. An empty direction list gives only
            // the share page.
            for(int i=0;i<recipeSteps.size();i++) {
                int stepNo = i + 1;
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle("Step " + stepNo + " of " + recipeSteps.size());

                style.bigText(recipeSteps.get(i));
                Notification secondPageNotification =
                        new NotificationCompat.Builder(context, "Others")
                                .setStyle(style)
                                .build();
                pages.add(secondPageNotification);
            }

            // The share page's action sends fixed text through ACTION_SEND. FLAG_ACTIVITY_NEW_TASK
            // is set because the activity is started from a notification, outside any existing
            // task.
            Intent viewIntent = new Intent(Intent.ACTION_SEND);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setType("text/plain");
            viewIntent.putExtra(android.content.Intent.EXTRA_TEXT, "#recipes https://share.example/app " + "#recipeshare");


            PendingIntent viewPendingIntent;
            // FLAG_IMMUTABLE exists from API 23, so it is added only from there on; Android 12 and
            // later require every PendingIntent to declare its mutability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_ONE_SHOT lets the PendingIntent be sent a single time.
                viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            // The share page has no content of its own, only the action.
            pages.add(new NotificationCompat.Builder(context, "Others").addAction(R.drawable.share_middle, "share", viewPendingIntent).build());

            // Build the notification with the watch pages and issue it with the notification manager.
            Notification wearable_notif = builder.extend(new NotificationCompat.WearableExtender().addPages(pages)).build();
            // Id 1 is fixed, so sending a second recipe to the watch replaces the first one's
            // notification.
            NotificationManagerCompat.from(context).notify(1, wearable_notif);
            Snackbar.make(rootView, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the recipe onto A4 pages and returns the open document, or null below API 23. The
     * layout runs top to bottom with one y cursor in points: an optional square picture, the title
     * and two detail lines, the ingredients heading, then the ingredients and directions as one
     * list that moves to a new page when the cursor passes its limits. The footer text and
     * launcher icon go on the last page only, and the caller must write and close the document.
     */
    private static PdfDocument createRecipePdf(String recipeName, String cookTime, String servings
            , String footerText, Bitmap recipeImage, ArrayList<String> ingredients, ArrayList<String> directions, Context context) {
        PdfDocument document = null;
        if (

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing or "-" value prints as a blank, so the detail line shows only its label.
            if (servings == null || servings.equals("-"))
                servings = " ";
            if (cookTime == null || cookTime.equals("-"))
                cookTime = " ";
            // Defining paper size , it can be any size as i am using help of PrintPdfAttributes builder
            //I want PDF file to be in reselution of 300 * 300;
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("RecipePdf", Context.PRINT_SERVICE, 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();

            // PrintedPdfDocument is responsible for writing the pdf for provided paper size and dpi
            document = new PrintedPdfDocument(context, attributes);

            //Getting height and width of provided page size in points
            int height = attributes.getMediaSize().getHeightMils() / 1000 * 72;
            // As with the height above, integer division drops the fraction before scaling to 72
            // points per inch: A4's 8270 by 11690 mils give 8 × 72 = 576 by 11 × 72 = 792 points.
            int width = attributes.getMediaSize().getWidthMils() / 1000 * 72;

            // Creating page info with page statics like width, height and page number
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();

            //This will return new Pdf page of above mention size
            PdfDocument.Page page = document.startPage(pageInfo);

            //This will return canvas on which we can draw our data
            Canvas canvas = page.getCanvas();
            // One Paint is reused for all drawing; each text draw sets the size it needs just
            // before it.
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            int startingPosY = 80; // this is where we are gonna write our data on pdf.

            // Without an image the title is drawn at y 80. With one, the picture fills the top and
            // the title moves 200 points down, to 280.
            if (recipeImage != null) {
                //Cropping image to a centered square before adding to pdf
                Bitmap croppedBitmap;
                // Landscape or square images lose equal strips on the left and right: a 1200 by
                // 800 bitmap keeps the 800 by 800 square starting at x 200.
                if (recipeImage.getWidth() >= recipeImage.getHeight()) {
                    croppedBitmap = Bitmap.createBitmap(
                            recipeImage,
                            recipeImage.getWidth() / 2 - recipeImage.getHeight() / 2,
                            0,
                            recipeImage.getHeight(),
                            recipeImage.getHeight()
                    );
                } else {
                    // Portrait images lose equal strips at the top and bottom: a 600 by 900 bitmap
                    // keeps the 600 by 600 square starting at y 150.
                    croppedBitmap = Bitmap.createBitmap(
                            recipeImage,
                            0,
                            recipeImage.getHeight() / 2 - recipeImage.getWidth() / 2,
                            recipeImage.getWidth(),
                            recipeImage.getWidth()
                    );
                }
                // The next line replaces these bounds, so only (50, 20) to (500, 360) is used: the
                // square is scaled into a 450 by 340 box.
                Rect dimensions = new Rect(50, 0, 800, 400);

                dimensions.set(50, 20, 500, 360);//l t r b
                canvas.drawBitmap(croppedBitmap, null, dimensions, paint);
                // The title, the two detail lines and the heading are placed relative to this
                // value, so with a picture they sit at 280, 320, 350 and 390.
                startingPosY += 200;
            }
            paint.setTextSize(18);
            canvas.drawText(recipeName, 50, startingPosY, paint);

            paint.setTextSize(14);
            canvas.drawText("Duration - ", 50, startingPosY + 40, paint);

            paint.setTextSize(14);
            canvas.drawText(cookTime, 120, startingPosY + 40, paint);

            paint.setTextSize(14);
            canvas.drawText("Serves   - ", 50, startingPosY + 70, paint);

            paint.setTextSize(12);
            canvas.drawText(servings, 120, startingPosY + 70, paint);

            //Heading
            paint.setTextSize(16);
            canvas.drawText("Ingredients required", 50, startingPosY + 110, paint);

            // Ingredients, a heading marker and directions are joined into one list, so a single
            // loop handles both parts and their page breaks. The marker is the heading text
            // itself, so any item whose text equals it is drawn as the heading.
            ArrayList<String> strings = new ArrayList<>();
            strings.addAll(ingredients);

            strings.add("Directions for Preparation");
            strings.addAll(directions);

            // After this step and the next, the cursor sits 10 points below the ingredients
            // heading: 200 without a picture, 400 with one. Each item adds 28 before drawing, so
            // the first ingredient lands at 228 or 428.
            startingPosY += 100;
            // increasing starting position of y for content
            startingPosY = startingPosY + 20;

            for (int i = 0; i < strings.size(); i++) {
                try {
                    // Start a new page when the current one is full (never right before the directions heading)
                    if (!strings.get(i).equals("Directions for Preparation") && ((startingPosY > 690) || ((strings.size() == i + 1) && (startingPosY > 635)))) {

                        // finishPage must come before the next startPage, because a PdfDocument
                        // allows only one open page at a time.
                        document.finishPage(page);
                        page = document.startPage(pageInfo);

                        // The canvas belongs to its page, so it is fetched again after every new
                        // page.
                        canvas = page.getCanvas();
                        startingPosY = 30;
                    }
                    // The heading gets 44 points of space above it and 10 below, so the first
                    // direction, which adds 28 more, sits 38 below the heading.
                    if (strings.get(i).equals("Directions for Preparation")) {
                        paint.setTextSize(16);
                        startingPosY += 44;
                        canvas.drawText("Directions for Preparation", 50, startingPosY, paint);
                        startingPosY += 10;
                        continue;
                    }

                    // Long lines are split into chunks of 70 characters, hyphenated at each break
                    if (strings.get(i).length() > 70) {
                        paint.setTextSize(14);
                        // For example, a 150-character item gives division 2 and division_count 3.
                        // It is drawn as chars 0–70 plus "-", 70–140 plus "-", then 140–150. Rows
                        // are spaced 20 apart after the first 28. Once the rows pass 690, the
                        // rest of the item goes on a new page.
                        int division = strings.get(i).length() / 70;
                        int division_count = 1 + division;
                        int start_index = 0, end_index = 70, temp_count = 0;
                        for (int j = 0; j < division_count; j++) {
                            if (j == 0) {
                                startingPosY += 28;
                            } else if (startingPosY > 690) {
                                document.finishPage(page);
                                page = document.startPage(pageInfo);
                                canvas = page.getCanvas();
                                // Continuation rows on a new page start at 58, the same place a
                                // single-line item lands after a page break.
                                startingPosY = 58;
                            } else {
                                startingPosY += 20;
                            }
                            temp_count = j + 1;
                            if (temp_count != division_count) {
                                // The hyphen is added at every 70-character cut, wherever the cut
                                // falls in a word.
                                canvas.drawText(strings.get(i).substring(start_index, end_index) + "-", 50, startingPosY, paint);
                            } else {
                                canvas.drawText(strings.get(i).substring(start_index), 50, startingPosY, paint);
                            }

                            start_index += 70;
                            end_index += 70;
                        }
                    } else {
                        startingPosY += 28;
                        paint.setTextSize(14);
                        canvas.drawText(strings.get(i), 50, startingPosY, paint);
                    }

                } catch (Exception e) {
                    // A failure on one item skips only that item; the loop goes on with the next
                    // item on the same page.
                    continue;
                }

            }

            // The footer and icon use fixed positions on whichever page is open after the loop, so
            // they appear on the last page only.
            paint.setTextSize(14);
            canvas.drawText(footerText, 155, 770, paint);
            try {
                // The icon is decoded from the launcher mipmap; if that fails, the page is
                // finished without it.
                Bitmap thumbnail = BitmapFactory.decodeResource(context.getResources(), com.foodsearchx.R.mipmap.ic_launcher);
                canvas.drawBitmap(thumbnail, null, new Rect(260, 690, 320, 750), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The last page is finished here; the document stays open for the caller to write and
            // close.
            document.finishPage(page);

        }
        // Below API 23 the whole block is skipped and null is returned, which PdfExportTask treats
        // as nothing to save.
        return document;
    }


    /**
     * Writes to the app's own Downloads folder from getExternalFilesDir, named after the recipe,
     * so an existing file with the same name is overwritten. A null document throws inside the try
     * and yields false. The file and the document are closed whether or not the write succeeds.
     */
    public boolean saveToDownloads(String recipeName, PdfDocument document) {
        // Below API 23 nothing is written and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Log.d("RecipeRecyclerAdapter", "saving to disc");
                // The path must match openPdf and printRecipe, which rebuild it from the recipe
                // name. A recipe name containing "/" points into a subfolder that does not exist,
                // so opening the stream fails and false is returned.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipeName + ".pdf");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    document.writeTo(out);
                } finally {
                    out.close();
                    document.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds a share chooser that lists each app able to take plain text, each with its own
     * intent. Packages matching three fragments are left out, and two other fragments get a
     * subject and the message/rfc822 type. A Bluetooth package goes first and messengers follow
     * it, while the remaining apps keep the package manager's order. If no app qualifies,
     * intentList.get(0) throws and the catch shows nothing.
     */
    public void shareRecipe()
    {
        try {
            Resources resources = context.getResources();

            String appName = context.getString(com.foodsearchx.R.string.app_name);
            // The recipe's web page, addressed by short code, is part of both message variants.
            String emailBody = "http://recipesapp.example/recipe/"+recipe.getShortCode();
            String message1 = recipe.getRecipeName()+" \n"+context.getString(R.string.share_recipe_message)+" " + appName + " \n"+emailBody+" \n #recipesapp";
            // In English the message uses a fixed wording; other languages use the translated
            // share_recipe_message string built above.
            if (BaseValues.selected_language.equals("en")) {
                message1 = "Enjoy '" + recipe.getRecipeName() + "' from " + appName +
                        ".  #recipesapp \n" + emailBody;
            }
            // The subject is attached only in the mail-type branch below.
            String subject = recipe.getRecipeName() + " " + appName + " #recipesapp";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Finds every activity that accepts ACTION_SEND with text/plain.
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
            ResolveInfo ri;
            String packageName;
            Intent share;
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            try {
                DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < appsList.size(); i++) {
                ri = appsList.get(i);
                packageName = ri.activityInfo.packageName;
                // Packages whose names contain any of three fixed fragments are left out of the
                // chooser.
                if (packageName.contains("examplemaker") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }

                // Each app gets an explicit intent aimed at its own component, so the chooser can
                // show it as a separate labelled entry.
                share = new Intent();
                share.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                share.setAction(Intent.ACTION_SEND);
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, message1);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    // These packages also receive the subject, and the message/rfc822 type marks
                    // the intent as mail.
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, message1);
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.setType("message/rfc822");
                } else {
                    try {
                        share.setType("text/plain");
                    } catch (Exception e) {
                        share.setType("text/plain");
                        e.printStackTrace();
                    }
                    share.putExtra(Intent.EXTRA_TEXT, message1);
                }

                // A package containing "bluetooth" is put at index 0, ahead of everything added so
                // far, so it becomes the chooser target; if several match, the last one found ends
                // up first.
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(share, packageName, ri.loadLabel(pm), ri.icon));
                } else {

                    // Messengers go right after the first entry
                    if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") ||
                            packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") ||
                            packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") ||
                            packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        // add(1, …) is valid here because the list is known to be non-empty; with
                        // an empty list a messenger is appended instead. Each later messenger also
                        // goes to index 1 and pushes earlier ones down, so [first, A] plus
                        // messengers M1 then M2 gives [first, M2, M1, A].
                        intentList.add(1, new LabeledIntent(share, packageName, ri.loadLabel(pm), ri.icon));
                    } else {
                        // Every other app is appended in the order it was found.
                        intentList.add(new LabeledIntent(share, packageName, ri.loadLabel(pm), ri.icon));
                    }
                }
            }

            // first entry opens the chooser, the rest are passed as initial intents
            Intent chooserIntent = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_Recipe));
            // The first entry became the chooser's target above, so only the rest go into
            // EXTRA_INITIAL_INTENTS.
            intentList.remove(0);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));


            context.startActivity(chooserIntent);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Shows a dialog listing the recipe's ingredients. Tapping one closes the dialog and opens the
     * converter page for that ingredient.
     */
    public void showIngredientsDialog()
    {
        try {
            Dialog dialogAbout = new Dialog(context);
            try {
                // The title bar must be removed before setContentView; requesting a window feature
                // after content has been added throws.
                dialogAbout.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogAbout.setCancelable(true);
            dialogAbout.setContentView(R.layout.converter_chooser_list);
            try {
                TextView catHeading = dialogAbout.findViewById(R.id.catHeading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ArrayList<String> list = recipe.getIngredientsArrayList();
            ListView ingredients_list = dialogAbout.findViewById(R.id.listView_ingredients);
            // The adapter's count is the list size at this moment, so the dialog shows the
            // ingredients present when it opened.
            final IngredientDialogAdapter mListAdapter = new IngredientDialogAdapter(context, 1, list, list.size(), dialogAbout);
            ingredients_list.setAdapter(mListAdapter);
            dialogAbout.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Shows the watch tutorial dialog. Continue clears the first-time flag both in preferences and
     * in memory, then sends the recipe to the watch only if notifications are allowed and the
     * "push_toggle" preference is on; that preference is read from the file named after the
     * package and counts as on when never set. Cancel only dismisses the dialog.
     */
    public void promptWearNotification()
    {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.open_on_watch))
                    .setMessage(context.getString(R.string.watch_tutorial))
                    .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // apply() writes in the background, so the static copy is cleared
                                // at once and the next tap skips the tutorial even before the
                                // write finishes.
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                                        && context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)
                                ) {
                                    sendToWatch();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setIcon(R.drawable.watch)
                    .show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return collectionKeys.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    /**
     * Removes apostrophes from ingredient lines before they are stored in the shopping list. With
     * LITERAL, the apostrophe is matched as plain text, never as regex syntax.
     */
    private static final Pattern APOSTROPHE = Pattern.compile("'", Pattern.LITERAL);

    boolean printClickPending;

    boolean optionClickPending;

    private int counter = 0;

    int selectedPosition = 0;

    Boolean dataLoaded;


    /**
     * Holder for the nutrition title row; the binder does nothing with it.
     */
    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {

        public MultiplyCountHolder(View view) {
            super(view);
            TextView multiplyCountText = view.findViewById(R.id.multiply_count);

        }
    }


    /**
     * Holder for the cooking row. It keeps the two cards whose taps open cooking mode and start a
     * fork; the card fields are declared after the constructor.
     */
    public static class CountViewHolder extends RecyclerView.ViewHolder {


        public CountViewHolder(View view) {
            super(view);

            TextView countLabel = view.findViewById(R.id.recipe_count_label);
            TextView countLabel_forks = view.findViewById(R.id.fork_count_label);
            favouriteButton = view.findViewById(R.id.favourite_button_layout);
            forkButton = view.findViewById(R.id.fork_button_layout);
        }

        CardView favouriteButton, forkButton;


    }


    /**
     * Holder for the ingredients heading, which binds nothing.
     */
    public static class SubtitleHolder extends RecyclerView.ViewHolder {


        public SubtitleHolder(View view) {
            super(view);

            TextView subTitle = view.findViewById(R.id.subtitle);
        }

    }


    /**
     * Holder for one ingredient row: the text, the add or added icon, the tappable row and the
     * background that even indexes shade.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {


        public TextView ingredientText;
        public RelativeLayout ingredientRow;
        public ImageView plusImage;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View rootView) {
            super(rootView);
            plusImage = rootView.findViewById(R.id.imagePlus);
            ingredientText = rootView.findViewById(R.id.ingretextPOP);
            ingredientRow = rootView.findViewById(R.id.rel_ingretext);
            ingredientBackground = rootView.findViewById(R.id.rel_ingretextBG);


        }


    }


    /**
     * Holder for the options row. The field names follow the layout ids, not the actions:
     * favouriteButtonLayout adds or removes all ingredients, converterButton shares, followButton
     * sends to the watch and servingsButton prints or saves a PDF, while countLabel and
     * recipeImage show the shopping button's text and icon.
     */
    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {


        TextView countLabel;
        RelativeLayout favouriteButtonLayout, servingsButton, converterButton, followButton;
        ImageView recipeImage;

        public ActionButtonsHolder(View view) {
            super(view);

            countLabel = view.findViewById(R.id.recipe_count_label);
            converterButton = view.findViewById(R.id.converter_button_layout);
            followButton = view.findViewById(R.id.follow_button_layout);
            servingsButton = view.findViewById(R.id.servings_button_layout);
            favouriteButtonLayout = view.findViewById(R.id.favourite_button_layout);
            recipeImage = view.findViewById(R.id.recipe_img);



        }
    }


    /**
     * Holder for the directions heading; it keeps no view.
     */
    public static class DirectionHeaderHolder extends RecyclerView.ViewHolder {

        public DirectionHeaderHolder(View parent) {
            super(parent);
            TextView subtitledir = parent.findViewById(R.id.subtitledir);
        }
    }


    /**
     * Binds a row by its key. Each branch casts the holder to the class onCreateViewHolder made
     * for that key, so the two switches must agree, and keys without a branch here keep their
     * inflated content. Most branches set their click listeners on every bind, replacing the
     * previous ones, and read the recipe as it is at bind time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // The caller may pass null; the shared instance is then used for this row and for the
            // nested adapters.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Switching on a String compares with equals; a null key would throw here before any
        // branch runs.
        switch (collectionKeys.get(position)) {

            // The info row shows the title, name and description from the recipe's attributes and
            // opens the attributes' deep link when tapped.
            case "info":
                final InfoHolder infoHolder = (InfoHolder) holder;
                try {
                    // Filled by AttributesLoadTask. Until then it is null and the info row keeps
                    // its inflated state.
                    if (recipe.getInfoJsonArray() != null) {
                        boolean visible = false;
                        try {
                            // getString throws when the key is missing, so each field sits in its
                            // own try: a response with only "desc" still shows the description and
                            // makes the row visible.
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                infoHolder.commentsTitle.setText(recipe.getInfoJsonArray().getString("title"));
                                infoHolder.commentLayout.setVisibility(View.VISIBLE);
                                infoHolder.commentsTitle.setVisibility(View.VISIBLE);
                                visible = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                infoHolder.commentsWriteNew.setText(recipe.getInfoJsonArray().getString("name"));
                                infoHolder.commentLayout.setVisibility(View.VISIBLE);
                                infoHolder.commentsWriteNew.setVisibility(View.VISIBLE);
                                visible = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                infoHolder.infoDesc.setText(recipe.getInfoJsonArray().getString("desc"));
                                infoHolder.commentLayout.setVisibility(View.VISIBLE);
                                infoHolder.infoDesc.setVisibility(View.VISIBLE);
                                visible = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The row becomes tappable only if at least one field was shown.
                        if (visible) {
                            try {
                                infoHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // A missing "deeplink" throws inside the click and is
                                            // caught, so the tap does nothing.
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null)
                                                ((MainActivity) context).openLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navigator);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // customDirections is shown together with the listener, so it
                                // stays hidden when no field was shown.
                                infoHolder.customDirections.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "comments":
                try {
                    // CommentsLoadTask fills comments and then refreshes this row. Up to three
                    // comments show, each with its user; rows without a comment stay hidden.
                    int[][] commentViews = {{R.id.comments_layout1, R.id.commentscomment1, R.id.commentsUser1},
                            {R.id.comments_layout2, R.id.commentscomment2, R.id.commentsUser2},
                            {R.id.comments_layout3, R.id.commentscomment3, R.id.commentsUser3}};
                    int shown = comments == null ? 0 : Math.min(comments.size(), commentViews.length);
                    for (int i = 0; i < commentViews.length; i++) {
                        holder.itemView.findViewById(commentViews[i][0]).setVisibility(i < shown ? View.VISIBLE : View.GONE);
                        if (i < shown) {
                            ((TextView) holder.itemView.findViewById(commentViews[i][1])).setText(comments.getUserComment(i));
                            ((TextView) holder.itemView.findViewById(commentViews[i][2])).setText(comments.getUser(i));
                        }
                    }
                    // With no comments the whole row is hidden.
                    holder.itemView.findViewById(R.id.comment_rel).setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
                    // The header uses the server's total count, which can be larger than the three
                    // rows shown: a count of "12" reads "12 comments".
                    if (shown > 0)
                        ((TextView) holder.itemView.findViewById(R.id.commentsHeader)).setText(comments.getTotal_count() + " comments");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // One row per ingredient. The ingredient index comes from collectionIds at this
            // position, not from the position itself.
            case "ingredients":
                IngredientHolder ingredientHolder = (IngredientHolder) holder;
                // The icon follows the slot for this ingredient index, which the constructor
                // filled from the shopping list.
                if (checkedIngredients.get(collectionIds.get(position)))
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                else
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);

                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(collectionIds.get(position)));
                // Ingredient indexes 0, 2, 4 and so on get the even-row colour; odd indexes keep
                // the layout's background.
                if (collectionIds.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                // A tap toggles the ingredient in the shopping list. It asks the store whether
                // this exact text is already listed for the recipe, then removes or adds it and
                // updates the icon, the slot, a Snackbar, the analytics and the server. The store
                // is closed after the try, so it also closes when a step fails.
                ingredientHolder.ingredientRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            commentsDataSource.open();
                            // The lookup uses the ingredient text as it is, apostrophes included,
                            // and the add below stores it in the same form.
                            if (commentsDataSource.checkDuplicate(recipe.getIngredientsArrayList().get(collectionIds.get(position)), recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                // delete from shopping list
                                commentsDataSource.deleteComment(recipe.getRecipeName(), recipe.getIngredientsArrayList().get(collectionIds.get(position)));
                                checkedIngredients.set(collectionIds.get(position), false);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).show();
                                try {
                                    // The server is told about the single ingredient, with false
                                    // for a removal.
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(collectionIds.get(position)), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Removed from ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // add to shopping list
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                                commentsDataSource.createComment(recipe.getIngredientsArrayList().get(collectionIds.get(position)), recipe.getRecipeName(), recipe.getShortCode());
                                checkedIngredients.set(collectionIds.get(position), true);
                                // The Snackbar offers a shortcut to the shopping list. Its action
                                // navigates the same way as the other pages do, with the path
                                // chosen by BaseValues.newTransition.
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            // With the Navigation component the shopping
                                            // destination opens with a fade. Otherwise a
                                            // ShoppingList fragment replaces frame_container and
                                            // goes on the back stack under the shopping-list
                                            // title.
                                            if (BaseValues.newTransition) {
                                                navigator.navigate(R.id.shoppingFragmentDestination, null,
                                                        new NavOptions.Builder()
                                                                .setEnterAnim(android.R.anim.fade_in)
                                                                .setExitAnim(android.R.anim.fade_out)
                                                                .build());
                                            } else {
                                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                                Fragment fragment = new ShoppingList();
                                                try {
                                                    // setCustomAnimations is called before replace
                                                    // because the animations apply only to operations
                                                    // added after the call.
                                                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ft.replace(R.id.frame_container, fragment);
                                                ft.addToBackStack(BaseValues.shoppingListTitle);
                                                ft.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).show();
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    // The server is told about the single ingredient, with true
                                    // for an addition.
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(collectionIds.get(position)), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        commentsDataSource.close();
                    }
                });

                break;
            case "ingredientsTitle":
                // The ingredients heading has nothing to bind.
                final SubtitleHolder subtitleHolder = (SubtitleHolder) holder;
                break;
            case "directionsTitle":
                DirectionHeaderHolder directionHeaderHolder = (DirectionHeaderHolder) holder;
                try {
                    if (!enabled)
                        enabled = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case "directions":
                final DirectionsHolder directionsHolder = (DirectionsHolder) holder;

                // Steps are added only to an empty container. Rebinding a filled holder returns at
                // once, so steps are not duplicated, and a holder that is already filled keeps the
                // directions it was built with.
                if (directionsHolder.directionsLayout.getChildCount() <= 0) {
                    directionsHolder.directionsLayout.removeAllViews();
                } else {
                    // return leaves onBindViewHolder entirely; no code follows the switch, so it
                    // acts like break.
                    return;
                }

                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                    // Each step is inflated with attachToRoot false, added explicitly and numbered
                    // from 1: three directions give rows 1, 2 and 3.
                    final ViewGroup newView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.directionsLayout, false);
                    final TextView directionText = newView.findViewById(R.id.ingretextPOP1212);
                    final TextView stepNumberText = newView.findViewById(R.id.ingreCount);
                    directionText.setText(recipe.getDirectionsArrayList().get(i));
                    stepNumberText.setText(String.valueOf(i + 1));
                    directionsHolder.directionsLayout.addView(newView);
                }

                break;
            case "share":
                final ShareHolder shareHolder = (ShareHolder) holder;
                // The bottom share button shares at once, with no two-tap step, and the share is
                // logged under "Bottom share Button".
                shareHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareRecipe();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Bottom share Button", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The event carries the content type "recipe" and the recipe name as
                            // its item id.
                            Bundle bundle = new Bundle();
                            bundle.putString("content_type", "recipe");
                            bundle.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).analytics.logEvent("share", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // The report row opens the report page for this recipe.
            case "dmca":
                try {
                    ((ReportHolder) holder).reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The report page opens in a web view with the recipe's short code
                                // and the shared URL parameters; on the older path it is tagged
                                // and stacked as "Report recipe".
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url",
                                            new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    navigator.navigate(R.id.webViewFragmentDestination, bundle,
                                            new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)
                                                    .build());
                                } else {
                                    Fragment fragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url",
                                            new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    fragment.setArguments(bundle);
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    ft.replace(R.id.frame_container, fragment, "Report recipe");
                                    ft.addToBackStack("Report recipe");
                                    ft.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "RelatedTitle":
                final DirectionSubtitleHolder moreFromHolder = (DirectionSubtitleHolder) holder;
                // The title shows when the related list has at least one recipe, while the list
                // below needs more than two to be filled.
                if (recipes != null && recipes.size() > 0) {
                    moreFromHolder.subtitle.setVisibility(View.VISIBLE);
                } else
                    moreFromHolder.subtitle.setVisibility(View.GONE);
                break;
            case "related":
                final CategoryHolder categoryHolder = (CategoryHolder) holder;
                try {

                    // With no related recipes and oldServings still 0, oldServings becomes 1.
                    if ((recipes == null || recipes.size() == 0) && oldServings == 0)
                        oldServings = 1;

                    // The related list needs more than two recipes. relatedAdapterSet ensures its
                    // adapter is attached only once for this adapter's lifetime.
                    if (!relatedAdapterSet && recipes != null && recipes.size() > 2) {
                        // A horizontal list inside the vertical one; nested scrolling is turned
                        // off so the inner list does not take part in the outer list's scrolling.
                        categoryHolder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                        categoryHolder.categoryList.setNestedScrollingEnabled(false);

                        categoryHolder.categoryList.setAdapter(new RelatedRecipesAdapter(recipes));
                        relatedAdapterSet = true;
                    } else {
                        try {
                            // With two or fewer related recipes the whole block is hidden, but not
                            // after the adapter has been set, so a rebind does not hide a working
                            // list.
                            if (!relatedAdapterSet)
                                categoryHolder.categoryLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    try {
                        // Any failure above hides the whole related block.
                        categoryHolder.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

                break;
            // The explore row lists the main activity's categories, using the same layout as the
            // related row.
            case "explore":
                final CategoryHolder categoryHolder1 = (CategoryHolder) holder;
                try {
                    // the categories are loaded by the main activity
                    if (((MainActivity) context).categories != null && ((MainActivity) context).categories.size() > 2 && !exploreAdapterSet) {
                        // At least three categories are needed. The flag is set before the views
                        // are filled, so a second bind skips this block.
                        exploreAdapterSet = true;
                        try {
                            categoryHolder1.headerText.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        categoryHolder1.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        categoryHolder1.categoryList.setNestedScrollingEnabled(false);
                        // CategoryAdapter is an inner class and uses this adapter's image loader,
                        // navigator and fragment manager.
                        categoryHolder1.categoryList.setAdapter(new CategoryAdapter(((MainActivity) context).categories));
                    } else if (!exploreAdapterSet) {
                        try {
                            categoryHolder1.categoryLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    try {
                        categoryHolder1.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

                break;


            // This row holds the add-all or remove-all shopping button, the share button, the
            // watch button and the print button, each using the two-tap step.
            case "optionsMealPlan":
                final ActionButtonsHolder actionButtonsHolder1 = (ActionButtonsHolder) holder;

                // The shopping button's text, icon and listener are chosen from allAdded at bind
                // time. The confirm dialogs flip allAdded and call notifyDataSetChanged, so the
                // row is bound again with the other action.
                if (allAdded) {
                    actionButtonsHolder1.countLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    actionButtonsHolder1.recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    actionButtonsHolder1.countLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    actionButtonsHolder1.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                // the first tap only animates the button, the second one runs the action
                                if (!shoppingAllPending) {
                                    try {
                                        // The flag is set before fadeAndClick, so the click it
                                        // replays about 200 ms later takes the else branch.
                                        shoppingAllPending = true;
                                        fadeAndClick(v);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Cleared before the dialog opens, so the next tap starts a
                                    // fresh two-tap cycle whatever the answer.
                                    shoppingAllPending = false;
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage((context.getString(R.string.shoppinglist_remove_all_confirm)))
                                            .setPositiveButton(context.getString(R.string.share_yes),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // Every ingredient is removed with apostrophes
                                                                // stripped and every slot is set to false, walking
                                                                // the ingredient list and the slots with the same
                                                                // index. If a deletion throws, the rest of this
                                                                // block is skipped, but the refresh, the log and the
                                                                // server call below still run.
                                                                commentsDataSource.open();
                                                                ArrayList<String> item = recipe.getIngredientsArrayList();
                                                                int count = 0;
                                                                for (String ingredient : item) {
                                                                    commentsDataSource.deleteComment(recipe.getRecipeName(), APOSTROPHE.matcher(ingredient).replaceAll(""));
                                                                    checkedIngredients.set(count, false);
                                                                    count++;
                                                                }
                                                                commentsDataSource.close();
                                                                allAdded = false;
                                                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                notifyDataSetChanged();
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                            try {
                                                                BaseValues.logAnalytics("Recipe interactions", "Remove all from shoppinglist", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                            try {
                                                                // For the whole recipe, the server call passes "1"
                                                                // where single-ingredient calls pass the ingredient
                                                                // text.
                                                                baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", false);
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    }).setNegativeButton(context.getString(R.string.share_no), null).show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                } else {
                    actionButtonsHolder1.countLabel.setText(context.getString(R.string.new_add_all_shopping));
                    actionButtonsHolder1.recipeImage.setImageResource(R.drawable.mt_shoppinglistadd);
                    actionButtonsHolder1.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View view) {
                            try {
                                if (!shoppingAllPending) {
                                    try {
                                        shoppingAllPending = true;
                                        fadeAndClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    shoppingAllPending = false;
                                    try {
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.add_all_ing))
                                                .setMessage((context.getString(R.string.shoppinglist_add_all_confirm)))
                                                .setPositiveButton(context.getString(R.string.share_yes),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    commentsDataSource.open();
                                                                    ArrayList<String> item = recipe.getIngredientsArrayList();
                                                                    int count = 0;
                                                                    for (String ingredient : item) {
                                                                        // Only ingredients not yet listed are inserted: with
                                                                        // five ingredients of which two are already listed,
                                                                        // three entries are created.
                                                                        if (!checkedIngredients.get(count)) {
                                                                            commentsDataSource.createComment((APOSTROPHE.matcher(ingredient).replaceAll("")), recipe.getRecipeName(), recipe.getShortCode());
                                                                            checkedIngredients.set(count, true);
                                                                        }
                                                                        count++;
                                                                    }
                                                                    commentsDataSource.close();
                                                                    // allAdded is set even when some ingredients were
                                                                    // listed before, since after the loop every slot is
                                                                    // true.
                                                                    allAdded = true;
                                                                    Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {

                                                                            try {
                                                                                if (BaseValues.newTransition) {
                                                                                    navigator.navigate(R.id.shoppingFragmentDestination, null,
                                                                                            new NavOptions.Builder()
                                                                                                    .setEnterAnim(android.R.anim.fade_in)
                                                                                                    .setExitAnim(android.R.anim.fade_out)
                                                                                                    .build());
                                                                                } else {
                                                                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                                                                    Fragment fragment = new ShoppingList();
                                                                                    try {
                                                                                        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    ft.replace(R.id.frame_container, fragment);
                                                                                    ft.addToBackStack(BaseValues.shoppingListTitle);
                                                                                    ft.commit();
                                                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }).show();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    notifyDataSetChanged();
                                                                } catch (Exception e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                                try {
                                                                    BaseValues.logAnalytics("Recipe interactions", "Add All to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                                } catch (Exception e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                                try {
                                                                    // Uses the same whole-recipe marker as remove-all,
                                                                    // with true for the addition.
                                                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", true);
                                                                } catch (Exception e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                            }
                                                        }).setNegativeButton(context.getString(R.string.share_no), null).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


                actionButtonsHolder1.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second tap shares the recipe and logs it as the middle share button.
                        if (!shareClickPending) {
                            try {
                                shareClickPending = true;
                                fadeAndClick(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            shareClickPending = false;
                            try {
                                shareRecipe();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("content_type", "recipe");
                                bundle.putString("item_id", recipe.getRecipeName());
                                ((MainActivity) context).analytics.logEvent("share", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                actionButtonsHolder1.followButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The second tap handles sending to the watch.
                            if (!watchClickPending) {
                                try {
                                    watchClickPending = true;
                                    fadeAndClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                watchClickPending = false;
                                try {
                                    // The first use shows the tutorial dialog, whose continue
                                    // button does the sending. Later taps send directly under the
                                    // same conditions, and the tap is logged either way.
                                    if (BaseValues.firstWearNotification) {
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.open_on_watch))
                                                .setMessage(context.getString(R.string.watch_tutorial))
                                                .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                            BaseValues.firstWearNotification = false;
                                                            // Sending needs the notification permission and the
                                                            // "push_toggle" preference, which counts as on when
                                                            // never set.
                                                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                                                if (context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                                                    sendToWatch();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            dialog.cancel();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .setIcon(R.drawable.watch)
                                                .show();
                                    } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                        if (context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                            sendToWatch();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Android Wear Button", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                actionButtonsHolder1.servingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!printClickPending) {
                            try {
                                printClickPending = true;
                                fadeAndClick(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            printClickPending = false;
                            try {
                                // requestPermissions returns at once and the result arrives later
                                // through the activity, so the dialog below opens without waiting
                                // for the user's answer; 331 is the request code that answer
                                // carries.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                    ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 331);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The dialog's positive button prints and its negative button saves a
                            // PDF; both go through the same premium check.
                            final AlertDialog alertDialog =
                                    new AlertDialog.Builder(context).setCancelable(true)
                                            .setMessage(context.getString(R.string.you_can_options_print))
                                            .setPositiveButton(context.getString(R.string.print),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            try {
                                                                BaseValues.logAnalytics("Improvements", "print clicked", recipe.getRecipeName(), false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            try {
                                                                // Premium users, and everyone when the premium
                                                                // option is not offered, get the PDF at once. Others
                                                                // see how many trials are left and may spend one.
                                                                if (BaseValues.premium || !BaseValues.premiumOptionAvailable) {
                                                                    try {
                                                                        generatePdf("print");
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {
                                                                    AlertDialog.Builder builder;
                                                                    AlertDialog alertDialog;
                                                                    boolean debugging = BaseValues.debugging;
                                                                    builder = new AlertDialog.Builder(context)
                                                                            .setCancelable(true)
                                                                            .setTitle(R.string.premiumFeature)
                                                                            .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                                            .setPositiveButton(context.getString(R.string.trytxt),
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                                            try {
                                                                                                // A trial is spent only if one is left, and only
                                                                                                // after generatePdf has started the export.
                                                                                                if (BaseValues.trialLeftPrint != 0) {
                                                                                                    generatePdf("print");
                                                                                                    BaseValues.DecrementTrialsCountPrint();
                                                                                                }
                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }
                                                                                    }).setNegativeButton(context.getString(R.string.upgrade),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int id) {
                                                                                    try {
                                                                                        dialog.cancel();
                                                                                        ((MainActivity) context).openLink("app.example/premium",
                                                                                                context.getString(R.string.premium_title), false, navigator);
                                                                                        try {
                                                                                            BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from print recipe trial", false);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                    alertDialog = builder.create();

                                                                    // getButton returns the dialog's buttons only once
                                                                    // the dialog is shown, so the trial button is
                                                                    // disabled from the show listener when no trials
                                                                    // remain.
                                                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                                        @Override
                                                                        public void onShow(DialogInterface dialog) {
                                                                            try {
                                                                                if (BaseValues.trialLeftPrint == 0)
                                                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                    alertDialog.show();

                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }).setNegativeButton(context.getString(R.string.downloadPDF),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        BaseValues.logAnalytics("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        if (BaseValues.premium || !BaseValues.premiumOptionAvailable) {
                                                            try {
                                                                generatePdf("save");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            AlertDialog.Builder builder;
                                                            AlertDialog alertDialog;
                                                            boolean debugging = BaseValues.debugging;
                                                            builder = new AlertDialog.Builder(context)
                                                                    .setCancelable(true)
                                                                    .setTitle(R.string.premiumFeature)
                                                                    .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                                    .setPositiveButton(context.getString(R.string.trytxt),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int id) {
                                                                                    try {
                                                                                        // This branch has no count check; with zero trials
                                                                                        // the show listener below has already disabled this
                                                                                        // button. Saving and printing draw on the same trial
                                                                                        // count.
                                                                                        generatePdf("save");
                                                                                        BaseValues.DecrementTrialsCountPrint();
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }).setNegativeButton(context.getString(R.string.upgrade),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            try {
                                                                                dialog.cancel();
                                                                                ((MainActivity) context).openLink("app.example/premium",
                                                                                        context.getString(R.string.premium_title), false, navigator);
                                                                                try {
                                                                                    BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from save as pdf trial", false);
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                            alertDialog = builder.create();

                                                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                                @Override
                                                                public void onShow(DialogInterface dialog) {
                                                                    try {
                                                                        if (BaseValues.trialLeftPrint == 0)
                                                                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            alertDialog.show();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }).create();

                            alertDialog.show();
                        }
                    }
                });
                break;

            // The cooking row has two cards: one opens cooking mode for this recipe and the other
            // starts a fork of it.
            case "optionsStartCooking":
                CountViewHolder countViewHolder = (CountViewHolder) holder;

                // The card held as favouriteButton opens the cooking-mode web page with the
                // toolbar hidden and the cookingmode flag in the arguments.
                countViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url",
                                        new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() +
                                                "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                navigator.navigate(R.id.webViewFragmentDestination, bundle,
                                        new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build());
                            } else {
                                Fragment fragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("url",
                                        new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() +
                                                "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                fragment.setArguments(bundle);
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                ft.replace(R.id.frame_container, fragment, "Cooking mode");
                                ft.addToBackStack("Cooking mode");
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }

                            try {
                                // The start is logged only after navigation has been set up; if
                                // that throws, the outer catch skips the log.
                                BaseValues.logAnalytics("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A fork runs through ImportActivity with the short code plus "&isnative=1" as its
                // url extra. The first time, a tutorial prompt comes first.
                countViewHolder.forkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (BaseValues.first_fork) {
                                final AlertDialog alertDialog2 =
                                        new AlertDialog.Builder(context).create();
                                alertDialog2.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                alertDialog2.setMessage(context.getString(R.string.fork_tutorial_promt));
                                // Declining the tutorial still starts the fork and clears the
                                // first-fork flag.
                                alertDialog2.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.share_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            alertDialog2.cancel();
                                            BaseValues.setFirstFork(false);
                                            Map<String, String> eventValue = new HashMap<String, String>();
                                            eventValue.put("recipe name", recipe.getRecipeName());
                                            eventValue.put("recipe url", recipe.getShortCode());
                                            eventValue.put("country", BaseValues.simcountry);
                                            try {
                                                BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Intent intent = new Intent(context, ImportActivity.class);
                                            intent.putExtra("title", context.getString(R.string.import_edit_title));
                                            intent.putExtra("source", "nativeImport");
                                            intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                            context.startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Accepting opens the tutorial slider instead of forking, so the
                                // fork itself needs another tap afterwards.
                                alertDialog2.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            BaseValues.setFirstFork(false);
                                            Intent intent = new Intent(context, Tutorial_Slider.class);
                                            context.startActivity(intent);
                                            alertDialog2.cancel();
                                            BaseValues.logAnalytics("Tutorials", "Forks tutorials opened from recipe page", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                alertDialog2.setIcon(R.drawable.fork2);
                                // Not cancelable, so the dialog closes only through one of its
                                // buttons.
                                alertDialog2.setCancelable(false);
                                alertDialog2.show();

                            } else {

                                final AlertDialog alertDialog2 =
                                        new AlertDialog.Builder(context).create();
                                alertDialog2.setTitle(context.getString(R.string.fork_promt_title));
                                alertDialog2.setMessage(context.getString(R.string.fork__promt));
                                alertDialog2.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.continueButton), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog2.cancel();
                                        Map<String, String> eventValue = new HashMap<String, String>();
                                        eventValue.put("recipe name", recipe.getRecipeName());
                                        eventValue.put("recipe url", recipe.getShortCode());
                                        eventValue.put("country", BaseValues.simcountry);
                                        try {
                                            BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent(context, ImportActivity.class);
                                        intent.putExtra("title", context.getString(R.string.import_edit_title));
                                        intent.putExtra("source", "nativeImport");
                                        intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                        context.startActivity(intent);
                                    }
                                });
                                alertDialog2.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            alertDialog2.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                alertDialog2.setCancelable(false);

                                alertDialog2.setIcon(R.drawable.fork2);
                                alertDialog2.show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            // Shows each macronutrient's share of the energy. Grams become kcal at 4 per gram for
            // carbs and protein and 9 for fat, each share is cut to a whole percent, and fat gets
            // the remainder so the shown values add up to 100.
            case "composition":
                try {
                    CompositionHolder compositionHolder = (CompositionHolder) holder;
                    boolean carbAvalible = false;
                    boolean proteinAvalible = false;
                    boolean fatAvalible = false;
                    int carbVal = 0;
                    int proteinVal = 0;
                    int fatVal = 0;

                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // parseInt accepts only whole numbers; a value such as "12.5" or "12 g"
                        // throws, and the catch leaves all three bars as inflated.
                        carbVal = Integer.parseInt(recipe.getCarbValue());
                        carbVal = carbVal * 4;

                        carbAvalible = true;
                    }
                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        proteinVal = Integer.parseInt(recipe.getProtValue());
                        proteinVal = proteinVal * 4;
                        proteinAvalible = true;
                    }
                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        fatVal = Integer.parseInt(recipe.getFatValue());
                        fatVal = fatVal * 9;
                        fatAvalible = true;
                    }

                    // With 50 g carbs, 20 g protein and 10 g fat the total is 200 + 80 + 90 = 370
                    // kcal, so carbs show 20000 / 370 = 54%, protein 8000 / 370 = 21% and fat 100
                    // − 75 = 25%. If every value is missing, no branch runs; if values are present
                    // but all zero, the division throws and is caught.
                    int totlaKcal = carbVal + proteinVal + fatVal;

                    if (carbAvalible) {
                        carbVal = (carbVal * 100) / totlaKcal;
                        compositionHolder.carbsPercentage.setText(carbVal + "%");
                        compositionHolder.carbsProgressBar.setProgress(carbVal);
                    }
                    if (proteinAvalible) {
                        proteinVal = (proteinVal * 100) / totlaKcal;
                        compositionHolder.proteinPercentage.setText(proteinVal + "%");
                        compositionHolder.proteinProgressBar.setProgress(proteinVal);
                    }
                    if (fatAvalible) {
                        // Fat takes 100 minus the other two shares, which already carry the
                        // truncation. A missing carb or protein value stays 0 in this sum, so fat
                        // alone, say 10 g, shows 100%.
                        fatVal = 100 - (carbVal + proteinVal);
                        compositionHolder.fatPercentage.setText(fatVal + "%");
                        compositionHolder.fatProgressBar.setProgress(fatVal);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            // The calorie strip shows the recipe's raw nutrition strings; a missing value hides
            // only its number, not its label.
            case "calorie":
                try {
                    NutritionViewHolder calorieHolder = (NutritionViewHolder) holder;


                    if (recipe.getCalValue() != null && !recipe.getCalValue().isEmpty()) {
                        calorieHolder.calValue.setText(recipe.getCalValue());
                    } else {
                        calorieHolder.calValue.setVisibility(View.GONE);
                    }

                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        calorieHolder.proteinValue.setText(recipe.getProtValue());
                    } else {
                        calorieHolder.proteinValue.setVisibility(View.GONE);
                    }

                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        calorieHolder.fatValue.setText(recipe.getFatValue());
                    } else {
                        calorieHolder.fatValue.setVisibility(View.GONE);
                    }

                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        calorieHolder.carbsValue.setText(recipe.getCarbValue());
                    } else {
                        calorieHolder.carbsValue.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // The cocktail row binds each detail in its own try, so one bad field leaves the
            // others shown, and a missing value hides its card.
            case "cocktailItem":
                CocktailDetailsHolder cocktailHolder = (CocktailDetailsHolder) holder;
                try {
                    // cocktail strength
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {

                        cocktailHolder.strengthCard.setVisibility(View.VISIBLE);
                        // "12% ABV" becomes "12% ", a line break and "ABV", so the text after the
                        // percentage moves to a second line.
                        cocktailHolder.strengthValue.setText(recipe.getCocktailStrength().replace("% ", "% \n"));
                    } else {
                        //hide layout:
                        cocktailHolder.strengthValue.setVisibility(View.GONE);
                        cocktailHolder.strengthCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // cocktail origin
                    if (recipe.getCocktailOrigin() != null && !recipe.getCocktailOrigin().isEmpty()) {
                        cocktailHolder.originCard.setVisibility(View.VISIBLE);
                        cocktailHolder.originValue.setText(recipe.getCocktailOrigin());
                    } else {
                        //hide layout:
                        cocktailHolder.originValue.setVisibility(View.GONE);
                        cocktailHolder.originCard.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // pot size
                    if (recipe.getCocktailpot_size() != null && !recipe.getCocktailpot_size().isEmpty()) {
                        cocktailHolder.potSizeCard.setVisibility(View.VISIBLE);
                        cocktailHolder.potSizeValue.setText(recipe.getCocktailpot_size());
                    } else {
                        //hide layout:
                        cocktailHolder.potSizeValue.setVisibility(View.GONE);
                        cocktailHolder.potSizeCard.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // baking methods
                    if (recipe.getCocktailbaking_methods() != null && !recipe.getCocktailbaking_methods().isEmpty()) {
                        cocktailHolder.bakingMethodCard.setVisibility(View.VISIBLE);
                        cocktailHolder.bakingMethodValue.setText(recipe.getCocktailbaking_methods());
                    } else {
                        //hide layout:
                        cocktailHolder.bakingMethodValue.setVisibility(View.GONE);
                        cocktailHolder.bakingMethodCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // diet type
                    if (recipe.getCocktaildiet_type() != null && !recipe.getCocktaildiet_type().isEmpty()) {
                        cocktailHolder.dietTypeCard.setVisibility(View.VISIBLE);
                        cocktailHolder.dietTypeValue.setText(recipe.getCocktaildiet_type());
                    } else {
                        //hide layout:
                        cocktailHolder.dietTypeValue.setVisibility(View.GONE);
                        cocktailHolder.dietTypeCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // cooking difficulty
                    if (recipe.getCocktailCooking_difficulty() != null && !recipe.getCocktailCooking_difficulty().isEmpty()) {
                        cocktailHolder.difficultyCard.setVisibility(View.VISIBLE);
                        cocktailHolder.difficultyValue.setText(recipe.getCocktailCooking_difficulty());
                    } else {
                        //hide layout:
                        cocktailHolder.difficultyValue.setVisibility(View.GONE);
                        cocktailHolder.difficultyCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {
                        cocktailHolder.servesValue.setText(recipe.getServings());
                    } else {
                        // The serves value has no card of its own, so only the text is hidden.
                        cocktailHolder.servesValue.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getCocktailcooking_temperature().isEmpty()) {
                        cocktailHolder.tempLayout.setVisibility(View.VISIBLE);
                        cocktailHolder.tempValueText.setText(recipe.getCocktailcooking_temperature());

                    } else {
                        cocktailHolder.tempLayout.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailHolder.descCocktailsText.setText(recipe.getCocktailDescription());

                    } else {
                        // Without a description, both the text and its heading are hidden.
                        cocktailHolder.descCocktailsText.setVisibility(View.GONE);
                        cocktailHolder.headingText.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // equipments

                try {
                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {
                        // The list is split on commas without trimming: "shaker, strainer" gives
                        // "shaker" and " strainer", the second with its leading space.
                        String[] arr = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < arr.length; i++)
                            strings.add(i, arr[i]);

                        // The equipment list gets a fresh adapter on each bind.
                        cocktailHolder.cocktailEquips.setLayoutManager(new LinearLayoutManager(context));
                        cocktailHolder.cocktailEquips.setNestedScrollingEnabled(false);
                        cocktailHolder.cocktailEquips.setAdapter(new EquipmentAdapter(strings));


                    } else {
                        // Without equipment, the heading and the list are hidden.
                        cocktailHolder.equipHeadingText.setVisibility(View.GONE);
                        cocktailHolder.cocktailEquips.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The docked item comes from the fragment: its image loads with the thumbnail options
            // and a tap opens its deep link inside the app.
            case "nativead":
                try {
                    NativeAdHolder adHolder = (NativeAdHolder) holder;
                    imageLoader.displayImage(recipeFragment.dockedImageUrl, adHolder.adImage, thumbOptions);
                    adHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = recipeFragment.dockedDeeplink;
                                String type = recipeFragment.dockedType;
                                // For a cooking-mode link the recipe code is appended with "?" or
                                // "&", depending on whether the link already has a query: "…/cook"
                                // becomes "…/cook?code=X" and "…/cook?a=1" becomes
                                // "…/cook?a=1&code=X".
                                if (type != null && type.equals("cookingmode") && url != null) {
                                    if (url.contains("?"))
                                        url = url + "&code=" + recipe.getShortCode();
                                    else
                                        url = url + "?code=" + recipe.getShortCode();
                                }
                                try {
                                    // Three events are logged before opening: the open itself, the
                                    // raw deep link and the image URL.
                                    BaseValues.logAnalytics("Cooking mode", "opened", "from docked", true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "deeplink", recipeFragment.dockedDeeplink, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.dockedImageUrl, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((MainActivity) context).openLink(url, recipe.getRecipeName(), false, navigator);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The header row shows the recipe name, the time and servings line, the heart state,
            // the rating and the main picture, and wires the favourite, converter, meal-plan and
            // servings buttons on every bind.
            case "mainImg":
                final GridViewHolder gridViewHolder = (GridViewHolder) holder;

                try {
                    gridViewHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // This throws when forked is null. The jump to the catch then skips the
                    // time text and the favourite icon below. The value itself is not used.
                    forked.booleanValue();
                    try {
                        // The time text first gets the plain duration; the servings check below
                        // may replace it.
                        gridViewHolder.timeText.setText(recipe.getDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Servings count only if they are not "-", empty or "null". Duration "30
                        // min" with servings "4" gives "30 min | Serves 4"; with no duration it
                        // reads "Serves 4".
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !(recipe.getServings().isEmpty()) && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals("")) {
                                gridViewHolder.timeText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            } else {
                                gridViewHolder.timeText.setText("Serves " + recipe.getServings());
                            }
                        }
                        // With neither duration nor servings, the app name fills the line; the
                        // same text is used if anything above throws.
                        if ((recipe.getDuration() == null || recipe.getDuration().equals("")) && (recipe.getServings() == null || recipe.getServings().equals("")))
                            gridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                    } catch (Exception e) {

                        gridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        e.printStackTrace();
                    }

                    // The heart icon follows the favourites store, which is opened readable only
                    // for this lookup.
                    dbOperations.openReadable();

                    if (dbOperations.isFavourited(recipe)) {

                        gridViewHolder.recipeImage.setImageResource(R.drawable.favred);
                    } else {
                        gridViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);

                    }
                    dbOperations.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    gridViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                gridViewHolder.recipeImage.setTag("favfav");

                // The favourite tap first checks isFavourite, then runs the two-tap step, and the
                // replayed call does the work. It marks favourites as changed, reloads the main
                // image if loading was cancelled, and then either adds the recipe and opens the
                // collections sheet, or, for an existing favourite, opens the same sheet in remove
                // mode.
                gridViewHolder.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("fawefa", "itempremium: " + isFavourite);
                        try {
                            if (isFavourite) {
                                Dialog dialog = new PremiumDialog(context, recyclerView, activity);
                                dialog.create();
                                dialog.show();
                                return;
                            }
                            if (!favouriteClickPending) {
                                favouriteClickPending = true;
                                fadeAndClick(v);
                                return;
                            }
                            favouriteClickPending = false;
                            try {
                                // The heart is disabled while the change is processed and enabled
                                // again at the end of this click.
                                gridViewHolder.recipeImage.setEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Static flags on MainActivity that mark favourites and recipe
                                // state as changed.
                                MainActivity.favouritesChanged = true;
                                MainActivity.recipeStateChanged = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (cancelled) {
                                cancelled = false;
                                try {
                                    imageLoader.displayImage(recipe.getImgUrl(),
                                            gridViewHolder.mainImage,
                                            imageOptions);
                                    gridViewHolder.mainImage.setTag(recipe.getImgUrl());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                dbOperations.openWritable();
                                Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false));
                                Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false));
                                Log.d("fawefa", "monthlySubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false));
                                Log.d("fawefa", "sixMonthSubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false));
                                Log.d("fawefa", "favRecipeCount: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0));

                                // The store, not the icon, decides which way the tap goes.
                                if (!dbOperations.isFavourited(recipe)) {

                                    try {
                                        // free users may keep only one favourite
                                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) < 1 ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false) ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {

                                            // The limit counts favourites in "favRecipeCount":
                                            // below 1, or with any of the four premium flags set,
                                            // the favourite is added; otherwise the premium dialog
                                            // opens. Adding increments the count and the removal
                                            // dialog decrements it.
                                            gridViewHolder.recipeImage.setImageResource(R.drawable.favred);

                                            try {
                                                int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                // ++count writes the incremented value, so a stored
                                                // 0 becomes 1.
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", ++count).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            String message;
                                            // The favourite is written locally first, with 0 as
                                            // the last argument; the server call below writes it
                                            // again with 1 once the request succeeds.
                                            dbOperations.insertFavourite(recipe, 1, 0);
                                            // favcount is read before IncrFavCount, so while it is
                                            // 0 or 1 the offline message is chosen, and from 2 on
                                            // the normal one.
                                            if (BaseValues.favcount < 2)
                                                message = context.getString(R.string.save_fav_offline);
                                            else
                                                message = context.getString(R.string.fav_set_message);

                                            BaseValues.IncrFavCount();
                                            setFavouriteOnServer(1, recipe);

                                            try {
                                                BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The collections sheet is rebuilt from scratch on
                                            // each favourite: old cards are removed and the scroll
                                            // goes back to the start.
                                            LinearLayout llCol = ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections);
                                            try {
                                                llCol.removeAllViews();
                                                ((HorizontalScrollView) ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            TextView catHeading2 = ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2);
                                            RelativeLayout cat_rel22 = ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22);
                                            // The heading starts as "cancel" and a card tap turns
                                            // it into "done"; tapping it closes the sheet and
                                            // shows the favourite message.
                                            catHeading2.setText(R.string.cancel);
                                            LayoutInflater inflater = LayoutInflater.from(context);

                                            cat_rel22.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        ((MainActivity) context).setCollectionsSheetHidden(true);
                                                        // The message is the one chosen above, and its
                                                        // action opens the collections page.
                                                        Snackbar.make(gridViewHolder.mainImage, message, Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    if (BaseValues.newTransition) {
                                                                        Bundle bundle = new Bundle();
                                                                        // The collections page receives a Category built on
                                                                        // the spot, with both its name and dbname set to the
                                                                        // collections string, and the type "collections".
                                                                        Category cat = new Category();
                                                                        cat.setDbname(context.getString(R.string.collections));
                                                                        cat.setName(context.getString(R.string.collections));
                                                                        bundle.putSerializable("category", cat);
                                                                        bundle.putString("type", "collections");

                                                                        navigator.navigate(R.id.collectionFragmentDestination, bundle,
                                                                                new NavOptions.Builder()
                                                                                        .setEnterAnim(android.R.anim.fade_in)
                                                                                        .setExitAnim(android.R.anim.fade_out)
                                                                                        .build());
                                                                    } else {
                                                                        FragmentTransaction ft = fragmentManager.beginTransaction();
                                                                        Fragment fragment = new CollectionsFragment();
                                                                        Bundle b = new Bundle();
                                                                        Category cat = new Category();
                                                                        cat.setDbname(context.getString(R.string.collections));
                                                                        cat.setName(context.getString(R.string.collections));

                                                                        b.putSerializable("category", cat);
                                                                        b.putString("type", "collections");
                                                                        fragment.setArguments(b);
                                                                        try {
                                                                            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        ft.replace(R.id.frame_container, fragment, context.getString(R.string.fav_tiles));
                                                                        ft.addToBackStack(cat.getName());
                                                                        ft.commit();
                                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            try {
                                                // Memberships are loaded by the original short code,
                                                // so a fork is looked up under its suffixed code. A
                                                // failure leaves the previous list, and null becomes
                                                // an empty list.
                                                collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (collectionNames == null)
                                                collectionNames = new ArrayList<>();
                                            // These are the cards to draw; each card's tick comes
                                            // from collectionNames, not from this list.
                                            collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                            try {
                                                // The first card creates a new collection: logged-in
                                                // users get the name panel and others the login
                                                // page. The sheet hides in both cases.
                                                ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.collections_card, llCol, false);
                                                ll.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                ((TextView) ll.findViewById(R.id.dishname)).setText(R.string.createNewCollection);
                                                ll.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                ll.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            ((MainActivity) context).setCollectionsSheetHidden(true);
                                                            if (!BaseValues.logged_in) {
                                                                try {
                                                                    ((MainActivity) context).showLogin(navigator);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else
                                                                showCollectionsPicker(collectionNames);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                llCol.addView(ll);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            for (int i = 0; i < collections.size(); i++) {
                                                ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.collections_card, llCol, false);
                                                try {
                                                    // An image value containing ".jpg", ".webp" or
                                                    // "http", in any case, is loaded as a URL; anything
                                                    // else is taken as the name of a bundled drawable.
                                                    if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() &&
                                                            (collections.get(i).getImgUrl().toLowerCase().contains(".jpg")
                                                                    || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                        imageLoader.displayImage(collections.get(i).getImgUrl(),
                                                                (ImageView) ll.findViewById(R.id.thumb1));

                                                    } else {
                                                        // the image is a bundled drawable name
                                                        try {
                                                            // getIdentifier returns 0 for an unknown name
                                                            // instead of throwing, so the getImgResource
                                                            // fallback runs only if the lookup or
                                                            // setImageResource throws.
                                                            int resId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                            ((ImageView) ll.findViewById(R.id.thumb1)).setImageResource(resId);
                                                        } catch (Exception e) {
                                                            try {
                                                                ((ImageView) ll.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                                e.printStackTrace();
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ((TextView) ll.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                                ll.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                ll.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                // Collections that already hold the recipe show a
                                                // tick over a grey layer.
                                                if (collectionNames.contains(collections.get(i).getName())) {
                                                    ll.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) ll.findViewById(R.id.plusimg)).setImageResource(R.drawable.tick);
                                                    ll.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }
                                                // The loop index is copied so that the listener
                                                // refers to this card's collection.
                                                int place = i;
                                                ll.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            // Any membership change turns the heading into
                                                            // "done".
                                                            catHeading2.setText(R.string.done_label);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        try {
                                                            String timestamp = String.valueOf(System.currentTimeMillis());
                                                            int op;
                                                            // The tap toggles membership in memory, on the card
                                                            // and in the local store; op records which way it
                                                            // went, 0 for a removal and 1 for an addition.
                                                            if (collectionNames.contains(collections.get(place).getName())) {
                                                                collectionNames.remove(collections.get(place).getName());
                                                                ((ImageView) ll.findViewById(R.id.plusimg)).setImageResource(R.drawable.tick);
                                                                ll.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                ll.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                                baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(place).getName(), recipe.getShort_code_original());
                                                                op = 0;
                                                            } else {
                                                                collectionNames.add(collections.get(place).getName());
                                                                ((ImageView) ll.findViewById(R.id.plusimg)).setImageResource(R.drawable.tick);
                                                                ll.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                ll.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);

                                                                baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(place).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timestamp);
                                                                op = 1;
                                                            }
                                                            // The server gets the whole updated list; only op 1
                                                            // also marks the collection as synced once the
                                                            // request succeeds.
                                                            syncCollectionToServer(recipe, collectionNames, collections.get(place).getName(), op, timestamp);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                llCol.addView(ll);
                                            }
                                            ((MainActivity) context).setCollectionsSheetHidden(false);
                                        } else {
                                            // Free users who already have a favourite get the
                                            // premium dialog, and the recipe is not added.
                                            Dialog dialog = new PremiumDialog(context, recyclerView, activity);
                                            dialog.create();
                                            dialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // ask for an in-app review on the first and fifth favourite
                                        if ((context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10)) {
                                            // The counter stops changing at 10. It is bumped even
                                            // when the premium dialog was shown instead of adding
                                            // a favourite.
                                            int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0);
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", ++count).apply();
                                            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5 ||
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {
                                                ReviewManager manager = ReviewManagerFactory.create(context);
                                                // Both review calls complete asynchronously, and the
                                                // flow is launched from the activity. What happens
                                                // after the launch is ignored.
                                                manager.requestReviewFlow().addOnCompleteListener(task -> {
                                                    if (task.isSuccessful()) {
                                                        ReviewInfo reviewInfo = task.getResult();
                                                        manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task1 -> {
                                                            // nothing to do once the review flow has finished
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    try {
                                        // For a recipe that is already a favourite the same sheet
                                        // opens, with "remove" as its heading.
                                        LinearLayout llCol = ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections);
                                        try {
                                            llCol.removeAllViews();
                                            ((HorizontalScrollView) ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        TextView catHeading2 = ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2);
                                        RelativeLayout cat_rel22 = ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22);
                                        catHeading2.setText(R.string.remove);
                                        LayoutInflater inflater = LayoutInflater.from(context);

                                        cat_rel22.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A heading tap means "done" only if the recipe is
                                                // still in some collection and the heading reads
                                                // done; the sheet then just closes. Otherwise it
                                                // asks whether to remove the favourite, and the
                                                // sheet closes while that dialog stays open.
                                                boolean doneEditing = false;
                                                try {
                                                    if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0
                                                            && catHeading2.getText().toString().equals(context.getString(R.string.done_label)))
                                                        doneEditing = true;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    if (!doneEditing) {
                                                        new AlertDialog.Builder(context)
                                                                .setTitle(R.string.remove_from_favs)
                                                                .setMessage(R.string.sure_to_Remove_favs)
                                                                .setPositiveButton(context.getString(R.string.share_yes),
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                try {
                                                                                    int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                                                    // The free-user favourite count goes down by one,
                                                                                    // undoing the increment made when the favourite was
                                                                                    // added.
                                                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", --count).apply();
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                try {
                                                                                    gridViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                                                                                    // Un-favouriting writes 0 locally, tells the server,
                                                                                    // removes the recipe from every collection locally
                                                                                    // and then sends an empty collection list in mode 0.
                                                                                    dbOperations.insertFavourite(recipe, 0, 0);

                                                                                    Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                    BaseValues.refresh_favourites = true;
                                                                                    setFavouriteOnServer(0, recipe);
                                                                                    baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                                    String timestamp = String.valueOf(System.currentTimeMillis());
                                                                                    syncCollectionToServer(recipe, null, "", 0, timestamp);

                                                                                    try {
                                                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Un-Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                                                    } catch (Exception e1) {
                                                                                        e1.printStackTrace();
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                            }
                                                                        }).setNegativeButton(context.getString(R.string.share_no), null).show();
                                                    }
                                                    try {
                                                        ((MainActivity) context).setCollectionsSheetHidden(true);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        try {
                                            // Same loading and cards as in the adding branch; only
                                            // the heading handling differs.
                                            collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (collectionNames == null)
                                            collectionNames = new ArrayList<>();
                                        collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                        try {
                                            ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.collections_card, llCol, false);
                                            ll.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                            ((TextView) ll.findViewById(R.id.dishname)).setText(context.getString(R.string.createNewCollection));
                                            ll.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                            ll.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    try {
                                                        ((MainActivity) context).setCollectionsSheetHidden(true);
                                                        if (!BaseValues.logged_in) {
                                                            try {
                                                                ((MainActivity) context).showLogin(navigator);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else
                                                            showCollectionsPicker(collectionNames);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            llCol.addView(ll);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        for (int i = 0; i < collections.size(); i++) {
                                            ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.collections_card, llCol, false);
                                            try {
                                                if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() &&
                                                        (collections.get(i).getImgUrl().toLowerCase().contains(".jpg")
                                                                || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                    imageLoader.displayImage(collections.get(i).getImgUrl(),
                                                            (ImageView) ll.findViewById(R.id.thumb1));

                                                } else {
                                                    try {
                                                        int resId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                        ((ImageView) ll.findViewById(R.id.thumb1)).setImageResource(resId);
                                                    } catch (Exception e) {
                                                        try {
                                                            ((ImageView) ll.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                            e.printStackTrace();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ((TextView) ll.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                            ll.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                            ll.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                            if (collectionNames.contains(collections.get(i).getName())) {
                                                ll.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                ((ImageView) ll.findViewById(R.id.plusimg)).setImageResource(R.drawable.tick);
                                                ll.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                            }
                                            int place = i;
                                            ll.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        String timestamp = String.valueOf(System.currentTimeMillis());
                                                        int op;
                                                        if (collectionNames.contains(collections.get(place).getName())) {
                                                            collectionNames.remove(collections.get(place).getName());
                                                            ((ImageView) ll.findViewById(R.id.plusimg)).setImageResource(R.drawable.tick);
                                                            ll.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                            ll.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                            baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(place).getName(), recipe.getShort_code_original());
                                                            op = 0;
                                                        } else {
                                                            collectionNames.add(collections.get(place).getName());
                                                            ((ImageView) ll.findViewById(R.id.plusimg)).setImageResource(R.drawable.tick);
                                                            ll.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                            ll.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);

                                                            baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(place).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timestamp);
                                                            op = 1;
                                                        }
                                                        syncCollectionToServer(recipe, collectionNames, collections.get(place).getName(), op, timestamp);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The heading tracks the memberships. With none left
                                                    // it reads "remove", and a tap on it offers to
                                                    // remove the favourite; with any left it reads
                                                    // "done" and a tap just closes the sheet.
                                                    try {
                                                        if (collectionNames.size() == 0) {
                                                            catHeading2.setText(R.string.remove);
                                                        } else {
                                                            catHeading2.setText(R.string.done_label);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            llCol.addView(ll);
                                        }
                                        ((MainActivity) context).setCollectionsSheetHidden(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The writable store opened for this tap is closed here, after
                                // either branch.
                                dbOperations.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                gridViewHolder.recipeImage.setEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                try {
                    // The image loads only when the view's tag does not already hold this recipe's
                    // URL, so rebinding does not restart the load, and not while loading is
                    // cancelled.
                    if (gridViewHolder.mainImage.getTag() == null || !gridViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) {
                        if (!cancelled) {
                            if (!BaseValues.isOnline(context, false) &&
                                    DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null) {
                                // offline and not cached: use the thumbnail instead
                                imageLoader.displayImage(recipe.getThumb_url(), gridViewHolder.mainImage, imageOptions);
                                // Offline, and with no disk copy of the full image, the thumbnail
                                // is shown instead and becomes the recipe's image URL. Later binds
                                // then see a matching tag, and code that reads getImgUrl
                                // afterwards, such as the collection inserts, gets the thumbnail
                                // URL.
                                try {
                                    recipe.setImgUrl(recipe.getThumb_url());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                gridViewHolder.mainImage.setTag(recipe.getThumb_url());
                            } else {
                                imageLoader.displayImage(recipe.getImgUrl(), gridViewHolder.mainImage, imageOptions);
                                gridViewHolder.mainImage.setTag(recipe.getImgUrl());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The servings text is cut down to its digits: "4 people" gives 4, "4-6" gives 46,
                // and text with no digits fails to parse and sets serBool to false.
                int ser = 1;
                boolean serBool = true;
                try {
                    ser = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                } catch (Exception e) {
                    serBool = false;
                }

                // The servings button is made invisible, keeping its space, outside English, when
                // parsing failed, or for 0 servings; it still gets its listener below.
                if (!BaseValues.selected_language.equals("en") || !serBool || ser == 0) {
                    gridViewHolder.servingsButtonLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.selected_language.equals("en"))
                    gridViewHolder.servingsButtonLayout.setVisibility(View.INVISIBLE);

                // The converter button shares favouriteClickPending with the favourite button; its
                // replayed call opens the ingredients dialog.
                gridViewHolder.converterButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!favouriteClickPending) {
                                try {
                                    favouriteClickPending = true;
                                    fadeAndClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                favouriteClickPending = false;
                                showIngredientsDialog();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The meal-plan button checks isFavourite for the premium dialog, then runs the
                // two-tap step, then shows login for guests or the add-to-meal-plan page with the
                // recipe as its argument.
                gridViewHolder.mealPlanButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            if (isFavourite) {
                                try {
                                    Dialog dialog = new PremiumDialog(context, recyclerView, activity);
                                    dialog.create();
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            if (!mealPlanClickPending) {
                                mealPlanClickPending = true;
                                try {
                                    fadeAndClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                mealPlanClickPending = false;
                                if (!BaseValues.logged_in) {
                                    try {
                                        ((MainActivity) context).showLogin(navigator);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {

                                        if (BaseValues.newTransition) {
                                            Bundle b = new Bundle();
                                            b.putSerializable("recipe", recipe);
                                            navigator.navigate(R.id.addtomealPlanFragmentDestination, b,
                                                    new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)
                                                            .build());
                                        } else {
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            Fragment fragment = new AddToMealPlannerFragment();
                                            Bundle b = new Bundle();
                                            b.putSerializable("recipe", recipe);
                                            fragment.setArguments(b);

                                            ft.replace(R.id.frame_container, fragment);
                                            try {
                                                ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ft.addToBackStack(BaseValues.sheduleMealTitle);
                                            ft.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }
                                        try {
                                            BaseValues.logAnalytics("Recipe interactions", "Meal Plan opened", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The servings listener gets this adapter, the parsed servings and whether parsing
                // worked.
                gridViewHolder.servingsButtonLayout.setOnClickListener(new ServingsClickListener(this, ser, serBool));
                break;
            case "multiplycount":
                try {
                    MultiplyCountHolder multiplyCountHolder = (MultiplyCountHolder) holder;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }


    /****** Create the ViewHolder for the given type *******/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Makes the holder for the key at position viewType, since getItemViewType returns the
        // position. A key with no case here returns null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (collectionKeys.get(viewType)) {
            case "calorie":
                View v7 = inflater.inflate(R.layout.calorie_strip, parent, false);
                viewHolder = new NutritionViewHolder(v7);
                break;
            case "dmca":
                View v8 = inflater.inflate(R.layout.report_layout, parent, false);
                viewHolder = new ReportHolder(v8);
                break;
            case "composition":
                View v6 = inflater.inflate(R.layout.composition_strip, parent, false);
                viewHolder = new CompositionHolder(v6);
                break;
            case "cocktailItem":
                View v10 = inflater.inflate(R.layout.cocktail_details, parent, false);
                viewHolder = new CocktailDetailsHolder(v10);
                break;
            case "nativeAdmobAd":
                View v11 = inflater.inflate(R.layout.new_recipe_page_nativead, parent, false);
                viewHolder = new AdmobNativeHolder(v11);
                break;
            // The explore and related rows share one layout and holder; their binders fill it
            // differently.
            case "explore":
            case "related":
                View v9 = inflater.inflate(R.layout.more_recipes_list, parent, false);
                viewHolder = new CategoryHolder(v9);
                break;
            case "comments":
                View v3 = inflater.inflate(R.layout.comments_layout, parent, false);
                viewHolder = new CommentsHolder(v3);
                // Recorded so that CommentsLoadTask can refresh this row when its data arrives.
                commentsPosition = viewType;
                break;
            case "optionsStartCooking":
                View v2 = inflater.inflate(R.layout.new_like_to_cook, parent, false);
                viewHolder = new CountViewHolder(v2);
                break;
            case "optionsMealPlan":
                View v1 = inflater.inflate(R.layout.new_recipe_button_set2, parent, false);
                viewHolder = new ActionButtonsHolder(v1);
                break;
            case "share":
                View v4 = inflater.inflate(R.layout.share_recipe, parent, false);
                viewHolder = new ShareHolder(v4);
                break;
            case "info":
                View v5 = inflater.inflate(R.layout.recipeinfo_layout, parent, false);
                viewHolder = new InfoHolder(v5);
                // Recorded so that AttributesLoadTask can refresh this row in the same way.
                infoPosition = viewType;
                break;

            case "mainImg":
                View v = inflater.inflate(R.layout.new_detailed_img_layout, parent, false);
                viewHolder = new GridViewHolder(v);
                break;
            // The "imageUploads" and "mainVideo" keys have holders but no branch in
            // onBindViewHolder, so they keep their inflated content.
            case "imageUploads":
                View v12 = inflater.inflate(R.layout.imageslide, parent, false);
                viewHolder = new ImageUploadsHolder(v12);
                break;
            case "ingredientsTitle":
                View v13 = inflater.inflate(R.layout.new_ingredients_list, parent, false);
                viewHolder = new SubtitleHolder(v13);
                break;
            case "ingredients":
                View v14 = inflater.inflate(R.layout.new_ingredient_text_layout, parent, false);
                viewHolder = new IngredientHolder(v14);
                break;
            case "directionsTitle":
                View v15 = inflater.inflate(R.layout.new_directions_list, parent, false);
                viewHolder = new DirectionHeaderHolder(v15);
                break;
            case "mainVideo":
                View v16 = inflater.inflate(R.layout.detailed_img_layout_video, parent, false);
                viewHolder = new MainTitleViewHolder(v16);
                break;

            case "RelatedTitle":
                View v17 = inflater.inflate(R.layout.related_title, parent, false);
                viewHolder = new DirectionSubtitleHolder(v17);
                break;
            case "multiplycount":
                View v18 = inflater.inflate(R.layout.nutrition_info_title, parent, false);
                viewHolder = new MultiplyCountHolder(v18);
                break;


            case "directions":
                View v19 = inflater.inflate(R.layout.directions_text_layout, parent, false);
                viewHolder = new DirectionsHolder(v19);
                break;

            case "nativead":
                View v21 = inflater.inflate(R.layout.nativead_popuplike, parent, false);
                viewHolder = new NativeAdHolder(v21);
                break;

            default:
                return null;
        }

        return viewHolder;
    }


    /**
     * Holder for the video title row; it looks up views but keeps none.
     */
    public static class MainTitleViewHolder extends RecyclerView.ViewHolder {

        public MainTitleViewHolder(View view) {
            super(view);
            TextView maintText = view.findViewById(R.id.maintitle);
            ImageView imagefav1sd = view.findViewById(R.id.imagefav1sd);
            TextView timeText = view.findViewById(R.id.timetext);

        }
    }


    /**
     * Holder for the info row: the title, name and description texts from the attributes, the
     * layout that becomes tappable, and a view shown together with it.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView commentsWriteNew;
        public TextView infoDesc;
        LinearLayout commentLayout;
        View customDirections;

        public InfoHolder(View v) {
            super(v);
            commentsTitle=v.findViewById(R.id.commentsTitle);
            commentsWriteNew=v.findViewById(R.id.commentsWriteNew);
            infoDesc=v.findViewById(R.id.infoTitleDesc);
            commentLayout=v.findViewById(R.id.comment_rel);
            customDirections=v.findViewById(R.id.cus_view_dir);
        }
    }


    /**
     * Holder that looks up the views of its ad layout but keeps none.
     */
    public static class AdmobNativeHolder extends RecyclerView.ViewHolder {

        public AdmobNativeHolder(View view) {
            super(view);
            ImageView image = view.findViewById(R.id.appinstall_app_icon);
            TextView headlineText = view.findViewById(R.id.appinstall_headline);
            TextView priceText = view.findViewById(R.id.appinstall_price);
            RatingBar ratingLayout = view.findViewById(R.id.appinstall_stars);
            CardView moreResultsViewCard = view.findViewById(R.id.moreCardView);
            TextView clickToActionText = view.findViewById(R.id.appinstall_call_to_action);
            LinearLayout adFormatLinearlayout = view.findViewById(R.id.adviewLinear);

        }
    }


    // Fades the view out and performs its click once the animation ends
    void fadeAndClick(View v) {

        try {
            // The view fades from full opacity to a quarter over 200 ms; without fillAfter it
            // returns to full opacity when the animation ends.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.25f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // callOnClick calls the listener directly, without the click sound or
                        // accessibility event of performClick; the listener finds its pending flag
                        // set and runs the action.
                        v.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            v.startAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a PDF export for "print" or "save". Below API 23 it only tells the user the feature
     * is unavailable. Otherwise a short Snackbar asks the user to wait and PdfExportTask does the
     * work off the main thread.
     */
    public void generatePdf(String key) {

        try {
            BaseValues.logAnalytics("Improvements", key + " pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();

                // execute() runs on AsyncTask's serial executor, so the export waits behind any
                // other task started the same way.
                new PdfExportTask(key).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds every ingredient not yet listed to the shopping list, then sets allAdded and refreshes
     * all rows. The store is closed in finally, even when an insert fails.
     */
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();

            int i = 0;
            for (String ingredient : recipe.getIngredientsArrayList()) {
                // Only unchecked slots are inserted, so listed ingredients are not duplicated; the
                // slot index runs in step with the ingredient list.
                if (!checkedIngredients.get(i)) {

                    // All text matched by APOSTROPHE is removed before the ingredient is
                    // stored.
                    String wantedIngredient = APOSTROPHE.matcher(ingredient).replaceAll("");

                    commentsDataSource.createComment(wantedIngredient,
                            recipe.getRecipeName(), recipe.getShortCode());

                    checkedIngredients.set(i, true);
                }
                i++;
            }

            // notifyDataSetChanged rebinds the ingredient icons and the options row, which then
            // offers remove-all.
            allAdded = true;
            Log.e("notify","notify data set changed");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            commentsDataSource.close();
        }
    }


    /**
     * Asks whether to open the saved PDF, and a yes calls openPdf. Below API 23 nothing is shown.
     */
    public void askToOpenPdf() {
        // Ask whether the saved PDF should be opened
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Recipe Saved to Downloads.");
                builder.setMessage("Do you want to open the file ?");

                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            openPdf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Opens the saved PDF in another app. The file is found by the same folder and recipe-name
     * rule used for saving, exposed through the app's FileProvider, and granted for reading to
     * each app that can view it.
     */
    public void openPdf() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
                // getUriForFile throws IllegalArgumentException when no provider with this
                // authority covers the file; the catch at the end swallows it and nothing opens.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

                Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                pdfOpenintent.setDataAndType(path, "application/pdf");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> resInfoList = pm.queryIntentActivities(pdfOpenintent, PackageManager.MATCH_DEFAULT_ONLY);

                    // Let every app that can show the PDF read it
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Without a PDF viewer, startActivity throws ActivityNotFoundException, which the
                // empty catch swallows.
                context.startActivity(pdfOpenintent);
            } catch (Exception e) {
            }
        }
    }





    /**
     * Hands the saved PDF file to the system print service. Nothing is drawn here: the adapter
     * copies the file named after title from the app's downloads folder into the print
     * destination, so the file must exist before this is called.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printRecipe(Context mainContext, String title) {


        try {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PrintManager printManager = (PrintManager) mainContext.getSystemService(Context.PRINT_SERVICE);

                // The job name shown by the print service is the app name followed by the title.
                String jobName = mainContext.getString(com.foodsearchx.R.string.app_name) + " " + title ;


                // Get a print adapter instance
                PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {

                    @Override
                    public void onLayout(PrintAttributes oldAttributes,
                                         PrintAttributes newAttributes,
                                         CancellationSignal cancellationSignal,
                                         android.print.PrintDocumentAdapter.LayoutResultCallback callback,
                                         Bundle metadata) {
                        // A cancelled layout is reported at once and nothing else is done.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }


                        // The info gives a fixed document name and no page count; true tells the
                        // framework the layout changed, so it goes on to call onWrite.
                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .build();

                        callback.onLayoutFinished(pdi, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages,
                                        ParcelFileDescriptor destination,
                                        CancellationSignal cancellationSignal,
                                        android.print.PrintDocumentAdapter.WriteResultCallback callback) {

                        InputStream input = null;
                        OutputStream output = null;

                        try {
                            // The recipe PDF is expected in the app's downloads folder
                            File pdfFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".pdf");

                            input = new FileInputStream(pdfFile);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            // The file is copied in 1 KB chunks until read returns -1 at the end
                            // of the file.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // The whole file is reported as written, whatever page range was asked
                            // for.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                        } catch (FileNotFoundException ee) {
                        } catch (Exception e) {

                        } finally {
                            // Each stream is closed in finally, but only if it was opened.
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                };
                // Null attributes let the print dialog start with its own defaults.
                printManager.print(jobName, printAdapter, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Loads the recipe's comments from the server into the comments field, then refreshes the
     * comments row unless loading was cancelled.
     */
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(Void... params) {

            try {
                // A fresh object replaces any earlier result before the request, so old comments
                // do not mix with new ones.
                comments = new UserComments();
                String url = "https://recipes.example/api/comments.php?type=json&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                // This uses baseValues' sync client, unlike the favourite and collection requests.
                // onPostExecute shows the comments only if this callback has filled them by the
                // time doInBackground returns.
                baseValues.get_syncObj().get(url, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody != null) {

                                // Expected response: an object with "count" and a "comments" array
                                // whose items carry "name" and "value"; entry i is stored at index
                                // i.
                                JSONObject obj = new JSONObject(new String(responseBody));
                                comments.setTotal_count(obj.getString("count"));
                                JSONArray parentArr = obj.getJSONArray("comments");
                                for (int i = 0; i < parentArr.length(); i++) {
                                    JSONObject commentsObj = parentArr.getJSONObject(i);
                                    comments.setUserComment(commentsObj.getString("name"), commentsObj.getString("value"), i);
                                }


                            }
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A cancelled load skips the refresh.
                if (!cancelled) {
                    notifyItemChanged(commentsPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }




    /**
     * Loads the recipe's attributes, the object under "attr", into the recipe and then refreshes
     * the info row, which reads "title", "name", "desc" and "deeplink" from it.
     */
    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(Void... params) {

            try {


                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                // The request asks for type "attr", with the short code as the page.
                baseValues.get_syncObj().get(url + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters(), new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // The object is stored as its JSON text, and the info row reads it
                            // back through getInfoJsonArray.
                            recipe.setInfoJsonArray(jsonObject.getJSONObject("attr").toString());
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (!cancelled) {
                    notifyItemChanged(infoPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    /**
     * Holder for the header row: the title, the time line, the main picture, the heart icon, the
     * rating and the four action buttons.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {


        TextView categoryName, timeText;
        ImageView mainImage, recipeImage;
        RatingBar ratingBar;
        View favouriteButtonLayout, mealPlanButtonLayout, servingsButtonLayout, converterButtonLayout;

        GridViewHolder(View rootView) {
            super(rootView);
            categoryName = rootView.findViewById(R.id.category_name);
            mainImage = rootView.findViewById(R.id.mainimg);
            recipeImage = rootView.findViewById(R.id.recipe_img);
            timeText = rootView.findViewById(R.id.time_text_grid);
            favouriteButtonLayout = rootView.findViewById(R.id.favourite_button_layout);
            mealPlanButtonLayout = rootView.findViewById(R.id.mealplan_button_layout);
            servingsButtonLayout = rootView.findViewById(R.id.servings_button_layout);
            converterButtonLayout = rootView.findViewById(R.id.converter_button_layout);
            ratingBar = rootView.findViewById(R.id.ratingBar);
        }
    }


    /**
     * Holder for the composition row: a percentage text and a progress bar each for carbs, protein
     * and fat.
     */
    public static class CompositionHolder extends RecyclerView.ViewHolder {

        public TextView carbsPercentage, proteinPercentage, fatPercentage;
        public ProgressBar fatProgressBar, carbsProgressBar, proteinProgressBar;

        public CompositionHolder(View view) {
            super(view);
            carbsPercentage = view.findViewById(R.id.carbs_perentage);
            carbsProgressBar = view.findViewById(R.id.carbsProgressBar);
            proteinPercentage = view.findViewById(R.id.protein_perentage);
            proteinProgressBar = view.findViewById(R.id.proteinProgressBar);
            fatPercentage = view.findViewById(R.id.fat_perentage);
            fatProgressBar = view.findViewById(R.id.fatProgressBar);
            TextView compositionText = view.findViewById(R.id.compositionText);
            CardView carbsCard = view.findViewById(R.id.carbs_card);
            CardView proteinCard = view.findViewById(R.id.protein_card);
            CardView fatCard = view.findViewById(R.id.fat_card);
        }
    }


    /**
     * Holder for the cocktail row: a value view and a card per detail, the temperature block, the
     * description with its heading, and the equipment list.
     */
    public static class CocktailDetailsHolder extends RecyclerView.ViewHolder {


        public TextView descCocktailsText, strengthValue, originValue, potSizeValue, bakingMethodValue, dietTypeValue,
                difficultyValue, servesValue, equipHeadingText;
        CardView strengthCard, originCard, potSizeCard, bakingMethodCard, dietTypeCard, difficultyCard;
        RecyclerView cocktailEquips;
        LinearLayout tempLayout;
        public TextView headingText, tempValueText;


        public CocktailDetailsHolder(View view) {
            super(view);
            descCocktailsText = view.findViewById(R.id.descCocktailsText);
            strengthValue = view.findViewById(R.id.strength__cock_Val);
            originValue = view.findViewById(R.id.val_cock_origin);
            potSizeValue = view.findViewById(R.id.pot_size_Val);
            bakingMethodValue = view.findViewById(R.id.baking_method_Val);
            dietTypeValue = view.findViewById(R.id.diet_type_Val);
            difficultyValue = view.findViewById(R.id.val_difficulty);
            servesValue = view.findViewById(R.id.val_cock_Serves);
            equipHeadingText = view.findViewById(R.id.equipHeadingText);

            cocktailEquips = view.findViewById(R.id.cocktailEquips);
            RelativeLayout relPie = view.findViewById(R.id.strength_layout);
            strengthCard = view.findViewById(R.id.strength_card);
            originCard = view.findViewById(R.id.origin_card);
            potSizeCard = view.findViewById(R.id.pot_size_card);
            bakingMethodCard = view.findViewById(R.id.baking_method_card);
            dietTypeCard = view.findViewById(R.id.diet_type_card);
            difficultyCard = view.findViewById(R.id.difficulty_card);
            headingText = view.findViewById(R.id.headingText);

            TextView tempText = view.findViewById(R.id.tempText);
            tempValueText = view.findViewById(R.id.tempValText);
            tempLayout = view.findViewById(R.id.tempLayout);
        }
    }

    public boolean loaded=false;


    /**
     * Holder shared by the explore and related rows: the heading, the outer layout that is hidden
     * when the list cannot be shown, and the horizontal list.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView headerText;
        public RelativeLayout categoryLayout;
        public RecyclerView categoryList;

        public CategoryHolder(View v) {
            super(v);
            headerText = v.findViewById(R.id.catHeading);
            categoryLayout = v.findViewById(R.id.catRelLayout);

            RelativeLayout category_card = v.findViewById(R.id.cat_rel2);
            LinearLayout exploreMoreLayout = v.findViewById(
                    R.id.lin_cards_container);
            CardView moreCard = v.findViewById(R.id.moreCardView);

            categoryList = v.findViewById(R.id.catlist_recycleView);

        }
    }
/**
 * Horizontal list of explore categories. Each tile shows the category's image and name. A tap
 * opens the category grid, or opens the category's dbname as a link when it contains a fixed web
 * address. As an inner class it uses the outer adapter's image loader, navigator and fragment
 * manager.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<Category> categories;

        public CategoryAdapter(final ArrayList<Category> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            // A null list makes size() throw, and the catch reports 0 items.
            try {
                return categories.size();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }


        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                ExploreCategoryHolder collectionHolder = (ExploreCategoryHolder)holder;
                collectionHolder.favouriteCard.setVisibility(View.VISIBLE);
                try {
                    // Categories without an image URL hide the image view.
                    if(categories.get(position).getImgUrl()!=null && !categories.get(position).getImgUrl().isEmpty()){
                        imageLoader.displayImage(categories.get(position).getImgUrl(), collectionHolder.categoryImage);
                    }else{
                        collectionHolder.categoryImage.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    collectionHolder.recipeCountLabel.setText(categories.get(position).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                collectionHolder.favouriteCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // A dbname containing that address is opened as a link titled with the
                            // category name, and the grid page is skipped.
                            if(categories.get(position).getDbname().contains("thecookbk.com")){
                                ((MainActivity) recipeAdapter().context).openLink(categories.get(position).getDbname(), categories.get(position).getName(), false, navigator);
                                return;
                            }

                            if(BaseValues.newTransition) {


                                Bundle bundle = new Bundle();
                                Category item = categories.get(position);
                                Log.d("itemcat", "mcategory: " + item.getDbname());
                                Log.d("itemcat", "mcategory: " + item.getName());
                                bundle.putSerializable("category", item);
                                // The grid page receives the category and the type "category".
                                bundle.putString("type", "category");

                                navigator.navigate(R.id.gridFragmentDestination,
                                        bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());


                            }else{

                            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                            Fragment mFragment = new GridFragment();
                            try {
                                mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            Bundle bundle = new Bundle();
                            Category item = categories.get(position);
                            bundle.putSerializable("category", item);
                            bundle.putString("type", "category");
                            mFragment.setArguments(bundle);
                            mFragmentTransaction.replace(R.id.frame_container, mFragment);
                            mFragmentTransaction.addToBackStack(item.getName());
                            try {
                                // This event is logged only on the fragment-transaction path.
                                BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mFragmentTransaction.commit();
                            Log.e("fragmenttransaction","fragmenttransaction");
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Returns null if inflation fails.
            ExploreCategoryHolder collectionHolder=null;
            try {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_card_explore, parent, false);
                collectionHolder = new ExploreCategoryHolder(view);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return collectionHolder;
        }

        final class ExploreCategoryHolder extends RecyclerView.ViewHolder {
            final TextView recipeCountLabel;
            final ImageView categoryImage;
            final CardView favouriteCard;

            public ExploreCategoryHolder(View v) {
                super(v);
                recipeCountLabel = v.findViewById(R.id.recipe_count_label);
                categoryImage = v.findViewById(R.id.recipe_img);
                favouriteCard = v.findViewById(R.id.favourite_button_layout);
            }
        }

        /**
         * Gives the listener the outer adapter, whose context opens the link.
         */
        final RecipeAdapter recipeAdapter() {
            return RecipeAdapter.this;
        }
    }


    /**
     * Holder for the comments row. It keeps no view, since the binder finds the comment views on
     * itemView by id.
     */
    public static class CommentsHolder extends RecyclerView.ViewHolder {

        public CommentsHolder(View v) {
            super(v);

            TextView comment1 = v.findViewById(R.id.commentscomment1);
            TextView user1 = v.findViewById(R.id.commentsUser1);

            TextView comment2 = v.findViewById(R.id.commentscomment2);
            TextView user2 = v.findViewById(R.id.commentsUser2);

            TextView comment3 = v.findViewById(R.id.commentscomment3);
            TextView user3 = v.findViewById(R.id.commentsUser3);

            TextView commentsTextTitle=v.findViewById(R.id.commentsHeader);
            TextView commentsTitle=v.findViewById(R.id.commentsTitle);
            TextView commentsWriteNew=v.findViewById(R.id.commentsWriteNew);


            RelativeLayout comment1Layout=v.findViewById(R.id.comments_layout1);
            RelativeLayout comment2Layout=v.findViewById(R.id.comments_layout2);
            RelativeLayout comment3Layout=v.findViewById(R.id.comments_layout3);


            LinearLayout commentLayout=v.findViewById(R.id.comment_rel);



        }

    }


    /**
     * Holder for image uploads; it looks up views but keeps none.
     */
    public static class ImageUploadsHolder extends RecyclerView.ViewHolder {

        public ImageUploadsHolder(View v) {
            super(v);
            LinearLayout linear = v.findViewById(com.foodsearchx.R.id.linear);
            CardView parentCard=v.findViewById(R.id.card_view);
            TextView textView=v.findViewById(R.id.textView);
            TextView imagesTitleText=v.findViewById(R.id.imagesTitle);
            HorizontalScrollView horizontalScrollView=v.findViewById(R.id.horizontal_scroll);
        }

    }


    /**
     * Horizontal list of related recipes taken from the recipe list. It starts at lastPosition
     * when at least four recipes lie from there on, and otherwise shows the whole list from the
     * start. A tap opens the recipe page for the chosen recipe, or a link when its short code
     * holds a fixed web address.
     */
    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        int visibleCount=0;
        boolean hasMore=true;

        private final ArrayList<Recipe> relatedRecipes;

        public RelatedRecipesAdapter(final ArrayList<Recipe> relatedRecipes) {
            this.relatedRecipes =relatedRecipes;
            // With 10 recipes and lastPosition 3 the list shows 7, indexes 3 to 9. With
            // lastPosition 8 only 2 remain, so all 10 show from index 0. A lastPosition past the
            // end gives a negative count, which also falls back to the whole list.
            visibleCount=relatedRecipes.size()-lastPosition;
            if ((visibleCount)<4) {
                visibleCount=relatedRecipes.size();
                hasMore=false;
            }

        }

        @Override
        public int getItemCount() {
            try {
                return visibleCount;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }


        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // pos turns a list position into a recipe index: offset by lastPosition while hasMore,
            // otherwise the position itself.
            int pos = lastPosition + position;
            try {
                pos=hasMore?pos:position;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                final RelatedRecipeHolder recipeHolder = (RelatedRecipeHolder) holder;
                recipeHolder.cardView.setVisibility(View.VISIBLE);
                try {
                    imageLoader.displayImage(relatedRecipes.get(pos).getImgUrl(), recipeHolder.thumbImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    recipeHolder.nameText.setText(relatedRecipes.get(pos).getRecipeName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    recipeHolder.timeText.setText(relatedRecipes.get(pos).getDuration());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    recipeHolder.ratingBar.setRating(relatedRecipes.get(pos).getRating());
                    recipeHolder.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The recipe index is captured for the listener.
                final int clickPosition = pos;
                recipeHolder.cardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // A short code containing the fixed address is opened as a link titled
                            // with the recipe name.
                            if(relatedRecipes.get(clickPosition).getShortCode().contains("thecookbk.com")){
                                ((MainActivity) recipeAdapter().context).openLink(relatedRecipes.get(clickPosition).getShortCode(), relatedRecipes.get(clickPosition).getRecipeName(), false, navigator);
                                return;
                            }


                        try {
                            if(BaseValues.newTransition){

                                Bundle bundle = new Bundle();
                                // This local recipe hides the adapter's own recipe field inside
                                // the block. It gets the fragment's popInAd as a string; if
                                // popInAd is null the call throws, is caught, and the recipe is
                                // passed without it.
                                Recipe recipe = relatedRecipes.get(clickPosition);
                                try {
                                    recipe.setmPopInAdString(recipeFragment.popInAd.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                bundle.putSerializable("recipe", recipe);

                                navigator.navigate(R.id.recipeFragmentDestination,
                                        bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }else {
                                FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                                Fragment mFragment = new RecipeFragment();
                                try {
                                    mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                Bundle bundle = new Bundle();
                                Recipe recipe = relatedRecipes.get(clickPosition);
                                try {
                                    recipe.setmPopInAdString(recipeFragment.popInAd.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The recipe is passed serialized in the arguments.
                                bundle.putSerializable("recipe", recipe);
                                mFragment.setArguments(bundle);
                                mFragmentTransaction.replace(R.id.frame_container, mFragment);
                                mFragmentTransaction.addToBackStack(recipe.getRecipeName());
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The 1-based index of the tapped recipe is stored on the main
                                // activity, on this path only.
                                try {
                                    ((MainActivity) context).relatedRecipeNumber = clickPosition + 1;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                mFragmentTransaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RelatedRecipeHolder recipeHolder=null;
            try {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_card_related, parent, false);
                recipeHolder = new RelatedRecipeHolder(view);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return recipeHolder;
        }

        final class RelatedRecipeHolder extends RecyclerView.ViewHolder {
            final TextView nameText,  timeText;
            final RatingBar ratingBar;
            final ImageView thumbImage;
            final CardView cardView;

            public RelatedRecipeHolder(View v) {
                super(v);
                nameText = v.findViewById(R.id.dishname);
                timeText = v.findViewById(R.id.time_text_grid);
                ratingBar = v.findViewById(R.id.ratingBar);


                thumbImage = v.findViewById(R.id.thumb1);
                cardView = v.findViewById(R.id.grid_card);

            }
        }

        final RecipeAdapter recipeAdapter() {
            return RecipeAdapter.this;
        }
    }


    /**
     * Holder for the bottom share row; it keeps the tappable layout.
     */
    public static class ShareHolder extends RecyclerView.ViewHolder {
        public RelativeLayout shareLayout;

        public ShareHolder(View v) {
            super(v);
            TextView shareView = v.findViewById(R.id.sharerecipe_1);
            shareLayout=v.findViewById(R.id.shareView);
        }
    }


    /**
     * Holder for the docked item: its image and the container that takes the tap.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public ImageView adImage;
        public RelativeLayout adContainer;
        public NativeAdHolder(View v) {
            super(v);
            adContainer=v.findViewById(R.id.relTapNativeAd);
            adImage=v.findViewById(R.id.nativeAdImg);
        }

    }




    /**
     * Holder for the directions block; the binder fills directionsLayout with one inflated row per
     * step.
     */
    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        LinearLayout directionsLayout;
        public DirectionsHolder(View v) {
            super(v);
            TextView subtitle =v.findViewById(R.id.ingretextPOP1212);
            directionsLayout=v.findViewById(R.id.lindir);
        }
    }


    /**
     * Holder for the related title, whose visibility the binder sets.
     */
    public static class DirectionSubtitleHolder extends RecyclerView.ViewHolder {

        public TextView subtitle;

        public DirectionSubtitleHolder(View v) {
            super(v);
            subtitle =v.findViewById(R.id.subtitledir);

        }
    }


    /**
     * Holder for the report row; it keeps the tappable layout.
     */
    public static class ReportHolder extends RecyclerView.ViewHolder{
        LinearLayout reportLayout;
        ReportHolder(View v){
            super(v);
            TextView subtitle =v.findViewById(R.id.ingretextPOP1212);
            reportLayout=v.findViewById(R.id.report_rel);

        }
    }

    private int position = 0;

    ArrayList<String> stringList;




    /**
     * List adapter for the ingredients dialog. Each row shows one ingredient with its plus icon
     * hidden, and a tap closes the dialog and opens the converter page for that ingredient.
     */
    public class IngredientDialogAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;
        final int count;
        Dialog dialog;

        public IngredientDialogAdapter(Context context, int resource, ArrayList<String> items, int count, Dialog dialog) {


            super(context, resource, items);
            this.count = count;
            this.items = items;
            this.dialog = dialog;

        }

        @Override
        public int getCount() {
            // The count is fixed at construction, so getView is asked only for positions below it.
            return count;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            LayoutInflater theInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;

            // Each call inflates a new row without a parent view.
            rowView = theInflater.inflate(R.layout.converter_text_layout, null);

            try {
                final String ing = items.get(position);
                try {
                    TextView ingre = rowView.findViewById(R.id.ingretextPOP);

                    try {
                        View im = rowView.findViewById(R.id.imagePlus);
                        // The plus icon is hidden because rows here open the converter, not the
                        // shopping list.
                        im.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ingre.setText(ing);

                    // Even positions get a light grey background.
                    if (position % 2 == 0) {
                        rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));

                    }
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                try {
                                    // The dialog closes before navigating.
                                    dialog.cancel();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        // The ingredient is URL-encoded as UTF-8: "1/2 cup sugar"
                                        // becomes "1%2F2+cup+sugar".
                                        bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ing, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                        bundle.putString("title", context.getString(R.string.convert));

                                        NavOptions.Builder navBuilder = new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out);
                                        navigator.navigate(R.id.webViewFragmentDestination, bundle, navBuilder.build());
                                    } else {
                                        WebViewFragment webViewFragment = new WebViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ing, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                        bundle.putString("title", context.getString(R.string.convert));
                                        webViewFragment.setArguments(bundle);
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
// Replace whatever is in the fragment_container view with this fragment,
// and add the transaction to the back stack
                                        transaction.replace(R.id.frame_container, webViewFragment, "Convert");
                                        transaction.addToBackStack("Convert");

// Commit the transaction
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                    // Marks that the converter was opened, after navigation has
                                    // been set up.
                                    changed = true;
                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Convert", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                    }
                                    catch(Exception ex){
                                        ex.printStackTrace();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception Ex) {


                    Ex.printStackTrace();
                }
            } catch (Exception es) {
                es.printStackTrace();
            }

            return rowView;
        }
    }




    /**
     * Builds the recipe PDF and saves it on a background thread. Then, on the main thread, it
     * prints the file for "print" or offers to open it for "save". Nothing follows when saving
     * failed or the API level is below 23.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        String action;
        boolean success = false;
        PdfDocument pdfDocument;

        public PdfExportTask(String action) {
            this.action = action;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Bitmap image = null;


                // A picture is taken from the memory cache only when the action is "save1";
                // otherwise the PDF has no picture and its title starts at y 80.
                if (action.equals("save1")) {
                    try {
                        // The first cached bitmap for the image URL is used; with none, get(0)
                        // throws and the PDF is built without a picture.
                        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache());
                        image = bitmaps.get(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        image = null;
                    }
                }
                // The footer is a web link built from the short code; the duration and servings
                // become the two detail lines.
                pdfDocument = createRecipePdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipesite.example/recipe/" + recipe.getShortCode(), image, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);

                // The document is null below API 23, so success stays false and onPostExecute does
                // nothing.
                if (pdfDocument != null) {
                    success = saveToDownloads(recipe.getRecipeName(), pdfDocument);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (success) {
                    // printRecipe reads back the file saveToDownloads wrote, so both must build
                    // the name from the same recipe name.
                    if (action.equals("print")) {

                        printRecipe(context, recipe.getRecipeName());

                    } else {
                        if (action.equals("save")) {
                            askToOpenPdf();

                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }


    /**
     * Plain list of equipment strings for the cocktail row, one text per item.
     */
    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<String> items;

        class EquipmentViewHolder extends RecyclerView.ViewHolder {

            final TextView equipmentText;


            public EquipmentViewHolder(View v) {
                super(v);
                equipmentText = v.findViewById(R.id.cocktailEquipText);

            }
        }


        public EquipmentAdapter(ArrayList<String> equipmentList) {
            Log.d("equipments", equipmentList.size() + " is total  size");
            items = equipmentList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EquipmentViewHolder vh = ((EquipmentViewHolder) holder);
            vh.equipmentText.setText(items.get(position));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder vh;
            try {


                View itemlayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cocktail_equip_content, parent, false);
                vh = new EquipmentViewHolder(itemlayout);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Returns a null holder if inflation fails.
                vh = null;

            }
            return vh;


        }


    }


    /**
     * Scales the ingredients to a new servings value on the server and applies the result.
     * setNewIngredientsServing replaces the recipe's ingredient text with the server's. On success
     * the local recipe row is updated and, if the recipe has shopping entries, those entries are
     * rewritten from the new text for the ingredients that were checked. A message reports
     * success, noting any shopping-list change, or failure.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {
        int servingsAdjust;
        boolean updated = false;

        public ServingsUpdateTask(int adjust) {
            // The value sent to the server as "adjust".
            servingsAdjust = adjust;
        }

        protected void onPreExecute() {
            // The main activity shows a "calculating" message while the request runs.
            try {
                ((MainActivity) context).showMessage(context.getString(R.string.calculating),false,null, "", "");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The scaler address is kept Base64-encoded and decoded at runtime; the adjustment
                // and the short code follow as parameters.
                String url = new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) +
                                "&adjust=" + servingsAdjust +
                                "&code=" + recipe.getShortCode() +
                                baseValues.append_UrlParameters()
                        ;

                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String res = new String(responseBody);
                            JSONObject obj = new JSONObject(res);
                            // onPostExecute reads updated, so the result counts only if this
                            // callback ran before doInBackground returned. A missing "ingredients"
                            // key leaves updated false.
                            updated = recipe.setNewIngredientsServing(obj.getString("ingredients"), servingsAdjust);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // alertString starts as the servings-changed text and gains a shopping-list note
                // when entries are rewritten.
                String alertString = context.getString(R.string.serves_changed);

                try {
                    if (updated) {
                        commentsDataSource.open();
                        // Shopping-list membership is checked again before the rewrite.
                        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
                        commentsDataSource.close();
                        try {
                            baseValues.db_sqlite_operations.openWritable();
                            // The new ingredients and servings are saved locally under the short
                            // code.
                            baseValues.db_sqlite_operations.updateIngredientsServings(recipe.getIngredients(), recipe.getServings(), recipe.getShortCode());
                            baseValues.db_sqlite_operations.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (inShoppingList) {
                                try {
                                    alertString = alertString + " , "
                                            + context
                                            .getString(R.string.shoplist_updated);

                                    // The data source is opened once for both the delete and the
                                    // re-inserts, and closed after them, even when they fail.
                                    commentsDataSource.open();
                                    try {
                                        // All of the recipe's entries are deleted first, so the
                                        // re-inserts below start from an empty set.
                                        commentsDataSource.deleteAllComments(recipe.getRecipeName());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    int ingrIndex = 0;
                                    for (String line : recipe.getIngredientsArrayList()) {
                                        if (checkedIngredients.get(ingrIndex)) {
                                            commentsDataSource.createComment(APOSTROPHE.matcher(line).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                        }
                                        ++ingrIndex;
                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    commentsDataSource.close();
                                }
                                try {
                                    notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                        }

                        ((MainActivity) context).showMessage(alertString,false,null, "", "");
                    } else {

                        ((MainActivity) context).showMessage("Sorry, Failed to update servings",false,null, "", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The rows are refreshed after every result, so the ingredient texts show the
                // scaled values when the update worked.
                notifyDataSetChanged();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }
}
