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
import androidx.fragment.app.w_2;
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

import navigation.Navigator;

import httpclient.Header;

import recipes.chocolate.maker.R;

/**
 * Adapter for one recipe's detail list. The constructor reads shopping-list state, sets image
 * options and, when online, starts loading comments and attributes.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CommentsDataSource commentsDataSource;
    final Recipe recipe;
    private final BaseValues baseValues;
    final View rootView;
    final ArrayList<Integer> collectionIds;
    final ArrayList<String> collectionKeys;
    private static final Pattern pattern_apos = Pattern.compile("'", Pattern.LITERAL);
    Activity activity;
    ArrayList<Collection> collections = new ArrayList();
    ArrayList<String> collectionNames = new ArrayList();
    boolean cancelled = false;
    int newCollectionMode = 0;
    int oldServings = 0;
    int infoPosition = -1;
    int commentsPosition = -1;
    boolean enabled = false;
    boolean busy = false;
    private UserComments comments = null;
    private ImageLoader imageLoader;
    private final w_2 fragmentManager;
    private int lastPosition = 0;
    public boolean changed = false;
    boolean shoppingAllPending;
    boolean favouriteClickPending;
    boolean extraClickPending;
    boolean editing = false;
    Boolean allAdded = Boolean.FALSE;
    boolean allInCollection;
    /**
     * One entry per ingredient, in the same order as getIngredientsArrayList.
     */
    ArrayList<Boolean> checkedIngredients = new ArrayList<>();
    Boolean inShoppingList = Boolean.FALSE;
    public boolean isFavourite = false;

    DB_Sqlite_Operations dbOperations;
    boolean exploreAdapterSet;

    Context context;
    DisplayImageOptions imageOptions;
    DisplayImageOptions thumbOptions;
    RecyclerView recyclerView;

    View anchorView;
    RecipeFragment recipeFragment;
    Navigator navigator;
    Boolean durationShown;
    boolean loadingCollections;
    boolean loadingRecipes;
    ArrayList<Recipe> recipes;

    static {
        Pattern.compile("\\*\\*");
    }


    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue;
        public TextView carbsValue;
        public TextView proteinValue;
        public TextView fatValue;

        public NutritionViewHolder(View v) {
            super(v);
            calValue = v.findViewById(R.id.val_cal);
            TextView calText = v.findViewById(R.id.text_cal);
            fatValue = v.findViewById(R.id.val_fat);
            TextView fatText = v.findViewById(R.id.text_fat);
            proteinValue = v.findViewById(R.id.val_protien);
            TextView proteinText = v.findViewById(R.id.text_protien);
            carbsValue = v.findViewById(R.id.val_carbs);
            TextView carbsText = v.findViewById(R.id.text_carbs);
        }
    }


    public RecipeAdapter(Context context, Recipe recipe, ArrayList<Integer> collectionIds, ArrayList<String> collectionKeys,
            int index, BaseValues baseValues, Boolean forked, View rootView, Typeface titleTypeface,
            Typeface textTypeface, Typeface lightTypeface, Typeface boldTypeface, Typeface mediumTypeface,
            w_2 fragmentManager, ImageLoader imageLoader, View anchorView, RecipeFragment recipeFragment,
            boolean isFavourite, RecyclerView recyclerView, Activity activity, Category category, Navigator navigator) {
        new ArrayList<>(2);
        new ArrayList<>(2);
        new ArrayList<>(21);
        this.context = context;
        this.durationShown = forked;
        this.collectionIds = collectionIds;
        this.collectionKeys = collectionKeys;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.isFavourite = isFavourite;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        // The cast throws unless the context is MainActivity. Then recipes stays null and
        // lastPosition stays 0.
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
        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();
        dbOperations = baseValues.db_sqlite_operations;
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        int size = recipe.getIngredientsArrayList().size();
        try {
            // A forked recipe keeps its short code with "-fork" appended ("abc" becomes
            // "abc-fork"), and the collection sync sends this value. If forked is null, the
            // exception is caught and the value is left unchanged.
            recipe.setShort_code_original(forked.booleanValue() ? recipe.getShortCode() + "-fork" : recipe.getShortCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mark which ingredients are already in the shopping list
        if (inShoppingList) {
            boolean missing = false;
            try {
                // add(i, ...) keeps checkedIngredients index-aligned with the ingredient list.
                // Apostrophes are stripped before lookup, so "cook's salt" is matched as "cooks
                // salt".
                for (int i = 0; i < size; i++) {
                    if (commentsDataSource.checkDuplicate(
                            pattern_apos.matcher((CharSequence) recipe.getIngredientsArrayList().get(i)).replaceAll(""),
                            recipe.getRecipeName())) {
                        checkedIngredients.add(i, Boolean.TRUE);
                    } else {
                        checkedIngredients.add(i, Boolean.FALSE);
                        missing = true;
                    }
                }
                // With zero ingredients nothing is missing, so allAdded becomes TRUE.
                if (!missing) {
                    allAdded = Boolean.TRUE;
                }
            } catch (Exception e) {
                // A failed lookup falls back to unchecked entries, so ingredients show as not
                // added.
                e.printStackTrace();
                for (int i = 0; i < size; i++) {
                    checkedIngredients.add(Boolean.FALSE);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                checkedIngredients.add(Boolean.FALSE);
            }
        }
        // The data source is open only for the shopping-list lookups above.
        commentsDataSource.close();
        try {
            // The fade lasts 800 ms and runs only for images loaded from the network, not from
            // disk or memory cache. Full images show recipe_default2 while loading, on failure and
            // for an empty URI; thumbnails get no placeholder.
            imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.recipe_default2)
                    .showImageOnFail(R.drawable.recipe_default2)
                    .showImageOnLoading(R.drawable.recipe_default2).build();
            thumbOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The background loads start only when online. The thread pool lets them run side by side
        // instead of queued behind other tasks on the serial executor.
        if (BaseValues.isOnline(context, false)) {
            try {
                try {
                    new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new AttributesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void syncCollectionToServer(final Recipe recipe, final ArrayList<String> changedCollections, final String collectionName, final int mode, String timestamp) {


        try {
            String collectionUrls = "";
            // Names are joined with commas, so ["Desserts", "Quick"] becomes "Desserts,Quick". The
            // whole string is URL-encoded once, so each comma is sent as %2C.
            if(changedCollections!=null && changedCollections.size()>0) {
                for (int i = 0; i < changedCollections.size(); i++) {
                    try {
                        if (i != 0)
                            collectionUrls += ",";
                        collectionUrls += changedCollections.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String recipeId = recipe.getShort_code_original();

            byte[] data = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT);
            // If the short code or timestamp is null, encode throws and the outer catch drops the
            // request.
            String url = new String(data) + "?code=" + URLEncoder.encode(recipeId) + "&added_time=" + URLEncoder.encode(timestamp) + baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(collectionUrls);
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Only mode 1 records the collection as synced locally. A failed request
                        // records nothing and is not retried here.
                        if (mode == 1) {
                            baseValues.db_sqlite_operations_collections.openWritable();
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

    private void setFavouriteOnServer(int favourite, Recipe recipe) {

        byte[] data = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT);
        // This uses getShortCode, so the "-fork" suffix added in the constructor is not sent.
        String url =  new String(data)+"?type=setFavourite&page=" + recipe.getShortCode() + "&favstatus=" + favourite + baseValues.append_UrlParameters();

        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The local favourite row is written only after the server answers with
                    // success. A failure leaves the database as it was.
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

    private void showCollectionsPicker(ArrayList<String> collectionsOfRecipe) {

        try {

            // This list is read once when the panel opens, so names created while it stays open
            // are not checked against.
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // Reset on every open so the card starts in cancel mode until a new name is typed.
            newCollectionMode = 0;

            final LinearLayout mainLayout = ((MainActivity) context).collectionsPanel.findViewById(R.id.linCollections);
            try {
                mainLayout.removeAllViews();
            } catch(Exception e) {
                e.printStackTrace();
            }

            final ImageView imageView = (ImageView) ((MainActivity) context).collectionsPanel.findViewById(R.id.newCollectionImageView);
            try {
                imageLoader.displayImage(this.recipe.getImgUrl(), imageView);
            } catch(Exception e) {
                e.printStackTrace();
            }
            final TextView moreText = ((MainActivity) context).collectionsPanel.findViewById(R.id.moreButton);

            final TextView selectedCollectionName = ((MainActivity) context).collectionsPanel.findViewById(R.id.catHeading);
            final CardView moreCard = ((MainActivity) context).collectionsPanel.findViewById(R.id.moreCardView);
            try {
                // Index 3 of topchip_colors is the cancel-state colour and index 0 the
                // create-state colour, so the array needs at least four entries.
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

            moreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Mode 1 is set only by the text watcher below. In mode 0 the click just
                        // hides the panel.
                        if (newCollectionMode == 1) {
                            Collection collection = new Collection();
                            collection.setName(newCollectionEdit.getText().toString());
                            String timestamp = String.valueOf(System.currentTimeMillis());
                            // The same timestamp goes into the local insert and the server sync,
                            // so both record one added time.
                            baseValues.db_sqlite_operations_collections.insertCollection(collection, recipe.getImgUrl(), recipe.getShort_code_original(), recipe.getRecipeName(), timestamp);
                            collectionNames.add(collection.getName());
                            // collectionNames keeps growing for the life of this adapter, so each
                            // sync sends every collection created so far, joined by commas, not
                            // just the new one.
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
                    // Creation is armed only for a non-empty name not already in the list, either
                    // as typed or lowercased. Typing "Soups" when "soups" exists leaves the card
                    // in cancel mode.
                    if (!s.toString().isEmpty() && !allCollectionNames.contains(s.toString()) && !allCollectionNames.contains(s.toString().toLowerCase())) {


                        try {
                            moreText.setText(R.string.done_label);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        try {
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

            newCollectionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    // Posting lets the focus change finish before the keyboard is asked for. This
                    // runs on both gaining and losing focus.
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
            newCollectionEdit.requestFocus();
        } catch(Exception e) {
            e.printStackTrace();
        }
        } catch(Exception e) {
            e.printStackTrace();
        }


    }

    private void sendToWatch() {

        try {
            String thumbUrl = recipe.getThumb_url();
            ArrayList<String> recipeSteps = recipe.getDirectionsArrayList();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others")
                    .setSmallIcon(R.drawable.ic_stat_notification_bar_icon_coobook)
                    .setContentTitle(recipe.getRecipeName())
                    .setContentText("Swipe to read directions on watch");
            try {
                // The large icon comes only from the memory cache. If the thumbnail is not cached,
                // get(0) throws and the notification goes out without it.
                builder.setLargeIcon(MemoryCacheUtils.findCachedBitmapsForImageUri(thumbUrl, ImageLoader.getInstance().getMemoryCache()).get(0));
            } catch(Exception e) {
                e.printStackTrace();
            }

            ArrayList<Notification> pages = new ArrayList<>();
            // One watch page per direction step, titled like "Step 2 of 5". With no steps only the
            // share page is added.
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

            Intent viewIntent = new Intent(Intent.ACTION_SEND);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setType("text/plain");
            viewIntent.putExtra(android.content.Intent.EXTRA_TEXT, "#recipes https://share.example/app " + "#recipeshare");


            PendingIntent viewPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists from API 23, and Android 12 and later require a mutability
                // flag on every PendingIntent.
                viewPendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                viewPendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
            }

            // The last page carries the share action, after all step pages.
            pages.add(new NotificationCompat.Builder(context, "Others").addAction(R.drawable.share_middle, "share", viewPendingIntent).build());

            // Build the notification with the watch pages and issue it with the notification manager.
            Notification wearable_notif = builder.extend(new NotificationCompat.WearableExtender().addPages(pages)).build();
            // The fixed id 1 makes each send replace the previous watch notification instead of
            // stacking.
            NotificationManagerCompat.from(context).notify(1, wearable_notif);
            Snackbar.make(rootView, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
