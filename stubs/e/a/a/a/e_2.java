/*
 * Stand-in for the phone network client library (package e.a.a.a) and its game server. There is
 * no networking: an in-process server keeps the accounts and the 33 sectors in static memory (they
 * outlive a session object), and every answer is queued and delivered to the listener only when
 * the client pumps the library with a(), never inside the call that caused it. A new account
 * starts with one reserve A and one reserve B (the stand-in's own rule); nothing grants more.
 */
package e.a.a.a;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * A session: login, channels, ranking requests and the callback queue, over the shared server state.
 */
public class e_2 {
    /** Debug switch; no effect. */
    public static boolean i;

    /** One account of the server. Side 1 is red, 2 blue; counters are logins, wins, losses. */
    static class Account {
        String name, password, lang, last = "";
        int id;
        byte side;
        long money, created;
        int[] counters = new int[3];
        byte[] reserve = {1, 1};
        int[] inventory = new int[2];
        int bet = -1;
    }

    /** Entry cost taken by a ready event that is not at the end time. */
    static final int COST = 0;
    static final String POINTS = "hts://robot_alliance-Points";
    /** Accounts by name, and the same accounts in creation order. */
    static Hashtable accounts = new Hashtable();
    static Vector all = new Vector();
    /** Counts A, B, C, D of each of the 33 sectors (B is red's, A blue's count). */
    static int[] sectors = new int[132];

    /** The account id of the logged-in user. */
    public int int_;
    /** The session object; created after login and never set back to null. */
    public g long_;
    Account user;
    private f_2 listener;
    private Vector queue = new Vector();
    private boolean pumping;
    private boolean[] channels = new boolean[256];
    private String table, serverList;
    private boolean flagA, flagB;

    public e_2(MIDlet midlet, String service, byte[] appId, String user, String app, f_2 listener) {
        this.listener = listener;
    }

    /** The pump: delivers queued callbacks, also those queued meanwhile, at most 100 per call. */
    public void a() {
        if (pumping)
            return;
        pumping = true;
        try {
            for (int n = 0; n < 100 && queue.size() > 0; n++) {
                Object[] c = (Object[]) queue.elementAt(0);
                queue.removeElementAt(0);
                int code = ((Integer) c[1]).intValue();
                switch (((Integer) c[0]).intValue()) {
                    case 0: listener.int_(code); break;
                    case 1: listener.try_(code); break;
                    case 2: listener.a(code, (Hashtable) c[2]); break;
                    case 3: listener.if__2(code, (String[]) c[2]); break;
                    case 4: listener.byte_(code); break;
                    case 5: listener.if_(code); break;
                    default: listener.for_(code);
                }
            }
        } finally {
            pumping = false;
        }
    }

    /** Queues callback kind (0 int_, 1 try_, 2 a, 3 if__2, 4 byte_, 5 if_, 6 for_). */
    private void post(int kind, int code, Object data) {
        queue.addElement(new Object[] {new Integer(kind), new Integer(code), data});
    }

    public void try_(String url) {
        serverList = url;
    }

    /**
     * Login. An unknown name creates the account (on the smaller team); a wrong or blank password
     * is refused with int_(101).
     */
    public void a(String name, String password, String lang) {
        Account a = name == null ? null : (Account) accounts.get(name);
        if (name == null || password == null || name.trim().length() == 0
                || password.trim().length() == 0 || (a != null && !a.password.equals(password))) {
            post(0, 101, null);
            return;
        }
        if (a == null) {
            a = new Account();
            a.name = name;
            a.password = password;
            a.id = all.size() + 1;
            a.created = System.currentTimeMillis();
            long[] t = teams();
            a.side = (byte) (t[0] > t[1] ? 2 : 1);
            accounts.put(name, a);
            all.addElement(a);
        }
        a.lang = lang;
        a.counters[0]++;
        a.bet = -1;
        user = a;
        channels = new boolean[256];
        int_ = a.id;
        post(0, 0, null);
    }

    /** Secure login: the same as a(String, String, String). */
    public void if__2(String name, String password, String lang) {
        a(name, password, lang);
    }

    /** Opens the session object for the logged-in id and answers try_(0). */
    public void a(int op, int kind, int id) {
        if (user != null && id == int_) {
            if (long_ == null)
                long_ = new g(this);
            post(1, 0, null);
        }
    }

