/*
 * Loads level 1 in steps, one phase per isFinished call, with progress kept in the shared static
 * BattleStage.loadPhase. Phase 0 builds four turret nodes and loads the figure list. Phase 1 sets
 * the start camera and score, sizes the actor arrays, spawns enemies and loads course data,
 * choosing between two setups by hardMode. Phase 2 parses the stage file, chains the scene nodes
 * under skyNode, resets the phase and reports completion. The two spawn methods differ in launcher
 * linking: one passes the given seed launchers to every launcher, the other cross-links troopers
 * and gun heads.
 */
package game;

import game2.ScaledFigure;
import game2.SceneNode;
import java.io.IOException;

public class Level1 extends BattleStage {

    public Level1(int zoneId, Launcher launcher, boolean hard, float vpX) throws IOException {
        super(zoneId, launcher, hard, vpX);
    }

    // Loads the stage over several calls; returns true once the scene graph is built.
    public boolean isFinished() throws IOException {
        // Phase 0: turret nodes and figures.
        if (BattleStage.loadPhase == 0) {
            BattleStage.turretParts = new SceneNode[4];
            // Three copies of hullFigureAlt at scale 10000 fill indices 0..2. Index 3 is the
            // shipFigure, and its placement depends on hardMode.
            for (int k = 0; k < 3; k++) {
                BattleStage.turretParts[k] = new ScaledFigure(BattleStage.hullFigureAlt, 10000);
            }
            BattleStage.turretParts[0].setPositionAndRotation(-25000, 3000, -2000, 0, -1024, 0);
            BattleStage.turretParts[1].setPositionAndRotation(-27000, 3500, 0, 0, -1024, 0);
            BattleStage.turretParts[2].setPositionAndRotation(-24000, 3200, 3000, 0, -1024, 0);
            BattleStage.turretParts[3] = new ScaledFigure(BattleStage.shipFigure, 10000);
            if (BattleStage.hardMode) {
                BattleStage.turretParts[3].setPositionAndRotation(-8500, 400, 9500, 0, 1024, 0);
            } else {
                BattleStage.turretParts[3].setPositionAndRotation(4500, 400, -3500, 0, 1024, 0);
            }
            loadFigures(new String[] {"bunk_b","bunk_s","wall","corner","bunk_m",
                "bo","tub_l","tub","cont","light","gun_b","tow","turb","rock","rock_b"});
        } else if (BattleStage.loadPhase == 1) {
            if (BattleStage.hardMode) {
                // Hard mode creates a new vector. Easy mode overwrites the existing one with
                // setComponents, so BattleStage.camera must already be non-null on that path.
                BattleStage.camera = new Vector3(-11500.0F, 400.0F, 11500.0F);
                BattleStage.scoreCounter = 220;

                // 12 slots match the twelve assignments spawnEnemies makes, indices 0..11.
                int heavyCount = 12;
                BattleStage.actors = new LaunchView[heavyCount];
                BattleStage.wallObjects = new Launcher[heavyCount];
                BattleStage.shipTurrets  = new TrapObject[heavyCount];

                // seedObjects is handed in as the launchers that every spawned launcher is linked
                // to.
                spawnEnemies(BattleStage.actors, BattleStage.wallObjects, BattleStage.seedObjects);
                loadCourseC();
            } else {
                BattleStage.camera.setComponents(5000.0F, 400.0F, -10000.0F);
                BattleStage.scoreCounter = 0;

                // 11 slots match the nine ScriptedEnemy and two PatrolActor entries that
                // spawnEnemiesAlt makes.
                int tierCount = 11;
                BattleStage.actors  = new LaunchView[tierCount];
                BattleStage.wallObjects  = new Launcher[tierCount];
                BattleStage.shipTurrets   = new TrapObject[tierCount];

                spawnEnemiesAlt(BattleStage.actors, BattleStage.wallObjects, BattleStage.seedObjects);
                loadCourseD();
            }
        } else {
            // Node and bounds arrays are sized here, before loadStage1 parses 1.lvl into them.
            BattleStage.sceneNodes = new SceneNode[108];
            BattleStage.stageObjects = new BoundsCheck[87];
            loadStage1();
            // skyNode is replaced by each addChild result, so the chain's shape follows what
            // addChild returns for nodes 1..107.
            BattleStage.skyNode = BattleStage.sceneNodes[0];
            for (int i = 1; i < BattleStage.sceneNodes.length; i++) {
                BattleStage.skyNode = BattleStage.skyNode.addChild(BattleStage.sceneNodes[i]);
            }
            // The temporary list is dropped and loadPhase returns to 0, so the next isFinished
            // call starts over at phase 0.
            BattleStage.sceneNodes = null;
            BattleStage.loadPhase = 0;
            return true;
        }
        // Phases 0 and 1 end here with false, and the caller must call again. The third call is
        // the one that returns true.
        BattleStage.loadPhase++;
        return false;
    }

