/*
 * Drives RobotClient through whole request cycles: a call such as connect, sendBet or logout
 * starts a request and sets busy, and pollNow runs the pump once so the reply arrives and busy
 * clears. Tests then read the client's flags, readiness fields and getters, and some reconnect as
 * a second client to confirm the server kept a change. String labels are loaded once, before any
 * test, so screen titles can be compared with the table's entries.
 */
package robot.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.RowSpec;
import game2.SaveData;
import game2.StringTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RobotClient's jobs against the in-process stand-in of the network library and its server
 * (stubs/e/a/a/a). Each test uses its own account name, because the stand-in's accounts are static.
 */
public class RobotClientTest {
    /**
     * Counts accounts made by login; with System.nanoTime it keeps each name distinct within one
     * run.
     */
    private static int accounts;

    @BeforeClass
    public static void labels() {
        // Label 71 is compared in the password test, so the table must be loaded and a language
        // selected first.
        SaveData.strings = new StringTable();
        SaveData.strings.select(StringTable.LANG_GB);
    }

    /** A new client logged in (with the pump run once) as a fresh account. */
    private static RobotClient login(String name) {
        RobotClient client = new RobotClient(null, null);
        client.connect(name + (++accounts) + "_" + System.nanoTime(), "secret");
        // Without this pump the login reply would not yet be processed and the flags would not be
        // set.
        client.pollNow();
        return client;
    }

    @Test
    public void loginCreatesAccountAndLoadsData() {
        RobotClient client = login("new");
        assertEquals(RobotClient.FLAG_ACTIVE, client.flags);
        assertTrue(client.dataReady);
        assertTrue(client.statsReady);
        assertFalse(client.busy);
        assertEquals(client.getLoginName(), client.getPlayerName());
        // A newly created account reports 1 in counter 0 after its first login.
        assertEquals(1, client.getCounter0());
    }

    @Test
    public void wrongPasswordIsRefused() {
        String name = login("known").getLoginName();
        RobotClient client = new RobotClient(null, null);
        // Connects to an existing account with the wrong password; the refusal shows only after
        // pollNow.
        client.connect(name, "other");
        assertTrue(client.busy);
        client.pollNow();
        assertEquals(RobotClient.FLAG_SWITCHING, client.flags);
        assertEquals(SaveData.strings.getLabel(71), client.screenTitle);
        assertFalse(client.busy);
    }

    @Test
    public void betAndTransferChangePointsOnTheServer() {
        RobotClient client = login("bet");
        String name = client.getLoginName();
        // Each request is pumped before the next, so the bet is processed before the transfer of
        // 250.
        client.sendBet((byte) 5);
        client.pollNow();
        client.sendTransfer(250);
        client.pollNow();
        assertEquals(250, client.getTotalPoints());
        assertEquals(1, client.getCounter1());
        // A fresh client connecting to the same account sees the same points and counter, so the
        // server stored them rather than the first client.
        RobotClient again = new RobotClient(null, null);
        again.connect(name, "secret");
        again.pollNow();
        assertEquals(250, again.getTotalPoints());
        assertEquals(1, again.getCounter1());
        assertEquals(name + " 250", again.getMessage());
    }

    @Test
    public void rankingFillsRows() {
        RobotClient client = login("rank");
        RowSpec[] rows = new RowSpec[10];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new RowSpec();
        // Passing rows starts a ranking request that fills them when pumped.
        client.setSlots(rows);
        assertTrue(client.busy);
        client.pollNow();
        assertFalse(client.busy);
        boolean found = false;
        for (int i = 0; i < rows.length; i++)
            if (client.getLoginName().equals(rows[i].title)) {
                found = true;
                // The client's own row carries its rank as sortKey, 0 as top, and visible only
                // when its side is 1.
                assertEquals(client.getRank(), rows[i].sortKey);
                assertEquals(0, rows[i].top);
                assertEquals(client.getSide() == 1, rows[i].visible);
            }
        assertTrue(found);
    }

    @Test
    public void sideSwitchIsKept() {
        RobotClient client = login("side");
        byte side = client.getSide();
        client.sendMode((byte) 0);
        client.pollNow();
        // 3 - side swaps 1 and 2, and reconnecting shows the switch was stored.
        assertEquals(3 - side, client.getSide());
        client.connect(client.getLoginName(), "secret");
        client.pollNow();
        assertEquals(3 - side, client.getSide());
    }

    @Test
    public void logoutEndsSession() {
        RobotClient client = login("out");
        client.logout();
        assertTrue(client.busy);
        client.pollNow();
        assertFalse(client.isActive());
        assertFalse(client.busy);
        // After logout the client is inactive but its network field's long_ is still set.
        assertFalse(client.network.long_ == null);
    }

    @Test
    public void anUnknownResponseIsIgnored() {
        java.util.Hashtable data = new java.util.Hashtable();
        data.put(new Byte((byte) 1), "news");
        // Response code 120 with byte key 1 is not a known reply; the test passes as long as the
        // call does not throw.
        new RobotClient(null, null).a(120, data);
    }
}
