/*
 * Keeps a local copy of a player's account, slot statistics and recent messages, and drives one
 * `e_2` connection object through login, slot entry, event sending and leaderboard requests. The
 * constructor builds that connection with this object as its last argument and fills every field
 * with defaults, so the getters return values before any response arrives. The methods that take
 * result codes update state. `a(int, Hashtable)` copies response tables into fields by numeric key
 * and sets ready flags, `int_` moves the `flags` bit set from pending to active, switching or
 * error, and `if__2` parses row strings into `slots`. Every send method needs the active bit. All
 * of them except sendTransfer also need FLAG_BUSY clear; sendBet sets that bit and sendTransfer
 * clears it, so each transfer must follow a bet.
 */
package robot.client;

import e.a.a.a.e_2;
import e.a.a.a.f_2;
import e.a.a.a.g;
import app.game.RowSpec;
import game2.SaveData;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Implements f_2 so that it can be passed as the final argument when the e_2 connection is
 * constructed.
 */
public class RobotClient implements f_2 {
    public MIDlet midlet;
    Canvas canvas;
    /**
     * Passed as the address argument to the e_2 constructor.
     */
    public static final String SERVICE_URL = "cns://robot_alliance-None-";
    public static byte STATE_IDLE = 0;
    public static byte STATE_ACTIVE = 1;
    /**
     * Each mask is a distinct power of two. Bits are added with |= and removed with -= only after
     * checking that the bit is set, because subtracting a bit that is not set would borrow from
     * and corrupt the other bits.
     */
    public static int FLAG_ACTIVE = 0x1;
    public static int FLAG_LOADED = 0x2;
    public static int FLAG_READY = 0x4;
    public static int FLAG_SENT = 0x8;
    public static int FLAG_PENDING = 0x10;
    public static int FLAG_BUSY = 0x20;
    public static int FLAG_PAUSED = 0x80;
    public static int FLAG_SWITCHING = 0x100;
    public static int FLAG_ERROR = 0x200;
    
    /**
     * Bit set built from the FLAG_* masks; starts at 0, meaning not active, not pending and no
     * error.
     */
    public int flags = 0;
    public String screenTitle;
    /**
     * Separate from the FLAG_BUSY bit: this boolean is set when a request is handed to the network
     * and cleared by several result methods, while isBusy reads only the bit.
     */
    public boolean busy = false;
    
    /**
     * These hold the same values as the CODE_LOAD_* constants below.
     */
    private static final byte CODE_LOAD_PROFILE_ALT = 101;
    private static final byte CODE_LOAD_LABELS_ALT = 102;
    private static final byte CODE_LOAD_STATUS_ALT = 103;
    private static final byte CODE_LOAD_INFO_ALT = 104;
    private static final byte CODE_LOAD_STATS_ALT = 105;
    
    /**
     * Response codes 101 to 105, 113 and 114 select a branch in a(int, Hashtable), and each
     * KEY_ID_n is wrapped in a Byte to look up one value of that response. Ids 21 to 23 serve both
     * the stats and slot-set responses, and id 11 serves both the profile and history responses.
     */
    private static final byte CODE_LOAD_PROFILE = 101;
    private static final byte KEY_ID_1 = 1;
    private static final byte KEY_ID_2 = 2;
    private static final byte KEY_ID_3 = 3;
    private static final byte KEY_ID_4 = 4;
    private static final byte KEY_ID_5 = 5;
    private static final byte KEY_ID_6 = 6;
    private static final byte KEY_ID_7 = 7;
    private static final byte KEY_ID_8 = 8;
    private static final byte KEY_ID_9 = 9;
    private static final byte KEY_ID_10 = 10;
    private static final byte KEY_ID_11 = 11;
    
    private static final byte CODE_LOAD_LABELS = 102;
    private static final byte KEY_ID_12 = 12;
    private static final byte KEY_ID_13 = 13;
    private static final byte KEY_ID_14 = 14;
    private static final byte KEY_ID_15 = 15;
    
    private static final byte CODE_LOAD_STATUS = 103;
    private static final byte KEY_ID_16 = 16;
    private static final byte KEY_ID_17 = 17;
    
    private static final byte CODE_LOAD_INFO = 104;
    private static final byte KEY_ID_18 = 18;
    private static final byte KEY_ID_19 = 19;
    private static final byte KEY_ID_20 = 20;
    
    private static final byte CODE_LOAD_STATS = 105;
    private static final byte KEY_ID_21 = 21;
    private static final byte KEY_ID_22 = 22;
    private static final byte KEY_ID_23 = 23;
    
    private static final byte CODE_LOAD_PAGE = 106;
    private static final byte KEY_ID_24 = 24;
    private static final byte KEY_ID_25 = 25;
    
