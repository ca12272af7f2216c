package app.recipe;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import q9.e_2;

/**
 * Adapter for the rows of one recipe's detail screen. The two load tasks fill in the recipe's
 * attributes and user comments, then refresh the rows at infoPosition and commentsPosition.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * With LITERAL, the apostrophe is matched as plain text, never as regex syntax.
     */
    private static final Pattern APOSTROPHE2 = Pattern.compile("'", Pattern.LITERAL
    );
    /**
     * Once true, both load tasks skip their row refresh.
     */
    boolean cancelled = false;

    Context context;
    private final BaseValues baseValues;
    /**
     * Adapter position of the row that shows the recipe attributes. AttributesLoadTask refreshes
     * it.
     */
    int infoPosition;
    /**
     * Adapter position of the comments row. CommentsLoadTask refreshes it.
     */
    int commentsPosition;
    final Recipe recipe;
    private UserComments comments;



    /**
     * Prints a PDF already saved under the recipe's title. It runs only on API 23 and above; on
     * older versions it does nothing. Any exception is printed and not rethrown.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printRecipe(Context mainContext, String title) {


        try {


            if (Build.VERSION.SDK_INT >= 23) {
                PrintManager printManager = (PrintManager) mainContext.getSystemService(Context.PRINT_SERVICE);

                // The job name is the app name, a space, then the title, e.g. "<app name>
                // Brownies".
                String jobName = mainContext.getString(com.foodsearchx.R.string.app_name) + " " + title ;


                // Get a print adapter instance
                PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {

                    @Override
                    public void onLayout(PrintAttributes oldAttributes,
                                         PrintAttributes newAttributes,
                                         CancellationSignal cancellationSignal,
                                         android.print.PrintDocumentAdapter.LayoutResultCallback callback,
                                         Bundle metadata) {
                        // A cancelled layout must report onLayoutCancelled and return without also
                        // finishing.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }


                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .build();

                        // Passing true tells the framework the content changed, so it asks for a
                        // new write after every layout.
                        callback.onLayoutFinished(pdi, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages,
                                        ParcelFileDescriptor destination,
                                        CancellationSignal cancellationSignal,
                                        android.print.PrintDocumentAdapter.WriteResultCallback callback) {

                        // Both streams start as null so the finally block closes only the ones
                        // that were opened.
                        InputStream input = null;
                        OutputStream output = null;

                        try {
                            // The recipe PDF is expected in the app's downloads folder
                            File socket = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".pdf");

                            input = new FileInputStream(socket);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            // Copies in 1024-byte chunks. A 2500-byte file takes reads of 1024,
                            // 1024 and 452, then read returns -1.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // All pages are always reported as written, whatever range was
                            // requested.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                        } catch (FileNotFoundException ee) {
                        } catch (Exception e) {

                        } finally {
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
                // Null attributes let the print dialog start from its defaults.
                printManager.print(jobName, printAdapter, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads user comments for the recipe's short code into the comments field, then refreshes the
     * comments row. Failures are swallowed and the row shows what was stored.
     */
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(Void... params) {

            try {
                // A fresh UserComments replaces the old one before each request, so comments from
                // an earlier load are never mixed with the new ones.
                comments = new UserComments();
                String url = "https://recipes.example/api/comments.php?type=json&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                // The row refresh happens once, in onPostExecute. Whether this handler has filled
                // the comments by then depends on how the client from get_syncObj runs requests. A
                // response that arrives later shows only on a later rebind.
                baseValues.get_syncObj().get(url, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                        try {
                            if (responseBody != null) {

                                // The bytes are decoded with the platform default charset.
                                JSONObject obj = new JSONObject(new String(responseBody));
                                // The count is stored as the string the server sent, not parsed as
                                // a number.
                                comments.setTotal_count(obj.getString("count"));
                                JSONArray parentArr = obj.getJSONArray("comments");
                                for (int i = 0; i < parentArr.length(); i++) {
                                    JSONObject commentsObj = parentArr.getJSONObject(i);
                                    // The loop index is passed as the position, so entries keep
                                    // the server's order. A comment missing "name" or "value"
                                    // throws and ends the loop. Entries stored before it are kept.
                                    comments.setUserComment(commentsObj.getString("name"), commentsObj.getString("value"), i);
                                }


                            }
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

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
                // Skipped once the adapter is cancelled, so a closed screen is not asked to
                // redraw.
                if (!cancelled) {
                    notifyItemChanged(commentsPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }



    /**
     * Loads the recipe's attribute object and stores it on the recipe, then refreshes the info
     * row.
     */
    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(Void... params) {

            try {


                // The decoded string is the base of the request URL. The page code, type=attr and
                // the shared URL parameters are appended as a query string.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                baseValues.get_syncObj().get(url + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters(), new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                        try {
                            // If responseBody is null, the exception is caught and the recipe's
                            // attributes stay as they were.
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // The "attr" object is stored as its JSON text, e.g. {"serves":"4"}
                            // stays that string.
                            recipe.setInfoJsonArray(jsonObject.getJSONObject("attr").toString());
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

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
                // Skipped once the adapter is cancelled.
                if (!cancelled) {
                    notifyItemChanged(infoPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Holder for grid recipe cards. findViewById returns null for any id missing from the inflated
     * layout, so a field is null if the layout lacks that view.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {


        TextView categoryName, timeText;
        ImageView mainImage, recipeImage;
        RatingBar ratingBar;
        View favouriteButtonLayout, mealPlanButtonLayout, servingsButtonLayout, converterButtonLayout;

        GridViewHolder(View rootView) {
            super(rootView);
            categoryName = (TextView) rootView.findViewById(recipes.chocolate.maker.R.id.category_name);
            mainImage = (ImageView) rootView.findViewById(recipes.chocolate.maker.R.id.mainimg);
            recipeImage = (ImageView) rootView.findViewById(recipes.chocolate.maker.R.id.recipe_img);
            timeText = (TextView) rootView.findViewById(recipes.chocolate.maker.R.id.time_text_grid);
            favouriteButtonLayout = rootView.findViewById(recipes.chocolate.maker.R.id.favourite_button_layout);
            mealPlanButtonLayout = rootView.findViewById(recipes.chocolate.maker.R.id.mealplan_button_layout);
            servingsButtonLayout = rootView.findViewById(recipes.chocolate.maker.R.id.servings_button_layout);
            converterButtonLayout = rootView.findViewById(recipes.chocolate.maker.R.id.converter_button_layout);
            ratingBar = (RatingBar) rootView.findViewById(recipes.chocolate.maker.R.id.ratingBar);
        }
    }

    /**
     * The looked-up views are held only in constructor locals, so the holder exposes no fields.
     * Code that binds it must find the views again.
     */
    public static class AdmobNativeHolder extends RecyclerView.ViewHolder {

        public AdmobNativeHolder(View view) {
            super(view);
            ImageView image = (ImageView) view.findViewById(recipes.chocolate.maker.R.id.appinstall_app_icon);
            TextView headlineText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.appinstall_headline);
            TextView priceText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.appinstall_price);
            RatingBar ratingLayout = (RatingBar) view.findViewById(recipes.chocolate.maker.R.id.appinstall_stars);
            CardView moreResultsViewCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.moreCardView);
            TextView clickToActionText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.appinstall_call_to_action);
            LinearLayout adFormatLinearlayout = (LinearLayout) view.findViewById(recipes.chocolate.maker.R.id.adviewLinear);

        }
    }

    /**
     * Views are held only in constructor locals. Binding code must look them up from itemView.
     */
    public static class MainTitleViewHolder extends RecyclerView.ViewHolder {

        public MainTitleViewHolder(View view) {
            super(view);
            TextView maintText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.maintitle);
            ImageView imagefav1sd = (ImageView) view.findViewById(recipes.chocolate.maker.R.id.imagefav1sd);
            TextView timeText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.timetext);

        }
    }

    /**
     * Only the percentage texts and progress bars are kept as fields. The heading and cards are
     * looked up into locals only.
     */
    public static class CompositionHolder extends RecyclerView.ViewHolder {

        public TextView carbsPercentage, proteinPercentage, fatPercentage;
        public ProgressBar fatProgressBar, carbsProgressBar, proteinProgressBar;

        public CompositionHolder(View view) {
            super(view);
            carbsPercentage = (TextView) view.findViewById(recipes.chocolate.maker.R.id.carbs_perentage);
            carbsProgressBar = (ProgressBar) view.findViewById(recipes.chocolate.maker.R.id.carbsProgressBar);
            proteinPercentage = (TextView) view.findViewById(recipes.chocolate.maker.R.id.protein_perentage);
            proteinProgressBar = (ProgressBar) view.findViewById(recipes.chocolate.maker.R.id.proteinProgressBar);
            fatPercentage = (TextView) view.findViewById(recipes.chocolate.maker.R.id.fat_perentage);
            fatProgressBar = (ProgressBar) view.findViewById(recipes.chocolate.maker.R.id.fatProgressBar);
            TextView compositionText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.compositionText);
            CardView carbsCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.carbs_card);
            CardView proteinCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.protein_card);
            CardView fatCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.fat_card);
        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {

        public MultiplyCountHolder(View view) {
            super(view);
            TextView multiplyCountText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.multiply_count);

        }
    }

    /**
     * Keeps the value texts, cards, equipment list and temperature row for cocktail details. The
     * strength layout and temperature label are looked up into locals only.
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
            descCocktailsText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.descCocktailsText);
            strengthValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.strength__cock_Val);
            originValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.val_cock_origin);
            potSizeValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.pot_size_Val);
            bakingMethodValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.baking_method_Val);
            dietTypeValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.diet_type_Val);
            difficultyValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.val_difficulty);
            servesValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.val_cock_Serves);
            equipHeadingText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.equipHeadingText);

            cocktailEquips = (RecyclerView) view.findViewById(recipes.chocolate.maker.R.id.cocktailEquips);
            RelativeLayout relPie = (RelativeLayout) view.findViewById(recipes.chocolate.maker.R.id.strength_layout);
            strengthCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.strength_card);
            originCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.origin_card);
            potSizeCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.pot_size_card);
            bakingMethodCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.baking_method_card);
            dietTypeCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.diet_type_card);
            difficultyCard = (CardView) view.findViewById(recipes.chocolate.maker.R.id.difficulty_card);
            headingText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.headingText);

            TextView tempText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.tempText);
            tempValueText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.tempValText);
            tempLayout = (LinearLayout) view.findViewById(recipes.chocolate.maker.R.id.tempLayout);
        }
    }

    /**
     * Only the value texts are kept. The label texts are looked up into locals only.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {

        public TextView calValue, fatValue, proteinValue, carbsValue;

        public NutritionViewHolder(View view) {
            super(view);
            calValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.val_cal);
            TextView calText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.text_cal);
            fatValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.val_fat);
            TextView fatText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.text_fat);
            proteinValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.val_protien);
            TextView proteinText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.text_protien);
            carbsValue = (TextView) view.findViewById(recipes.chocolate.maker.R.id.val_carbs);
            TextView carbsText = (TextView) view.findViewById(recipes.chocolate.maker.R.id.text_carbs);
        }
    }

    /**
     * The two buttons are assigned here although their fields are declared below. Java allows this
     * because field order does not matter for assignments in constructors.
     */
    public static class CountViewHolder extends RecyclerView.ViewHolder {


        public CountViewHolder(View view) {
            super(view);

            TextView countLabel = (TextView) view.findViewById(recipes.chocolate.maker.R.id.recipe_count_label);
            TextView countLabel_forks = (TextView) view.findViewById(recipes.chocolate.maker.R.id.fork_count_label);
            favouriteButton = (CardView) view.findViewById(recipes.chocolate.maker.R.id.favourite_button_layout);
            forkButton = (CardView) view.findViewById(recipes.chocolate.maker.R.id.fork_button_layout);
        }

        CardView favouriteButton, forkButton;


    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {


        public SubtitleHolder(View view) {
            super(view);

            TextView subTitle = (TextView) view.findViewById(recipes.chocolate.maker.R.id.subtitle);
        }

    }

    /**
     * Holder for one ingredient row: text, plus icon, row container and background.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {


        public TextView ingredientText;
        public RelativeLayout ingredientRow;
        public ImageView plusImage;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View rootView) {
            super(rootView);
            plusImage = (ImageView) rootView.findViewById(recipes.chocolate.maker.R.id.imagePlus);
            ingredientText = (TextView) rootView.findViewById(recipes.chocolate.maker.R.id.ingretextPOP);
            ingredientRow = (RelativeLayout) rootView.findViewById(recipes.chocolate.maker.R.id.rel_ingretext);
            ingredientBackground = (LinearLayout) rootView.findViewById(recipes.chocolate.maker.R.id.rel_ingretextBG);


        }


    }

    /**
     * Holder for the action row. Its views are found by id, so each field is null if the layout
     * lacks that id.
     */
    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {


        TextView countLabel;
        RelativeLayout favouriteButtonLayout, servingsButton, converterButton, followButton;
        ImageView recipeImage;

        public ActionButtonsHolder(View view) {
            super(view);

            countLabel = (TextView) view.findViewById(recipes.chocolate.maker.R.id.recipe_count_label);
            converterButton = (RelativeLayout) view.findViewById(recipes.chocolate.maker.R.id.converter_button_layout);
            followButton = (RelativeLayout) view.findViewById(recipes.chocolate.maker.R.id.follow_button_layout);
            servingsButton = (RelativeLayout) view.findViewById(recipes.chocolate.maker.R.id.servings_button_layout);
            favouriteButtonLayout = (RelativeLayout) view.findViewById(recipes.chocolate.maker.R.id.favourite_button_layout);
            recipeImage = (ImageView) view.findViewById(recipes.chocolate.maker.R.id.recipe_img);



        }
    }
}
