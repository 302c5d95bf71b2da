/*
 * Round-trips the static SaveData fields through a MIDP RecordStore, which MicroEmulatorRunner
 * provides in memory. Each test saves, changes the fields, loads, and checks that the saved values
 * came back.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import emu.MicroEmulatorRunner;

@RunWith(MicroEmulatorRunner.class)
public class SaveDataTest {

    @Test
    public void loadReadsBackWhatSaveWrote() {
        SaveData.profileName = "Ann";
        SaveData.musicOn = false;
        SaveData.scores[7] = 123456789L;
        SaveData.language = 4;
        SaveData.save();

        // Every field gets a value differing from the saved one, so each assertion proves load
        // restored it.
        SaveData.profileName = "";
        SaveData.musicOn = true;
        SaveData.scores[7] = 0L;
        SaveData.language = 0;
        SaveData.load();

        assertEquals("Ann", SaveData.profileName);
        assertFalse(SaveData.musicOn);
        assertEquals(123456789L, SaveData.scores[7]);
        assertEquals(4, SaveData.language);
    }

    @Test
    public void aShortRecordIsReplacedByTheNextSave() throws Exception {
        // Saving first makes sure the store and record 1 exist before the record is overwritten.
        SaveData.save();
        RecordStore store = RecordStore.openRecordStore("RobotAllianceGame1", false);
        // A five-byte record holding only a length of 3 and "Old"; load must still read the name
        // from a record much shorter than a full save.
        store.setRecord(1, new byte[] {0, 3, 'O', 'l', 'd'}, 0, 5);
        store.closeRecordStore();
        SaveData.load();
        assertEquals("Old", SaveData.profileName);

        SaveData.profileName = "New";
        SaveData.save();
        SaveData.profileName = "";
        SaveData.load();
        assertEquals("New", SaveData.profileName);
    }
}
