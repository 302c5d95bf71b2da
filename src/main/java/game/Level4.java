/*
 * Builds level 4 in three steps, one per call of isFinished, and loadPhase records which step runs
 * next. The first step places static hull and ship figures in turretParts and loads the named
 * figures. The second step adds thirteen animated pumps and, depending on hardMode, sets the
 * camera and score, creates the actors and launchers and parses a layout file. The last step
 * parses the main level file, chains every scene node under skyNode, resets loadPhase and reports
 * completion. Every loader writes the shared messageBuffer, which the parse call after it reads
 * straight away.
 */
package game;

import java.io.IOException;
import game2.ScaledFigure;
import game2.SceneNode;

// sets up the scene and the actors of level 4
public class Level4 extends BattleStage {

    /**
     * All four arguments go unchanged to BattleStage, and level 4 adds no fields of its own.
     */
    public Level4(int levelId, Launcher shipShot, boolean chaseView, float viewDistance) throws IOException {
        super(levelId, shipShot, chaseView, viewDistance);
    }

    // loads the level in several steps, returns true once loading is complete
    @Override
    public boolean isFinished() throws IOException {
        // Only one phase runs per call, so the caller must keep calling until true comes back. Any
        // loadPhase other than 0 or 1 runs the final phase.
        if (loadPhase == 0) {
            // The 17 slots are split into indices 0 to 3 for the static figures and 4 to 16 for
            // the pumps. Phase 1 writes into this array, so phase 0 must have run first.
            turretParts = new SceneNode[8 + 9];
            for (int i = 0; i < 3; i++) {
                // The loop fills only slots 0 to 2, and slot 3 gets the ship figure below.
                turretParts[i] = new ScaledFigure(hullFigureAlt, 30000);
            }
            turretParts[0].setPositionAndRotation(-25000, 3000, -2000, 0, -1024, 0);
            turretParts[1].setPositionAndRotation(-27000, 3500, 0, 0, -1024, 0);
            turretParts[2].setPositionAndRotation(-24000, 3200, 3000, 0, -1024, 0);
            turretParts[3] = new ScaledFigure(shipFigure, 10000);
            // Each ship position lies close to that mode's camera start set in phase 1. In hard
            // mode the ship is at (-6000, 400, 10500) and the camera at (-9500, 400, 11000), and
            // in normal mode at (1000, 400, -7500) and (0, 400, -11500).
            if (hardMode) {
                turretParts[3].setPositionAndRotation(-6000, 400, 10500, 0, 1024, 0);
            } else {
                turretParts[3].setPositionAndRotation(1000, 400, -7500, 0, 1024, 0);
            }
            loadFigures(new String[]{"wall", "corner", "rock", "rock_b", "turb", "cont", "bo", "light", "gun_b", "mine", "mine_back", "pump"});
        } else if (loadPhase == 1) {
            // The thirteen pumps share the figure, actions, the 800 argument and rotation 2048.
            // They differ only in the third argument and in position.
            turretParts[4] = new AnimatedFigure(pumpFigure, pumpActions, 36, 800);
            turretParts[4].setPositionAndRotation(4750, 0, 6000, 0, 2048, 0);
            turretParts[5] = new AnimatedFigure(pumpFigure, pumpActions, 50, 800);
            turretParts[5].setPositionAndRotation(7750, 0, 6000, 0, 2048, 0);
            turretParts[6] = new AnimatedFigure(pumpFigure, pumpActions, 55, 800);
            turretParts[6].setPositionAndRotation(-6250, 0, -3500, 0, 2048, 0);
            turretParts[7] = new AnimatedFigure(pumpFigure, pumpActions, 45, 800);
            turretParts[7].setPositionAndRotation(-4250, 0, -1000, 0, 2048, 0);

            turretParts[8] = new AnimatedFigure(pumpFigure, pumpActions, 36, 800);
            turretParts[8].setPositionAndRotation(4750, 0, 9000, 0, 2048, 0);
            turretParts[9] = new AnimatedFigure(pumpFigure, pumpActions, 44, 800);
            turretParts[9].setPositionAndRotation(-6750, 0, 5500, 0, 2048, 0);
            turretParts[10] = new AnimatedFigure(pumpFigure, pumpActions, 80, 800);
            turretParts[10].setPositionAndRotation(4250, 0, 0, 0, 2048, 0);
            turretParts[11] = new AnimatedFigure(pumpFigure, pumpActions, 50, 800);
            turretParts[11].setPositionAndRotation(7750, 0, 0, 0, 2048, 0);
            turretParts[12] = new AnimatedFigure(pumpFigure, pumpActions, 34, 800);
            turretParts[12].setPositionAndRotation(7750, 0, 9000, 0, 2048, 0);
            turretParts[13] = new AnimatedFigure(pumpFigure, pumpActions, 32, 800);
            turretParts[13].setPositionAndRotation(-6750, 0, 8500, 0, 2048, 0);
            turretParts[14] = new AnimatedFigure(pumpFigure, pumpActions, 70, 800);
            turretParts[14].setPositionAndRotation(-9250, 0, 7000, 0, 2048, 0);
            turretParts[15] = new AnimatedFigure(pumpFigure, pumpActions, 80, 800);
            turretParts[15].setPositionAndRotation(750, 0, 0, 0, 2048, 0);
            turretParts[16] = new AnimatedFigure(pumpFigure, pumpActions, 999999, 800);
            turretParts[16].setPositionAndRotation(-7750, 0, -1000, 0, 2048, 0);

            // In hard mode 14 actors, 14 launchers and 14 traps are allocated, score starts at 220
            // and c4a is parsed. Otherwise it is 12, 12 and 11, score 0 and c4d.
            if (hardMode) {
                camera.setComponents(-9500, 400, 11000);
                scoreCounter = 220;
                // The spawn methods take their actor count from this length but fill fixed
                // indices, up to 13 in spawnWavesA and 11 in spawnWavesB. A different length would
                // leave slots empty or overrun.
                actors = new LaunchView[14];
                wallObjects = new Launcher[14];
                shipTurrets = new TrapObject[14];
                spawnWavesA(actors, wallObjects, seedObjects);
                loadLevelA();
            } else {
                camera.setComponents(0, 400, -11500);
                scoreCounter = 0;
                actors = new LaunchView[12];
                wallObjects = new Launcher[12];
                shipTurrets = new TrapObject[11];
                spawnWavesB(actors, wallObjects, seedObjects);
                loadLevelD();
            }
        } else {
            // The chaining loop below reads every slot, so all 79 nodes must be set by the time it
            // runs.
            sceneNodes = new SceneNode[79];
            stageObjects = new BoundsCheck[49];
            loadMainLevel();
            // combine all loaded nodes into one scene
            skyNode = sceneNodes[0];
            // addChild returns the node kept as the new root. With nodes n0, n1 and n2 the loop
            // yields n0.addChild(n1), and then that result's addChild(n2).
            for (int i = 1; i < sceneNodes.length; i++) {
                skyNode = skyNode.addChild(sceneNodes[i]);
            }
            // A later load still works because this phase allocates the array again first.
            sceneNodes = null; // release the temporary array
            // Resetting lets a later series of calls load the level again from phase 0.
            loadPhase = 0;
            return true;
        }
        // Only phases 0 and 1 reach this point.
        loadPhase++;
        return false;
    }