    /**
     * Codes 107 to 112 are stored under the String key "Code" in outgoing event tables, next to
     * one Byte-keyed payload.
     */
    private static final byte CODE_BET = 107;
    private static final byte KEY_ID_26 = 26;
    
    private static final byte CODE_TRANSFER = 108;
    private static final byte KEY_ID_27 = 27;
    
    private static final byte CODE_USE_A = 109;
    private static final byte KEY_ID_28 = 28;
    
    private static final byte CODE_USE_B = 110;
    private static final byte KEY_ID_29 = 29;
    
    private static final byte CODE_MODE = 111;
    private static final byte KEY_ID_30 = 30;
    
    private static final byte CODE_READY = 112;
    private static final byte KEY_ID_31 = 31;
    
    private static final byte CODE_SLOT_SET = 113;
    
    private static final byte CODE_HISTORY_PUSH = 114;
    
    /**
     * slotStats keeps four ints per slot, so its default length of 132 is 33 × 4; flagsA and
     * flagsB keep one byte per slot.
     */
    public final byte slotCount = 33;

    /**
     * Assigned in the constructor; most request methods still check it for null before calling it.
     */
    public e_2 network = null;
    
    MIDlet midletRef;

    /**
     * Filled by the profile response (code 101); values[0] and values[1] back getScore0 and
     * getScore1.
     */
    byte[] keys;
    int[] values;
    String lastUpdate;
    byte side;
    int[] counters;
    long moneyAmount;
    boolean online;
    byte[] ratios;
    byte[] reserve;
    int rank;
    String message;
    public boolean dataReady;
    
    /**
     * Filled by the labels response (code 102); the getters read only element 0 of each array.
     */
    String[] header;
    int[] scores;
    int[] mins;
    int[] maxs;
    
    String helloText;
    /**
     * Filled by the status response (code 103); sendMode indexes it by side - 1.
     */
    int[] inventory;
    public boolean inventoryReady;
    
    String profileData;
    int cost;
    byte level;
    public boolean profileReady;
    
    /**
     * Filled by the stats response (code 105) and patched one slot at a time by code 113.
     */
    int[] slotStats;
    byte[] flagsA;
    byte[] flagsB;
    public boolean statsReady;
    
    String timestamp;
    /**
     * Filled by the page response (code 106); items[0] sets online and items[1] is copied into
     * reserve[1].
     */
    byte[] items;
    
    byte selection;
    
    long elapsed;
    
    /**
     * -1 means no slot is entered. Otherwise it holds the 1-based slot passed to enterSlot, and
     * slot-set responses write into index pendingSlot - 1.
     */
    byte pendingSlot;
    byte stepA;
    byte stepB;
    byte stepC;
    
    boolean waiting;
    
    int[] itemStats;
    byte flag1;
    byte flag2;
    
    /**
     * Fixed four entries, oldest at index 0; new messages enter at the end.
     */
    public String[] messageHistory;
    public boolean historyChanged;
    
    /**
     * poll counts retryCounter down from this limit and acts only when it reaches zero.
     */
    private byte RETRY_LIMIT = 20;
    private byte retryCounter = RETRY_LIMIT;

    public void c()
    {
    }

    public void requestHome()
    {
        if(network != null)
            network.a((byte)0, (byte)100, (byte)1);
    }

    /**
     * Zeroing the counter makes the following poll run its network step at once and restart the
     * countdown.
     */
    public void pollNow()
    {
        retryCounter = 0;
        poll();
    }

    /**
     * Starting from 20, calls 1 to 20 only decrement the counter to 0, and call 21 sees 0, runs
     * network.a() and g.do_(), then resets to 20. The step therefore runs once every 21 calls.
     */
    public void poll()
    {
        if(retryCounter < 1)
        {
            retryCounter = RETRY_LIMIT;
            network.a();
            g.do_();
        }
        else
            retryCounter--;
    }

    boolean paused = false;

