/*
 * Loads image and raw resources whose leading and trailing bytes are stored swapped, puts the
 * bytes back in order, and rescales images from a 176 by 220 layout to a target size.
 * setScreenSize must run first: it fills the static scale factors that toScreenX, toScreenY and
 * loadImage rely on. loadImage and loadScaledImage both decode through loadReversedImage and then
 * resize with scalePixels, a nearest-neighbour resampler.
 */
package game2;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageLoader {
   private static float scaleX;
   private static float scaleY;
   private static int screenWidth;
   private static int screenHeight;

   public static void setScreenSize(int width, int height) {
      screenWidth = width;
      screenHeight = height;
      // Example: a 352 by 440 screen gives scaleX = scaleY = 2.0, so toScreenX(10) returns 20.
      // Before the first call both factors are 0 and every result is 0.
      scaleX = (float)screenWidth / 176.0F;
      scaleY = (float)screenHeight / 220.0F;
   }

   public static int toScreenX(int x) {
      // The cast truncates: with scale 1.5, x = 5 gives 7.
      return (int)(scaleX * (float)x);
   }

   public static int toScreenY(int y) {
      return (int)(scaleY * (float)y);
   }

   public byte[] readResource(byte[] buffer, String path) {
      try {
         InputStream in = this.getClass().getResourceAsStream(path);
         DataInputStream din = new DataInputStream(in);
         // A single read may stop short of buffer.length, but the buffer is returned either way.
         // Any exception yields null instead.
         din.read(buffer, 0, buffer.length);
         din.close();
         return buffer;
      } catch (Exception e) {
         return null;
      }
   }

   public static Image loadScaledImage(String path, int width, int height) {
      Image image = null;

      try {
         // If decoding succeeds but scaling throws, the unscaled image loaded here is returned. If
         // decoding fails, getWidth throws and null is returned.
         image = loadReversedImage(path);
         // The factors compare the target width and height to 176 by 220, not to the image's own
         // size: a target width of 352 doubles a 40-pixel-wide image to 80.
         float factorX = (float)width / 176.0F;
         float factorY = (float)height / 220.0F;
         int srcWidth = image.getWidth();
         int srcHeight = image.getHeight();
         int[] srcPixels = new int[srcWidth * srcHeight];
         int[] dstPixels = new int[(int)((float)srcWidth * factorX) * (int)((float)srcHeight * factorY)];
         image.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
         // scalePixels fills and returns dstPixels, so from here srcPixels refers to the scaled
         // pixels.
         srcPixels = scalePixels(srcPixels, dstPixels, srcWidth, (int)((float)srcWidth * factorX));
         image = Image.createRGBImage(srcPixels, (int)((float)srcWidth * factorX), (int)((float)srcHeight * factorY), true);
         srcPixels = null;
         dstPixels = null;
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return image;
   }

   public static Image loadImage(String path) {
      Image image = null;

      try {
         image = loadReversedImage(path);
         // Same steps as loadScaledImage, using the stored screen size as the target.
         float factorX = (float)screenWidth / 176.0F;
         float factorY = (float)screenHeight / 220.0F;
         int srcWidth = image.getWidth();
         int srcHeight = image.getHeight();
         int[] srcPixels = new int[srcWidth * srcHeight];
         int[] dstPixels = new int[(int)((float)srcWidth * factorX) * (int)((float)srcHeight * factorY)];
         image.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
         srcPixels = scalePixels(srcPixels, dstPixels, srcWidth, (int)((float)srcWidth * factorX));
         image = Image.createRGBImage(srcPixels, (int)((float)srcWidth * factorX), (int)((float)srcHeight * factorY), true);
         srcPixels = null;
         dstPixels = null;
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return image;
   }

   public static int[] scalePixels(int[] src, int[] dst, int srcWidth, int dstWidth) {
      int srcHeight = src.length / srcWidth;
      int dstHeight = dst.length / dstWidth;

      for(int x = 0; x < dstWidth; ++x) {
         for(int y = 0; y < dstHeight; ++y) {
            // All operands are int, so the division already truncates and Math.floor changes
            // nothing. Each target pixel takes the source pixel at the proportional position, with
            // the first and last rows and columns aligned. Scaling width 4 to width 8 maps x = 7
            // to 7*3/7 = 3 and x = 1 to 0. A target dimension of 1 divides by zero.
            dst[x + y * dstWidth] = src[(int)Math.floor(x * (srcWidth - 1) / (dstWidth - 1)) + (int)Math.floor(y * (srcHeight - 1) / (dstHeight - 1)) * srcWidth];
         }
      }

      return dst;
   }

   public static Image loadReversedImage(String path) {
      Image image = null;

      try {
         InputStream in = Class.class.getResourceAsStream(path);
         DataInputStream din = new DataInputStream(in);
         // available() is taken as the full resource length; the array size and the swap below
         // both rely on it.
         int length = din.available();
         byte[] bytes = new byte[length];
         din.read(bytes, 0, length);
         din.close();

         int swapCount;
         // The swap count grows with the file size. A 150-byte resource exchanges its first 60
         // bytes (50 + 150 % 20) with its last 60, in mirrored order.
         if (length < 100) {
            swapCount = 10 + length % 10;
         } else if (length < 200) {
            swapCount = 50 + length % 20;
         } else if (length < 300) {
            swapCount = 80 + length % 20;
         } else {
            swapCount = 100 + length % 50;
         }

         // the resource is stored with its leading bytes swapped against its trailing ones
         for(int i = 0; i < swapCount; ++i) {
            byte tmp = bytes[i];
            bytes[i] = bytes[length - i - 1];
            bytes[length - i - 1] = tmp;
         }

         // createImage parses the restored bytes. A format error lands in the catch, which prints
         // a message naming the path and returns null.
         image = Image.createImage(bytes, 0, length);
         bytes = null;
         System.gc();
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("Image ").append(path).append(" ist nicht verschlüsselt!").toString());
      }

      return image;
   }

   public static byte[] loadReversedBytes(String path) {
      // If an exception occurs after the array is allocated, the array is returned with whatever
      // reading and swapping had completed.
      byte[] bytes = null;

      try {
         InputStream in = Class.class.getResourceAsStream(path);
         DataInputStream din = new DataInputStream(in);
         int length = din.available();
         bytes = new byte[length];
         din.read(bytes, 0, length);
         din.close();

         int swapCount;
         if (length < 100) {
            swapCount = 10 + length % 10;
         } else if (length < 200) {
            swapCount = 50 + length % 20;
         } else if (length < 300) {
            swapCount = 80 + length % 20;
         } else {
            swapCount = 100 + length % 50;
         }

         // the resource is stored with its leading bytes swapped against its trailing ones
         for(int i = 0; i < swapCount; ++i) {
            byte tmp = bytes[i];
            bytes[i] = bytes[length - i - 1];
            bytes[length - i - 1] = tmp;
         }
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("Image ").append(path).append(" ist nicht verschlüsselt!").toString());
      }

      return bytes;
   }
}
