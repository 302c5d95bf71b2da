/*
 * Loads a battle stage over several calls and builds its enemies. Each isFinished call runs one
 * load phase: shared figures, then the hard or normal enemy set, then the main stage. setupLevelA
 * and setupLevelD create launchers, link them to each other or to targets, and pair each launcher
 * with a model and an actor.
 */
package game;

import com.mascotcapsule.micro3d.v3.Figure;

import game2.ImageLoader;
import game2.SceneNode;
import game2.ScaledFigure;

import java.io.IOException;

public class Level6 extends BattleStage
{

    public Level6(int levelIdx, Launcher launchPad, boolean updateScores, float pkLimit) throws IOException {
        super(levelIdx, launchPad, updateScores, pkLimit);
    }

    /**
     * Returns false after phases 0 and 1 and true after phase 2, so the caller must keep calling
     * until true; resetting loadPhase to 0 lets the stage load again.
     */
    public boolean isFinished() throws IOException {
        if(loadPhase == 0)
        {
            // Five slots: three hull copies, one ship and one posed trooper.
            turretParts = new SceneNode[5];
            for (int i = 0; i < 3; i++) {
                turretParts[i] = new ScaledFigure(hullFigureAlt, 30000);
            }
            turretParts[0].setPositionAndRotation(-25000, 3000, -2000, 0, -1024, 0);
            turretParts[1].setPositionAndRotation(-27000, 3500, 0, 0, -1024, 0);
            turretParts[2].setPositionAndRotation(-24000, 3200, 3000, 0, -1024, 0);
            turretParts[3] = new ScaledFigure(shipFigure, 10000);
            // hardMode only moves the ship, to (10000, 400, 8000) instead of (-5000, 400, -7000);
            // the rotation is the same.
            if (hardMode)
                turretParts[3].setPositionAndRotation(10000, 400, 8000, 0, 1024, 0);
            else
                turretParts[3].setPositionAndRotation(-5000, 400, -7000, 0, 1024, 0);
            Figure f = new Figure(ImageLoader.loadReversedBytes("/res/trooper.mbac"));
            f.setTexture(Textures.modelTextures[1]);
            // The trooper is frozen at frame 1000000 of action 0 in walkerActions[4].
            f.setPosture(walkerActions[4], 0, 1000000);
            turretParts[4] = new ScaledFigure(f, 400);
            turretParts[4].setPositionAndRotation(-2832, 1000, -9778, 2048, 0, 0);
            String subFiles[] = {"rob_build", "rob_cyl", "rob_tub", "rob_tank", "rob_seg", "rob_plane", "rob_pump", "rock", "rock_b", "mine_back", "gun_b", "cont", "bo", "light"};
            loadFigures(subFiles);
        }
        else if(loadPhase == 1)
        {
            // Hard mode uses the "a" files with 11 actors, 13 turrets and scoreCounter 135; normal
            // mode uses the "d" files with 12 actors, 11 turrets and -45. The actor and launcher
            // arrays are allocated here and filled in place by the setup method.
            if(hardMode)
            {
                camera.setComponents(11000.0F, 400.0F, 11000.0F);
                scoreCounter = 135;
                int nchr = 11;
                actors = new LaunchView[nchr];
                wallObjects = new Launcher[nchr];
                shipTurrets = new TrapObject[13];
                setupLevelA(actors, wallObjects, seedObjects);
                loadLevelA();
            }
            else
            {
                camera.setComponents(-5000.0F, 400.0F, -10500.0F);
                scoreCounter = -45;
                int nchr = 12;
                actors = new LaunchView[nchr];
                wallObjects = new Launcher[nchr];
                shipTurrets = new TrapObject[11];
                setupLevelD(actors, wallObjects, seedObjects);
                loadLevelD();
            }
        }
        else
        {
            // Fresh arrays are allocated before loadMainLevel, since the previous sceneNodes
            // reference is cleared at the end of this phase.
            sceneNodes = new SceneNode[111];
            stageObjects = new BoundsCheck[56];
            loadMainLevel();
            // skyNode starts as the first node, and each addChild result becomes the new skyNode,
            // so only the merged chain is kept.
            skyNode = sceneNodes[0];

            // Merge all stage nodes into a single node.
            for(int i = 1; i < sceneNodes.length; i++) skyNode = skyNode.addChild(sceneNodes[i]);
            sceneNodes = null;
            loadPhase = 0;
            return true;
        }
        // Moves to the next phase for the following call.
        loadPhase++;
        return false;
    }

