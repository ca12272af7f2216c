package app.recipe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import navigation.Navigator;

public class RecipeAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Pattern QUOTE_PATTERN = Pattern.compile("'", Pattern.LITERAL);
    Context context;
    final Recipe recipe;
    final ArrayList<String> collectionKeys;
    Navigator navigator;
    Activity activity;
    boolean enabled, exploreAdapterSet;
    private ImageLoader imageLoader;
    View anchorView;
    DisplayImageOptions imageOptions;
    DisplayImageOptions thumbOptions;

    /**
     * Lays out one recipe as a multi-page PDF: image, title, duration, servings, ingredients, then
     * directions, with the footer on the final page. Below API 23 this returns null without
     * drawing anything.
     */
    private static PdfDocument createRecipePdf(String recipeName, String cookTime, String servings
            , String footerText, Bitmap recipeImage, ArrayList<String> ingredients, ArrayList<String> directions, Context context) {
        PdfDocument document = null;
        if (

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null or "-" value is replaced with a space so drawText always gets a string and no
            // bare dash is printed.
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
            // The mils are divided by 1000 before multiplying, so the inch count is truncated.
            // ISO_A4 (about 8270 × 11690 mils) becomes 8 × 72 = 576 by 11 × 72 = 792 points, and
            // every y-offset below, up to the footer at 770, is laid out within that 792-point
            // page.
            int width = attributes.getMediaSize().getWidthMils() / 1000 * 72;

            // Creating page info with page statics like width, height and page number
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();

            //This will return new Pdf page of above mention size
            PdfDocument.Page page = document.startPage(pageInfo);

            //This will return canvas on which we can draw our data
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            int startingPosY = 80; // this is where we are gonna write our data on pdf.

            if (recipeImage != null) {
                //Cropping image to a centered square before adding to pdf
                Bitmap croppedBitmap;
                // Crops the centre square. For example, 800×600 starts at x = 400 − 300 = 100 and
                // keeps 600×600. A portrait image is offset on y instead.
                if (recipeImage.getWidth() >= recipeImage.getHeight()) {
                    croppedBitmap = Bitmap.createBitmap(
                            recipeImage,
                            recipeImage.getWidth() / 2 - recipeImage.getHeight() / 2,
                            0,
                            recipeImage.getHeight(),
                            recipeImage.getHeight()
                    );
                } else {
                    croppedBitmap = Bitmap.createBitmap(
                            recipeImage,
                            0,
                            recipeImage.getHeight() / 2 - recipeImage.getWidth() / 2,
                            recipeImage.getWidth(),
                            recipeImage.getWidth()
                    );
                }
                Rect dimensions = new Rect(50, 0, 800, 400);

                // The square crop is scaled into a 450×340 box, not a square one. With an image,
                // startingPosY becomes 280.
                dimensions.set(50, 20, 500, 360);//l t r b
                canvas.drawBitmap(croppedBitmap, null, dimensions, paint);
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

            // Ingredients and directions are merged into one list with the heading text as a
            // separator. Any item whose text exactly equals "Directions for Preparation" is drawn
            // as the heading instead of as content.
            ArrayList<String> strings = new ArrayList<>();
            strings.addAll(ingredients);

            strings.add("Directions for Preparation");
            strings.addAll(directions);

            // Content starts 120 below the title baseline, so the first ingredient sits at +148,
            // under the heading at +110.
            startingPosY += 100;
            // increasing starting position of y for content
            startingPosY = startingPosY + 20;

            for (int i = 0; i < strings.size(); i++) {
                try {
                    // Start a new page when the current one is full (never right before the directions heading)
                    if (!strings.get(i).equals("Directions for Preparation") && ((startingPosY > 690) || ((strings.size() == i + 1) && (startingPosY > 635)))) {

                        document.finishPage(page);
                        page = document.startPage(pageInfo);

                        canvas = page.getCanvas();
                        startingPosY = 30;
                    }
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
                        // are spaced 20 apart after the first 28. The page-break check runs only
                        // once per item, so a long item can run past 690.
                        int division = strings.get(i).length() / 70;
                        int division_count = 1 + division;
                        int start_index = 0, end_index = 70, temp_count = 0;
                        for (int j = 0; j < division_count; j++) {
                            if (j == 0) {
                                startingPosY += 28;
                            } else {
                                startingPosY += 20;
                            }
                            temp_count = j + 1;
                            if (temp_count != division_count) {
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
                    // An item that throws while drawing is skipped, and the rest of the list still
                    // renders.
                    continue;
                }

            }

            paint.setTextSize(14);
            // The footer and launcher icon are drawn only on the last page, after the loop has
            // finished.
            canvas.drawText(footerText, 155, 770, paint);
            try {
                Bitmap thumbnail = BitmapFactory.decodeResource(context.getResources(), com.foodsearchx.R.mipmap.ic_launcher);
                canvas.drawBitmap(thumbnail, null, new Rect(260, 690, 320, 750), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            document.finishPage(page);

        }
        // Null on API levels below 23; callers have to handle that.
        return document;
    }

    /**
     * Writes to the app's own Downloads folder from getExternalFilesDir, named after the recipe,
     * so an existing file with the same name is overwritten. A null document throws inside the try
     * and yields false. The document is closed only when the write succeeds.
     */
    public boolean saveToDownloads(String recipeName, PdfDocument document) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Log.d("RecipeRecyclerAdapter", "saving to disc");
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipeName + ".pdf");
                FileOutputStream out = new FileOutputStream(file);
                document.writeTo(out);
                document.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public void shareRecipe()
    {
        try {
            Resources resources = context.getResources();

            String appName = context.getString(com.foodsearchx.R.string.app_name);
            String emailBody = "http://recipesapp.example/recipe/"+recipe.getShortCode();
            String message1 = recipe.getRecipeName()+" \n"+context.getString(recipes.chocolate.maker.R.string.share_recipe_message)+" " + appName + " \n"+emailBody+" \n #recipesapp";
            // For English, the localized share message is replaced entirely by this fixed wording.
            if (BaseValues.selected_language.equals("en")) {
                message1 = "Enjoy '" + recipe.getRecipeName() + "' from " + appName +
                        ".  #recipesapp \n" + emailBody;
            }
            String subject = recipe.getRecipeName() + " " + appName + " #recipesapp";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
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
                // Packages matching these substrings are left out of the chooser.
                if (packageName.contains("examplemaker") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }

                share = new Intent();
                share.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                share.setAction(Intent.ACTION_SEND);
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, message1);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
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

                if (packageName.contains("bluetooth")) {
                    // Bluetooth always moves to the front, pushing any earlier entry back one
                    // place.
                    intentList.add(0, new LabeledIntent(share, packageName, ri.loadLabel(pm), ri.icon));
                } else {

                    // Messengers go right after the first entry
                    if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") ||
                            packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") ||
                            packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") ||
                            packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        // Messengers are inserted at index 1, just after the first entry. Each
                        // later messenger goes ahead of earlier ones. When the list is still
                        // empty, a messenger is appended like any other app.
                        intentList.add(1, new LabeledIntent(share, packageName, ri.loadLabel(pm), ri.icon));
                    } else {
                        intentList.add(new LabeledIntent(share, packageName, ri.loadLabel(pm), ri.icon));
                    }
                }
            }

            // first entry opens the chooser, the rest are passed as initial intents
            Intent chooserIntent = Intent.createChooser(intentList.get(0), resources.getString(recipes.chocolate.maker.R.string.share_Recipe));
            // The base intent is removed so it is not offered twice through EXTRA_INITIAL_INTENTS.
            intentList.remove(0);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));


            context.startActivity(chooserIntent);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void showIngredientsDialog()
    {
        try {
            Dialog dialogAbout = new Dialog(context);
            try {
                dialogAbout.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogAbout.setCancelable(true);
            dialogAbout.setContentView(recipes.chocolate.maker.R.layout.converter_chooser_list);
            try {
                TextView catHeading = (TextView) dialogAbout.findViewById(recipes.chocolate.maker.R.id.catHeading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure here, such as a missing view or list, is caught and no dialog appears.
            final ArrayList<String> list = recipe.getIngredientsArrayList();
            ListView ingredients_list = (ListView) dialogAbout.findViewById(recipes.chocolate.maker.R.id.listView_ingredients);
            final IngredientAdapter mListAdapter = new IngredientAdapter(context, 1, list, list.size(), dialogAbout);
            ingredients_list.setAdapter(mListAdapter);
            dialogAbout.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void promptWearNotification()
    {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(recipes.chocolate.maker.R.string.open_on_watch))
                    .setMessage(context.getString(recipes.chocolate.maker.R.string.watch_tutorial))
                    .setPositiveButton(recipes.chocolate.maker.R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The first-run flag is cleared both in preferences and in memory
                                // before the permission check. The prompt therefore does not come
                                // back even when nothing is sent.
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                // Sends only when POST_NOTIFICATIONS is granted and "push_toggle"
                                // (default true) is on.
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
                    .setNegativeButton(recipes.chocolate.maker.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setIcon(recipes.chocolate.maker.R.drawable.watch)
                    .show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per collection key.
        return collectionKeys.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position gets its own view type, so holders are never reused between different
        // rows.
        return position;
    }

    /**
     * Keeps only the four nutrition value views; the label views are looked up but not stored.
     */
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue, fatValue, proteinValue, carbsValue;

        public NutritionViewHolder(View itemView) {
            super(itemView);
            calValue = itemView.findViewById(recipes.chocolate.maker.R.id.val_cal);
            TextView recipeVideoWatchOnYoutubeTxt = (TextView) itemView.findViewById(recipes.chocolate.maker.R.id.text_cal);
            fatValue = itemView.findViewById(recipes.chocolate.maker.R.id.val_fat);
            TextView fatTxt = (TextView) itemView.findViewById(recipes.chocolate.maker.R.id.text_fat);
            proteinValue = itemView.findViewById(recipes.chocolate.maker.R.id.val_protien);
            TextView proteinTxt = (TextView) itemView.findViewById(recipes.chocolate.maker.R.id.text_protien);
            carbsValue = itemView.findViewById(recipes.chocolate.maker.R.id.val_carbs);
            TextView carbTxt = (TextView) itemView.findViewById(recipes.chocolate.maker.R.id.text_carbs);
        }
    }
}
