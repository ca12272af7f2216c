package app.recipe;

import android.app.AlertDialog;
import android.view.View;

/**
 * The servings button of the recipe page: lets the user pick a number of servings, then has the
 * adapter's ServingsUpdateTask rescale the recipe to it.
 */
public class ServingsClickListener implements View.OnClickListener {
    private final RecipeAdapter adapter;
    private final int servings;

    /**
     * servings is the recipe's parsed count; when parsing failed (parsed false) the choice starts
     * from 1.
     */
    public ServingsClickListener(RecipeAdapter adapter, int servings, boolean parsed) {
        this.adapter = adapter;
        this.servings = parsed ? servings : 1;
    }

    @Override
    public void onClick(View v) {
        final String[] choices = new String[Math.max(20, servings * 2)];
        for (int i = 0; i < choices.length; i++)
            choices[i] = String.valueOf(i + 1);
        new AlertDialog.Builder(v.getContext())
                .setSingleChoiceItems(choices, Math.min(servings, choices.length) - 1, (dialog, which) -> {
                    dialog.dismiss();
                    adapter.new ServingsUpdateTask(which + 1).execute();
                })
                .show();
    }
}