    /** Logout: drops queued answers and channels, then answers if_(0). */
    public void void_() {
        queue.removeAllElements();
        channels = new boolean[256];
        user = null;
        post(5, 0, null);
    }

    /** Channel op 0 keeps only the channel, 1 adds it, 2 drops it; adding a sector (101 to 133) answers 113. */
    public void a(byte op, byte channel, byte flag) {
        int n = channel & 0xFF;
        if (op == 0)
            channels = new boolean[256];
        channels[n] = op != 2;
        if (op == 1 && user != null && n > 100 && n <= 133)
            post(2, 113, sector(n - 100));
    }

    public void do__3(String table) {
        this.table = table;
    }

    /** Ranking rows around name: at most to - from + 1 (and 10) rows, the last one holding name. */
    public void if__5(String name, int from, int to, String fields, String order, int x) {
        Vector r = ranking();
        int pos = r.indexOf(accounts.get(name == null ? "" : name));
        int n = Math.min(10, to - from + 1);
        rows(r, Math.max(0, Math.max(pos + from, pos - n + 1)), n, fields, pos);
    }

    /** Ranking rows from rank start (1-based), count clamped to 1..10. */
    public void a(int start, int count, String fields, String order, int x) {
        rows(ranking(), Math.max(start, 1) - 1, Math.max(1, Math.min(count, 10)), fields, 0);
    }

    /** Builds the fields ({i} id, {p} rank, {u} name, {s} points, {cs0} r/b team) of each row. */
    private void rows(Vector r, int start, int n, String fields, int pos) {
        if (user == null)
            return;
        if (!POINTS.equals(table)) {
            post(3, 1, new String[0]);
            return;
        }
        if (pos < 0) {
            post(3, 114, new String[0]);
            return;
        }
        Vector f = new Vector();
        int k;
        while ((k = fields.indexOf("$$")) >= 0) {
            f.addElement(fields.substring(0, k));
            fields = fields.substring(k + 2);
        }
        f.addElement(fields);
        String[] lines = new String[Math.max(0, Math.min(r.size(), start + n) - start) * f.size()];
        for (k = 0; k < lines.length; k++) {
            int p = start + k / f.size();
            Account a = (Account) r.elementAt(p);
            String t = (String) f.elementAt(k % f.size());
            lines[k] = t.equals("{i}") ? String.valueOf(a.id) : t.equals("{p}") ? String.valueOf(p + 1)
                    : t.equals("{u}") ? a.name : t.equals("{s}") ? String.valueOf(a.money)
                    : t.equals("{cs0}") ? (a.side == 1 ? "r" : "b") : "";
        }
        post(3, 0, lines);
    }

    public void if_(boolean on) {
        flagA = on;
    }

    public void a(boolean on) {
        flagB = on;
    }

    /** Queues the logged-in account's data, 105 last, then for_(0). Arrays are copies. */
    void load() {
        Account a = user;
        if (a == null)
            return;
        long now = System.currentTimeMillis();
        long[] t = teams();
        Vector r = ranking();
        Account top = (Account) r.elementAt(0), low = (Account) r.elementAt(r.size() - 1);
        post(2, 101, map(1, new Object[] {new byte[2], new int[] {(int) t[2], (int) t[3]}, date(now),
                new Byte(a.side), new int[] {a.counters[0], a.counters[1], a.counters[2],
                (int) ((now - a.created) / 86400000L)}, new Long(a.money), new Boolean(true),
                new byte[] {a.reserve[0], a.reserve[1]}, new byte[] {127, 127},
                new Integer(r.indexOf(a) + 1), a.last}));
        post(2, 102, map(12, new Object[] {new String[] {date(a.created), "", ""}, new int[] {all.size()},
                new int[] {(int) low.money}, new int[] {(int) top.money}}));
        post(2, 103, map(16, new Object[] {a.name, new int[] {a.inventory[0], a.inventory[1]}}));
        post(2, 104, map(18, new Object[] {a.name, new Integer(COST), new Byte((byte) 0)}));
        int[] s = new int[132];
        System.arraycopy(sectors, 0, s, 0, 132);
        byte[] f1 = new byte[33], f2 = new byte[33];
        for (int k = 0; k < 33; k++) {
            f1[k] = trails(k, 1);
            f2[k] = trails(k, 2);
        }
        post(2, 105, map(21, new Object[] {s, f1, f2}));
        post(6, 0, null);
    }

