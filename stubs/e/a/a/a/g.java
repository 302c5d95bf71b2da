/*
 * Stand-in for the phone network client library (package e.a.a.a) and its game server: no
 * transport; the instance part is the session object e_2.long_ and hands everything to e_2.
 */
package e.a.a.a;

import java.util.Hashtable;

/**
 * Transport settings (static, unused) and the session object that loads data and takes events.
 */
public class g {
    /** Timeouts in ms; the stand-in has no transport, so they are kept only. */
    public static int bo;
    public static int try_;

    /** Sends nothing: e_2.a() already delivers. */
    public static void do_() {
    }

    /** Resets nothing: there is no transport. */
    public static void int_() {
    }

    private final e_2 session;

    g(e_2 session) {
        this.session = session;
    }

    /** Queues the account's data (101 to 105) and then for_(0). */
    public void do__3() {
        session.load();
    }

    /** Leaving drops the open bet; the following e_2.void_() answers. */
    public void try_() {
        if (session.user != null)
            session.user.bet = -1;
    }

    /** Takes an event (Code 107 to 112) and acknowledges it with byte_(0). */
    public void a(Hashtable event) {
        session.event(event);
    }
}