    /**
     * Stays null until setSlots runs; if__2 writes into it, so setSlots must come before any
     * leaderboard result.
     */
    RowSpec[] slots = null;
    /**
     * Set by connect and connectSecure; setSlots sends it as the name for the leaderboard request.
     */
    String loginName = null;

    
    /**
     * Every reply-backed field gets a default, so getters and getSlotRatio can run before the
     * first response without null arrays.
     */
    public RobotClient(MIDlet app, Canvas screen) {
        midlet = app;
        canvas = screen;
        
        busy = false;
        e_2.i = false;
        g.bo = 600000;
        g.try_ = 600000;
        // Anwendungskennung beim Dienst
        byte[] appId = { 0x00, 0x00, 0x00, 0x00 };
        // This object is passed as the last argument, which is why the class implements f_2.
        network = new e_2(midlet, SERVICE_URL, appId, "RobotApp", "RobotApp", this);
        
        keys = new byte[2];
        values = new int[2];
        // Shown by getLastUpdate until a profile response replaces it.
        lastUpdate = "01.01.1970 0:00:00";
        side = 1;//1=A, 2=B, 0=Keine
        
        counters = new int[4];
        moneyAmount = 0;
        online = false;
        reserve = new byte[2];
        ratios = new byte[2];
        // 127 / 127.0F gives a ratio of exactly 1.0 from getRatioA and getRatioB until a profile
        // response arrives.
        ratios[0] = ratios[1] = 127;
        rank = 0;
        message = null;
        dataReady = false;
        
        header = new String[3];
        header[0] = "--.--.---- --:--:--";
        scores = new int[3];
        mins = new int[3];
        maxs = new int[3];
        
        helloText = null;
        inventory = new int[2];
        inventoryReady = false;
        
        profileData = null;
        cost = 0;
        level = 0;
        profileReady = false;
        
        slotStats = new int[132];
        // Slot 0 starts with stat C and stat D both at 10. On side 1, getSlotRatio(0) then takes
        // the else branch: 1 + (1 - 10/10) × 1.0 = 1.
        slotStats[2] = 10;
        slotStats[3] = 10;
        flagsA = new byte[slotCount];
        flagsB = new byte[slotCount];
        statsReady = false;
        
        timestamp = null;
        items = new byte[2];
        
        selection = 0;
        
        elapsed = 0;
        stepA = 0;
        stepB = 0;
        stepC = 0;
        
        waiting = false;
        
        itemStats = new int[4];
        flag1 = 0;
        flag2 = 0;
        
        // Pre-filled with empty strings, so readers never get null entries before the first
        // history push.
        messageHistory = new String[4];
        int i = 0;
        while(i < messageHistory.length)
        {
            messageHistory[i] = "";
            i++;
        }
        historyChanged = false;
        
        totalA = 0;
        totalB = 0;
        sumC = 0;
        sumD = 0;
        loseCount = 10;
        winCount = 20;
        
        paused = false;
        slots = null;
        loginName = null;
        
        // -1 means no slot is entered, which enterSlot requires.
        pendingSlot = -1;
    }

    /**
     * Hands a fixed URL to network.try_; unlike the other requests, it changes no local state.
     */
    public void requestServerList()
    {
        if(network != null)
            network.try_("http://dev.neutron.exit-games.com/work/service/2_0/default.ashx");
    }

    /**
     * Only one slot at a time: the call is ignored while pendingSlot is set. The slot goes out
     * offset by 100, so slot 5 is sent as 105.
     */
    public void enterSlot(byte slot)
    {
        if(network != null && pendingSlot == -1)
        {
            pendingSlot = slot;
            network.a((byte)1, (byte)(100 + slot), (byte)1);
        }
    }

    /**
     * The stored slot is cleared before sending, and the id sent comes from the argument rather
     * than from pendingSlot.
     */
    public void leaveSlot(byte slot)
    {
        if(network != null && pendingSlot != -1)
        {
            pendingSlot = -1;
            network.a((byte)2, (byte)(100 + slot), (byte)1);
        }
    }

