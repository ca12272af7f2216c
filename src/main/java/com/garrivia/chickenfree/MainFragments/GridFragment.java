/*
 * Shows a two-column grid of recipe cards. With a "category" argument and type "category", it
 * fetches that category's recipes from the server. Otherwise it shows MainActivity.recipeList and
 * registers onHomeLoaded, so a home load that finishes later redraws the grid. Every path ends in
 * show, which swaps the backing list and redraws the whole grid. Tapping a card records its
 * position in the activity and opens the recipe page with that Recipe.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import recipes.chocolate.maker.R;

/**
 * The grid of recipes: the home list (MainActivity.recipeList), or with the arguments category and
 * type "category", that category's recipes from the server. Tapping a card opens the recipe.
 */
public class GridFragment extends Fragment {
    /**
     * Replaced wholesale by show; in home mode it is the same object as MainActivity.recipeList.
     */
    ArrayList<Recipe> recipes = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * The same placeholder image appears while a thumbnail loads and when it fails, and loaded
     * thumbnails are cached in memory and on disk.
     */
    final DisplayImageOptions thumbOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.recipe_default2).showImageOnFail(R.drawable.recipe_default2).build();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new RecipeGridAdapter());
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) requireActivity();
        activity.updateToolbar(true, true, false);
        // Without arguments, or when type is not "category", the fragment falls back to the home
        // grid even if a category is present.
        Category category = getArguments() == null ? null : (Category) getArguments().getSerializable("category");
        if (category != null && "category".equals(getArguments().getString("type"))) {
            activity.setTitle(category.getName());
            // The category's dbname is URL-encoded into page, followed by type=category and the
            // shared lang/country/app parameters.
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=" + URLEncoder.encode(category.getDbname()) + "&type=category" + activity.baseValues.append_UrlParameters();
            activity.baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Here "recipes" sits at the top of the reply, not under a "home" object
                        // as in the home reply.
                        show(MainActivity.readRecipes(new JSONObject(new String(responseBody)).getJSONArray("recipes")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } else {
            activity.setTitle(R.string.app_name);
            // The callback is set before the first show, so an empty list on a first run is
            // redrawn as soon as the home load finishes.
            activity.onHomeLoaded = () -> show(MainActivity.recipeList);
            show(MainActivity.recipeList);
        }
    }

    void show(ArrayList<Recipe> list) {
        recipes = list;
        // Redraws every card, because the whole list may have changed.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    class RecipeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_card_related, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // position is the one at bind time; the click lambda below captures that value.
            Recipe recipe = recipes.get(position);
            View card = holder.itemView;
            ((TextView) card.findViewById(R.id.dishname)).setText(recipe.getRecipeName());
            ((TextView) card.findViewById(R.id.time_text_grid)).setText(recipe.getDuration());
            ((RatingBar) card.findViewById(R.id.ratingBar)).setRating(recipe.getRating());
            ImageLoader.getInstance().displayImage(recipe.getThumb_url(), (ImageView) card.findViewById(R.id.thumb1), thumbOptions);
            card.findViewById(R.id.grid_card).setOnClickListener(v -> {
                ((MainActivity) requireActivity()).lastPosition = position;
                Bundle bundle = new Bundle();
                // Passed as a Serializable, so Recipe must be serializable for the recipe page to
                // receive it.
                bundle.putSerializable("recipe", recipe);
                NavHostFragment.findNavController(GridFragment.this).navigate(R.id.recipeFragmentDestination, bundle);
            });
        }

        @Override
        public int getItemCount() {
            return recipes.size();
        }
    }
}
