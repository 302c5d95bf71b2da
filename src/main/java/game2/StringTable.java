/*
 * Holds the game's text for one language. select opens a per-language resource and reads exactly
 * STRING_COUNT strings with DataInputStream.readUTF into a static array, and getLabel returns an
 * entry by index. The KEY constants are those indices, and the static arrays group them for items,
 * mission goals, briefings and counters. Because the array and the language code are static, every
 * instance shares them, and a select through any instance changes the text for all. select must
 * run before getLabel, since entries stay null until then.
 */
package game2;

import app.game.TextSource;

import java.io.DataInputStream;
import java.io.InputStream;

public class StringTable implements TextSource {
    /**
     * Language codes for select; each one picks its own resource file in the switch below, and any
     * other value matches no file.
     */
    public static final int LANG_DE = 0;
    public static final int LANG_GB = 1;
    public static final int LANG_FR = 2;
    public static final int LANG_IT = 3;
    public static final int LANG_ES = 4;
    public static final int LANG_TU = 5;

    /**
     * Must equal the number of strings in every language file: select reads exactly this many, and
     * a shorter file fails the whole load. KEY_0 to KEY_126 cover the indices 0 to 126, one per
     * slot.
     */
    private static final int STRING_COUNT = 127;

    /**
     * Each key's value is its slot in the array and its position in the file, so inserting a
     * string into the files shifts every key after it.
     */
    public static final int KEY_0 = 0;
    public static final int KEY_1 = 1;
    public static final int KEY_2 = 2;
    public static final int KEY_3 = 3;
    public static final int KEY_4 = 4;
    public static final int KEY_5 = 5;
    public static final int KEY_6 = 6;
    public static final int KEY_7 = 7;

    public static final int KEY_8 = 8;
    public static final int KEY_9 = 9;
    
    public static final int KEY_10 = 10;
    public static final int KEY_11 = 11;
    public static final int KEY_12 = 12;
    public static final int KEY_13 = 13;
    public static final int KEY_14 = 14;
    public static final int KEY_15 = 15;
    public static final int KEY_16 = 16;
    public static final int KEY_17 = 17;
    public static final int KEY_18 = 18;
    
    public static final int KEY_19 = 19;
    public static final int KEY_20 = 20;
    public static final int KEY_21 = 21;
    public static final int KEY_22 = 22;
    public static final int KEY_23 = 23;
    public static final int KEY_24 = 24;
    public static final int KEY_25 = 25;
    public static final int KEY_26 = 26;
    public static final int KEY_27 = 27;

    public static final int KEY_28 = 28;
    public static final int KEY_29 = 29;
    public static final int KEY_30 = 30;
    public static final int KEY_31 = 31;
    public static final int KEY_32 = 32;
    public static final int KEY_33 = 33;
    public static final int KEY_34 = 34;
    public static final int KEY_35 = 35;
    public static final int KEY_36 = 36;
    
    public static final int KEY_37 = 37;
    public static final int KEY_38 = 38;
    public static final int KEY_39 = 39;
    public static final int KEY_40 = 40;
    public static final int KEY_41 = 41;
    public static final int KEY_42 = 42;
    public static final int KEY_43 = 43;
    public static final int KEY_44 = 44;
    public static final int KEY_45 = 45;

    public static final int KEY_46 = 46;
    public static final int KEY_47 = 47;
    public static final int KEY_48 = 48;
    public static final int KEY_49 = 49;
    public static final int KEY_50 = 50;
    public static final int KEY_51 = 51;
    public static final int KEY_52 = 52;
    public static final int KEY_53 = 53;
    public static final int KEY_54 = 54;
    
    public static final int KEY_55 = 55;
    public static final int KEY_56 = 56;
    public static final int KEY_57 = 57;
    public static final int KEY_58 = 58;
    public static final int KEY_59 = 59;
    public static final int KEY_60 = 60;
    public static final int KEY_61 = 61;
    public static final int KEY_62 = 62;
    public static final int KEY_63 = 63;

    public static final int KEY_64 = 64;
    public static final int KEY_65 = 65;
    public static final int KEY_66 = 66;
    public static final int KEY_67 = 67;
    public static final int KEY_68 = 68;
    public static final int KEY_69 = 69;
    public static final int KEY_70 = 70;
    public static final int KEY_71 = 71;
    public static final int KEY_72 = 72;
    
    public static final int KEY_73 = 73;
    public static final int KEY_74 = 74;
    public static final int KEY_75 = 75;
    public static final int KEY_76 = 76;
    public static final int KEY_77 = 77;
    public static final int KEY_78 = 78;
    public static final int KEY_79 = 79;
    public static final int KEY_80 = 80;
    public static final int KEY_81 = 81;
    
    public static final int KEY_82 = 82;
    public static final int KEY_83 = 83;
    public static final int KEY_84 = 84;
    public static final int KEY_85 = 85;
    public static final int KEY_86 = 86;
    public static final int KEY_87 = 87;
    public static final int KEY_88 = 88;
    public static final int KEY_89 = 89;
    public static final int KEY_90 = 90;

    public static final int KEY_91 = 91;
    public static final int KEY_92 = 92;
    public static final int KEY_93 = 93;
    public static final int KEY_94 = 94;
    public static final int KEY_95 = 95;
    public static final int KEY_96 = 96;
    public static final int KEY_97 = 97;
    public static final int KEY_98 = 98;
    public static final int KEY_99 = 99;
    
