/*
 * Animates colour data held in a byte array of 4-byte entries starting at byte offset. It slides
 * one channel of every entry toward another over stepCount steps, then rotates which channels are
 * paired. loadPixels copies range entries into the float array pixels; the animation and
 * brightness methods change only pixels, and getBytes or getTexture write them back into data.
 * setMode changes the shared stepCount and range that later loads and steps use. phase counts
 * steps within one full rotation of cycleLength.
 */
package game2;

import com.mascotcapsule.micro3d.v3.Texture;

public class PixelEffect {
   static final boolean enabled = true;
   static final boolean inverted = false;
   static int stepCount = 5;
   /**
    * Set once in the static block from stepCount's initial 5, so it stays 30 even after setMode
    * changes stepCount.
    */
   static final int cycleLength;
   static final int MODE_MIN = 0;
   static final int MODE_AVG = 1;
   static int shift;
   static int range;
   /**
    * Fixed at 54 when the class loads; setMode's later change to shift does not move it.
    */
   static final int offset;
   static final float minBrightness = 1.6F;
   static final int minLevel = 60;
   static final int stepPercent = 5;
   byte[] data;
   float[] pixels;
   float[] deltas;
   String source;
   /**
    * indexA is the channel being approached and indexB the channel being moved; wrapIndices keeps
    * both in 0..2.
    */
   int indexA;
   int indexB;
   /**
    * Steps taken in the current channel pair, from 0 to stepCount - 1.
    */
   int cycleIndex;
   boolean forward;
   int phase;
   /**
    * Brightness percentage: starts at 100, is set by setLevel and is scaled by brighten and
    * darken.
    */
   float level;

   public PixelEffect(String path) {
      this.data = null;
      this.pixels = null;
      this.deltas = null;
      this.source = "";
      this.indexA = 0;
      this.indexB = 1;
      this.cycleIndex = 0;
      this.forward = true;
      this.phase = 0;
      this.level = 100.0F;
      this.loadSource(path);
   }

   public PixelEffect(byte[] bytes) {
      this.data = null;
      this.pixels = null;
      this.deltas = null;
      this.source = "";
      this.indexA = 0;
      this.indexB = 1;
      this.cycleIndex = 0;
      this.forward = true;
      this.phase = 0;
      this.level = 100.0F;
      this.data = bytes;
      this.loadPixels();
   }

   public float getLevel() {
      return this.level;
   }

   public int getLevelInt() {
      return (int)this.level;
   }

   public int getPhase() {
      return this.phase;
   }

   private void computeDeltas() {
      for(int i = 0; i < this.pixels.length; i += 4) {
         // Example: channels 200 and 100 with stepCount 5 give a delta of 20, so five steps close
         // the gap exactly.
         this.deltas[i / 4] = Math.abs(this.pixels[i + this.indexA] - this.pixels[i + this.indexB]) / (float)stepCount;
      }

   }

   private void loadPixels() {
      this.pixels = new float[range * 4];

      int pos;
      int channel;
      // pos walks the source bytes from offset, and pos - offset is the matching index in pixels.
      // data must therefore hold at least offset + range * 4 bytes, 1078 with the default range of
      // 256.
      for(pos = offset; pos < offset + range * 4; pos += 4) {
         for(channel = 0; channel < 4; ++channel) {
            // toUnsigned turns signed byte -1 into 255, so each channel holds 0 to 255.
            this.pixels[pos + channel - offset] = (float)this.toUnsigned(this.data[pos + channel]);
         }
      }

      this.deltas = new float[range];
      this.computeDeltas();
   }

   public int getPixelRgb(int index) {
      // Channel order is blue at index, green at index + 1 and red at index + 2; the fourth
      // channel is left out. index is an array position, a multiple of 4 at an entry start.
      return (int)this.pixels[index + 2] << 16 | (int)this.pixels[index + 1] << 8 | (int)this.pixels[index];
   }

