// Stand-in for the fragment-transition library's FragmentTransactionExtended: switches from the
// first fragment to the second inside the container by hide/show (adding the second the first
// time), without animation and without a back stack, so the first fragment keeps its view.
package com.desarrollodroide.libraryfragmenttransactionextended;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

public class FragmentTransactionExtended {

    private final FragmentTransaction transaction;
    private final Fragment first;
    private final Fragment second;
    private final int containerId;
    /** Transition asked for; kept only, the stand-in does not animate. */
    private int transition;

    public FragmentTransactionExtended(Context context, FragmentTransaction transaction, Fragment first,
                                       Fragment second, int containerId) {
        this.transaction = transaction;
        this.first = first;
        this.second = second;
        this.containerId = containerId;
    }

    public void addTransition(int transition) {
        this.transition = transition;
    }

    public void commit() {
        transaction.hide(first);
        if (second.isAdded()) {
            transaction.show(second);
        } else {
            transaction.add(containerId, second);
        }
        transaction.commit();
    }
}
