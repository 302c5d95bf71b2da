/*
 * Builds stage 8 in three steps, one per call of isFinished, using loadPhase to remember the step
 * between calls. The first step places four figures and loads the named figure set. The second
 * sets the camera start, score counter and actors for either the hard or the normal layout. The
 * third parses the stage file into nodes, chains them under skyNode and resets the step counter.
 * Each spawn method parses an enemy file, builds launchers, wires their link targets and creates
 * one actor per slot with hard-coded kinds, waypoints and positions.
 */
package game;

import game2.ScaledFigure;
import game2.SceneNode;

import java.io.IOException;

public class Level8 extends BattleStage {

    public Level8(int i, Launcher launcher, boolean flag, float f)
        throws IOException
    {
        super(i, launcher, flag, f);
    }

    /**
     * Call repeatedly until it returns true. Any loadPhase above 1 runs the final step.
     */
    public boolean isFinished()
        throws IOException
    {
        if(loadPhase == 0)
        {
            turretParts = new SceneNode[4];
            // Only slots 0 to 2 take the hull figure; slot 3 gets the ship figure at a third of
            // that scale.
            for(int i = 0; i < 3; i++)
                turretParts[i] = new ScaledFigure(hullFigureAlt, 30000);

            turretParts[0].setPositionAndRotation(-25000, 30000, -2000, 0, -1024, 0);
            turretParts[1].setPositionAndRotation(-27000, 30500, 0, 0, -1024, 0);
            turretParts[2].setPositionAndRotation(-24000, 30200, 3000, 0, -1024, 0);
            turretParts[3] = new ScaledFigure(shipFigure, 10000);
            // In both modes the ship figure sits in the quadrant opposite the camera start set in
            // the next step. For example, hard mode puts it at (10000, 400, 8000) against a camera
            // start of (-10000, 400, -11000).
            if(hardMode)
                turretParts[3].setPositionAndRotation(10000, 400, 8000, 0, 1024, 0);
            else
                turretParts[3].setPositionAndRotation(-5000, 400, -7000, 0, 1024, 0);
            loadFigures(new String[] {
                "hq_box", "hq_core", "hq_trans", "hq_wall", "hq_trans_wall", "gun_b", "rock", "rock_b", "wall", "corner",
                "tow"
            });
        } else
        if(loadPhase == 1)
        {
            if(hardMode)
            {
                camera.setComponents(-10000F, 400F, -11000F);
                scoreCounter = -90;
                // Thirteen actors match spawnWaveA's fixed sequence exactly; shipTurrets gets 17
                // slots in both modes.
                int enemyCount = 13;
                actors = new LaunchView[enemyCount];
                wallObjects = new Launcher[enemyCount];
                shipTurrets = new TrapObject[17];
                spawnWaveA(actors, wallObjects, seedObjects);
                // Both branches parse the same course file, c8a.lvl. Only the enemy file, camera
                // start, score counter and actor count differ.
                loadCourse8a();
            } else
            {
                camera.setComponents(8000F, 400F, 8000F);
                scoreCounter = 115;
                int enemyCount = 8;
                actors = new LaunchView[enemyCount];
                wallObjects = new Launcher[enemyCount];
                shipTurrets = new TrapObject[17];
                spawnWaveB(actors, wallObjects, seedObjects);
                loadCourse8aAgain();
            }
        } else
        {
            // Both arrays are allocated before the stage file is parsed.
            sceneNodes = new SceneNode[110];
            stageObjects = new BoundsCheck[46];
            loadLevel8();
            skyNode = sceneNodes[0];
            // Nodes 1 to 109 are folded onto node 0, and each addChild result becomes the node the
            // next one is added to.
            for(int i = 1; i < sceneNodes.length; i++)
                skyNode = skyNode.addChild(sceneNodes[i]);

            // Dropping the array and resetting loadPhase lets a later load begin again at step 0.
            sceneNodes = null;
            loadPhase = 0;
            return true;
        }
        loadPhase++;
        return false;
    }

