/*
 * Keeps settings, profile strings, eight scores, level and language in static fields and persists
 * them as one record in an RMS record store. load reads record 1 in the same field order that save
 * writes, so the two must change together. If the store or record is missing, load leaves the
 * current values in place. save replaces the whole store each time, and closeStore releases it
 * whatever the outcome.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
   public static final boolean saveEnabled = true;
   public static String profileName = "";
   public static String profileTag = "";
   public static boolean soundOff = false;
   public static boolean musicOn = true;
   public static boolean vibrationOn = true;
   public static long[] scores = new long[8];
   public static byte level = 0;
   public static byte language = 0;
   public static boolean hasSave = true;
   public static StringTable strings;
   protected static RecordStore recordStore = null;

   public static void load() {
      if (saveEnabled) {
         try {
            // Opening without create throws when no store exists, and the empty catch absorbs
            // that. This first open only checks and closes again.
            recordStore = RecordStore.openRecordStore("RobotAllianceGame1", false);
            recordStore.closeRecordStore();
         } catch (RecordStoreException e) {
         }

         try {
            recordStore = RecordStore.openRecordStore("RobotAllianceGame1", false);
            // Record 1 is the first ID a new store assigns, which is the ID that save's single
            // addRecord produces.
            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            // Field order must match save exactly: two UTF strings, three booleans, eight longs
            // and two bytes.
            profileName = din.readUTF();
            profileTag = din.readUTF();
            soundOff = din.readBoolean();
            musicOn = din.readBoolean();
            vibrationOn = din.readBoolean();

            int i;
            // Reads one long per score slot, 8 in all. A record written with a different slot
            // count would misplace level and language.
            for(i = 0; i < scores.length; ++i) {
               scores[i] = din.readLong();
            }

            level = din.readByte();
            language = din.readByte();
            din.close();
            bin.close();
            recordStore.closeRecordStore();
            // Nulling here turns closeStore's later close into a no-op after success.
            recordStore = null;
         } catch (RecordStoreException e) {
         } catch (IOException e) {
         } finally {
            closeStore();
         }
      }
   }

   public static void save() {
      if (saveEnabled) {
         try {
            // deleteRecordStore is static, so calling it through a null recordStore does not
            // throw. A missing store raises a RecordStoreException, which is ignored.
            recordStore.deleteRecordStore("RobotAllianceGame1");
         } catch (RecordStoreException e) {
         }

         try {
            // With create set to true an empty store is built, so the record added below gets ID
            // 1.
            recordStore = RecordStore.openRecordStore("RobotAllianceGame1", true);
         } catch (RecordStoreException e) {
         }

         try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(profileName);
            dout.writeUTF(profileTag);
            dout.writeBoolean(soundOff);
            dout.writeBoolean(musicOn);
            dout.writeBoolean(vibrationOn);

            int i;
            for(i = 0; i < scores.length; ++i) {
               dout.writeLong(scores[i]);
            }

            dout.writeByte(level);
            dout.writeByte(language);
            dout.close();
            bout.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // written bytes.
            recordStore.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            recordStore.closeRecordStore();
            recordStore = null;
         } catch (IOException e) {
         } catch (RecordStoreException e) {
         } finally {
            closeStore();
         }
      }

   }

   /** A read or write that fails leaves the store open, and an open store cannot be deleted. */
   private static void closeStore() {
      try {
         if (recordStore != null) {
            recordStore.closeRecordStore();
         }
      } catch (RecordStoreException e) {
      }
      recordStore = null;
   }
}
