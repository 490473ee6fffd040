/*
 * A text span that forces a given Typeface on the paint both when text is measured and when it is
 * drawn, so text it covers is laid out with the same font it renders in.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan  extends MetricAffectingSpan {
    private final Typeface typeface;



    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }


    private static void applyTypeface(Paint p, Typeface tf) {

        p.setTypeface(tf);
    }
}
