package game;

import com.mascotcapsule.micro3d.v3.Texture;
import game2.ImageLoader;

/**
 * The textures of a mission, loaded once before the stage is built and released after it.
 * modelTextures[0] is for the scenery and [1] for the units and effects; spriteTextures hold the
 * sprite sheets.
 */
public class Textures {
    public static Texture[] modelTextures;
    public static Texture[] spriteTextures;
    public static Texture wallTexture;
    public static Texture beamTexture;
    public static Texture spriteTexture;
    public static Texture skyboxTexture;

    public static void load(boolean enemyColorFlag, boolean firstPlayer, boolean controlModeFlag) {
        modelTextures = new Texture[2];
        modelTextures[0] = load("/res/tex_model0.bmp");
        modelTextures[1] = load("/res/tex_model1.bmp");
        spriteTextures = new Texture[2];
        spriteTextures[0] = load("/res/tex_sprite0.bmp");
        spriteTextures[1] = load("/res/tex_sprite1.bmp");
        wallTexture = load("/res/tex_wall.bmp");
        beamTexture = load("/res/tex_beam.bmp");
        spriteTexture = load("/res/tex_lock.bmp");
        skyboxTexture = load("/res/tex_sky.bmp");
    }

    private static Texture load(String path) {
        return new Texture(ImageLoader.loadReversedBytes(path), true);
    }

    public static void release() {
        modelTextures = null;
        spriteTextures = null;
        wallTexture = null;
        beamTexture = null;
        spriteTexture = null;
        skyboxTexture = null;
    }
}