    protected void loadMainLevel()
    {
        // Each loader reads one level file into messageBuffer and parses it as stage data.
        messageBuffer = LevelLoader.load("/res/6.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadLevelA()
    {
        messageBuffer = LevelLoader.load("/res/c6a.lvl");
        parseStageData(messageBuffer);
    }

    protected void loadLevelD()
    {
        messageBuffer = LevelLoader.load("/res/c6d.lvl");
        parseStageData(messageBuffer);
    }

    /**
     * Uses nchr - 2 mixed launchers, then two with value 620. With nchr 11, index 1 gets 750 with
     * scaleFiftyNine, indices 3 and 4 get scaleThirtyTwo, the other low indices get scaleTen, and
     * indices 9 and 10 are the last two. Every launcher is linked to targets.
     */
    protected void setupLevelA(LaunchView actors[], Launcher launchers[], Launcher targets[])
    {
        messageBuffer = LevelLoader.load("/res/e6a.lvl");
        parseMapData(messageBuffer);
        int i;
        int nchr = actors.length;
        for(i = 0; i < nchr - 2; i++)
        {
            if(i == 1)
                launchers[i] = new Launcher(750F, scaleFiftyNine, 2);
            else
            if(i == 3 || i == 4)
                launchers[i] = new Launcher(250F, scaleThirtyTwo, 1);
            else
                launchers[i] = new Launcher(250F, scaleTen, 1);
            launchers[i].linkChildren(targets);
        }

        for(i = nchr - 2; i < nchr; i++)
        {
            launchers[i] = new Launcher(620F, scaleTwentyA, 1);
            launchers[i].linkChildren(targets);
        }

        // Models follow the same index split as the launchers: a spider at 1, walkers at 3 and 4,
        // troopers elsewhere, and gun heads in the last two slots.
        SceneNode robmodel[] = new SceneNode[nchr];
        for(i = 0; i < nchr - 2; i++)
            if(i == 1)
                robmodel[i] = new ScaledFigure(spiderFigure, 1000);
            else
            if(i == 3 || i == 4)
                robmodel[i] = new ScaledFigure(walkerFigure, 1000);
            else
                robmodel[i] = new ScaledFigure(trooperFigure, 1000);

        for(i = nchr - 2; i < nchr; i++)
            robmodel[i] = new ScaledFigure(gunHeadFigure, 1000);

        // Arguments are evaluated left to right, so robmodel[i] is read before launchers[i++]
        // increments i, and each actor pairs the model and launcher at the same index. Eleven
        // actors are written, matching nchr 11 in hard mode.
        i = 0;
        actors[i] = new AnimatedMonster(robmodel[i], launchers[i++], 1000, waypoints[0], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ChaseEnemy(robmodel[i], launchers[i++], 1000, waypoints[3], 4000F, 500L, 2000L, 10000L, spiderActions, spiderSpeeds);
        actors[i] = new AnimatedMonster(robmodel[i], launchers[i++], 1000, waypoints[4], 3000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ChaserActor(robmodel[i], launchers[i++], 1000, waypoints[8], 3000F, 2000L, 3500L, 10000L, walkerAltActions, walkerSpeeds);
        actors[i] = new ChaserActor(robmodel[i], launchers[i++], 1000, waypoints[9], 3000F, 2000L, 3500L, 10000L, walkerAltActions, walkerSpeeds);
        actors[i] = new AnimatedMonster(robmodel[i], launchers[i++], 1000, waypoints[11], 3000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new AnimatedMonster(robmodel[i], launchers[i++], 1000, waypoints[13], 5000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new AnimatedMonster(robmodel[i], launchers[i++], 1000, waypoints[16], 3000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new AnimatedMonster(robmodel[i], launchers[i++], 1000, waypoints[18], 3000F, 2000L, 3500L, 10000L, walkerActions, trooperSpeeds);
        // The two gun-head actors patrol from fixed positions and both face the +z direction.
        actors[i] = new PatrolActor(robmodel[i], launchers[i++], 1000, new Vector3(10500F, 400F, -9750F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        actors[i] = new PatrolActor(robmodel[i], launchers[i++], 1000, new Vector3(-9750F, 400F, 10750F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
    }

    /**
     * With nchr 12, indices 0 to 9 are trooper launchers with value 250, and 10 and 11 are gun
     * launchers with value 620.
     */
    protected void setupLevelD(LaunchView actors[], Launcher launchers[], Launcher targets[])
    {
        messageBuffer = LevelLoader.load("/res/e6d.lvl");
        parseMapData(messageBuffer);
        int nchr = actors.length;
        for(int i = 0; i < nchr - 2; i++)
            launchers[i] = new Launcher(250F, scaleTen, 1);

        for(int i = nchr - 2; i < nchr; i++)
            launchers[i] = new Launcher(620F, scaleTwentyA, 1);

        // Troopers are linked to frontObjects, which holds targets[0] and both gun launchers. The
        // gun launchers are linked to backObjects, which holds every trooper launcher.
        frontObjects = new Launcher[3];
        frontObjects[0] = targets[0];
        frontObjects[1] = launchers[nchr - 1];
        frontObjects[2] = launchers[nchr - 2];
        backObjects = new Launcher[nchr - 2];
        for(int i = 0; i < nchr - 2; i++)
            backObjects[i] = launchers[i];

        for(int i = 0; i < nchr - 2; i++)
            launchers[i].linkChildren(frontObjects);

        for(int i = nchr - 2; i < nchr; i++)
            launchers[i].linkChildren(backObjects);

        SceneNode robmodel[] = new SceneNode[nchr];
        for(int i = 0; i < nchr - 2; i++)
            robmodel[i] = new ScaledFigure(trooperFigure, 1000);

        for(int i = nchr - 2; i < nchr; i++)
            robmodel[i] = new ScaledFigure(gunHeadFigure, 1000);

        int i = 0;
        // Each ScriptedEnemy gets its own waypoint and a second one shared in pairs: 0 for the
        // first four, then 1, 2 and 4 for two each. Twelve actors are written, matching nchr 12.
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[12], waypoints[0], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[13], waypoints[0], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[15], waypoints[0], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[16], waypoints[0], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[19], waypoints[1], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[20], waypoints[1], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[22], waypoints[2], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[23], waypoints[2], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[25], waypoints[4], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new ScriptedEnemy(robmodel[i], launchers[i++], 1000, waypoints[26], waypoints[4], 4000F, 500L, 2000L, 10000L, walkerActions, trooperSpeeds);
        actors[i] = new PatrolActor(robmodel[i], launchers[i++], 1000, new Vector3(10500F, 400F, -9750F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
        actors[i] = new PatrolActor(robmodel[i], launchers[i++], 1000, new Vector3(-9750F, 400F, 10750F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, gunExplosionActions, 0.14F);
    }

}
