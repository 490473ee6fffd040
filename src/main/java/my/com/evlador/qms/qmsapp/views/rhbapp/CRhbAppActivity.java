package my.com.evlador.qms.qmsapp.views.rhbapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the RHB selection back to ServiceProviderFragment, which started it for request 8888:
 * result 88881 means go on with RHB.
 */
public class CRhbAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(88881);
        finish();
    }
}
