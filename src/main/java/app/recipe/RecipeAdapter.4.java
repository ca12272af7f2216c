package app.recipe;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import recipes.chocolate.maker.R;

public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Recipe recipe;
    final ArrayList<String> collectionKeys;
    final View rootView;
    Context context;
    DB_Sqlite_Operations dbOperations;
    int oldServings;
    Boolean allAdded;

    boolean busy;

    /****** Create the ViewHolder for the given type *******/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is used as an index into collectionKeys, so getItemViewType must return a
        // key's position in that list. The key string at that index chooses the layout and holder.
        // A key with no case here makes this method return null, so every key placed in
        // collectionKeys needs a matching case.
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
            // Both keys share one layout and one holder type.
            case "explore":
            case "related":
                View v9 = inflater.inflate(R.layout.more_recipes_list, parent, false);
                viewHolder = new CategoryHolder(v9);
                break;
            case "comments":
                View v3 = inflater.inflate(R.layout.comments_layout, parent, false);
                viewHolder = new CommentsHolder(v3);
                // This records the view-type index, which is the index of the "comments" key in
                // collectionKeys. It is set only when a comments holder is created, not when one
                // is rebound.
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
                // This records the view-type index of the "info" key. It is set only when that
                // holder is created.
                infoPosition = viewType;
                break;

            case "mainImg":
                View v = inflater.inflate(R.layout.new_detailed_img_layout, parent, false);
                viewHolder = new GridViewHolder(v);
                break;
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

    public static class MainTitleViewHolder extends RecyclerView.ViewHolder {

        public MainTitleViewHolder(View itemView) {
            super(itemView);

            TextView maintitle_textview = (TextView) itemView.findViewById(R.id.maintitle);
            ImageView imagefav = (ImageView) itemView.findViewById(R.id.imagefav1sd);

            TextView timeText = itemView.findViewById(R.id.timetext);

        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public MultiplyCountHolder(View itemView) {
            super(itemView);

            TextView multiplyCount = (TextView) itemView.findViewById(R.id.multiply_count);
        }
    }

    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue, fatValue, proteinValue, carbsValue;

        public NutritionViewHolder(View itemView) {
            super(itemView);

            calValue = (TextView) itemView.findViewById(R.id.val_cal);
            TextView calText = (TextView) itemView.findViewById(R.id.text_cal);
            fatValue = (TextView) itemView.findViewById(R.id.val_fat);
            TextView fatText = (TextView) itemView.findViewById(R.id.text_fat);
            proteinValue = (TextView) itemView.findViewById(R.id.val_protien);
            TextView proteinText = (TextView) itemView.findViewById(R.id.text_protien);
            carbsValue = (TextView) itemView.findViewById(R.id.val_carbs);
            TextView carbsText = (TextView) itemView.findViewById(R.id.text_carbs);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public SubtitleHolder(View itemView) {
            super(itemView);
            TextView title = itemView.findViewById(R.id.subtitle);
        }
    }

    public static class InfoHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, commentsWriteNew, infoDesc;
        LinearLayout commentLayout;
        View customDirections;

        public InfoHolder(View itemView) {
            super(itemView);

            commentsTitle = itemView.findViewById(R.id.commentsTitle);
            commentsWriteNew = itemView.findViewById(R.id.commentsWriteNew);
            commentLayout = itemView.findViewById(R.id.comment_rel);
            customDirections = itemView.findViewById(R.id.cus_view_dir);
            infoDesc = itemView.findViewById(R.id.infoTitleDesc);
        }
    }
    int infoPosition;
    int commentsPosition;

    public static class AdmobNativeHolder extends RecyclerView.ViewHolder {
        public AdmobNativeHolder(View itemView) {
            super(itemView);

            ImageView appIconView = itemView.findViewById(R.id.appinstall_app_icon);
            TextView headlineView = itemView.findViewById(R.id.appinstall_headline);
            TextView priceView = itemView.findViewById(R.id.appinstall_price);
            RatingBar starsView = itemView.findViewById(R.id.appinstall_stars);
            CardView moreCardView = itemView.findViewById(R.id.moreCardView);
            TextView actionView = itemView.findViewById(R.id.appinstall_call_to_action);
            LinearLayout adLinear = itemView.findViewById(R.id.adviewLinear);
        }
    }

    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        public RelativeLayout ingredientRow;
        public LinearLayout ingredientBackground;
        public ImageView plusImage;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientRow = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    public static class CountViewHolder extends RecyclerView.ViewHolder {
        CardView favouriteButton, forkButton;

        public CountViewHolder(View itemView) {
            super(itemView);
            TextView totalOBtainedCount = itemView.findViewById(R.id.recipe_count_label);
            TextView forkCountTV = itemView.findViewById(R.id.fork_count_label);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            forkButton = itemView.findViewById(R.id.fork_button_layout);
        }
    }

    // Fades the view out and performs its click once the animation ends
    void fadeAndClick(View v) {

        try {
            // The view fades from full opacity to a quarter over 200 ms. The click runs only after
            // the fade ends, so the handler fires about 200 ms after the call. fillAfter is not
            // set, so the view returns to full opacity when the animation finishes.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.25f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // This runs the view's own OnClickListener. An exception from the handler
                        // is caught here, so it does not propagate out of the animation callback.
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

    public void generatePdf(String key) {

        try {
            // Analytics runs in its own try block, so a failure there cannot stop the export.
            BaseValues.logAnalytics("Improvements", key + " pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Export is offered only on API 23 and above. Older devices get a notice and no file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();

                // The export itself runs in PdfExportTask. The short snackbar only tells the user
                // to wait.
                new PdfExportTask(key).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each ingredient that is not yet checked as a comment under this recipe, then marks it
     * checked. checkedIngredients is read by the same index as the ingredient list, so it needs at
     * least as many entries. Rows that are already checked are skipped, so a second call stores
     * nothing new.
     */
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();

            int i = 0;
            for (String ingredient : recipe.getIngredientsArrayList()) {
                if (!checkedIngredients.get(i)) {

                    // All text matched by INGREDIENT_PATTERN is removed before the ingredient is
                    // stored.
                    String wantedIngredient = INGREDIENT_PATTERN.matcher(ingredient).replaceAll("");

                    commentsDataSource.createComment(wantedIngredient,
                            recipe.getRecipeName(), recipe.getShortCode());

                    checkedIngredients.set(i, true);
                }
                i++;
            }

            commentsDataSource.close();

            // The full rebind lets every ingredient row redraw with its new checked state.
            allAdded = true;
            Log.e("notify","notify data set changed");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only on API 23 and above, the same range in which generatePdf exports. Any failure
     * while building or showing the dialog is ignored.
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

    public void openPdf() {
        // Same API 23 gate as the export, so the file is only looked for where it could have been
        // written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // This path must match where the export writes the file: the app's own external
                // Downloads directory, with the recipe name plus ".pdf" as the file name.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
                // The authority is the package name plus ".provider", and it must match the
                // FileProvider declared for this app. If no such provider exists, or its paths do
                // not cover this file, getUriForFile throws and the outer catch ends the method
                // without any message.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

                Intent pdfOpenintent = new Intent("android.intent.action.VIEW");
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
                    // MATCH_DEFAULT_ONLY lists the activities the VIEW intent can start. Each of
                    // them is granted read access to the content URI here. If none are listed,
                    // startActivity throws and the outer catch swallows it, so nothing opens.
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
                pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(pdfOpenintent);
            } catch (Exception e) {
            }
        }
    }
}
