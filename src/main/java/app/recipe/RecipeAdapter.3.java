package app.recipe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import dialogs.PremiumDialog;
import navigation.NavigationOptions;
import navigation.Navigator;
import recipes.chocolate.maker.R;

/**
 * Adapter for one recipe's detail page. Each row's kind comes from collectionKeys and the item
 * index for that row from collectionIds; the two lists run in parallel by position. Several
 * buttons need two taps. The first tap sets a flag on the adapter and calls fadeAndClick. The
 * second tap clears the flag and runs the action. These flags live on the adapter, so every holder
 * bound by it shares them.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Pattern APOSTROPHE = Pattern.compile("'", Pattern.LITERAL);
    boolean editing;
    boolean loadingRecipes;
    boolean shoppingAllPending;
    boolean printClickPending;
    boolean allInCollection;
    /**
     * This flag also arms the converter button on the main image row, so the two buttons share one
     * two-tap state.
     */
    boolean favouriteClickPending;
    boolean optionClickPending;
    private int counter = 0;
    public boolean changed = false;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    boolean cancelled = false;
    int selectedPosition = 0;
    Boolean allAdded;
    /**
     * Holds one entry per ingredient, in the same order as the recipe's ingredient list. An entry
     * is true when that ingredient is on the shopping list.
     */
    ArrayList<Boolean> checkedIngredients;
    Boolean dataLoaded;
    boolean enabled;
    boolean busy;
    boolean exploreAdapterSet;
    int oldServings;
    /**
     * When true, the favourite and meal plan buttons open the premium dialog instead of acting.
     */
    public boolean isFavourite;
    Context context;
    Boolean durationShown;
    /**
     * Parallel to collectionKeys: for each row position it holds the item index, such as the
     * ingredient index for an "ingredients" row.
     */
    final ArrayList<Integer> collectionIds;
    final ArrayList<String> collectionKeys;
    private final BaseValues baseValues;
    final Recipe recipe;
    private final FragmentManager fragmentManager;
    Activity activity;
    RecyclerView recyclerView;
    final View rootView;
    ArrayList<Recipe> recipes;
    private ImageLoader imageLoader;
    RecipeFragment recipeFragment;
    Navigator navigator;
    private final CommentsDataSource commentsDataSource;
    DB_Sqlite_Operations dbOperations;
    DisplayImageOptions imageOptions;
    DisplayImageOptions thumbOptions;

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {

        public MultiplyCountHolder(View view) {
            super(view);
            TextView multiplyCount = view.findViewById(R.id.multiply_count);
        }
    }

    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue, fatValue, proteinValue, carbsValue;

        public NutritionViewHolder(View view) {
            super(view);
            calValue = view.findViewById(R.id.val_cal);
            TextView calLable = view.findViewById(R.id.text_cal);
            fatValue = view.findViewById(R.id.val_fat);
            TextView fatLable = view.findViewById(R.id.text_fat);

            proteinValue = view.findViewById(R.id.val_protien);
            TextView proteinLable = view.findViewById(R.id.text_protien);

            carbsValue = view.findViewById(R.id.val_carbs);
            TextView carbsLable = view.findViewById(R.id.text_carbs);
        }
    }

    /**
     * Holder for the "optionsStartCooking" row. favouriteButton opens cooking mode and forkButton
     * starts a fork.
     */
    public static class CountViewHolder extends RecyclerView.ViewHolder {
        CardView favouriteButton, forkButton;

        public CountViewHolder(View view) {
            super(view);
            TextView recipeCount = view.findViewById(R.id.recipe_count_label);
            TextView forkCount = view.findViewById(R.id.fork_count_label);
            favouriteButton = view.findViewById(R.id.favourite_button_layout);
            forkButton = view.findViewById(R.id.fork_button_layout);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {

        public SubtitleHolder(View parent) {
            super(parent);
            TextView subtitle = parent.findViewById(R.id.subtitle);
        }
    }

    /**
     * Holder for one "ingredients" row. The plus image shows whether the ingredient is on the
     * shopping list.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientRow;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientRow = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    /**
     * Holder for the "optionsMealPlan" row. favouriteButtonLayout adds or removes all ingredients,
     * converterButton shares, followButton sends to the watch, and servingsButton opens print and
     * PDF.
     */
    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        TextView countLabel;
        RelativeLayout converterButton;
        RelativeLayout followButton;
        RelativeLayout servingsButton;
        RelativeLayout favouriteButtonLayout;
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

    public static class DirectionHeaderHolder extends RecyclerView.ViewHolder {

        public DirectionHeaderHolder(View parent) {
            super(parent);
            TextView subtitledir = parent.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Binds one row by its key in collectionKeys. The holder must be the type created for that
     * key, or the cast throws. Unknown keys, and keys with nothing to bind, leave the holder
     * untouched. Most steps have their own try, so one failing piece does not stop the rest of the
     * row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The image loader is fetched lazily on the first bind and reused afterwards.
        try {
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (collectionKeys.get(position)) {

            case "info":
                final InfoHolder infoHolder = (InfoHolder) holder;
                try {
                    // Title, name and description are applied separately, each in its own try, so
                    // a failing lookup skips only that field.
                    if (recipe.getInfoJsonArray() != null) {
                        boolean visible = false;
                        try {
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

                        // The click listener and customDirections are set up only when at least
                        // one field was shown.
                        if (visible) {
                            try {
                                infoHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // The deeplink is read when the card is clicked, not
                                            // when it is bound.
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null)
                                                ((MainActivity) context).openLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navigator);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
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
            case "ingredients":
                IngredientHolder ingredientHolder = (IngredientHolder) holder;
                // collectionIds maps the adapter position to the ingredient index.
                // checkedIngredients and the ingredients list are both indexed by that ingredient
                // index, not by position.
                if (checkedIngredients.get(collectionIds.get(position)))
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                else
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);

                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(collectionIds.get(position)));
                // Shading follows the ingredient index, so ingredients 0, 2 and 4 get the even
                // colour wherever their rows sit in the list.
                if (collectionIds.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                ingredientHolder.ingredientRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // open() runs first and close() runs after the try, so the data source
                            // is closed even if the add or remove throws.
                            commentsDataSource.open();
                            // checkDuplicate drives the toggle: an ingredient already stored for
                            // this recipe is removed, otherwise it is added. The icon and
                            // checkedIngredients change along with it so the next bind shows the
                            // same state.
                            if (commentsDataSource.checkDuplicate(recipe.getIngredientsArrayList().get(collectionIds.get(position)), recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                // delete from shopping list
                                commentsDataSource.deleteComment(recipe.getRecipeName(), recipe.getIngredientsArrayList().get(collectionIds.get(position)));
                                checkedIngredients.set(collectionIds.get(position), false);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).show();
                                try {
                                    // The server update is sent after the local change, with false
                                    // for a removal and true for an addition. Each send and log
                                    // has its own try, so failures there do not undo the local
                                    // change.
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
                                // Only the add snackbar offers a link to the shopping list, and it
                                // stays up longer than the removal notice.
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            // newTransition chooses between a Navigator
                                            // destination with fades and a direct fragment
                                            // transaction with slides. Both paths end on the
                                            // shopping list.
                                            if (BaseValues.newTransition) {
                                                navigator.navigate(R.id.shoppingFragmentDestination, null,
                                                        new NavigationOptions.Builder()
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
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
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

                // Steps are built once per holder. An empty layout is filled, and a filled one
                // returns at once, so rebinding does not add the steps twice.
                if (directionsHolder.ingredientLayout.getChildCount() <= 0) {
                    directionsHolder.ingredientLayout.removeAllViews();
                } else {
                    return;
                }

                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                    final ViewGroup newView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.ingredientLayout, false);
                    final TextView ingredientText = newView.findViewById(R.id.ingretextPOP1212);
                    final TextView ingredientCount = newView.findViewById(R.id.ingreCount);
                    ingredientText.setText(recipe.getDirectionsArrayList().get(i));
                    // Step numbers shown to the user start at 1.
                    ingredientCount.setText(String.valueOf(i + 1));
                    directionsHolder.ingredientLayout.addView(newView);
                }

                break;
            case "share":
                final ShareHolder shareHolder = (ShareHolder) holder;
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
                        // The share event uses the recipe name as item_id. Sharing, logging and
                        // the event each sit in their own try, so a logging failure does not block
                        // sharing.
                        try {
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
                                // The report page gets the recipe code as "code" plus the shared
                                // URL parameters. Both navigation paths send the same URL.
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url",
                                            new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    navigator.navigate(R.id.webViewFragmentDestination, bundle,
                                            new NavigationOptions.Builder()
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
                final RelatedTitleHolder moreFromHolder = (RelatedTitleHolder) holder;
                // The heading shows only when there is at least one related recipe.
                if (recipes != null && recipes.size() > 0) {
                    moreFromHolder.subtitle.setVisibility(View.VISIBLE);
                } else
                    moreFromHolder.subtitle.setVisibility(View.GONE);
                break;
            case "related":
                final CategoryHolder categoryHolder = (CategoryHolder) holder;
                try {

                    if ((recipes == null || recipes.size() == 0) && oldServings == 0)
                        oldServings = 1;

                    // The related list needs more than two recipes. busy ensures its adapter is
                    // attached only once for this adapter's lifetime.
                    if (!busy && recipes != null && recipes.size() > 2) {
                        categoryHolder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                        categoryHolder.categoryList.setNestedScrollingEnabled(false);

                        categoryHolder.categoryList.setAdapter(new RelatedRecipesAdapter(recipes));
                        busy = true;
                    } else {
                        try {
                            // With two or fewer recipes, and no list attached yet, the whole
                            // related section is hidden.
                            if (!busy)
                                categoryHolder.categoryLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    try {
                        categoryHolder.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

                break;
            case "explore":
                final CategoryHolder categoryHolder1 = (CategoryHolder) holder;
                try {
                    // the categories are loaded by the main activity
                    if (((MainActivity) context).categories != null && ((MainActivity) context).categories.size() > 2 && !exploreAdapterSet) {
                        // The flag is set before the adapter is attached. If a later step throws,
                        // the next bind does not retry, and the catch hides the section.
                        exploreAdapterSet = true;
                        try {
                            categoryHolder1.headerText.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        categoryHolder1.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        categoryHolder1.categoryList.setNestedScrollingEnabled(false);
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


            case "optionsMealPlan":
                final ActionButtonsHolder actionButtonsHolder1 = (ActionButtonsHolder) holder;

                // allAdded decides which listener this row gets. It is a Boolean, so it must be
                // set before the first bind; unboxing a null throws here.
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
                                        shoppingAllPending = true;
                                        fadeAndClick(v);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The flag is reset before the dialog opens, so the next tap
                                    // starts the two-tap cycle again whatever answer is given.
                                    shoppingAllPending = false;
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage((context.getString(R.string.shoppinglist_remove_all_confirm)))
                                            .setPositiveButton(context.getString(R.string.share_yes),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                commentsDataSource.open();
                                                                // Removal walks every ingredient in order. count
                                                                // must line up with checkedIngredients, which needs
                                                                // one entry per ingredient in the same order.
                                                                ArrayList<String> item = recipe.getIngredientsArrayList();
                                                                int count = 0;
                                                                for (String ingredient : item) {
                                                                    // Apostrophes are removed from the name before
                                                                    // matching, so "chef's salt" is deleted as "chefs
                                                                    // salt".
                                                                    commentsDataSource.deleteComment(recipe.getRecipeName(), APOSTROPHE.matcher(ingredient).replaceAll(""));
                                                                    checkedIngredients.set(count, false);
                                                                    count++;
                                                                }
                                                                // close(), allAdded and the snackbar follow the loop
                                                                // inside the same try. An exception during the loop
                                                                // skips all three.
                                                                commentsDataSource.close();
                                                                allAdded = false;
                                                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                // A full refresh rebinds this row with the opposite
                                                                // listener and redraws every ingredient icon.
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
                                                                // Bulk actions pass "1" where single-ingredient
                                                                // calls pass the ingredient text.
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
                                                                        // Ingredients that are already checked are skipped,
                                                                        // so adding all never stores an ingredient twice
                                                                        // from this list.
                                                                        if (!checkedIngredients.get(count)) {
                                                                            // The name is stored with apostrophes stripped, the
                                                                            // same form remove-all matches on.
                                                                            commentsDataSource.createComment((APOSTROPHE.matcher(ingredient).replaceAll("")), recipe.getRecipeName(), recipe.getShortCode());
                                                                            checkedIngredients.set(count, true);
                                                                        }
                                                                        count++;
                                                                    }
                                                                    commentsDataSource.close();
                                                                    allAdded = true;
                                                                    Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {

                                                                            try {
                                                                                if (BaseValues.newTransition) {
                                                                                    navigator.navigate(R.id.shoppingFragmentDestination, null,
                                                                                            new NavigationOptions.Builder()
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
                        // editing serves as this button's pending flag. The second tap shares the
                        // recipe and logs it as the middle share button.
                        if (!editing) {
                            try {
                                editing = true;
                                fadeAndClick(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            editing = false;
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
                            // loadingRecipes serves as this button's pending flag. The second tap
                            // handles sending to the watch.
                            if (!loadingRecipes) {
                                try {
                                    loadingRecipes = true;
                                    fadeAndClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                loadingRecipes = false;
                                try {
                                    // The explanation dialog appears once. Continuing clears the
                                    // flag both in preferences and in memory. It then sends only
                                    // if notifications are permitted and the push_toggle
                                    // preference (default on) is set. Cancelling leaves the flag
                                    // set, so the dialog appears again next time. Later taps skip
                                    // the dialog but apply the same two checks, and show nothing
                                    // when either fails.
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
                        // printClickPending serves as this button's pending flag. The second tap
                        // opens the print and PDF choice.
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
                                // The storage permission is only requested here. The options
                                // dialog opens at once without waiting for the answer. 331 is the
                                // request code returned with the result.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                    ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 331);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
                                                                // Premium users, or any user when
                                                                // premiumOptionAvailable is false, generate
                                                                // directly. Everyone else sees the trial dialog.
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
                                                                    // Print and save-as-PDF both read and decrement
                                                                    // trialLeftPrint, so they share one trial count.
                                                                    builder = new AlertDialog.Builder(context)
                                                                            .setCancelable(true)
                                                                            .setTitle(R.string.premiumFeature)
                                                                            .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                                            .setPositiveButton(context.getString(R.string.trytxt),
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                                            try {
                                                                                                // The count is checked again at click time. It is
                                                                                                // decremented only after generatePdf returns, so a
                                                                                                // failing generation does not use up a trial.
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

                                                                    // Dialog buttons exist only once the dialog is
                                                                    // shown, so the positive button is disabled in the
                                                                    // show listener when no trials remain.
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
                                                                                        // This path does not recheck the count; the positive
                                                                                        // button is already disabled at zero. The count
                                                                                        // drops only after generatePdf returns.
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

            case "optionsStartCooking":
                CountViewHolder countViewHolder = (CountViewHolder) holder;

                countViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Both navigation paths build the same arguments. The URL is the
                            // decoded base address plus "?code=" with the recipe code,
                            // "&hidetoolbar=true" and the shared URL parameters. The bundle also
                            // carries the title and the cookingmode flag. Keep both branches in
                            // step.
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url",
                                        new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() +
                                                "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                navigator.navigate(R.id.webViewFragmentDestination, bundle,
                                        new NavigationOptions.Builder()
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
                                BaseValues.logAnalytics("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                countViewHolder.forkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // On the first fork a tutorial prompt appears. "No" still opens the
                            // import screen, while "yes" opens the tutorial instead. Either answer
                            // clears the first-fork flag, and the prompt cannot be dismissed
                            // without choosing.
                            if (BaseValues.first_fork) {
                                final AlertDialog alertDialog2 =
                                        new AlertDialog.Builder(context).create();
                                alertDialog2.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                alertDialog2.setMessage(context.getString(R.string.fork_tutorial_promt));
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
                                            // The import screen gets the short code with
                                            // "&isnative=1" appended, so "abc" becomes
                                            // "abc&isnative=1".
                                            intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                            context.startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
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
            case "composition":
                try {
                    CompositionHolder compositionHolder = (CompositionHolder) holder;
                    boolean carbAvalible = false;
                    boolean proteinAvalible = false;
                    boolean fatAvalible = false;
                    int carbVal = 0;
                    int proteinVal = 0;
                    int fatVal = 0;

                    // Each value must parse as a whole number. A value such as "12.5" throws
                    // NumberFormatException, and the whole composition row is then left unset, not
                    // just that nutrient.
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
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

                    // Calories use 4 kcal per gram for carbs and protein and 9 for fat. With carbs
                    // 30, protein 20 and fat 10 this gives 120 + 80 + 90 = 290. If the total is 0,
                    // the divisions below throw and the outer catch leaves the bars as inflated.
                    int totlaKcal = carbVal + proteinVal + fatVal;

                    if (carbAvalible) {
                        // Integer division truncates: 120 * 100 / 290 = 41, since 41.4 is rounded
                        // down. From here on carbVal holds a percentage, not kcal.
                        carbVal = (carbVal * 100) / totlaKcal;
                        compositionHolder.carbsPercentage.setText(carbVal + "%");
                        compositionHolder.carbsProgressBar.setProgress(carbVal);
                    }
                    if (proteinAvalible) {
                        // Continuing the example, 80 * 100 / 290 = 27 (27.6 truncated).
                        proteinVal = (proteinVal * 100) / totlaKcal;
                        compositionHolder.proteinPercentage.setText(proteinVal + "%");
                        compositionHolder.proteinProgressBar.setProgress(proteinVal);
                    }
                    if (fatAvalible) {
                        // Fat takes the remainder, so when fat is present the three shown figures
                        // sum to 100: 100 - (41 + 27) = 32. This depends on carbVal and proteinVal
                        // already holding percentages, so these blocks must keep their order. When
                        // only fat is present it shows 100.
                        fatVal = 100 - (carbVal + proteinVal);
                        compositionHolder.fatPercentage.setText(fatVal + "%");
                        compositionHolder.fatProgressBar.setProgress(fatVal);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case "calorie":
                try {
                    NutritionViewHolder calorieHolder = (NutritionViewHolder) holder;


                    // Each value is shown or hidden on its own. An empty value hides only its
                    // number, not the label beside it.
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

            case "cocktailItem":
                CocktailDetailsHolder cocktailHolder = (CocktailDetailsHolder) holder;
                try {
                    // cocktail strength
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {

                        cocktailHolder.strengthCard.setVisibility(View.VISIBLE);
                        // A line break goes after each "% ", so "12% ABV" shows "12% " and then
                        // "ABV" on the next line. A "%" with no following space is left alone.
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
                        cocktailHolder.servesValue.setText(recipe.getServings().toString());
                    } else {
                        cocktailHolder.servesValue.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getServings().isEmpty()) {
                        cocktailHolder.tempLayout.setVisibility(View.VISIBLE);
                        cocktailHolder.tempValueText.setText(recipe.getCocktailcooking_temperature().toString());

                    } else {
                        cocktailHolder.tempLayout.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailHolder.descCocktailsText.setText(recipe.getCocktailDescription().toString());

                    } else {
                        cocktailHolder.descCocktailsText.setVisibility(View.GONE);
                        // Without a description, the heading is hidden along with the text.
                        cocktailHolder.headingText.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // equipments

                try {
                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {
                        // Equipment is a comma-separated string shown one item per row. Parts are
                        // not trimmed, so "shaker, strainer" gives "shaker" and " strainer".
                        String[] arr = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < arr.length; i++)
                            strings.add(i, arr[i]);

                        cocktailHolder.cocktailEquips.setLayoutManager(new LinearLayoutManager(context));
                        cocktailHolder.cocktailEquips.setNestedScrollingEnabled(false);
                        cocktailHolder.cocktailEquips.setAdapter(new EquipmentAdapter(strings));


                    } else {
                        cocktailHolder.equipHeadingText.setVisibility(View.GONE);
                        cocktailHolder.cocktailEquips.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "nativead":
                try {
                    NativeAdHolder adHolder = (NativeAdHolder) holder;
                    // The ad card uses the docked image and link held by recipeFragment. If
                    // recipeFragment is null, the catch leaves the card without image or listener.
                    imageLoader.displayImage(recipeFragment.dockedImageUrl, adHolder.adImage, thumbOptions);
                    adHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = recipeFragment.dockedDeeplink;
                                String type = recipeFragment.dockedType;
                                // For the "cookingmode" type the recipe code is appended with "&"
                                // when the link already has a query and with "?" otherwise. So
                                // "/cook" becomes "/cook?code=abc" and "/cook?x=1" becomes
                                // "/cook?x=1&code=abc". Other types open the link unchanged.
                                if (type != null && type.equals("cookingmode") && url != null) {
                                    if (url.contains("?"))
                                        url = url + "&code=" + recipe.getShortCode();
                                    else
                                        url = url + "?code=" + recipe.getShortCode();
                                }
                                try {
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
            case "mainImg":
                final GridViewHolder gridViewHolder = (GridViewHolder) holder;

                try {
                    gridViewHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // This throws when durationShown is null. The jump to the catch then skips the
                    // time text and the favourite icon below. The value itself is not used.
                    durationShown.booleanValue();
                    try {
                        gridViewHolder.timeText.setText(recipe.getDuration());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Servings appear only when the value is non-null, not "-", not empty and
                        // not "null" in any letter case. With duration "25 min" and servings "4"
                        // the line reads "25 min | Serves 4".
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !(recipe.getServings().isEmpty()) && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals("")) {
                                gridViewHolder.timeText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            } else {
                                gridViewHolder.timeText.setText("Serves " + recipe.getServings());
                            }
                        }
                        // When both duration and servings are null or empty, the app name fills
                        // the line instead. The catch below falls back to the same text.
                        if ((recipe.getDuration() == null || recipe.getDuration().equals("")) && (recipe.getServings() == null || recipe.getServings().equals("")))
                            gridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                    } catch (Exception e) {

                        gridViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        e.printStackTrace();
                    }

                    // The favourite icon is read from the local database on each bind. The
                    // database is opened read-only and closed right after the check.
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

                gridViewHolder.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("fawefa", "itempremium: " + isFavourite);
                        try {
                            // When isFavourite is set, the premium dialog replaces the action
                            // entirely and no pending flag is touched.
                            if (isFavourite) {
                                Dialog dialog = new PremiumDialog(context, recyclerView, activity);
                                dialog.create();
                                dialog.show();
                                return;
                            }
                            // This is the same two-tap pattern as the other buttons: the first tap
                            // only arms favouriteClickPending.
                            if (!favouriteClickPending) {
                                favouriteClickPending = true;
                                fadeAndClick(v);
                                return;
                            }
                            favouriteClickPending = false;
                            try {
                                // The favourite icon is disabled while the tap is handled. It is
                                // re-enabled afterwards in its own try, so it comes back even if
                                // the database work threw.
                                gridViewHolder.recipeImage.setEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MainActivity.favouritesChanged = true;
                                MainActivity.recipeStateChanged = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If loading was cancelled earlier, the favourite tap reloads the main
                            // image. It also stores the URL in the tag, so the bind check treats
                            // the image as loaded.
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

                                if (!dbOperations.isFavourited(recipe)) {

                                    // Any of the four entitlement flags lifts the limit. All of
                                    // them, and the counter, come from the preferences file named
                                    // after the package.
                                    try {
                                        // free users may keep only one favourite
                                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) < 1 ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false) ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {

                                            gridViewHolder.recipeImage.setImageResource(R.drawable.favred);

                                            try {
                                                // favRecipeCount is raised here and lowered only by
                                                // the confirmed removal below. Starting from 0, a
                                                // free user's first favourite stores 1, and the
                                                // check above then sends the next new favourite to
                                                // the premium dialog.
                                                int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", ++count).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            String message;
                                            // The local favourite row is written with 1 before the
                                            // server is told. The same call with 0 marks a
                                            // removal.
                                            dbOperations.insertFavourite(recipe, 1, 0);
                                            // favcount is read before IncrFavCount. So the first
                                            // two favourites (counts 0 and 1) get the offline-save
                                            // message and later ones the standard message. message
                                            // is assigned once on each branch so the listener
                                            // below can capture it.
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

                                            // The collections sheet belongs to MainActivity and is
                                            // reused across taps. Its cards are cleared and
                                            // scrolled back to the start before being rebuilt for
                                            // this recipe.
                                            LinearLayout llCol = ((LinearLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections));
                                            try {
                                                llCol.removeAllViews();
                                                ((HorizontalScrollView) ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            TextView catHeading2 = ((TextView) ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2));
                                            RelativeLayout cat_rel22 = ((RelativeLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22));
                                            // The heading starts as cancel and switches to done
                                            // after the first collection toggle. Pressing it only
                                            // hides the sheet and shows the snackbar; the
                                            // favourite is already saved by then.
                                            catHeading2.setText(R.string.cancel);
                                            LayoutInflater inflater = LayoutInflater.from(context);

                                            cat_rel22.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        ((MainActivity) context).setCollectionsSheetHidden(true);
                                                        Snackbar.make(gridViewHolder.mainImage, message, Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    if (BaseValues.newTransition) {
                                                                        Bundle bundle = new Bundle();
                                                                        Category cat = new Category();
                                                                        cat.setDbname(context.getString(R.string.collections));
                                                                        cat.setName(context.getString(R.string.collections));
                                                                        bundle.putSerializable("category", cat);
                                                                        bundle.putString("type", "collections");

                                                                        navigator.navigate(R.id.collectionFragmentDestination, bundle,
                                                                                new NavigationOptions.Builder()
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
                                                // collectionNames lists the collections that already
                                                // hold this recipe, looked up by the original short
                                                // code. A failed or null read falls back to an empty
                                                // list, so the contains() calls below do not throw.
                                                collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (collectionNames == null)
                                                collectionNames = new ArrayList<>();
                                            // This read is not guarded on its own. If it throws,
                                            // the outer catch stops the sheet from being built or
                                            // shown, but the favourite written above stays saved.
                                            collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                            try {
                                                // The first card always offers a new collection.
                                                // Without a login it opens the login screen instead
                                                // of the picker.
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
                                                    // A value containing ".jpg", ".webp" or "http" in
                                                    // any case is loaded as an image URL. Anything else
                                                    // is treated as the name of a bundled drawable.
                                                    if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() &&
                                                            (collections.get(i).getImgUrl().toLowerCase().contains(".jpg")
                                                                    || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                        imageLoader.displayImage(collections.get(i).getImgUrl(),
                                                                (ImageView) ll.findViewById(R.id.thumb1));

                                                    } else {
                                                        // the image is a bundled drawable name
                                                        try {
                                                            // getIdentifier returns 0 rather than throwing when
                                                            // no drawable has that name. So the getImgResource
                                                            // fallback runs only when the lookup itself throws.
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
                                                // The tick and grey layer mark collections that
                                                // already contain the recipe, so the sheet opens
                                                // showing current membership.
                                                if (collectionNames.contains(collections.get(i).getName())) {
                                                    ll.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) ll.findViewById(R.id.plusimg)).setImageResource(R.drawable.tick);
                                                    ll.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }
                                                // This copies the loop index because the anonymous
                                                // listener can capture only effectively final
                                                // locals.
                                                int place = i;
                                                ll.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            catHeading2.setText(R.string.done_label);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        try {
                                                            // One timestamp, in milliseconds since the epoch, is
                                                            // shared by the local insert and the server sync, so
                                                            // both record the same moment.
                                                            String timestamp = String.valueOf(System.currentTimeMillis());
                                                            int op;
                                                            // Each tap toggles membership. collectionNames, the
                                                            // card's tick and grey layer, and the local table
                                                            // all change together. op is then 0 for a removal
                                                            // and 1 for an addition.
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
                                                            // The sync is sent after the local write. It carries
                                                            // the updated name list and the single collection
                                                            // that changed.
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
                                            // This is reached when the free limit is used up and
                                            // no entitlement flag is set; nothing is stored for
                                            // this recipe.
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
                                            // The counter stops rising at 10, so the review
                                            // request can fire only on the first and fifth counted
                                            // favourite. This block runs even when the premium
                                            // dialog was shown instead of saving.
                                            int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0);
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", ++count).apply();
                                            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5 ||
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {
                                                ReviewManager manager = ReviewManagerFactory.create(context);
                                                // The review flow launches only if the request
                                                // succeeds. Failures are dropped silently, and the
                                                // outcome gives no sign of whether a review was
                                                // written.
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
                                    // This builds the same sheet as the add path for a recipe that
                                    // is already a favourite. Here the heading starts as remove,
                                    // and pressing it can unfavourite the recipe.
                                    try {
                                        LinearLayout llCol = ((LinearLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.linCollections));
                                        try {
                                            llCol.removeAllViews();
                                            ((HorizontalScrollView) ((MainActivity) context).collectionsSheet.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        TextView catHeading2 = ((TextView) ((MainActivity) context).collectionsSheet.findViewById(R.id.catHeading2));
                                        RelativeLayout cat_rel22 = ((RelativeLayout) ((MainActivity) context).collectionsSheet.findViewById(R.id.cat_rel22));
                                        catHeading2.setText(R.string.remove);
                                        LayoutInflater inflater = LayoutInflater.from(context);

                                        cat_rel22.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Collections are read fresh from the table here,
                                                // not from collectionNames. If the recipe is still
                                                // in at least one collection and the heading reads
                                                // done, pressing it only closes the sheet. Otherwise
                                                // it asks whether to remove the favourite. The sheet
                                                // is hidden either way.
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
                                                                                    // The stored count is lowered first, so a free user
                                                                                    // can favourite again. It is lowered even if the
                                                                                    // later steps throw.
                                                                                    int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", --count).apply();
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                try {
                                                                                    gridViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                                                                                    // Unfavouriting rewrites the favourite row with 0
                                                                                    // rather than deleting it. It also takes the recipe
                                                                                    // out of every collection.
                                                                                    dbOperations.insertFavourite(recipe, 0, 0);

                                                                                    Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                    BaseValues.refresh_favourites = true;
                                                                                    setFavouriteOnServer(0, recipe);
                                                                                    baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                                    String timestamp = String.valueOf(System.currentTimeMillis());
                                                                                    // A removal from all collections is synced with null
                                                                                    // names, an empty collection name and op 0.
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

                                                    try {
                                                        // In this branch the heading reads remove while the
                                                        // recipe is in no collection and done otherwise.
                                                        // That text decides what pressing the heading does.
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
                    // The tag records which URL the image view last loaded. A rebind with the same
                    // URL skips reloading, so the image is not fetched again on every scroll.
                    if (gridViewHolder.mainImage.getTag() == null || !gridViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) {
                        // While cancelled is set, no image is loaded here. The favourite tap
                        // reloads the image and clears the flag.
                        if (!cancelled) {
                            // When offline with the full image not in the disk cache, the
                            // thumbnail is shown instead. Its URL is written back into the recipe,
                            // so later binds and anything reading getImgUrl() get the thumbnail.
                            // The tag always holds the URL that was actually requested.
                            if (!BaseValues.isOnline(context, false) &&
                                    DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null) {
                                // offline and not cached: use the thumbnail instead
                                imageLoader.displayImage(recipe.getThumb_url(), gridViewHolder.mainImage, imageOptions);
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
                // These defaults stand when parsing fails: one serving, flagged as not parsed.
                int ser = 1;
                boolean serBool = true;
                try {
                    // Every non-digit is stripped before parsing. "Serves 4" gives 4, while "2-4"
                    // gives 24 because the digits run together. A value with no digits becomes ""
                    // and fails to parse, which clears serBool.
                    ser = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                } catch (Exception e) {
                    serBool = false;
                }

                // The servings button is hidden unless the language is "en" and a non-zero count
                // was parsed. This path only hides it and never makes it visible again.
                if (!BaseValues.selected_language.equals("en") || !serBool || ser == 0) {
                    gridViewHolder.servingsButtonLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.selected_language.equals("en"))
                    gridViewHolder.servingsButtonLayout.setVisibility(View.INVISIBLE);

                gridViewHolder.converterButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // favouriteClickPending is shared with the favourite button. A first
                            // tap on either button arms the second step of both.
                            if (!favouriteClickPending) {
                                try {
                                    favouriteClickPending = true;
                                    fadeAndClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                favouriteClickPending = false;
                                // The second tap opens the ingredients dialog.
                                showIngredientsDialog();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                gridViewHolder.mealPlanButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            // This is the same premium gate as the favourite button, checked
                            // before any pending flag.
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
                            // allInCollection serves as the pending flag for this button.
                            if (!allInCollection) {
                                allInCollection = true;
                                try {
                                    fadeAndClick(v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                allInCollection = false;
                                // Scheduling needs a login. Without one the login screen opens,
                                // and the flag has already been reset.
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
                                            // Both navigation paths pass the whole recipe under
                                            // the "recipe" key.
                                            b.putSerializable("recipe", recipe);
                                            navigator.navigate(R.id.addtomealPlanFragmentDestination, b,
                                                    new NavigationOptions.Builder()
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
                // The listener gets the parsed count and whether parsing worked. After a failed
                // parse it receives 1 with serBool false.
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
}
