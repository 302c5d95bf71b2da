package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        SaveData.stage = 4;
        SaveData.save();

        SaveData.profileName = "";
        SaveData.musicOn = true;
        SaveData.scores[7] = 0L;
        SaveData.stage = 0;
        SaveData.load();

        assertEquals("Ann", SaveData.profileName);
        assertFalse(SaveData.musicOn);
        assertEquals(123456789L, SaveData.scores[7]);
        assertEquals(4, SaveData.stage);
    }
}
