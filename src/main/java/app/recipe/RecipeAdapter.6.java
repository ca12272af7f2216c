package app.recipe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.util.ArrayList;
import java.util.regex.Pattern;

import m0.i_2;
import m0.r_2;
import recipes.chocolate.maker.R;

/*
 * Adapter for the recipe details list, with its view holders and the nested
 * adapters that show related recipes and explore categories.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Pattern SINGLE_QUOTE = Pattern.compile("'", Pattern.LITERAL);
    final Recipe recipe;
    final ArrayList<String> collectionKeys;
    private final BaseValues baseValues;
    ArrayList<Recipe> recipes;
    Context context;
    Activity activity;
    private int lastPosition=0;
    public boolean loaded=false;
    RecipeFragment recipeFragment;
    i_2 navigator;
    ArrayList<Collection> collections=new ArrayList<>();
    ArrayList<String> collectionNames=new ArrayList<>();
    boolean enabled;
    DB_Sqlite_Operations dbOperations;
    ArrayList<Boolean> checkedIngredients;
    private final FragmentManager fragmentManager;
    private ImageLoader imageLoader;

    /**
     * Row holding a heading and a nested RecyclerView of categories.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView headerText;
        public RelativeLayout categoryLayout;
        public RecyclerView categoryList;

        public CategoryHolder(View v) {
            super(v);
            headerText = (TextView) v.findViewById(R.id.catHeading);
            categoryLayout = (RelativeLayout) v.findViewById(R.id.catRelLayout);

            RelativeLayout category_card = (RelativeLayout) v.findViewById(R.id.cat_rel2);
            LinearLayout exploreMoreLayout = (LinearLayout) v.findViewById(
                    R.id.lin_cards_container);
            CardView moreCard = (CardView) v.findViewById(R.id.moreCardView);

            categoryList = (RecyclerView) v.findViewById(R.id.catlist_recycleView);

        }
    }public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<Category> categories;

        public CategoryAdapter(final ArrayList<Category> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            // A null categories list is caught here and shows no rows.
            try {
                return categories.size();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }


        /**
         * Each position gets its own view type, so a recycled holder is only reused for the same
         * position and never shares state with another category.
         */
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                ExploreCategoryHolder collectionHolder = (ExploreCategoryHolder)holder;
                collectionHolder.favouriteCard.setVisibility(View.VISIBLE);
                // Image, label and listener are each bound in their own try. A failure in one is
                // logged and the rest of the card still binds.
                try {
                    // A null or empty URL hides the image instead of loading it.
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

                            // Categories whose dbname contains this host are opened as a link
                            // through MainActivity, and in-app navigation is skipped. If the
                            // context is not a MainActivity, the cast fails and the outer catch
                            // logs it.
                            if(categories.get(position).getDbname().contains("thecookbk.com")){
                                ((MainActivity) recipeAdapter().context).openLink(categories.get(position).getDbname(), categories.get(position).getName(), false, navigator);
                                return;
                            }

                            // Both branches put the same "category" and "type" arguments, so the
                            // grid screen gets identical input either way. Keep them in step when
                            // adding keys.
                            if(BaseValues.newTransition) {


                                Bundle bundle = new Bundle();
                                Category item = categories.get(position);
                                Log.d("itemcat", "mcategory: " + item.getDbname());
                                Log.d("itemcat", "mcategory: " + item.getName());
                                bundle.putSerializable("category", item);
                                bundle.putString("type", "category");

                                navigator.J(R.id.gridFragmentDestination,
                                        bundle, new r_2.a_2().b(android.R.anim.fade_in).c(android.R.anim.fade_out).a());


                            }else{

                            FragmentTransaction mFragmentTransaction = fragmentManager.p();
                            Fragment mFragment = new GridFragment();
                            // setCustomAnimations only affects operations added after it on this
                            // transaction, so it has to come before the fragment is added. A
                            // failure here is logged and the transaction continues without
                            // animation.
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
                            mFragmentTransaction.r(R.id.frame_container, mFragment);
                            mFragmentTransaction.h(item.getName());
                            // An analytics failure is logged and does not stop the transaction
                            // below.
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mFragmentTransaction.i();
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

            // If inflation throws, null is returned to RecyclerView.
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

        /**
         * Card for one explore category: an image and a name label inside a clickable card.
         */
        final class ExploreCategoryHolder extends RecyclerView.ViewHolder {
            final TextView recipeCountLabel;
            final ImageView categoryImage;
            final CardView favouriteCard;

            public ExploreCategoryHolder(View v) {
                super(v);
                recipeCountLabel = (TextView)v.findViewById(R.id.recipe_count_label);
                categoryImage = (ImageView)v.findViewById(R.id.recipe_img);
                favouriteCard = (CardView) v.findViewById(R.id.favourite_button_layout);
            }
        }

        /**
         * Gives the anonymous listeners a handle to the enclosing adapter so they can reach its
         * context.
         */
        final RecipeAdapter recipeAdapter() {
            return RecipeAdapter.this;
        }
    }

    /**
     * Row for up to three comments with their users, plus a header and a write-new action.
     */
    public static class CommentsHolder extends RecyclerView.ViewHolder {

        public CommentsHolder(View v) {
            super(v);

            TextView comment1 = (TextView) v.findViewById(R.id.commentscomment1);
            TextView user1 = (TextView) v.findViewById(R.id.commentsUser1);

            TextView comment2 = (TextView) v.findViewById(R.id.commentscomment2);
            TextView user2 = (TextView) v.findViewById(R.id.commentsUser2);

            TextView comment3 = (TextView) v.findViewById(R.id.commentscomment3);
            TextView user3 = (TextView) v.findViewById(R.id.commentsUser3);

            TextView commentsTextTitle=(TextView)v.findViewById(R.id.commentsHeader);
            TextView commentsTitle=(TextView)v.findViewById(R.id.commentsTitle);
            TextView commentsWriteNew=(TextView)v.findViewById(R.id.commentsWriteNew);


            RelativeLayout comment1Layout=(RelativeLayout) v.findViewById(R.id.comments_layout1);
            RelativeLayout comment2Layout=(RelativeLayout) v.findViewById(R.id.comments_layout2);
            RelativeLayout comment3Layout=(RelativeLayout) v.findViewById(R.id.comments_layout3);


            LinearLayout commentLayout=(LinearLayout)v.findViewById(R.id.comment_rel);



        }

    }

    /**
     * Row with a horizontally scrolling strip of uploaded images.
     */
    public static class ImageUploadsHolder extends RecyclerView.ViewHolder {

        public ImageUploadsHolder(View v) {
            super(v);
            LinearLayout linear = (LinearLayout) v.findViewById(com.foodsearchx.R.id.linear);
            CardView parentCard=(CardView) v.findViewById(R.id.card_view);
            TextView textView=(TextView)v.findViewById(R.id.textView);
            TextView imagesTitleText=(TextView)v.findViewById(R.id.imagesTitle);
            HorizontalScrollView horizontalScrollView=(HorizontalScrollView) v.findViewById(R.id.horizontal_scroll);
        }

    }

    /**
     * Horizontal list of related recipes, optionally starting lastPosition entries in. It is an
     * inner class, so it reads the outer adapter's lastPosition, imageLoader, navigator and
     * fragmentManager.
     */
    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Number of cards reported to RecyclerView. It is fixed in the constructor and does not
         * change when relatedRecipes changes later.
         */
        int visibleCount=0;
        boolean hasMore=true;

        private final ArrayList<Recipe> relatedRecipes;

        public RelatedRecipesAdapter(final ArrayList<Recipe> relatedRecipes) {
            this.relatedRecipes =relatedRecipes;
            // The first lastPosition entries are skipped. With 10 related recipes and lastPosition
            // 3, 7 cards show and start at index 3. If fewer than 4 would remain, all are shown
            // from index 0 instead: with 5 recipes and lastPosition 3, 5 cards show and hasMore
            // becomes false.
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


        /**
         * Each position gets its own view type, so a recycled holder is only reused for the same
         * position.
         */
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With hasMore set, pos is offset by lastPosition, so adapter position 0 binds
            // relatedRecipes[lastPosition]. Otherwise the adapter position is used as the index.
            // This must stay consistent with how the constructor sets visibleCount, or the last
            // cards index past the list.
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
                    // The bar is made visible only after setRating succeeds, so a failed rating
                    // leaves it as the layout set it.
                    recipeHolder.ratingBar.setRating(relatedRecipes.get(pos).getRating());
                    recipeHolder.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The listener needs an effectively final copy because pos is reassigned above. It
                // captures the shifted index, not the adapter position.
                final int clickPosition = pos;
                recipeHolder.cardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // Recipes whose short code contains this host are opened as a link
                            // through MainActivity instead of a recipe screen.
                            if(relatedRecipes.get(clickPosition).getShortCode().contains("thecookbk.com")){
                                ((MainActivity) recipeAdapter().context).openLink(relatedRecipes.get(clickPosition).getShortCode(), relatedRecipes.get(clickPosition).getRecipeName(), false, navigator);
                                return;
                            }


                        try {
                            if(BaseValues.newTransition){

                                Bundle bundle = new Bundle();
                                Recipe recipe = recipes.get(clickPosition);
                                // A missing popInAd is caught and logged, and navigation still
                                // goes ahead with the recipe as it is.
                                try {
                                    recipe.setmPopInAdString(recipeFragment.popInAd.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                bundle.putSerializable("recipe", recipe);

                                navigator.J(R.id.recipeFragmentDestination,
                                        bundle, new r_2.a_2().b(android.R.anim.fade_in).c(android.R.anim.fade_out).a());
                            }else {
                                FragmentTransaction mFragmentTransaction = fragmentManager.p();
                                Fragment mFragment = new RecipeFragment();
                                // Must come before the fragment is added, because custom
                                // animations only apply to later operations on the transaction.
                                try {
                                    mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                Bundle bundle = new Bundle();
                                Recipe recipe = recipes.get(clickPosition);
                                try {
                                    recipe.setmPopInAdString(recipeFragment.popInAd.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bundle.putSerializable("recipe", recipe);
                                mFragment.setArguments(bundle);
                                mFragmentTransaction.r(R.id.frame_container, mFragment);
                                mFragmentTransaction.h(recipe.getRecipeName());
                                // An analytics failure is logged and does not stop the transaction
                                // below.
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The stored number is 1-based: clicking the card at index 0
                                // stores 1. It is set only on the FragmentTransaction path, not on
                                // the navigator path.
                                try {
                                    ((MainActivity) context).relatedRecipeNumber = clickPosition + 1;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                mFragmentTransaction.i();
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

            // If inflation throws, null is returned to RecyclerView.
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

        /**
         * Card for one related recipe: thumbnail, name, duration and rating inside a clickable
         * card.
         */
        final class RelatedRecipeHolder extends RecyclerView.ViewHolder {
            final TextView nameText,  timeText;
            final RatingBar ratingBar;
            final ImageView thumbImage;
            final CardView cardView;

            public RelatedRecipeHolder(View v) {
                super(v);
                nameText = (TextView) v.findViewById(R.id.dishname);
                timeText = (TextView) v.findViewById(R.id.time_text_grid);
                ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);


                thumbImage = (ImageView) v.findViewById(R.id.thumb1);
                cardView = (CardView) v.findViewById(R.id.grid_card);

            }
        }

        /**
         * Gives the anonymous listeners a handle to the enclosing adapter so they can reach its
         * context.
         */
        final RecipeAdapter recipeAdapter() {
            return RecipeAdapter.this;
        }
    }

    public static class DirectionHeaderHolder extends RecyclerView.ViewHolder {

        public DirectionHeaderHolder(View v) {
            super(v);
            TextView subtitle =(TextView) v.findViewById(R.id.subtitledir);

        }

    }

    /**
     * Row for the info description, with a comments area and a custom directions view.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView writeNew;
        public TextView infoDesc;
        LinearLayout commentLayout;
        View customDirections;

        public InfoHolder(View v) {
            super(v);
            commentsTitle=(TextView)v.findViewById(R.id.commentsTitle);
            writeNew=(TextView)v.findViewById(R.id.commentsWriteNew);
            infoDesc=(TextView)v.findViewById(R.id.infoTitleDesc);
            commentLayout=(LinearLayout)v.findViewById(R.id.comment_rel);
            customDirections=(View)v.findViewById(R.id.cus_view_dir);
        }
    }

    public static class ShareHolder extends RecyclerView.ViewHolder {
        public RelativeLayout shareLayout;

        public ShareHolder(View v) {
            super(v);
            TextView shareView = (TextView) v.findViewById(R.id.sharerecipe_1);
            shareLayout=(RelativeLayout) v.findViewById(R.id.shareView);
        }
    }

    /**
     * Row hosting a native ad image inside its container.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public ImageView adImage;
        public RelativeLayout adContainer;
        public NativeAdHolder(View v) {
            super(v);
            adContainer=(RelativeLayout) v.findViewById(R.id.relTapNativeAd);
            adImage=(ImageView)v.findViewById(R.id.nativeAdImg);
        }

    }



    /**
     * Row whose linear layout holds the direction steps.
     */
    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        LinearLayout ingredientLayout;
        public DirectionsHolder(View v) {
            super(v);
            TextView subtitle =(TextView) v.findViewById(R.id.ingretextPOP1212);
            ingredientLayout=(LinearLayout)v.findViewById(R.id.lindir);
        }
    }

    public static class DirectionSubtitleHolder extends RecyclerView.ViewHolder {

        public TextView subtitle;

        public DirectionSubtitleHolder(View v) {
            super(v);
            subtitle =(TextView) v.findViewById(R.id.subtitledir);

        }
    }

    /**
     * Row showing calorie, fat, protein and carbs values. Only the value views are kept, because
     * the headers are not changed after inflation.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue,fatValue,proteinValue,carbsValue;
        public NutritionViewHolder(View v) {
            super(v);
            calValue = (TextView) v.findViewById(R.id.val_cal);
            TextView calHeader=(TextView)v.findViewById(R.id.text_cal);
            fatValue = (TextView) v.findViewById(R.id.val_fat);
            TextView fatHeader=(TextView)v.findViewById(R.id.text_fat);
            proteinValue= (TextView) v.findViewById(R.id.val_protien);
            TextView proteinHeader=(TextView)v.findViewById(R.id.text_protien);
            carbsValue = (TextView) v.findViewById(R.id.val_carbs);
            TextView carbsHeader=(TextView)v.findViewById(R.id.text_carbs);
        }
    }

    /**
     * Row with a report layout at the end of the recipe.
     */
    public static class ReportHolder extends RecyclerView.ViewHolder{
        LinearLayout reportLayout;
        ReportHolder(View v){
            super(v);
            TextView subtitle =(TextView) v.findViewById(R.id.ingretextPOP1212);
            reportLayout=(LinearLayout)v.findViewById(R.id.report_rel);

        }
    }

}