   public void applyMode(int mode) {
      float value = 0.0F;

      for(int i = 0; i < this.pixels.length; i += 4) {
         switch(mode) {
         case MODE_MIN:
            // Every mode writes one grey value into all three colour channels, and mode 2 takes
            // the maximum. Any other mode writes 0, because value starts at 0 and no case sets it.
            value = Math.min(this.pixels[i], Math.min(this.pixels[i + 1], this.pixels[i + 2]));
            break;
         case MODE_AVG:
            value = (this.pixels[i + 2] + this.pixels[i + 1] + this.pixels[i]) / 3.0F;
            break;
         case 2:
            value = Math.max(this.pixels[i], Math.max(this.pixels[i + 1], this.pixels[i + 2]));
         }

         this.pixels[i + 2] = value;
         this.pixels[i + 1] = value;
         this.pixels[i] = value;
      }

   }

   public void advance(int steps, int newLevel) {
      for(int i = 0; i < steps; ++i) {
         this.stepForward();
      }

      // The new level is clamped to minLevel..100: 40 becomes 60 and 130 becomes 100.
      this.setLevel(newLevel > minLevel ? (newLevel > 100 ? 100 : newLevel) : minLevel);
   }

   public void setLevel(int percent) {
      this.level = (float)percent;

      for(int i = 0; i < this.pixels.length; i += 4) {
         for(int channel = 0; channel < 3; ++channel) {
            // Scaling applies to the current values, not the loaded ones. Calling setLevel(80)
            // twice turns 200 into 160 and then 128, while level reads 80 both times. The fourth
            // channel is not touched.
            this.pixels[i + channel] = Math.max(0.0F, Math.min(this.pixels[i + channel] * (float)percent / 100.0F, 255.0F));
         }
      }

   }

   private void storePixels() {
      for(int i = 0; i < this.pixels.length; i += 4) {
         for(int channel = 0; channel < 4; ++channel) {
            // Reverse of the toUnsigned load, channel by channel, including the fourth.
            this.data[offset + i + channel] = this.toByte(this.pixels[i + channel]);
         }
      }

   }

   private void loadSource(String path) {
      this.source = path;
      this.data = ImageLoader.loadReversedBytes(path);
      this.loadPixels();
   }

   public String describe() {
      // Reads the entry at array positions 96 to 98, in the blue, green, red order that
      // getPixelRgb uses.
      return "R = " + this.pixels[98] + " G = " + this.pixels[97] + " B = " + this.pixels[96];
   }

   public void reset() {
      this.indexA = 0;
      this.indexB = 1;
      this.cycleIndex = 0;
      this.forward = true;
      // Reloads the bytes from source, discarding brightness and animation changes; loadPixels
      // also recomputes the deltas.
      this.loadSource(this.source);
      this.phase = 0;
      this.level = 100.0F;
      System.gc();
   }

   public void setSource(String path) {
      this.loadSource(path);
   }

   public byte[] getBytes() {
      this.storePixels();
      return this.data;
   }

   public Texture getTexture() {
      this.storePixels();
      System.gc();
      // storePixels runs first so the texture reflects the current pixel values.
      return new Texture(this.data, true);
   }

   private void wrapIndices() {
      // Indices move by at most 2 per change, so one correction of 3 brings each back into 0..2.
      if (this.indexA >= 3) {
         this.indexA -= 3;
      }

      if (this.indexA <= -1) {
         this.indexA += 3;
      }

      if (this.indexB >= 3) {
         this.indexB -= 3;
      }

      if (this.indexB <= -1) {
         this.indexB += 3;
      }

   }

   private void rotate(boolean forward) {
      this.forward = forward;
      // Mirrors progress within the pair: with stepCount 5, a cycleIndex of 1 becomes 3. indexA
      // then moves to the channel on the other side of indexB. The step() call here is followed by
      // another step in the calling stepForward or stepBackward.
      this.cycleIndex = stepCount - this.cycleIndex - 1;
      this.indexA = forward ? this.indexB + 2 : this.indexB - 2;
      this.wrapIndices();
      this.step();
   }