    /**
     * A branch casts each looked-up value to its expected type. A missing Byte, Long, Boolean or
     * Integer entry throws NullPointerException when unboxed, and a value of the wrong type throws
     * ClassCastException. Array-valued fields can also be replaced by null.
     */
    public void a(int responseCode, Hashtable responseData)
    {
        String key = "";
        // This local shadows the byte[] field named keys, which is why the profile branch writes
        // through this.keys.
        Enumeration keys = responseData.keys();
        
        switch (responseCode)
        {
            
            case CODE_LOAD_PROFILE:
                this.keys = (byte[])responseData.get(new Byte(KEY_ID_1));
                this.values = (int[])responseData.get(new Byte(KEY_ID_2));
                this.lastUpdate = (String)responseData.get(new Byte(KEY_ID_3));
                this.side = ((Byte)responseData.get(new Byte(KEY_ID_4))).byteValue();
                this.counters = (int[])responseData.get(new Byte(KEY_ID_5));
                this.moneyAmount = ((Long)responseData.get(new Byte(KEY_ID_6))).longValue();
                this.online = ((Boolean)responseData.get(new Byte(KEY_ID_7))).booleanValue();
                this.reserve = (byte[])responseData.get(new Byte(KEY_ID_8));
                this.ratios = (byte[])responseData.get(new Byte(KEY_ID_9));
                this.rank = ((Integer)responseData.get(new Byte(KEY_ID_10))).intValue();
                this.message = (String)responseData.get(new Byte(KEY_ID_11));
                
                // Set only after every profile field is assigned, so a reader that sees dataReady
                // also sees the new values.
                dataReady = true;
                break;
            case CODE_LOAD_LABELS:
                this.header = (String[])responseData.get(new Byte(KEY_ID_12));
                this.scores = (int[])responseData.get(new Byte(KEY_ID_13));
                this.mins = (int[])responseData.get(new Byte(KEY_ID_14));
                this.maxs = (int[])responseData.get(new Byte(KEY_ID_15));
                // The labels response sets no ready flag, unlike the other load responses.
                break;
            case CODE_LOAD_STATUS:
                this.helloText = (String)responseData.get(new Byte(KEY_ID_16));
                this.inventory = (int[])responseData.get(new Byte(KEY_ID_17));
                
                inventoryReady = true;
                break;
                
            case CODE_LOAD_INFO:
                this.profileData = (String)responseData.get(new Byte(KEY_ID_18));
                this.cost = ((Integer)responseData.get(new Byte(KEY_ID_19))).intValue();
                this.level = ((Byte)responseData.get(new Byte(KEY_ID_20))).byteValue();
                
                profileReady = true;
                break;
            case CODE_LOAD_STATS:
                this.slotStats = (int[])responseData.get(new Byte(KEY_ID_21));
                this.flagsA = (byte[])responseData.get(new Byte(KEY_ID_22));
                this.flagsB = (byte[])responseData.get(new Byte(KEY_ID_23));
                // Totals are rebuilt from zero on each stats response instead of being accumulated
                // across responses.
                this.totalA = 0;
                this.totalB = 0;
                this.sumC = 0;
                this.sumD = 0;
                winCount = 0;
                loseCount = 0;
                // Summen sowie Siege/Niederlagen über alle 33 Slots (je 4 Werte)
                for (int i=0; i<slotCount; i++) {
                    // The loop reads 33 × 4 = 132 entries, so a shorter slotStats array throws
                    // ArrayIndexOutOfBoundsException. A slot with A=5 and B=3 counts as a win, 3
                    // and 5 as a loss, and equal values count as neither, so winCount + loseCount
                    // ≤ 33.
                    totalA += slotStats[i*4];
                    totalB += slotStats[i*4+1];
                    if(slotStats[i*4] > slotStats[i*4+1])
                        winCount++;
                    if (slotStats[i*4] < slotStats[i*4+1])
                        loseCount++;
                    sumC += slotStats[i*4+2];
                    sumD += slotStats[i*4+3];
                }

                statsReady = true;
                // The stats response is the only load response that also clears busy.
                busy = false;
                break;
            case CODE_LOAD_PAGE:
                this.timestamp = (String)responseData.get(new Byte(KEY_ID_24));
                this.items = (byte[])responseData.get(new Byte(KEY_ID_25));
                
                // Values of items[0] other than 0 or 1 leave online unchanged.
                if (items[0] == 0)
                    this.online = false;
                if (items[0] == 1)
                    this.online = true;

                // Only the second reserve byte is refreshed here; reserve[0] keeps its last value.
                this.reserve[1] = items[1];
                break;
                
            case CODE_SLOT_SET:
                
                // Ignored unless a slot is entered. Slot 3 writes slotStats[8..11], flagsA[2] and
                // flagsB[2]. The totals and win/lose counts from the stats response are not
                // recomputed.
                if(pendingSlot != -1)
                {
                    itemStats = (int[])responseData.get(new Byte(KEY_ID_21));
                    flag1 = ((Byte)responseData.get(new Byte(KEY_ID_22))).byteValue();
                    flag2 = ((Byte)responseData.get(new Byte(KEY_ID_23))).byteValue();
                    // Copies exactly four ints, so itemStats must hold at least four entries.
                    for(int k = 0; k < 4; k++)
                        slotStats[(pendingSlot - 1) * 4 + k] = itemStats[k];
                    flagsA[pendingSlot - 1] = flag1;
                    flagsB[pendingSlot - 1] = flag2;
                }
                break;
            case CODE_HISTORY_PUSH:
                
                // Shifts every entry one place toward index 0, dropping the oldest. For
                // ["a","b","c","d"] plus "e", the result is ["b","c","d","e"].
                int k = 1;
                while(k < messageHistory.length)
                {
                    messageHistory[k - 1] = messageHistory[k];
                    k++;
                }
                messageHistory[messageHistory.length - 1] = (String)responseData.get(new Byte(KEY_ID_11));
                
                historyChanged = true;
                break;
            default:
                
                while(keys.hasMoreElements())
                {
                    key = keys.nextElement().toString();
                }
                
                break;
        }
    }
    
