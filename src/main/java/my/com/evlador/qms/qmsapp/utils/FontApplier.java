/*
 * Loads one Typeface from the app's assets and applies it either across a whole view tree or to a
 * single view.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FontApplier {

    private Typeface typeFace;

    public FontApplier(AssetManager mgr, String path) {
        typeFace = Typeface.createFromAsset(mgr, path);
    }

    public void applyTypefaceToTree(ViewGroup root) {

        View v = null;
        // Recurses into child groups and sets the font on every TextView it meets, Buttons
        // included since Button extends TextView; the root itself is not changed.
        for (int i = 0; i < root.getChildCount(); i++) {

            v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyTypefaceToTree(((ViewGroup) v));
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeFace);
            }
        }
    }

    public void applyTypefaceToView(View v) {
        // Unlike the tree walk, this skips Buttons.
        if (!(v instanceof Button) && v instanceof TextView) {
            ((TextView) v).setTypeface(typeFace);
        }
    }
}