   private void step() {
      for(int i = 0; i < this.pixels.length; i += 4) {
         // Each entry's indexB channel moves by that entry's own delta toward its indexA channel;
         // equal values move down by the delta.
         this.pixels[i + this.indexB] = this.pixels[i + this.indexB] < this.pixels[i + this.indexA] ? this.pixels[i + this.indexB] + this.deltas[i / 4] : this.pixels[i + this.indexB] - this.deltas[i / 4];
      }

      ++this.cycleIndex;
      if (this.cycleIndex >= stepCount) {
         // After stepCount steps the moved channel is set exactly to its target, discarding float
         // rounding.
         for(int i = 0; i < this.pixels.length; i += 4) {
            this.pixels[i + this.indexB] = this.pixels[i + this.indexA];
         }

         if (this.forward) {
            // Both indices advance by 2 mod 3, so the pair (A 0, B 1) becomes (2, 0), then (1, 2),
            // then (0, 1) again.
            this.indexB += 2;
            this.indexA += 2;
         } else {
            this.indexB -= 2;
            this.indexA -= 2;
         }

         this.wrapIndices();
         this.cycleIndex = 0;
         this.computeDeltas();
      }

   }

   public void stepForward() {
      if (!this.forward) {
         this.rotate(true);
      }

      this.step();
      // Example: with cycleLength 30, phase runs 0..29 and the 30th step wraps it to 0.
      if (Math.abs(++this.phase) == cycleLength) {
         this.phase = 0;
      }

   }

   public void stepBackward() {
      if (this.forward) {
         this.rotate(false);
      }

      this.step();
      if (Math.abs(--this.phase) == cycleLength) {
         this.phase = 0;
      }

      // Going back from 0 gives -1, which becomes 29 with cycleLength 30.
      if (this.phase < 0) {
         this.phase = cycleLength + this.phase;
      }

   }

   public boolean brighten() {
      float peak = 0.0F;

      int i;
      for(i = 0; i < this.pixels.length; i += 4) {
         peak = Math.max(peak, Math.max(this.pixels[i], Math.max(this.pixels[i + 1], this.pixels[i + 2])));
      }

      // Brightening by 5 percent is refused if the brightest colour channel would reach 255. A
      // peak of 242 passes (254.1), while 243 is refused (255.15).
      if (peak + peak * stepPercent / 100.0F < 255.0F) {
         for(i = 0; i < this.pixels.length; i += 4) {
            for(int channel = 0; channel < 3; ++channel) {
               this.pixels[i + channel] += this.pixels[i + channel] * stepPercent / 100.0F;
            }
         }

         // level tracks the same factor, so 100 becomes 105; deltas are recomputed because the
         // channel gaps scaled too.
         this.level += this.level * stepPercent / 100.0F;
         this.computeDeltas();
         return true;
      } else {
         return false;
      }
   }

   public boolean darken() {
      float lowest = 255.0F;

      int i;
      for(i = 0; i < this.pixels.length; i += 4) {
         lowest = Math.min(lowest, Math.min(this.pixels[i], Math.min(this.pixels[i + 1], this.pixels[i + 2])));
      }

      // The first test only rules out a zero minimum. Darkening stops once the dimmest colour
      // channel is at or below minBrightness, or level is at or below minLevel.
      if (lowest - lowest * stepPercent / 100.0F > 0.0F && lowest > minBrightness && this.level > minLevel) {
         for(i = 0; i < this.pixels.length; i += 4) {
            for(int channel = 0; channel < 3; ++channel) {
               this.pixels[i + channel] -= this.pixels[i + channel] * stepPercent / 100.0F;
            }
         }

         this.level -= this.level * stepPercent / 100.0F;
         this.computeDeltas();
         return true;
      } else {
         return false;
      }
   }

   private int toUnsigned(byte value) {
      return value < 0 ? 256 + value : value;
   }

   private byte toByte(float value) {
      // Maps 0..255 back to a signed byte, so 200 becomes -56; fractions are truncated first.
      return value >= 128.0F ? (byte)((int)(-256.0F + value)) : (byte)((int)value);
   }

   public static void setMode(boolean reduced, boolean small) {
      // Reduced mode finishes each pair in one step and loads fewer entries: range 42 when small
      // and 74 otherwise. The default is stepCount 5 and range 256.
      if (reduced) {
         stepCount = 1;
         shift = 6;
         if (small) {
            range = 48 - shift;
         } else {
            range = 80 - shift;
         }
      } else {
         stepCount = 5;
         shift = 0;
         range = 256 - shift;
      }

   }

   static {
      cycleLength = 6 * stepCount;
      shift = 0;
      range = 256 - shift;
      offset = 54 + shift * 4;
   }
}
