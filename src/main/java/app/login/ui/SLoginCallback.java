package app.login.ui;

import c.c.r;

import com.ixmeria.temppal3.ui.login.SLoginActivity;

/**
 * Adds no methods of its own; it only holds the activity and owner.
 */
public class SLoginCallback implements r.e_2 {
    public final SLoginActivity activity;
    public final c.c.a_2 owner;

    public SLoginCallback(SLoginActivity activity, c.c.a_2 owner) {
        this.activity = activity;
        this.owner = owner;
    }

}
