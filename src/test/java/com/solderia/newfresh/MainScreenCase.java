/*
 * Base for the main-screen tests. Before each test it starts the BackendServer and then the main
 * activity through AppHost, and it stops the server after the test. Subclasses reach the views of
 * that activity through the helpers, which wrap AppHost's list reading and intent tracking.
 */
package com.solderia.newfresh;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/** Starts the backend stand-in and the main screen, as the splash opens it, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenCase {
    protected BackendServer server;
    protected NewMainActivity main;

    @Before
    public void startMain() {
        // The server starts first, so the main screen's first requests have a server to answer
        // them.
        server = AppHost.startBackend();
        main = AppHost.startMain();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected RecyclerView list(int id) {
        return main.findViewById(id);
    }

    protected List<String> items(int id) {
        return AppHost.items(list(id));
    }

    /** Taps a category of the type panel's list. */
    protected void chooseCategory(int position) {
        // Reading the items first lays the list out so that the view holder at position exists;
        // without that, findViewHolderForAdapterPosition can return null.
        AppHost.items(list(R.id.tf_Type_RV));
        list(R.id.tf_Type_RV).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_tftype_layout_R).performClick();
    }

    /** The text a TextView of the main screen shows. */
    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected String started() {
        // Throws NullPointerException when AppHost.nextStarted returns null.
        return AppHost.nextStarted(main).getComponent().getClassName();
    }
}
