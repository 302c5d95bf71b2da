package game;

import java.io.InputStream;

/**
 * Reads a level file from the resources into a StringBuffer, one char per byte.
 */
public class LevelLoader {
    public static StringBuffer load(String path) {
        StringBuffer buffer = new StringBuffer();
        try {
            InputStream in = Class.class.getResourceAsStream(path);
            int b;
            while ((b = in.read()) != -1) {
                buffer.append((char) b);
            }
            in.close();
        } catch (Exception e) {
            throw new RuntimeException("Level " + path + " cannot be read");
        }
        return buffer;
    }
}
