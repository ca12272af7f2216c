package app.recipe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import recipes.chocolate.maker.R;

/**
 * Adapter for a recipe screen. The inner classes are non-static so they can share the outer
 * recipe, context, baseValues and fragmentManager.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Removes apostrophes from ingredient lines before they are stored in the shopping list
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);
    private int position = 0;
    final Recipe recipe;
    Context context;
    Activity activity;
    NavController navigator;
    DisplayImageOptions imageOptions;
    Boolean inShoppingList;
    /**
     * Public flag set to true once the user opens the converter from the ingredient dialog.
     */
    public boolean changed = false;
    int commentsPosition;
    DB_Sqlite_Operations dbOperations;
    final ArrayList<String> stringList;
    ArrayList<Boolean> checkedIngredients;
    int oldServings;
    boolean enabled;
    boolean exploreAdapterSet;
    ArrayList<Collection> collections = new ArrayList<>();

    private final CommentsDataSource commentsDataSource;
    private final BaseValues baseValues;
    private final FragmentManager fragmentManager;

    ArrayList<String> collectionKeys = new ArrayList<>();


    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView headerText;
        public RecyclerView categoryList;
        public RelativeLayout categoryLayout;



        public CategoryHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.catHeading);
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.catRelLayout);

            RelativeLayout catRel2 = (RelativeLayout) itemView.findViewById(R.id.cat_rel2);
            LinearLayout linCards = (LinearLayout) itemView.findViewById(R.id.lin_cards_container);
            CardView moreCard = (CardView) itemView.findViewById(R.id.moreCardView);

            categoryList = (RecyclerView) itemView.findViewById(R.id.catlist_recycleView);
        }
    }


    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue,fatValue, proteinValue,carbsValue;


        public NutritionViewHolder(View itemView) {
            super(itemView);

            calValue = (TextView) itemView.findViewById(R.id.val_cal);
            TextView calTitle = (TextView) itemView.findViewById(R.id.text_cal);
            fatValue = (TextView) itemView.findViewById(R.id.val_fat);
            TextView fatTitle = (TextView) itemView.findViewById(R.id.text_fat);
            proteinValue = (TextView) itemView.findViewById(R.id.val_protien);
            TextView proteinTitle = (TextView) itemView.findViewById(R.id.text_protien);
            carbsValue = (TextView) itemView.findViewById(R.id.val_carbs);
            TextView carbsTitle = (TextView) itemView.findViewById(R.id.text_carbs);


        }
    }



    /**
     * Lists ingredient lines in a dialog. Tapping a row closes the dialog and opens the converter
     * web page for that line.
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
            return count;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            LayoutInflater theInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = new View(context);
            View rowView = null;

            // A fresh row is inflated on every call and convertView is ignored. The grey
            // background set on even rows therefore never has to be cleared for odd ones.
            rowView = theInflater.inflate(R.layout.converter_text_layout, null);

            try {
                final String ing = items.get(position);
                try {
                    TextView ingre = (TextView) rowView.findViewById(R.id.ingretextPOP);

                    try {
                        View im = rowView.findViewById(R.id.imagePlus);
                        im.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ingre.setText(ing);

                    // Even positions (0, 2, 4, ...) get a light grey background, so rows alternate
                    // in shade.
                    if (position % 2 == 0) {
                        rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));

                    }
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                try {
                                    // The dialog is cancelled before navigating, so it does not
                                    // stay open over the converter page.
                                    dialog.cancel();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    // newTransition picks Navigation-component routing. The else
                                    // branch builds the same bundle and swaps the fragment in by
                                    // hand, with a back-stack entry.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        // The ingredient text is URL-encoded as UTF-8 because it
                                        // may contain spaces, "&" or non-ASCII characters that
                                        // would otherwise break the query string.
                                        bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ing, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                        try {
                                            boolean debugging = BaseValues.debugging;
                                        }
                                        catch(Exception ex){
                                            ex.printStackTrace();
                                        }

                                        bundle.putString("title", context.getString(R.string.convert));

                                        NavOptions.Builder navBuilder = new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out);
                                        navigator.navigate(R.id.webViewFragmentDestination, bundle, navBuilder.build());
                                    } else {
                                        WebViewFragment webViewFragment = new WebViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ing, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                        try {
                                            boolean debugging = BaseValues.debugging;
                                        }
                                        catch(Exception ex){
                                            ex.printStackTrace();
                                        }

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

                                    // This is reached only if the navigation above did not throw.
                                    // It marks that the user left the recipe for the converter.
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
     * Builds a PDF of the recipe off the main thread and saves it to Downloads. The action string
     * decides what follows.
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


                // Only "save1" puts the recipe image into the PDF. It looks only in the memory
                // cache. When nothing is cached, get(0) throws and the PDF is made without an
                // image.
                if (action.equals("save1")) {
                    try {
                        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache());
                        image = bitmaps.get(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        image = null;
                    }
                }
                // The link put in the PDF is built from the recipe's short code.
                pdfDocument = createRecipePdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipesite.example/recipe/" + recipe.getShortCode(), image, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);

                // A null document leaves success false, so onPostExecute does nothing for any
                // action.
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
                    // The PDF is saved for every action. "print" then prints it, "save" offers to
                    // open it, and any other action ends with no further step.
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

    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<String> items;

        class EquipmentViewHolder extends RecyclerView.ViewHolder {

            final TextView equipmentText;


            public EquipmentViewHolder(View v) {
                super(v);
                equipmentText = (TextView) v.findViewById(R.id.cocktailEquipText);

            }
        }


        /**
         * The list is kept by reference, not copied, so later changes to it appear after a notify
         * call.
         */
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
                vh = null;

            }
            return vh;


        }


    }

    /**
     * Asks the server to rescale the ingredients by servingsAdjust. If that works, it stores the
     * new lines and syncs the shopping list.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {
        int servingsAdjust;
        boolean updated = false;

        public ServingsUpdateTask(int adjust) {
            servingsAdjust = adjust;
        }

        /**
         * context must be a MainActivity. Otherwise the cast throws and no progress message is
         * shown.
         */
        protected void onPreExecute() {
            try {
                ((MainActivity) context).W0(context.getString(R.string.calculating),false,null, "", "");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String url = new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) +
                                "&adjust=" + servingsAdjust +
                                "&code=" + recipe.getShortCode() +
                                baseValues.append_UrlParameters()
                        ;

                // The request passes the adjustment and the recipe's short code. The shared
                // parameters from append_UrlParameters go last, after the recipe-specific ones.
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String res = new String(responseBody);
                            JSONObject obj = new JSONObject(res);
                            // updated becomes true only here, inside the response callback.
                            // onFailure leaves it false, so onPostExecute shows the failure
                            // message.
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
                String alertString = context.getString(R.string.serves_changed);

                try {
                    if (updated) {
                        commentsDataSource.open();
                        // Only recipes already in the shopping list have their entries rebuilt
                        // below.
                        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
                        commentsDataSource.close();
                        try {
                            // The rescaled ingredients and servings are saved under the recipe's
                            // short code. A failure here is logged and the alert is still shown.
                            baseValues.db_sqlite_operations.openWritable();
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
                                    // re-inserts, and closed after the loop.
                                    commentsDataSource.open();
                                    try {
                                        // The recipe's old shopping-list entries are all removed
                                        // first, and only checked lines are written back.
                                        // Unchecked ingredients therefore drop out of the list
                                        // after a servings change.
                                        commentsDataSource.deleteAllComments(recipe.getRecipeName());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    int ingrIndex = 0;
                                    for (String line : recipe.getIngredientsArrayList()) {
                                        // checkedIngredients is read in step with the ingredient
                                        // lines, so it must hold at least one flag per line. A
                                        // shorter list throws here, and the catch below leaves the
                                        // shopping list holding only the lines added before the
                                        // failure.
                                        if (checkedIngredients.get(ingrIndex)) {
                                            commentsDataSource.createComment(apostrophePattern.matcher(line).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                        }
                                        ++ingrIndex;
                                    }
                                    commentsDataSource.close();


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                        }

                        ((MainActivity) context).W0(alertString,false,null, "", "");
                    } else {

                        ((MainActivity) context).W0("Sorry, Failed to update servings",false,null, "", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                notifyDataSetChanged();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }




}