    /** Applies an event the way the client does locally, then acknowledges it with byte_(0). */
    void event(Hashtable h) {
        Account a = user;
        int code = ((Byte) h.get("Code")).byteValue();
        // Codes 107 to 112 carry their value under keys 26 to 31.
        Object v = h.get(new Byte((byte) (code - 81)));
        if (a != null) {
            switch (code) {
                case 107:
                    a.bet = ((Byte) v).byteValue();
                    count(a, a.bet, a.side == 1 ? 3 : 2);
                    break;
                case 108:
                    long m = ((Long) v).longValue();
                    a.money += m;
                    a.counters[m > 0 ? 1 : 2]++;
                    // A win adds to the own team's count (red B, blue A), a loss to the other's.
                    count(a, a.bet, (m > 0) == (a.side == 1) ? 1 : 0);
                    a.bet = -1;
                    history(a, a.name + " " + m);
                    break;
                case 109:
                case 110:
                    a.reserve[code - 109]--;
                    break;
                case 111:
                    byte side = ((Byte) v).byteValue();
                    a.side = side != 0 ? side : (byte) (a.side == 1 ? 2 : a.side == 2 ? 1 : 0);
                    if (a.side != 0)
                        a.money += a.inventory[a.side - 1];
                    history(a, a.name + " " + (a.side == 1 ? "r" : "b"));
                    break;
                case 112:
                    if (!((Boolean) v).booleanValue())
                        a.money -= COST;
                    break;
            }
        }
        post(4, 0, null);
    }

    /** Adds 1 to count k (0..3) of sector s (1-based); a viewer of that sector gets 113. */
    private void count(Account a, int s, int k) {
        if (s < 1 || s > 33)
            return;
        sectors[(s - 1) * 4 + k]++;
        if (channels[100 + s])
            post(2, 113, sector(s));
    }

    /** A history line for the account, sent as 114 when the message channel 99 is open. */
    private void history(Account a, String line) {
        a.last = line;
        if (channels[99])
            post(2, 114, map(11, new Object[] {line}));
    }

    /** 1 when the side's count trails in sector k (0-based): red when B < A, blue when A < B. */
    private static byte trails(int k, int side) {
        int a = sectors[k * 4], b = sectors[k * 4 + 1];
        return (byte) ((side == 1 ? b < a : a < b) ? 1 : 0);
    }

    private static Hashtable sector(int s) {
        int[] v = new int[4];
        System.arraycopy(sectors, (s - 1) * 4, v, 0, 4);
        return map(21, new Object[] {v, new Byte(trails(s - 1, 1)), new Byte(trails(s - 1, 2))});
    }

    /** A payload: the values under the Byte keys first, first + 1, and so on. */
    private static Hashtable map(int first, Object[] values) {
        Hashtable h = new Hashtable();
        for (int k = 0; k < values.length; k++)
            h.put(new Byte((byte) (first + k)), values[k]);
        return h;
    }

    /** Counts and points of the teams: {red, blue, red points, blue points}. */
    private static long[] teams() {
        long[] t = new long[4];
        for (int k = 0; k < all.size(); k++) {
            Account a = (Account) all.elementAt(k);
            if (a.side == 1 || a.side == 2) {
                t[a.side - 1]++;
                t[a.side + 1] += a.money;
            }
        }
        return t;
    }

    /** All accounts, most points first, ties by name. */
    private static Vector ranking() {
        Vector r = new Vector();
        for (int k = 0; k < all.size(); k++) {
            Account a = (Account) all.elementAt(k);
            int j = 0;
            Account b;
            while (j < r.size() && ((b = (Account) r.elementAt(j)).money > a.money
                    || b.money == a.money && b.name.compareTo(a.name) < 0))
                j++;
            r.insertElementAt(a, j);
        }
        return r;
    }

    /** d.m.yyyy h:mm:ss with two-digit day and month, like the client's default. */
    private static String date(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return two(c.get(Calendar.DAY_OF_MONTH)) + "." + two(c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR)
                + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + two(c.get(Calendar.MINUTE)) + ":" + two(c.get(Calendar.SECOND));
    }

    private static String two(int n) {
        return (n < 10 ? "0" : "") + n;
    }
}
