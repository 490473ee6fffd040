/*
 * Applies the app's bundled TrueType fonts from assets to view trees, single views, action bar and
 * dialog titles, alert dialog text and buttons, and menu item titles. Every entry point builds its
 * font path with getFontPath and loads the typeface from the context's assets on each call. Titles
 * are set by wrapping the text in a SpannableString whose CustomTypefaceSpan covers the whole
 * string. AppUtil.isSecondaryPackage selects Lato over Roboto, and applyFontToView is the only
 * entry that requests the bold face.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FontHelper {

    /**
     * Hands the regular face to FontApplier, which is given the whole group to apply to its tree.
     */
    public static void applyFontToViews(Context context, ViewGroup view){
        FontApplier fontApplier = new FontApplier(context.getAssets(), FontHelper.getFontPath(context, false));
        fontApplier.applyTypefaceToTree(view);
    }

    /**
     * Unlike the other entry points, this requests the bold face.
     */
    public static void applyFontToView(Context context, View view){
        FontApplier fontApplier = new FontApplier(context.getAssets(), FontHelper.getFontPath(context, true));
        fontApplier.applyTypefaceToView(view);
    }

    /**
     * The span runs from 0 to the text length, so it covers the whole title. A null action bar is
     * checked only after the span is built, so the title is then dropped without error.
     */
    public static void setActionBarTitleFont(Context context, android.support.v7.app.ActionBar actionBar, String text){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), FontHelper.getFontPath(context, false));

        SpannableString string = new SpannableString(text);
        string.setSpan(new CustomTypefaceSpan(typeface), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(actionBar != null){
            actionBar.setTitle(string);
        }
    }

    public static void setDialogTitleFont(Context context, Dialog dialog, String text){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), FontHelper.getFontPath(context, false));

        SpannableString string = new SpannableString(text);
        string.setSpan(new CustomTypefaceSpan(typeface), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setTitle(string);
    }

    /**
     * Call this after the dialog is shown, because the message and button views are created only
     * then and findViewById would otherwise return null, which makes the setTypeface calls throw.
     */
    public static void applyFontToDialogButtons(Context context, android.support.v7.app.AlertDialog dialog){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), FontHelper.getFontPath(context, false));

        TextView textAppeal = (TextView) dialog.getWindow().findViewById(android.R.id.message);
        Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
        Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);

        textAppeal.setTypeface(typeface);
        button1.setTypeface(typeface);
        button2.setTypeface(typeface);
    }

    /**
     * Each item's current title is wrapped in a new span and set back on the item, so calling this
     * again simply re-wraps the titles already present.
     */
    public static void applyFontToMenu(Context context, Menu menu){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), FontHelper.getFontPath(context, false));
        for(int i=0; i<menu.size(); i++){
            MenuItem item = menu.getItem(i);
            SpannableString string = new SpannableString(item.getTitle());
            string.setSpan(new CustomTypefaceSpan(typeface), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(string);
        }
    }

    /**
     * Chooses from four assets: secondary package gives Lato, otherwise Roboto, and isBold picks
     * Bold or Regular; for example, a bold request outside the secondary package returns
     * fonts/Roboto-Bold.ttf.
     */
    private static String getFontPath(Context context, boolean isBold){
        String fontPath;
        if(AppUtil.isSecondaryPackage(context)){
            if(isBold){
                fontPath = "fonts/Lato-Bold.ttf";
            } else {
                fontPath = "fonts/Lato-Regular.ttf";
            }
        } else {
            if(isBold){
                fontPath = "fonts/Roboto-Bold.ttf";
            } else {
                fontPath = "fonts/Roboto-Regular.ttf";
            }
        }
        return fontPath;
    }
}
