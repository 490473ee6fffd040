/*
 * Maps an organisation code to a logo drawable and sets it as the background of the given
 * ImageView; the adapters call it with the code they read from preferences or from a branch's
 * organisation.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.widget.ImageView;

import my.com.evlador.qms.qmsapp.R;

public class CompanyLogo {

    public static void setLogo(String logoKey, ImageView imageView){

        // Matching is an exact, case-sensitive string comparison, and a null key makes the switch
        // throw a NullPointerException because switching on a String calls hashCode.
        switch (logoKey) {
            case "TMCORP":
                imageView.setBackgroundResource(R.drawable.tm);
                break;
            case "ASNB":
                imageView.setBackgroundResource(R.drawable.asnb);
                break;
            case "RHB":
                imageView.setBackgroundResource(R.drawable.rhb);
                break;
            case "MAB":
                imageView.setBackgroundResource(R.drawable.mab);
                break;
            case "PTGJ":
                imageView.setBackgroundResource(R.drawable.ptgj);
                break;
            case "PTGS":
                imageView.setBackgroundResource(R.drawable.ptgs);
                break;
            case "POJ":
                imageView.setBackgroundResource(R.drawable.poj);
                break;

            case "JIM":
                imageView.setBackgroundResource(R.drawable.jim);
                break;

            // Several codes share one drawable, here and in the later cases, so adding a code only
            // needs a new case pointing at an existing resource.
            case "JPJ001":
                imageView.setBackgroundResource(R.drawable.jpj);
                break;
            case "JPJ002":
                imageView.setBackgroundResource(R.drawable.jpj);
                break;

            case "C001":
                imageView.setBackgroundResource(R.drawable.qms);
                break;

            case "SEACARE":
                imageView.setBackgroundResource(R.drawable.qms);
                break;

            case "C004":
                imageView.setBackgroundResource(R.drawable.qms);
                break;

            case "MYXPATS":
                imageView.setBackgroundResource(R.drawable.myxpats);
                break;

            // Any code not listed falls back to the generic companies image.
            default:
                imageView.setBackgroundResource(R.drawable.companies);
                break;
        }
    }
}