    /**
     * Before login, it resets the four ready flags, historyChanged and the history, so stale data
     * is not reported as fresh for the new session.
     */
    public void connect(String playerName, String address)
    {
        this.inventoryReady = false;
        this.profileReady = false;
        this.dataReady = false;
        this.statsReady = false;
        historyChanged = false;
        int k = 0;
        while(k < messageHistory.length)
        {
            messageHistory[k] = "";
            k++;
        }
        
        if(network != null)
        {
            if((flags & FLAG_ACTIVE) != 0)
                flags -= FLAG_ACTIVE;
            
            loginName = playerName;
            
            // Language values 0 to 5 select a locale tag. Any other value makes no login call, but
            // FLAG_PENDING and busy are still set below.
            switch(SaveData.language)
            {
                case 0:
                    network.a(playerName, address, "de-ip");
                    break;
                case 1:
                    network.a(playerName, address, "en-ip");
                    break;
                case 2:
                    network.a(playerName, address, "fr-ip");
                    break;
                case 3:
                    network.a(playerName, address, "it-ip");
                    break;
                case 4:
                    network.a(playerName, address, "es-ip");
                    break;
                case 5:
                    network.a(playerName, address, "tr-ip");
                    break;
            }
            // int_ reacts to result codes only while this bit is set.
            flags |= FLAG_PENDING;
            busy = true;
        }
    }

    /**
     * Same login steps as connect, but through network.if__2, and the ready flags and message
     * history are left as they were.
     */
    public void connectSecure(String playerName, String address)
    {
        if(network != null)
        {
            if((flags & FLAG_ACTIVE) != 0)
                flags -= FLAG_ACTIVE;

            loginName = playerName;

            switch(SaveData.language)
            {
                case 0:
                    network.if__2(playerName, address, "de-ip");
                    break;
                case 1:
                    network.if__2(playerName, address, "en-ip");
                    break;
                case 2:
                    network.if__2(playerName, address, "fr-ip");
                    break;
                case 3:
                    network.if__2(playerName, address, "it-ip");
                    break;
                case 4:
                    network.if__2(playerName, address, "es-ip");
                    break;
                case 5:
                    network.if__2(playerName, address, "tr-ip");
                    break;
            }
            flags |= FLAG_PENDING;
            busy = true;
        }
        
    }

    /**
     * Acts on codes only while a login is pending. Code 0 makes the client active, clears the
     * pending and switching bits and then sends network.a(2, 2, network.int_). Codes 101, 102,
     * 103, 117 (0x75), 119 (0x77) and 120 (0x78) set FLAG_SWITCHING, clear pending and busy, and
     * load a screen title label. Any other code leaves the state unchanged.
     */
    public void int_(int code)
    {
        if((flags & FLAG_PENDING) > 0)
        {
            switch(code)
            {
                case 0:
                    flags |= FLAG_ACTIVE;
                    flags -= FLAG_PENDING;
                    if((flags & FLAG_SWITCHING) > 0)
                        flags -= FLAG_SWITCHING;
                    network.a(2, 2, network.int_);
                    break;
                case 101:
                    flags |= FLAG_SWITCHING;
                    if((flags & FLAG_PENDING) > 0)
                        flags -= FLAG_PENDING;
                    busy = false;
                    
                    screenTitle = SaveData.strings.getLabel(71);
                    break;
                case 102:
                    flags |= FLAG_SWITCHING;
                    if((flags & FLAG_PENDING) > 0)
                        flags -= FLAG_PENDING;
                    busy = false;
                    
                    screenTitle = SaveData.strings.getLabel(73);
                    break;
                case 103:
                    flags |= FLAG_SWITCHING;
                    if((flags & FLAG_PENDING) > 0)
                        flags -= FLAG_PENDING;
                    busy = false;
                    
                    screenTitle = SaveData.strings.getLabel(76);
                    break;
                // Unlike the other failure codes, 202 leaves FLAG_PENDING set, so later codes are
                // still handled by the pending branch.
                case 202:
                    flags |= FLAG_ERROR;
                    busy = false;
                    break;
                case 0x75:
                    flags |= FLAG_SWITCHING;
                    if((flags & FLAG_PENDING) != 0)
                        flags -= FLAG_PENDING;
                    busy = false;
                    
                    screenTitle = SaveData.strings.getLabel(74);
                    break;
                case 0x77:
                    flags |= FLAG_SWITCHING;
                    if((flags & FLAG_PENDING) > 0)
                        flags -= FLAG_PENDING;
                    busy = false;
                    
                    screenTitle = SaveData.strings.getLabel(71);
                    break;
                case 0x78:
                    flags |= FLAG_SWITCHING;
                    if((flags & FLAG_PENDING) > 0)
                        flags -= FLAG_PENDING;
                    busy = false;
                    
                    screenTitle = SaveData.strings.getLabel(70);
                    break;
            }
        }
        else
        {
            // When no login is pending, only code 0 triggers a call, network.void_(), and all
            // other codes are ignored.
            if(code == 0)
                network.void_();
        }
    }

