/*
 * Builds its content in code: a vertical layout holding the premium message and an upgrade button,
 * shown under the premium title. The upgrade button dismisses the dialog and asks
 * MainActivity.openLink to open the premium page, using the NavController found from the given
 * RecyclerView. activity must therefore be a MainActivity, and recyclerView must sit inside a
 * navigation host, or findNavController throws.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;

import recipes.chocolate.maker.R;

/**
 * Tells a free user that the feature is premium; its upgrade button opens the premium page.
 */
public class PremiumDialog extends Dialog {
    private final RecyclerView recyclerView;
    private final Activity activity;

    public PremiumDialog(Context context, RecyclerView recyclerView, Activity activity) {
        super(context);
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.premium_title);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(getContext());
        message.setText(R.string.premiumFeature);
        layout.addView(message);
        Button upgrade = new Button(getContext());
        upgrade.setText(R.string.upgrade);
        upgrade.setOnClickListener(v -> {
            // The NavController is still found after dismissal, because recyclerView belongs to
            // the page that opened the dialog, not to the dialog's own views.
            dismiss();
            ((MainActivity) activity).openLink("app.example/premium", getContext().getString(R.string.premium_title), false, Navigation.findNavController(recyclerView));
        });
        layout.addView(upgrade);
        setContentView(layout);
    }
}