    /**
     * Each loader stores the file bytes in messageBuffer before parsing, so the buffer keeps the
     * last file loaded.
     */
    protected void loadStage1() {
        messageBuffer = LevelLoader.load("/res/1.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadCourseC() {
        messageBuffer = LevelLoader.load("/res/c1a.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadCourseD() {
        messageBuffer = LevelLoader.load("/res/c1d.lvl");
        parseStageData(messageBuffer);
    }

    /**
     * Expects exactly 12 enemies: indices 10 and 11 are hard-coded PatrolActors, matching
     * eliteThreshold of 10. Any other length would misplace them.
     */
    protected void spawnEnemies(LaunchView[] enemies, Launcher[] wallFires, Launcher[] launchers) {
        messageBuffer = LevelLoader.load("/res/e1a.lvl");
        // Map data is parsed before the constructors below read BattleStage.waypoints.
        BattleStage.parseMapData(messageBuffer);

        // The last two launchers use the heavier model
        int eliteThreshold = enemies.length - 2;
        for (int i = 0; i < eliteThreshold; i++) {
            // Troopers get 250.0F and scaleTen. Every launcher here is passed the same seed
            // launchers through linkChildren.
            wallFires[i] = new Launcher(250.0F, BattleStage.scaleTen, 1);
            wallFires[i].linkChildren(launchers);
        }
        for (int i = eliteThreshold; i < enemies.length; i++) {
            wallFires[i] = new Launcher(620.0F, BattleStage.scaleTwentyA, 1);
            wallFires[i].linkChildren(launchers);
        }

        SceneNode[] shells = new SceneNode[enemies.length];
        for (int i = 0; i < eliteThreshold; i++) {
            shells[i] = new ScaledFigure(BattleStage.trooperFigure, 1000);
        }
        for (int i = eliteThreshold; i < enemies.length; i++) {
            shells[i] = new ScaledFigure(BattleStage.gunHeadFigure, 1000);
        }

        // The first two troopers take 2000.0F, 500L and 2000L, where the others take 3000.0F,
        // 2000L and 3500L. Each starts at a different waypoint.
        enemies[0] = new AnimatedMonster(shells[0], wallFires[0], 1000, BattleStage.waypoints[0],   2000.0F, 500L,  2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[1] = new AnimatedMonster(shells[1], wallFires[1], 1000, BattleStage.waypoints[2],   2000.0F, 500L,  2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[2] = new AnimatedMonster(shells[2], wallFires[2], 1000, BattleStage.waypoints[4],   3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[3] = new AnimatedMonster(shells[3], wallFires[3], 1000, BattleStage.waypoints[7],   3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[4] = new AnimatedMonster(shells[4], wallFires[4], 1000, BattleStage.waypoints[10],  3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[5] = new AnimatedMonster(shells[5], wallFires[5], 1000, BattleStage.waypoints[15],  3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[6] = new AnimatedMonster(shells[6], wallFires[6], 1000, BattleStage.waypoints[21],  3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[7] = new AnimatedMonster(shells[7], wallFires[7], 1000, BattleStage.waypoints[28],  3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[8] = new AnimatedMonster(shells[8], wallFires[8], 1000, BattleStage.waypoints[32],  3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[9] = new AnimatedMonster(shells[9], wallFires[9], 1000, BattleStage.waypoints[34],  3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        // Both PatrolActors share the vector (0, 0, 1) and differ only in x, 1000 versus 9000.
        enemies[10] = new PatrolActor(shells[10], wallFires[10], 1000,
            new Vector3(1000.0F, 400.0F, 4000.0F), new Vector3(0.0F, 0.0F, 1.0F),
            4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
        enemies[11] = new PatrolActor(shells[11], wallFires[11], 1000,
            new Vector3(9000.0F, 400.0F, 4000.0F), new Vector3(0.0F, 0.0F, 1.0F),
            4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
    }

    /**
     * Expects exactly 11 enemies: nine ScriptedEnemy at 0..8 and PatrolActors at 9 and 10, which
     * is the eliteThreshold split.
     */
    protected void spawnEnemiesAlt(LaunchView[] enemies, Launcher[] wallFires, Launcher[] launchers) {
        messageBuffer = LevelLoader.load("/res/e1d.lvl");
        BattleStage.parseMapData(messageBuffer);

        int eliteThreshold = enemies.length - 2;
        for (int i = 0; i < eliteThreshold; i++) {
            wallFires[i] = new Launcher(250.0F, BattleStage.scaleTen, 1);
        }
        for (int i = eliteThreshold; i < enemies.length; i++) {
            // The heavy launchers here use scaleTwentyA + 5 rather than the plain scaleTwentyA
            // used by spawnEnemies.
            wallFires[i] = new Launcher(620.0F, BattleStage.scaleTwentyA + 5, 1);
        }

        // Each trooper launcher is passed the seed launcher and both heavy launchers, the last and
        // then the first.
        BattleStage.frontObjects = new Launcher[3];
        BattleStage.frontObjects[0] = launchers[0];
        BattleStage.frontObjects[1] = wallFires[enemies.length - 1];
        BattleStage.frontObjects[2] = wallFires[eliteThreshold];

        // Sized to eliteThreshold, so it holds every trooper launcher; each heavy launcher is
        // passed that whole array.
        BattleStage.backObjects = new Launcher[enemies.length - 2];
        for (int i = 0; i < eliteThreshold; i++) {
            BattleStage.backObjects[i] = wallFires[i];
        }

        for (int i = 0; i < eliteThreshold; i++) {
            wallFires[i].linkChildren(BattleStage.frontObjects);
        }
        for (int i = eliteThreshold; i < enemies.length; i++) {
            wallFires[i].linkChildren(BattleStage.backObjects);
        }

        SceneNode[] shells = new SceneNode[enemies.length];
        for (int i = 0; i < eliteThreshold; i++) {
            shells[i] = new ScaledFigure(BattleStage.trooperFigure, 1000);
        }
        for (int i = eliteThreshold; i < enemies.length; i++) {
            shells[i] = new ScaledFigure(BattleStage.gunHeadFigure, 1000);
        }

        int idx = 0;
        // Java evaluates enemies[idx] and shells[idx] before wallFires[idx++] increments idx, so
        // each line uses one index for all three arrays.
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[14], BattleStage.waypoints[4],  3000.0F, 500L, 4000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[18], BattleStage.waypoints[4],  4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[19], BattleStage.waypoints[4],  2000.0F, 800L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[22], BattleStage.waypoints[4],  2000.0F, 500L, 4000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[23], BattleStage.waypoints[4],  4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        // From this entry on, the second waypoint is waypoints[2] instead of waypoints[4].
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[26], BattleStage.waypoints[2],  3000.0F, 200L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[27], BattleStage.waypoints[2],  3000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[31], BattleStage.waypoints[2],  4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new ScriptedEnemy(shells[idx], wallFires[idx++], 1000, BattleStage.waypoints[36], BattleStage.waypoints[2],  4000.0F, 500L, 3000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
        enemies[idx] = new PatrolActor(shells[idx], wallFires[idx++], 1000,
            new Vector3(1000.0F, 400.0F, 4000.0F), new Vector3(0.0F, 0.0F, 1.0F),
            4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
        enemies[idx] = new PatrolActor(shells[idx], wallFires[idx++], 1000,
            new Vector3(9000.0F, 400.0F, 4000.0F), new Vector3(0.0F, 0.0F, 1.0F),
            4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.14F);
    }

}
