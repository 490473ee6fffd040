/*
 * Wraps fragment transactions so callers can add a fragment to a container, or replace one, with a
 * single call.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentHelper {


    public static void addFragment(FragmentManager fm, Fragment f, int layoutId, String fragId){
        FragmentTransaction tr = fm.beginTransaction();
        tr.add(layoutId, f,fragId);
        tr.commit();
    }

    public static void replaceFragment(FragmentManager fm, Fragment f, int layoutId, boolean addToBackstack, String fragId){

        FragmentTransaction tr = fm.beginTransaction();
        tr.replace(layoutId, f,fragId);
        if(addToBackstack)
            tr.addToBackStack("null");
        tr.commitAllowingStateLoss();
    }
}