    public static final int KEY_100 = 100;
    public static final int KEY_101 = 101;
    public static final int KEY_102 = 102;
    public static final int KEY_103 = 103;
    public static final int KEY_104 = 104;
    public static final int KEY_105 = 105;
    public static final int KEY_106 = 106;
    public static final int KEY_107 = 107;
    public static final int KEY_108 = 108;

    public static final int KEY_109 = 109;
    public static final int KEY_110 = 110;
    public static final int KEY_111 = 111;

    public static final int KEY_112 = 112;
    public static final int KEY_113 = 113;
    public static final int KEY_114 = 114;
    public static final int KEY_115 = 115;
    public static final int KEY_116 = 116;
    public static final int KEY_117 = 117;
    public static final int KEY_118 = 118;
    public static final int KEY_119 = 119;
    public static final int KEY_120 = 120;
    
    public static final int KEY_121 = 121;
    public static final int KEY_122 = 122;
    public static final int KEY_123 = 123;
    public static final int KEY_124 = 124;
    
    public static final int KEY_125 = 125;
    public static final int KEY_126 = 126;
    
    /**
     * Names of the nine item kinds, labels 112 to 120: weapons, energy and ammo.
     */
    public static final int[] ITEM_LABELS = {KEY_112, KEY_113, KEY_114, KEY_115, KEY_116, KEY_117, KEY_118, KEY_119, KEY_120};
    /**
     * One-line mission goals, labels 93 to 108: a row of eight stages per mode, attack first.
     */
    public static final int[][] MISSION_GOALS = {
        {
            KEY_93,  KEY_94,  KEY_95,  KEY_96,
            KEY_97,  KEY_98,  KEY_99,  KEY_100
        }, {
            KEY_101,  KEY_102,  KEY_103,  KEY_104,
            KEY_105,  KEY_106,  KEY_107,  KEY_108
        }
    };
    /**
     * Mission briefings in the same two-by-eight layout, labels 77 to 92, but each label sits in
     * its own one-element array.
     */
    public static final int[][][] MISSION_BRIEFINGS = {
        {
            {KEY_77}, {KEY_78}, {KEY_79}, {KEY_80}, {KEY_81}, {KEY_82}, {KEY_83}, {KEY_84}
        }, {
            {KEY_85}, {KEY_86}, {KEY_87}, {KEY_88}, {KEY_89}, {KEY_90}, {KEY_91}, {KEY_92}
        }
    };
    /**
     * Captions of the mission counter per mode, labels 123 and 124.
     */
    public static final int[] COUNT_LABELS = {KEY_123, KEY_124};
    /**
     * Static, so one loaded language serves every instance; slots stay null until the first
     * select.
     */
    private static String[] strings = new String[STRING_COUNT];
    
    /**
     * Starts as LANG_GB, but this only sets what getLanguage reports; no strings are loaded until
     * select.
     */
    private static int language = LANG_GB;
    
    /**
     * Loads the language's strings, stored as binary encoded UTF strings.
     */
    public void select(int language) {
        // Stored before loading, so after a failed load getLanguage still reports the requested
        // code, even an unknown one, while the strings hold the error marker.
        this.language = language;
        InputStream in = null;

        try {
            // An unknown code matches no case and leaves in null, as does a missing resource; the
            // first readUTF then throws, and the catch fills the table with the error marker.
            switch (this.language) {
                case LANG_DE:
                    in = getClass().getResourceAsStream("/res/de.lang");
                    break;

                case LANG_GB:
                    in = getClass().getResourceAsStream("/res/gb.lang");
                    break;
                    
                case LANG_FR:
                    in = getClass().getResourceAsStream("/res/fr.lang");
                    break;
                    
                case LANG_IT:
                    in = getClass().getResourceAsStream("/res/it.lang");
                    break;
                    
                case LANG_ES:
                    in = getClass().getResourceAsStream("/res/es.lang");
                    break;

                case LANG_TU:
                    in = getClass().getResourceAsStream("/res/tu.lang");
                    break;
            }

            // Each readUTF takes a two-byte big-endian length followed by that many bytes of
            // modified UTF-8, so the file is STRING_COUNT such records in key order; bytes after
            // the last one are never read.
            DataInputStream din = new DataInputStream(in);
            // Overwrites the slots in order; if the stream ends early, readUTF throws EOFException
            // and the catch replaces even the slots already read, so a partly read file does not
            // leave a mix of languages.
            for (int i = 0; i < strings.length; i++)
                strings[i] = din.readUTF();
            din.close();

        }catch (Exception eIO) {
            // Every slot gets the same marker, so getLabel returns it rather than null or text
            // from an earlier language.
            for (int i = 0; i < strings.length; i++)
                strings[i] = "<ERROR|LANG>";
        }
    }

    /**
     * No bounds check: an id outside 0 to 126 throws ArrayIndexOutOfBoundsException, and before
     * any select the result is null.
     */
    public String getLabel(int id) {
        return strings[id];
    }
    
    /**
     * Returns the code last passed to select, or LANG_GB if select was never called.
     */
    public int getLanguage() {
        return language;
    }
}