    /**
     * Returns false without sending anything unless the client is active and no request is
     * outstanding. On success, two requests go out with the same field format and busy stays set
     * until a result clears it.
     */
    public boolean tryStart(String title, int selectedOption)
    {
        if(network != null && isActive() && !busy)
        {
            network.if__5(title, -10, 10, "{i}$${p}$${u}$${s}", "o", 0);
            network.a(1, 1, "{i}$${p}$${u}$${s}", "o", 0);
            busy = true;
            return true;
        }
        return false;
    }
    
    public void case_(int code)
    {
        network.if_(true);
    }
    
    /**
     * The slot array is stored even when the client is not active, so a later if__2 result still
     * has a target. The request itself goes out only while active.
     */
    public void setSlots(RowSpec[] slotDefs)
    {
        this.slots = slotDefs;
        
        if(network != null && isActive())
        {
            this.slots = slotDefs;
            network.do__3("hts://robot_alliance-Points");
            network.if__5(loginName, -10, 10, "{i}$${p}$${u}$${s}$${cs0}", "o", 0);
            busy = true;
        }
    }

    /**
     * Code 0 parses leaderboard rows of five strings. lines[5..9] fill slots[1]: sortKey from
     * lines[6], title from lines[7], top from lines[8], and visible when lines[9] equals "r". The
     * first field of each row is not stored.
     */
    public void if__2(int code, String[] lines)
    {
        switch(code)
        {
            case 0:
                
                busy = false;
                
                // Exactly 50 strings means ten full rows. If the first row's second field is not
                // 1, another request is sent and busy is set again.
                if (lines.length == 50 && Integer.parseInt(lines[1]) != 1) {
                    network.a(1, 1, "{i}$${p}$${u}$${s}$${cs0}", "o", 0);
                    busy = true;
                }
                // je Eintrag 5 Felder: i, p, u, s, cs0
                for(int i = 0; i < lines.length; i += 5)
                {
                    // Integer.parseInt throws NumberFormatException on non-numeric text. A length
                    // that is not a multiple of five, or a slots array shorter than lines.length /
                    // 5, throws ArrayIndexOutOfBoundsException.
                    slots[i / 5].sortKey = Integer.parseInt(lines[i + 1]);
                    slots[i / 5].title = lines[i + 2];
                    slots[i / 5].top = Integer.parseInt(lines[i + 3]);
                    slots[i / 5].visible = lines[i + 4].compareTo("r") == 0;
                }
                break;
            case 114:
                
                // Code 114 answers with another request and leaves busy unchanged.
                network.a(-1, 10, "{i}$${p}$${u}$${s}$${cs0}", "o", 0);
                break;
            default:
                busy = false;
                break;
        }
    }
    
    /**
     * Code 0 only logs the attempt. Codes 200 and 202 both set FLAG_ERROR and clear busy; 200 also
     * calls network.a(false) first.
     */
    public void if__3(int code, int attempt)
    {
        switch(code)
        {
            case 0:
                System.out.println("Netzwerk - Retry: ".concat(String.valueOf(attempt)));
                break;
            case 200:
                System.out.println("Netzwerk - Loss: ".concat(String.valueOf(attempt)));
                network.a(false);
                flags |= FLAG_ERROR;
                busy = false;
                break;
            case 202:
                
                flags |= FLAG_ERROR;
                busy = false;
                break;
            default:
                
                break;
        }
    }
    
    public void try_(int code)
    {
        switch(code)
        {
            case 0:
                
                network.long_.do__3();
                break;
            default:
                
                break;
        }
    }
    
    /**
     * Code 0 sends the same three-byte request form as enterSlot, with 99 as the id.
     */
    public void for_(int code)
    {
        switch (code) {
            case 0:
                network.a((byte)1, (byte)99, (byte)1);
                break;
        }
    }

    /**
     * An active client clears its active bit, calls network.long_.try_() when long_ exists, then
     * network.void_(), and stays busy. Otherwise only the pending bit and busy are cleared
     * locally.
     */
    public void logout()
    {
        if(isActive() && network != null)
        {
            flags -= FLAG_ACTIVE;
            
            if(network.long_ != null)
                network.long_.try_();
            
            network.void_();
            busy = true;
        }
        else
        {
            if((flags & FLAG_PENDING) > 0)
                flags -= FLAG_PENDING;
            busy = false;
        }
    }

    /**
     * Clears busy whatever the code is.
     */
    public void byte_(int code) {
        busy = false;
    }

    public boolean isActive()
    {
        if((flags & FLAG_ACTIVE) == 0)
            return false;
        return true;
    }
    
