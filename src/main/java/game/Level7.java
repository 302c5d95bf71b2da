/*
 * Builds battle stage 7 across three successive calls to isFinished, keeping progress in the
 * shared BattleStage.loadPhase counter and writing every result into static BattleStage fields.
 * The first call creates the twelve hull, ship and wall parts and loads the named figures. The
 * second picks the hard or normal layout, builds that roster with buildUnitsA or buildUnitsD, then
 * parses the matching c7 file. The third parses the main level file, adds a boundary circle and
 * chains the scene nodes onto skyNode. Every loader writes the shared messageBuffer, so each load
 * replaces the previous one; each unit builder calls parseMapData on its e7 file before it reads
 * BattleStage.waypoints.
 */
package game;

import java.io.IOException;
import game2.ScaledFigure;
import game2.SceneNode;

public class Level7 extends BattleStage {
    public Level7(int difficulty, Launcher background, boolean flag, float zoom) throws IOException {
        super(difficulty, background, flag, zoom);
    }

    // Builds the stage over several calls; returns true once the last step has run.
    public boolean isFinished() throws IOException {
        // The counter is advanced at the bottom of the method, so phases 0 and 1 each end by
        // returning false.
        if (BattleStage.loadPhase == 0) {
            BattleStage.savedCount = 9;
            BattleStage.pendingCount = 9;
            // Twelve slots: 0–2 hull figures, 3 the ship, 4–11 wall panels; the loop covers only
            // the first three, so slots 3–11 are assigned one by one below.
            BattleStage.turretParts = new SceneNode[12];
            for (int i = 0; i < 3; i++) {
                BattleStage.turretParts[i] = new ScaledFigure(BattleStage.hullFigureAlt, 30000);
            }
            BattleStage.turretParts[0].setPositionAndRotation(-25000, 3000, -2000, 0, -1024, 0);
            BattleStage.turretParts[1].setPositionAndRotation(-27000, 3500, 0, 0, -1024, 0);
            BattleStage.turretParts[2].setPositionAndRotation(-24000, 3200, 3000, 0, -1024, 0);
            BattleStage.turretParts[3] = new ScaledFigure(BattleStage.shipFigure, 10000);
            // Hard mode puts the ship at (-10500, -6500) in x and z, 1000 and 3000 from the
            // hard-mode camera start set in phase 1 (-11500, -3500); normal mode puts it at (500,
            // -5000), 500 and 4000 from the normal camera start (1000, -9000).
            if (BattleStage.hardMode) {
                BattleStage.turretParts[3].setPositionAndRotation(-10500, 400, -6500, 0, 1024, 0);
            } else {
                BattleStage.turretParts[3].setPositionAndRotation(500, 400, -5000, 0, 1024, 0);
            }
            // The eight panels ring the origin: four on the axes at distance 3000, four on the
            // diagonals at (±2100, ±2100), about 2970 out since 2100 × √2 ≈ 2970. Panels on the z
            // axis keep rotation 0, those on the x axis get 1024, and the diagonals get 512 when x
            // and z share a sign, otherwise -512.
            BattleStage.turretParts[4] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, 0, 0, -3000, 64);
            BattleStage.turretParts[5] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, -2100, 0, -2100, 64);
            BattleStage.turretParts[5].setRotation(0, 512, 0);
            BattleStage.turretParts[6] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, 2100, 0, -2100, 64);
            BattleStage.turretParts[6].setRotation(0, -512, 0);
            BattleStage.turretParts[7] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, 3000, 0, 0, 64);
            BattleStage.turretParts[7].setRotation(0, 1024, 0);
            BattleStage.turretParts[8] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, -3000, 0, 0, 64);
            BattleStage.turretParts[8].setRotation(0, 1024, 0);
            BattleStage.turretParts[9] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, 0, 0, 3000, 64);
            BattleStage.turretParts[10] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, -2100, 0, 2100, 64);
            BattleStage.turretParts[10].setRotation(0, -512, 0);
            BattleStage.turretParts[11] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 1830, 720, 2100, 0, 2100, 64);
            BattleStage.turretParts[11].setRotation(0, 512, 0);
            loadFigures(new String[]{"power_dome", "power_m", "power_core", "power_wall", "wall", "tub", "tub_l", "tow", "rock",
            "rock_b", "corner", "gun_b", "bunk_b", "bunk_m", "bunk_s", "bo", "cont", "tank_t", "tank_b"});
        } else if (BattleStage.loadPhase == 1) {
            // Hard mode sizes the actor arrays to 22 and normal mode to 21; buildUnitsA writes
            // fixed slots 0–21 and buildUnitsD writes 21 actors through a running index, so these
            // sizes must match the builder each branch calls.
            if (BattleStage.hardMode) {
                BattleStage.camera.setComponents(-11500.0F, 400.0F, -3500.0F);
                BattleStage.scoreCounter = 220;
                int actorLimit = 22;
                BattleStage.actors = new LaunchView[actorLimit];
                BattleStage.wallObjects = new Launcher[actorLimit];
                BattleStage.shipTurrets = new TrapObject[18];
                // The units are built before the c7a file is parsed, so loadLevelC7a's load
                // replaces the e7a data in messageBuffer.
                buildUnitsA(BattleStage.actors, BattleStage.wallObjects, BattleStage.seedObjects);
                loadLevelC7a();
            } else {
                BattleStage.camera.setComponents(1000.0F, 400.0F, -9000.0F);
                BattleStage.scoreCounter = 0;
                int actorLimit = 21;
                BattleStage.actors = new LaunchView[actorLimit];
                BattleStage.wallObjects = new Launcher[actorLimit];
                BattleStage.shipTurrets = new TrapObject[15];
                // Same order as the hard branch: the e7d data is parsed by the builder before
                // loadLevelC7d replaces messageBuffer.
                buildUnitsD(BattleStage.actors, BattleStage.wallObjects, BattleStage.seedObjects);
                loadLevelC7d();
            }
        } else {
            // Any phase other than 0 or 1 lands here, which on the normal sequence is the third
            // call.
            BattleStage.sceneNodes = new SceneNode[110];
            BattleStage.stageObjects = new BoundsCheck[81];
            loadLevel7();
            // Assigned after parsing, so the final slot holds a circle of radius 3500 around the
            // origin whatever the level file put there.
            BattleStage.stageObjects[BattleStage.stageObjects.length - 1] = new CircleBounds(0.0F, 0.0F, 0.0F, 3500.0F);
            BattleStage.aliveCounter = 8;
            // Each addChild result becomes the node the next one is added to, so the 110 nodes are
            // joined in array order starting from slot 0.
            BattleStage.skyNode = BattleStage.sceneNodes[0];
            for (int i = 1; i < BattleStage.sceneNodes.length; i++) {
                BattleStage.skyNode = BattleStage.skyNode.addChild(BattleStage.sceneNodes[i]);
            }
            // Clearing the array and resetting loadPhase to 0 lets a later call start a fresh
            // build from phase 0.
            BattleStage.sceneNodes = null;
            BattleStage.loadPhase = 0;
            return true;
        }
        // Reached only from phases 0 and 1, so a full build takes three calls that return false,
        // false and then true.
        BattleStage.loadPhase++;
        return false;
    }

    /**
     * Called only from the last phase, after sceneNodes and stageObjects have been allocated.
     */
    protected void loadLevel7() {
        messageBuffer = LevelLoader.load("/res/7.lvl");
        parseStageData(messageBuffer);
    }

    /**
     * Called in phase 1 for hard mode, after buildUnitsA has finished with messageBuffer.
     */
    protected void loadLevelC7a() {
        messageBuffer = LevelLoader.load("/res/c7a.lvl");
        parseStageData(messageBuffer);
    }

    /**
     * Called in phase 1 for normal mode, after buildUnitsD has finished with messageBuffer.
     */
    protected void loadLevelC7d() {
        messageBuffer = LevelLoader.load("/res/c7d.lvl");
        parseStageData(messageBuffer);
    }

    /**
     * Builds the hard-mode roster in three parallel arrays that share each index: 0–10 foot units,
     * 11–12 patrols, 13 the cannon at the origin, 14 onward spinning long-range sprites. Every
     * accessory is linked to the same boundsLists array.
     */
    protected void buildUnitsA(LaunchView[] actors, Launcher[] accessories, Launcher[] boundsLists) {
        messageBuffer = LevelLoader.load("/res/e7a.lvl");
        BattleStage.parseMapData(messageBuffer);
        // The accessory and picture loops run to this length, but actor slots are written only up
        // to 21, so the arrays must hold exactly 22 entries.
        int i = actors.length;
        int j;
        for (j = 0; j < 11; j++) {
            // Slots 3 and 6 are special in the accessory, picture and actor steps alike: larger
            // accessory scale, walker figure and ChaserActor with the walker tables. Changing one
            // step without the others would mismatch a slot.
            if ((j == 3) || (j == 6)) {
                accessories[j] = new Launcher(250.0F, BattleStage.scaleThirtyTwo, 1);
            } else {
                accessories[j] = new Launcher(250.0F, BattleStage.scaleTen, 1);
            }
            accessories[j].linkChildren(boundsLists);
        }
        for (j = 11; j < 13; j++) {
            accessories[j] = new Launcher(620.0F, BattleStage.scaleTwentyA, 1);
            accessories[j].linkChildren(boundsLists);
        }
        accessories[13] = new Launcher(620.0F, BattleStage.scaleTwentyFive, 1);
        accessories[13].linkChildren(boundsLists);
        for (j = 14; j < i; j++) {
            accessories[j] = new Launcher(320.0F, BattleStage.scaleFifteenC, 1);
            accessories[j].linkChildren(boundsLists);
        }
        SceneNode[] pictures = new SceneNode[i];
        for (j = 0; j < 11; j++) {
            if ((j == 3) || (j == 6)) {
                pictures[j] = new ScaledFigure(BattleStage.walkerFigure, 1000);
            } else {
                pictures[j] = new ScaledFigure(BattleStage.trooperFigure, 1000);
            }
        }
        // This range also covers 13, giving the cannon a gun-head picture, while its accessory at
        // 13 was built on its own with scaleTwentyFive.
        for (j = 11; j < 14; j++) {
            pictures[j] = new ScaledFigure(BattleStage.gunHeadFigure, 1000);
        }
        for (j = 14; j < i; j++) {
            pictures[j] = new BillboardSprite2(Textures.spriteTextures[1], 96, 96, 127, 127, 400, 400, 0, 0, 0, 64);
            ((BillboardSprite2) pictures[j]).setSpinning(true);
        }
        // Slot 0 starts sooner than the rest, with 500 and 2000 for the first two timing arguments
        // against 2000 and 3500, and runs at speed 4000.
        actors[0] = new AnimatedMonster(pictures[0], accessories[0], 1000, BattleStage.waypoints[0], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[1] = new AnimatedMonster(pictures[1], accessories[1], 1000, BattleStage.waypoints[2], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[2] = new AnimatedMonster(pictures[2], accessories[2], 1000, BattleStage.waypoints[8], 5000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[3] = new ChaserActor(pictures[3], accessories[3], 1000, BattleStage.waypoints[11], 5000.0F, 2000L, 3500L, 10000L, BattleStage.walkerAltActions, BattleStage.walkerSpeeds);
        actors[4] = new AnimatedMonster(pictures[4], accessories[4], 1000, BattleStage.waypoints[15], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[5] = new AnimatedMonster(pictures[5], accessories[5], 1000, BattleStage.waypoints[19], 5000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[6] = new ChaserActor(pictures[6], accessories[6], 1000, BattleStage.waypoints[21], 5000.0F, 2000L, 3500L, 10000L, BattleStage.walkerAltActions, BattleStage.walkerSpeeds);
        actors[7] = new AnimatedMonster(pictures[7], accessories[7], 1000, BattleStage.waypoints[25], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[8] = new AnimatedMonster(pictures[8], accessories[8], 1000, BattleStage.waypoints[27], 5000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[9] = new AnimatedMonster(pictures[9], accessories[9], 1000, BattleStage.waypoints[29], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[10] = new AnimatedMonster(pictures[10], accessories[10], 1000, BattleStage.waypoints[31], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        // The two patrols at (-2500, 10500) and (0, -11500) and the cannon at the origin all face
        // +z; the cannon's last argument is 0.1 against 0.14 for the patrols.
        actors[11] = new PatrolActor(pictures[11], accessories[11], 1000, new Vector3(-2500.0F, 400.0F, 10500.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
        actors[12] = new PatrolActor(pictures[12], accessories[12], 1000, new Vector3(0.0F, 400.0F, -11500.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
        actors[13] = new Cannon(pictures[13], accessories[13], 1000, new Vector3(0.0F, 400.0F, 0.0F), new Vector3(0.0F, 0.0F, 1.0F), 6000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.1F);
        // Eight long-range units with 250 health, all at height 370, fill slots 14–21.
        actors[14] = new LongRangeEnemy(pictures[14], accessories[14], 250, new Vector3(5650.0F, 370.0F, -2650.0F));
        actors[15] = new LongRangeEnemy(pictures[15], accessories[15], 250, new Vector3(4750.0F, 370.0F, -4450.0F));
        actors[16] = new LongRangeEnemy(pictures[16], accessories[16], 250, new Vector3(-4400.0F, 370.0F, -4600.0F));
        actors[17] = new LongRangeEnemy(pictures[17], accessories[17], 250, new Vector3(-5900.0F, 370.0F, 4800.0F));
        actors[18] = new LongRangeEnemy(pictures[18], accessories[18], 250, new Vector3(-4300.0F, 370.0F, 6800.0F));
        actors[19] = new LongRangeEnemy(pictures[19], accessories[19], 250, new Vector3(4200.0F, 370.0F, 6800.0F));
        actors[20] = new LongRangeEnemy(pictures[20], accessories[20], 250, new Vector3(-5800.0F, 370.0F, -3200.0F));
        actors[21] = new LongRangeEnemy(pictures[21], accessories[21], 250, new Vector3(5600.0F, 370.0F, 5350.0F));
    }

    /**
     * Builds the normal-mode roster with every range derived from the length i, which phase 1 sets
     * to 21: slots 0–9 foot units, 10–11 patrols, 12 the cannon, 13–20 long-range sprites.
     */
    protected void buildUnitsD(LaunchView[] actors, Launcher[] accessories, Launcher[] boundsLists) {
        messageBuffer = LevelLoader.load("/res/e7d.lvl");
        BattleStage.parseMapData(messageBuffer);
        int i = actors.length;
        int j;
        for (j = 0; j < i - 11; j++) {
            accessories[j] = new Launcher(250.0F, 10, 1);
        }
        for (j = i - 11; j < i - 9; j++) {
            accessories[j] = new Launcher(620.0F, BattleStage.scaleTwentyA + 5, 1);
        }
        // With i = 21, i - 9 is 12, the cannon's slot.
        accessories[(i - 9)] = new Launcher(620.0F, BattleStage.scaleTwentyFive, 1);
        for (j = i - 8; j < i; j++) {
            accessories[j] = new Launcher(320.0F, BattleStage.scaleFifteenC, 1);
        }
        // frontObjects holds the first boundsLists entry followed by the last eleven accessories
        // in reverse: for i = 21, slots 1–11 get accessories 20, 19 and so on down to 10.
        BattleStage.frontObjects = new Launcher[12];
        BattleStage.frontObjects[0] = boundsLists[0];
        for (j = 0; j < 11; j++) {
            BattleStage.frontObjects[(j + 1)] = accessories[(i - j - 1)];
        }
        // backObjects holds the ten foot-unit accessories, 0–9.
        BattleStage.backObjects = new Launcher[i - 11];
        for (j = 0; j < i - 11; j++) {
            BattleStage.backObjects[j] = accessories[j];
        }
        // Foot units link to frontObjects and accessories 10–12 link to backObjects, so each group
        // is linked to the other; accessories 13–20 are not linked here.
        for (j = 0; j < i - 11; j++) {
            accessories[j].linkChildren(BattleStage.frontObjects);
        }
        for (j = i - 11; j < i - 8; j++) {
            accessories[j].linkChildren(BattleStage.backObjects);
        }
        SceneNode[] pictures = new SceneNode[i];
        for (j = 0; j < i - 11; j++) {
            pictures[j] = new ScaledFigure(BattleStage.trooperFigure, 1000);
        }
        for (j = i - 11; j < i - 8; j++) {
            pictures[j] = new ScaledFigure(BattleStage.gunHeadFigure, 1000);
        }
        for (j = i - 8; j < i; j++) {
            pictures[j] = new BillboardSprite2(Textures.spriteTextures[1], 96, 96, 127, 127, 400, 400, 0, 0, 0, 64);
            ((BillboardSprite2) pictures[j]).setSpinning(true);
        }
        // Each line evaluates actors[j] and pictures[j] before accessories[j++] increments j, so
        // all three use the same index; moving the increment to an earlier operand would shift the
        // pairing. After the last line j is 21, the array length.
        j = 0;
        // Each ScriptedEnemy gets a start waypoint and a second one; across the ten, the second
        // cycles through 9, 11, 13 and 15.
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[16], BattleStage.waypoints[9], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[19], BattleStage.waypoints[9], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[21], BattleStage.waypoints[11], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[24], BattleStage.waypoints[11], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[25], BattleStage.waypoints[11], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[28], BattleStage.waypoints[13], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[31], BattleStage.waypoints[13], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[34], BattleStage.waypoints[15], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[37], BattleStage.waypoints[15], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new ScriptedEnemy(pictures[j], accessories[j++], 1000, BattleStage.waypoints[40], BattleStage.waypoints[9], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        actors[j] = new PatrolActor(pictures[j], accessories[j++], 1000, new Vector3(-2500.0F, 400.0F, 10500.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
        actors[j] = new PatrolActor(pictures[j], accessories[j++], 1000, new Vector3(0.0F, 400.0F, -11500.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
        // The cannon here runs at speed 8000, against 6000 in buildUnitsA.
        actors[j] = new Cannon(pictures[j], accessories[j++], 1000, new Vector3(0.0F, 400.0F, 0.0F), new Vector3(0.0F, 0.0F, 1.0F), 8000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.1F);
        // The same eight positions, health and height as the hard-mode long-range units, here
        // filling slots 13–20.
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(5650.0F, 370.0F, -2650.0F));
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(4750.0F, 370.0F, -4450.0F));
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(-4400.0F, 370.0F, -4600.0F));
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(-5900.0F, 370.0F, 4800.0F));
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(-4300.0F, 370.0F, 6800.0F));
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(4200.0F, 370.0F, 6800.0F));
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(-5800.0F, 370.0F, -3200.0F));
        actors[j] = new LongRangeEnemy(pictures[j], accessories[j++], 250, new Vector3(5600.0F, 370.0F, 5350.0F));
    }
}