    protected void loadLevel8()
    {
        messageBuffer = LevelLoader.load("/res/8.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadCourse8a()
    {
        messageBuffer = LevelLoader.load("/res/c8a.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadCourse8aAgain()
    {
        messageBuffer = LevelLoader.load("/res/c8a.lvl");
        parseStageData(messageBuffer);
    }

    /**
     * Builds the 13 hard-mode actors. The first loop creates launchers 0 to 10, and the second
     * replaces 9 and 10 and adds 11 and 12 as the 620F kind, so slots 9 to 12 become the four
     * corner actors. Figure slots 2, 4, 7 and 8 match the melee, chaser and spider actors created
     * below.
     */
    protected void spawnWaveA(LaunchView lv[], Launcher launchers[], Launcher targets[])
    {
        messageBuffer = LevelLoader.load("/res/e8a.lvl");
        BattleStage.parseMapData(messageBuffer);
        int i = lv.length;
        for(int j = 0; j < i - 2; j++)
        {
            if(j == 2)
                launchers[j] = new Launcher(250F, scaleTwentyThree, 1);
            else
            if(j == 4 || j == 7)
                launchers[j] = new Launcher(250F, scaleThirtyTwo, 1);
            else
            if(j == 8)
                launchers[j] = new Launcher(750F, scaleFiftyNine, 2);
            else
                launchers[j] = new Launcher(250F, scaleTen, 1);
            // In this wave every launcher links to the same targets array.
            launchers[j].linkChildren(targets);
        }

        for(int k = i - 4; k < i; k++)
        {
            launchers[k] = new Launcher(620F, scaleTwentyA, 1);
            launchers[k].linkChildren(targets);
        }

        SceneNode figures[] = new SceneNode[i];
        for(int j = 0; j < i - 4; j++)
        {
            if(j == 2)
                figures[j] = new ScaledFigure(fatBotFigure, 1000);
            else
            if(j == 4 || j == 7)
                figures[j] = new ScaledFigure(walkerFigure, 1000);
            else
            if(j == 8)
                figures[j] = new ScaledFigure(spiderFigure, 1000);
            else
                figures[j] = new ScaledFigure(trooperFigure, 1000);
        }

        for(int k = i - 4; k < i; k++)
            figures[k] = new ScaledFigure(gunHeadFigure, 1000);

        int l = 0;
        // The sequence writes indices 0 to 12 in order, so lv needs at least 13 entries.
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, waypoints[0], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, waypoints[2], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        l++;
        lv[l] = new MeleeActor(figures[l], launchers[l], 1000, waypoints[4], 3000F, 2000L, 3500L, 10000L, fatBotActions, fatBotSpeeds);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, waypoints[6], 5000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        l++;
        lv[l] = new ChaserActor(figures[l], launchers[l], 1000, waypoints[8], 5000F, 2000L, 3500L, 10000L, walkerAltActions, walkerSpeeds);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, waypoints[10], 3000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, waypoints[12], 3000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        l++;
        lv[l] = new ChaserActor(figures[l], launchers[l], 1000, waypoints[13], 5000F, 2000L, 3500L, 10000L, walkerAltActions, walkerSpeeds);
        l++;
        lv[l] = new ChaseEnemy(figures[l], launchers[l], 1000, waypoints[14], 3000F, 2000L, 3500L, 10000L, spiderActions, spiderSpeeds);
        l++;
        // The last four actors sit at the corners (±4500, 400, ±4500), all with direction (0, 0,
        // 1).
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(-4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        l++;
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        l++;
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(-4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        l++;
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
    }

    /**
     * Builds the 8 normal-mode actors as two linked groups. With 8, launchers 0 and 1 use 750F, 2
     * and 3 use 250F, and 4 to 7 use 620F. Slots 0 to 3 link to frontObjects, which holds
     * targets[0] plus launchers 7, 6, 5 and 4. Slots 4 to 7 link to backObjects, which holds
     * launchers 0 to 3.
     */
    protected void spawnWaveB(LaunchView lv[], Launcher launchers[], Launcher targets[])
    {
        messageBuffer = LevelLoader.load("/res/e8d.lvl");
        BattleStage.parseMapData(messageBuffer);
        int i = lv.length;
        for(int j = 0; j < i - 6; j++)
            launchers[j] = new Launcher(750F, scaleFiftyNine, 2);

        // The ranges 0 to i-6, 2 to i-4 and i-4 to i split the slots cleanly only when i is 8;
        // with 9 the first two would both cover slot 2.
        for(int k = 2; k < i - 4; k++)
            launchers[k] = new Launcher(250F, scaleTwentyThree, 1);

        for(int l = i - 4; l < i; l++)
            launchers[l] = new Launcher(620F, scaleTwentyA, 1);

        frontObjects = new Launcher[5];
        frontObjects[0] = targets[0];
        frontObjects[1] = launchers[i - 1];
        frontObjects[2] = launchers[i - 2];
        frontObjects[3] = launchers[i - 3];
        frontObjects[4] = launchers[i - 4];
        backObjects = new Launcher[i - 4];
        for(int j = 0; j < i - 4; j++)
            backObjects[j] = launchers[j];

        for(int j = 0; j < i - 4; j++)
            launchers[j].linkChildren(frontObjects);

        for(int k = i - 4; k < i; k++)
            launchers[k].linkChildren(backObjects);

        SceneNode figures[] = new SceneNode[i];
        // Spiders here are scaled 3000, three times the other figures.
        for(int j = 0; j < i - 6; j++)
            figures[j] = new ScaledFigure(spiderFigure, 3000);

        for(int k = 2; k < i - 4; k++)
            figures[k] = new ScaledFigure(fatBotFigure, 1000);

        for(int l = i - 4; l < i; l++)
            figures[l] = new ScaledFigure(gunHeadFigure, 1000);

        int k = 0;
        // The four mobile actors use waypoints 20 to 23 and take 100000F in the argument where
        // wave A passes 3000F to 5000F.
        lv[k] = new ChaseEnemy(figures[k], launchers[k], 1000, waypoints[20], 100000F, 2000L, 3500L, 10000L, spiderActions, spiderSpeeds);
        k++;
        lv[k] = new ChaseEnemy(figures[k], launchers[k], 1000, waypoints[21], 100000F, 2000L, 3500L, 10000L, spiderActions, spiderSpeeds);
        k++;
        lv[k] = new MeleeActor(figures[k], launchers[k], 1000, waypoints[22], 100000F, 2000L, 3500L, 10000L, fatBotActions, fatBotSpeeds);
        k++;
        lv[k] = new MeleeActor(figures[k], launchers[k], 1000, waypoints[23], 100000F, 2000L, 3500L, 10000L, fatBotActions, fatBotSpeeds);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(-4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(-4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
    }
}