    public boolean isPending()
    {
        if((flags & FLAG_PENDING) == 0)
            return false;
        return true;
    }
    
    /**
     * Reads the FLAG_BUSY bit, not the busy field.
     */
    public boolean isBusy()
    {
        if((flags & FLAG_BUSY) == 0)
            return false;
        return true;
    }

    /**
     * After sending, FLAG_BUSY blocks sendBet, sendUseA, sendUseB, sendMode and sendReady until
     * sendTransfer clears it.
     */
    public void sendBet(byte slotIndex)
    {
        if(isActive() && !isBusy())
        {
            Hashtable eventData = new Hashtable();
            eventData.put(new String("Code"), new Byte(CODE_BET));
            eventData.put(new Byte(KEY_ID_26), new Byte(slotIndex));
            
            network.long_.a(eventData);
            flags |= FLAG_BUSY;
            eventData = null;
            
            busy = true;
        }
    }

    /**
     * Runs only while FLAG_BUSY is set, and the amount is applied locally right away. For -50,
     * moneyAmount drops by 50 and counters[2] goes up by one. A positive amount counts in
     * counters[1], while zero counts as a loss.
     */
    public void sendTransfer(long amount)
    {
        if(isActive() && isBusy())
        {
            Hashtable eventData = new Hashtable();
            eventData.put(new String("Code"), new Byte(CODE_TRANSFER));
            eventData.put(new Byte(KEY_ID_27), new Long(amount));
            
            moneyAmount += amount;
            if (amount > 0)
                counters[1]++;
            else
                counters[2]++;

            network.long_.a(eventData);
            busy = true;
            eventData = null;
            flags -= FLAG_BUSY;
        }
    }

    public void sendUseA(byte flag)
    {
        if(isActive() && !isBusy())
        {
            Hashtable eventData = new Hashtable();
            eventData.put(new String("Code"), new Byte(CODE_USE_A));
            eventData.put(new Byte(KEY_ID_28), new Byte(flag));
            
            network.long_.a(eventData);
            // Decremented locally once the event is handed over, so getReserveA shows the use
            // before the next profile response refreshes reserve.
            reserve[0]--;
            busy = true;
            eventData = null;
        }
    }

    public void sendUseB(byte flag)
    {
        if(isActive() && !isBusy())
        {
            Hashtable eventData = new Hashtable();
            eventData.put(new String("Code"), new Byte(CODE_USE_B));
            eventData.put(new Byte(KEY_ID_29), new Byte(flag));
            
            network.long_.a(eventData);
            // Decremented locally; a page response later overwrites reserve[1] with items[1].
            reserve[1]--;
            busy = true;
            eventData = null;
        }
    }

    /**
     * A value of 0 toggles the side and any other value sets it directly. From side 1 with newSide
     * 0, the side becomes 2 and inventory[1] is added to moneyAmount. When the side is 0 no amount
     * is added, and side 0 stays 0 under a toggle.
     */
    public void sendMode(byte newSide)
    {
        if(isActive() && !isBusy())
        {
            Hashtable eventData = new Hashtable();
            eventData.put(new String("Code"), new Byte(CODE_MODE));
            eventData.put(new Byte(KEY_ID_30), new Byte(newSide));
            
            network.long_.a(eventData);
            busy = true;
            
            // 0 wechselt zwischen Seite 1 und 2
            if(newSide == 0)
            {
                if(side == 1)
                    side = 2;
                else if(side == 2)
                    side = 1;
            }
            else
                side = newSide;
            
            if(side != 0)
                moneyAmount += inventory[side - 1];
        }
    }

    public void sendReady(boolean endTime)
    {
        if(isActive() && !isBusy())
        {
            Hashtable eventData = new Hashtable();
            eventData.put(new String("Code"), new Byte(CODE_READY));
            eventData.put(new Byte(KEY_ID_31), new Boolean(endTime));
            
            network.long_.a(eventData);
            // Cost is deducted only when endTime is false.
            if(!endTime)
                moneyAmount -= cost;
            busy = true;
            eventData = null;
        }
    }

    public byte getLevel()
    { return level; }

    /**
     * Returns the name from the info response (code 104), not the loginName given at connect.
     */
    public String getPlayerName()
    { return profileData; }

    public int getCost()
    { return cost; }

    public int getScore0()
    { return values[0]; }
    
    public int getScore1()
    { return values[1]; }
    
    public String getLastUpdate()
    { return lastUpdate; }
    
    public byte getSide()
    { return side; }

    public int getCounter0()
    { return counters[0]; }
    
    public int getCounter1()
    { return counters[1]; }

    public int getCounter2()
    { return counters[2]; }

    public int getCounter3()
    { return counters[3]; }
    