    protected void loadMainLevel() {
        // Loading replaces messageBuffer, so the parse must follow straight away, before any other
        // loader runs.
        messageBuffer = LevelLoader.load("/res/4.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadLevelA() {
        // Used only in hard mode.
        messageBuffer = LevelLoader.load("/res/c4a.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadLevelD() {
        // Used only in normal mode.
        messageBuffer = LevelLoader.load("/res/c4d.lvl");
        parseStageData(messageBuffer);
    }

    // prepare the actor objects used with the chase view
    protected void spawnWavesA(LaunchView[] groups, Launcher[] shots, Launcher[] shipShots) {
        // The actors below read waypoints up to index 50, so that many entries must exist by then.
        messageBuffer = LevelLoader.load("/res/e4a.lvl");
        parseMapData(messageBuffer);
        // With the hard-mode length of 14, launchers 0 to 11 are small (250) and 12 and 13 are big
        // (620).
        int actorLimit = groups.length;
        // create the launcher objects, the last two are the big ones
        for (int i = 0; i < actorLimit - 2; i++) {
            // Indices 2 and 10 get their own scales and match the fat bot and walker figures
            // below, which become the MeleeActor and ChaserActor.
            if (i == 2) {
                shots[i] = new Launcher(250, scaleTwentyThree, 1);
            } else if (i == 10) {
                shots[i] = new Launcher(250, scaleThirtyTwo, 1);
            } else {
                shots[i] = new Launcher(250, scaleTen, 1);
            }
            // Every launcher in this method, small or big, is linked to the same array passed in
            // as shipShots.
            shots[i].linkChildren(shipShots);
        }
        for (int i = actorLimit - 2; i < actorLimit; i++) {
            shots[i] = new Launcher(620, scaleTwentyA, 1);
            shots[i].linkChildren(shipShots);
        }
        SceneNode[] actorFigures = new SceneNode[actorLimit];
        for (int i = 0; i < actorLimit - 2; i++) {
            if (i == 2) {
                actorFigures[i] = new ScaledFigure(fatBotFigure, 1000);
            } else if (i == 10) {
                actorFigures[i] = new ScaledFigure(walkerFigure, 1000);
            } else {
                actorFigures[i] = new ScaledFigure(trooperFigure, 1000);
            }
        }
        for (int i = actorLimit - 2; i < actorLimit; i++) {
            actorFigures[i] = new ScaledFigure(gunHeadFigure, 1000);
        }
        // Each monster takes its own start waypoint. Entries 0 and 1 use 4000 and 500, while later
        // ones mostly use 2000 and 3500, with 3000 or 5000 as the fifth argument.
        groups[0] = new AnimatedMonster(actorFigures[0], shots[0], 1000, waypoints[0], 4000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        groups[1] = new AnimatedMonster(actorFigures[1], shots[1], 1000, waypoints[7], 4000, 500, 2000, 10000, walkerActions, trooperSpeeds);

        groups[2] = new MeleeActor(actorFigures[2], shots[2], 1000, waypoints[12], 3000, 2000, 3500, 10000, fatBotActions, fatBotSpeeds);

        groups[3] = new AnimatedMonster(actorFigures[3], shots[3], 1000, waypoints[16], 3000, 2000, 3500, 10000, walkerActions, trooperSpeeds);
        groups[4] = new AnimatedMonster(actorFigures[4], shots[4], 1000, waypoints[21], 5000, 2000, 3500, 10000, walkerActions, trooperSpeeds);

        groups[5] = new AnimatedMonster(actorFigures[5], shots[5], 1000, waypoints[24], 3000, 2000, 3500, 10000, walkerActions, trooperSpeeds);
        groups[6] = new AnimatedMonster(actorFigures[6], shots[6], 1000, waypoints[27], 5000, 2000, 3500, 10000, walkerActions, trooperSpeeds);

        groups[7] = new AnimatedMonster(actorFigures[7], shots[7], 1000, waypoints[32], 3000, 2000, 3500, 10000, walkerActions, trooperSpeeds);
        groups[8] = new AnimatedMonster(actorFigures[8], shots[8], 1000, waypoints[37], 3000, 2000, 3500, 10000, walkerActions, trooperSpeeds);

        groups[9] = new AnimatedMonster(actorFigures[9], shots[9], 1000, waypoints[41], 5000, 2000, 3500, 10000, walkerActions, trooperSpeeds);
        groups[10] = new ChaserActor(actorFigures[10], shots[10], 1000, waypoints[45], 3000, 2000, 3500, 10000, walkerAltActions, walkerSpeeds);

        groups[11] = new AnimatedMonster(actorFigures[11], shots[11], 1000, waypoints[50], 3000, 2000, 3500, 10000, walkerActions, trooperSpeeds);

        // The two patrol guns are mirror images, at x = -3000 and x = 3000 with the same z and
        // direction (0, 0, 1).
        groups[12] = new PatrolActor(actorFigures[12], shots[12], 1000, new Vector3(-3000, 400, -8500), new Vector3(0, 0, 1), 4000, 0, 1, 3000, gunExplosionActions, 0.14f);
        groups[13] = new PatrolActor(actorFigures[13], shots[13], 1000, new Vector3(3000, 400, -8500), new Vector3(0, 0, 1), 4000, 0, 1, 3000, gunExplosionActions, 0.14f);
    }

    // prepare the actor objects used without the chase view
    protected void spawnWavesB(LaunchView[] groups, Launcher[] shots, Launcher[] shipShots) {
        // The normal-mode wave file is parsed before the actors that read waypoints are built.
        messageBuffer = LevelLoader.load("/res/e4d.lvl");
        parseMapData(messageBuffer);
        int actorLimit = groups.length;
        // create the launcher objects, the last two are the big ones
        for (int i = 0; i < actorLimit - 2; i++) {
            shots[i] = new Launcher(250, scaleTen, 1);
        }
        for (int i = actorLimit - 2; i < actorLimit; i++) {
            shots[i] = new Launcher(620, scaleTwentyA, 1);
        }
        // Small and big launchers are linked crosswise here. Each small launcher gets the player's
        // first shot and both big launchers, and each big launcher gets all the small ones.
        frontObjects = new Launcher[3];
        frontObjects[0] = shipShots[0];
        frontObjects[1] = shots[actorLimit - 1];
        frontObjects[2] = shots[actorLimit - 2];
        // With actorLimit 12, this holds the ten small launchers, indices 0 to 9.
        backObjects = new Launcher[actorLimit - 2];
        for (int i = 0; i < actorLimit - 2; i++) {
            backObjects[i] = shots[i];
        }
        for (int i = 0; i < actorLimit - 2; i++) {
            shots[i].linkChildren(frontObjects);
        }
        for (int i = actorLimit - 2; i < actorLimit; i++) {
            shots[i].linkChildren(backObjects);
        }
        SceneNode[] actorFigures = new SceneNode[actorLimit];
        for (int i = 0; i < actorLimit - 2; i++) {
            actorFigures[i] = new ScaledFigure(trooperFigure, 1000);
        }
        for (int i = actorLimit - 2; i < actorLimit; i++) {
            actorFigures[i] = new ScaledFigure(gunHeadFigure, 1000);
        }
        // Ten scripted enemies come in pairs that share a second waypoint: 17 and 18 go to 2, 23
        // and 24 to 0, 28 and 29 to 4, 34 and 35 to 1, and 39 and 40 to 3.
        int count = 0;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[17], waypoints[2], 3000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[18], waypoints[2], 2000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[23], waypoints[0], 4000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[24], waypoints[0], 3000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[28], waypoints[4], 4000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[29], waypoints[4], 3000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[34], waypoints[1], 4000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[35], waypoints[1], 4000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[39], waypoints[3], 3000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        groups[count] = new ScriptedEnemy(actorFigures[count], shots[count], 1000, waypoints[40], waypoints[3], 3000, 500, 2000, 10000, walkerActions, trooperSpeeds);
        count++;
        // At count 10 and 11, which are actorLimit-2 and actorLimit-1, these pair with the
        // gun-head figures and big launchers, as indices 12 and 13 do in spawnWavesA.
        groups[count] = new PatrolActor(actorFigures[count], shots[count], 1000, new Vector3(-3000, 400, -8500), new Vector3(0, 0, 1), 4000, 0, 1, 3000, gunExplosionActions, 0.14f);
        count++;
        groups[count] = new PatrolActor(actorFigures[count], shots[count], 1000, new Vector3(3000, 400, -8500), new Vector3(0, 0, 1), 4000, 0, 1, 3000, gunExplosionActions, 0.14f);
    }
}