    public long getTotalPoints()
    { return moneyAmount; }

    public boolean isOnline()
    { return online; }

    public byte getReserveA()
    { return reserve[0]; }
    
    public byte getReserveB()
    { return reserve[1]; }
    
    /**
     * Scales the signed byte by 127: 127 gives 1.0, 64 gives about 0.504, and negative bytes give
     * negative ratios.
     */
    public float getRatioA()
    { return ratios[0] / 127.0F; }

    public float getRatioB()
    { return ratios[1] / 127.0F; }

    public int getRank()
    { return rank; }
    
    public String getMessage()
    { return message; }
    /**
     * Rebuilt by the stats response. totalA and totalB have no getter here.
     */
    int sumC = 0;
    int sumD = 0;
    long totalA, totalB;
    int loseCount, winCount;

    public int getSumC()
    { return sumC; }

    public int getSumD()
    { return sumD; }

    public int getLoseCount()
    { return loseCount; }

    public int getWinCount()
    { return winCount; }

    /**
     * index is a 0-based slot, so slot 2 reads slotStats[10]. Slot-set responses, in contrast, use
     * a 1-based pendingSlot.
     */
    public long getStatC(int index)
    { return slotStats[index * 4 + 2]; }

    public long getStatD(int index)
    { return slotStats[index * 4 + 3]; }

    public long getStatA(int index)
    { return slotStats[index * 4]; }

    public long getStatB(int index)
    { return slotStats[index * 4 + 1]; }

    /**
     * Only the value 1 counts as set; any other byte reads as false.
     */
    private boolean isFlagA(int i)
    {
        if (flagsA[i] == 1)
            return true;
        else
            return false;
    }

    private boolean isFlagB(int i)
    {
        if (flagsB[i] == 1)
            return true;
        else
            return false;
    }

    public String getLabel()
    { return header[0]; }

    public int getPrimary()
    { return scores[0]; }

    public int getSecondary()
    { return mins[0]; }

    public int getTertiary()
    { return maxs[0]; }

    public String getLoginName()
    { return loginName; }

    /**
     * Side 1 consults flagsA and side 2 consults flagsB; side 0 always yields false.
     */
    public boolean isSlotSet(int index)
    {
        if((getSide() == 1 && isFlagA(index)) || (getSide() == 2 && isFlagB(index)))
            return true;
        return false;
    }

    /**
     * On side 1 (and side 0) the pair is (D, C) weighted by ratio A. On side 2 it is (C, D)
     * weighted by ratio B. Both zero gives 1, a zero second value gives 0, and a zero first value
     * gives 2. Otherwise, with D=30, C=10 and ratio 1, the first branch gives 10/30 ≈ 0.333. With
     * D=10 and C=40, the last branch gives 1 + (1 - 0.25) × 1 = 1.75.
     */
    public float getSlotRatio(int index)
    {
        float[] values = new float[2];
        values[0] = getStatD(index);
        values[1] = getStatC(index);
        float ratio = getRatioA();
        if(getSide() == 2)
        {
            values[1] = getStatD(index);
            values[0] = getStatC(index);
            ratio = getRatioB();
        }
        
        float value = 1;
        if(values[0] == 0 && values[1] == 0)
            value = 1;
        else if(values[1] == 0)
            value = 0;
        else if(values[0] == 0)
            value = 2;
        else if(values[0] > values[1])
            value = ratio * values[1] / values[0];
        else
            value = 1 + (1 - values[0] / values[1]) * ratio;
        values = null;
        return value;
    }

    /**
     * Returns the text from the status response (code 103), or null before one arrives.
     */
    public String getStatusText()
    { return helloText; }

    public void a(int code, boolean retryCount)
    {

    }

    public void a(int code, byte scope, byte id, String[] command, byte[] arr)
    {

    }

    public void a(int code, String str, byte remotePlayerRequest)
    {

    }

    public void a(int code, short index)
    {

    }

    public void do__2(int code, String[] remotePlayerRequest)
    {

    }

    public void a(int code)
    {

    }

    public void a(int code, String[] remotePlayerRequest)
    {

    }

    public void do__3(int code, int pair)
    {

    }

    public void a(int code, byte[] arr)
    {

    }

    public void char_(int code)
    {

    }

    public void a(byte[] arr)
    {

    }

    public void new_(int code)
    {

    }

    /**
     * Clears busy whatever the value is.
     */
    public void if_(int message)
    {
        busy = false;
    }

    public void a(int code, String str)
    {

    }

    public void a(int code, int value)
    {

    }

    public void do_(int code)
    {

    }
    
    /**
     * Calls g.int_() before g.do_(); poll calls g.do_() as well.
     */
    public void restartGame()
    {
        
        g.int_();
        g.do_();
    }
}
