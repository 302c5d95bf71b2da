package game;

import game2.ScaledFigure;
import game2.SceneNode;

import java.io.IOException;

public class StageScene extends BattleStage {

    public StageScene(int i, Launcher launcher, boolean flag, float f)
        throws IOException
    {
        super(i, launcher, flag, f);
    }

    /**
     * Loads the stage over three calls, one step per call. Phase 0 builds the turret and core
     * figures, phase 1 sets up the actors for the chosen mode, and phase 2 builds the scene chain.
     * It returns false until the last step, then returns true with phase back at 0, so a later
     * call starts over.
     */
    public boolean loadStep()
        throws IOException
    {
        if(phase == 0)
        {
            // There are four slots. The first three share turretFigure at scale 30000; the last
            // holds coreFigure at scale 10000, so slot 3 is filled separately below.
            turretParts = new SceneNode[4];
            for(int i = 0; i < 3; i++)
                turretParts[i] = new ScaledFigure(turretFigure, 30000);

            turretParts[0].setPlacement(-25000, 30000, -2000, 0, -1024, 0);
            turretParts[1].setPlacement(-27000, 30500, 0, 0, -1024, 0);
            turretParts[2].setPlacement(-24000, 30200, 3000, 0, -1024, 0);
            turretParts[3] = new ScaledFigure(coreFigure, 10000);
            // The core sits in the quadrant opposite the starting camera. Hard mode puts the
            // camera at (-10000, -11000) and the core at (10000, 8000); normal mode puts the
            // camera at (8000, 8000) and the core at (-5000, -7000).
            if(hardMode)
                turretParts[3].setPlacement(10000, 400, 8000, 0, 1024, 0);
            else
                turretParts[3].setPlacement(-5000, 400, -7000, 0, 1024, 0);
            loadFigures(new String[] {
                "hq_box", "hq_core", "hq_trans", "hq_wall", "hq_trans_wall", "gun_b", "rock", "rock_b", "wall", "corner",
                "tow"
            });
        } else
        if(phase == 1)
        {
            if(hardMode)
            {
                camera.setComponents(-10000F, 400F, -11000F);
                scoreCounter = -90;
                int enemyCount = 13;
                // Both arrays need exactly 13 slots, because spawnWaveA fills every index from 0
                // to 12 and takes its loop bounds from this length.
                actors = new LaunchView[enemyCount];
                wallObjects = new Launcher[enemyCount];
                shipTurrets = new TrapObject[17];
                spawnWaveA(actors, wallObjects, spareLaunchers);
                loadCourse8a();
            } else
            {
                camera.setComponents(8000F, 400F, 8000F);
                scoreCounter = 115;
                int enemyCount = 8;
                // spawnWaveB fills exactly eight actors and its fixed loop starts assume a length
                // of 8.
                actors = new LaunchView[enemyCount];
                wallObjects = new Launcher[enemyCount];
                shipTurrets = new TrapObject[17];
                spawnWaveB(actors, wallObjects, spareLaunchers);
                loadCourse8aAgain();
            }
        } else
        {
            nodes = new SceneNode[110];
            stageObjects = new Tile[46];
            loadLevel8();
            // Every node is appended in index order to a chain headed by nodes[0]. After that only
            // root is kept and the array is dropped.
            root = nodes[0];
            for(int i = 1; i < nodes.length; i++)
                root = root.append(nodes[i]);

            nodes = null;
            phase = 0;
            return true;
        }
        phase++;
        return false;
    }

    protected void loadLevel8()
    {
        // messageBuffer holds only the most recently loaded file, and each loader overwrites it
        // before parsing.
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
     * Hard-mode wave for 13 actors, with every launcher linked to targets. Slots 0 to 8 pick their
     * launcher and figure type by index: 2 small, 4 and 7 alt, 8 large, the rest medium. Slots 9
     * to 12 get the big type used by the four patrol actors.
     */
    protected void spawnWaveA(LaunchView lv[], Launcher launchers[], Launcher targets[])
    {
        messageBuffer = LevelLoader.load("/res/e8a.lvl");
        BattleStage.parseMapData(messageBuffer);
        int i = lv.length;
        for(int j = 0; j < i - 2; j++)
        {
            if(j == 2)
                launchers[j] = new Launcher(250F, meshSmall, 1);
            else
            if(j == 4 || j == 7)
                launchers[j] = new Launcher(250F, meshAlt, 1);
            else
            if(j == 8)
                launchers[j] = new Launcher(750F, meshLarge, 2);
            else
                launchers[j] = new Launcher(250F, meshMedium, 1);
            launchers[j].linkChildren(targets);
        }

        // This loop starts at i - 4, so with i = 13 it overwrites slots 9 and 10 from the loop
        // above, and the last four launchers all end up big.
        for(int k = i - 4; k < i; k++)
        {
            launchers[k] = new Launcher(620F, meshBig, 1);
            launchers[k].linkChildren(targets);
        }

        SceneNode figures[] = new SceneNode[i];
        for(int j = 0; j < i - 4; j++)
        {
            if(j == 2)
                figures[j] = new ScaledFigure(figureSmall, 1000);
            else
            if(j == 4 || j == 7)
                figures[j] = new ScaledFigure(figureAlt, 1000);
            else
            if(j == 8)
                figures[j] = new ScaledFigure(figureLarge, 1000);
            else
                figures[j] = new ScaledFigure(figureMedium, 1000);
        }

        for(int k = i - 4; k < i; k++)
            figures[k] = new ScaledFigure(figureBig, 1000);

        int l = 0;
        // Each actor takes the figure and launcher at its own index, so the type checks above must
        // line up with the actor classes here. Indices up to 14 are read, so spawnPoints needs at
        // least 15 entries.
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, spawnPoints[0], 4000F, 500L, 2000L, 10000L, walkerActions, walkerActionsExtra);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, spawnPoints[2], 4000F, 500L, 2000L, 10000L, walkerActions, walkerActionsExtra);
        l++;
        lv[l] = new MeleeActor(figures[l], launchers[l], 1000, spawnPoints[4], 3000F, 2000L, 3500L, 10000L, meleeActions, meleeActionsExtra);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, spawnPoints[6], 5000F, 2000L, 3500L, 10000L, walkerActions, walkerActionsExtra);
        l++;
        lv[l] = new ChaserActor(figures[l], launchers[l], 1000, spawnPoints[8], 5000F, 2000L, 3500L, 10000L, chaserActions, chaserActionsExtra);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, spawnPoints[10], 3000F, 2000L, 3500L, 10000L, walkerActions, walkerActionsExtra);
        l++;
        lv[l] = new AnimatedMonster(figures[l], launchers[l], 1000, spawnPoints[12], 3000F, 2000L, 3500L, 10000L, walkerActions, walkerActionsExtra);
        l++;
        lv[l] = new ChaserActor(figures[l], launchers[l], 1000, spawnPoints[13], 5000F, 2000L, 3500L, 10000L, chaserActions, chaserActionsExtra);
        l++;
        lv[l] = new ChaseEnemy(figures[l], launchers[l], 1000, spawnPoints[14], 3000F, 2000L, 3500L, 10000L, chaseActions, chaseActionsExtra);
        l++;
        // The four patrol actors start at the corners (±4500, ±4500) at height 400 rather than at
        // spawn points.
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(-4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
        l++;
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
        l++;
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(-4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
        l++;
        lv[l] = new PatrolActor(figures[l], launchers[l], 1000, new Vector3(4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
    }

    /**
     * Normal-mode wave for 8 actors: slots 0-1 are large, 2-3 small and 4-7 big. The middle loops
     * start at the fixed index 2, so this split holds only when i is 8.
     */
    protected void spawnWaveB(LaunchView lv[], Launcher launchers[], Launcher targets[])
    {
        messageBuffer = LevelLoader.load("/res/e8d.lvl");
        BattleStage.parseMapData(messageBuffer);
        int i = lv.length;
        for(int j = 0; j < i - 6; j++)
            launchers[j] = new Launcher(750F, meshLarge, 2);

        for(int k = 2; k < i - 4; k++)
            launchers[k] = new Launcher(250F, meshSmall, 1);

        for(int l = i - 4; l < i; l++)
            launchers[l] = new Launcher(620F, meshBig, 1);

        // The front four launchers link to targets[0] plus the back four, and the back four link
        // to the front four, so targets needs at least one entry.
        guardLaunchers = new Launcher[5];
        guardLaunchers[0] = targets[0];
        guardLaunchers[1] = launchers[i - 1];
        guardLaunchers[2] = launchers[i - 2];
        guardLaunchers[3] = launchers[i - 3];
        guardLaunchers[4] = launchers[i - 4];
        mainLaunchers = new Launcher[i - 4];
        for(int j = 0; j < i - 4; j++)
            mainLaunchers[j] = launchers[j];

        for(int j = 0; j < i - 4; j++)
            launchers[j].linkChildren(guardLaunchers);

        for(int k = i - 4; k < i; k++)
            launchers[k].linkChildren(mainLaunchers);

        SceneNode figures[] = new SceneNode[i];
        for(int j = 0; j < i - 6; j++)
            figures[j] = new ScaledFigure(figureLarge, 3000);

        for(int k = 2; k < i - 4; k++)
            figures[k] = new ScaledFigure(figureSmall, 1000);

        for(int l = i - 4; l < i; l++)
            figures[l] = new ScaledFigure(figureBig, 1000);

        int k = 0;
        // Indices 20 to 23 are read, so spawnPoints needs at least 24 entries.
        lv[k] = new ChaseEnemy(figures[k], launchers[k], 1000, spawnPoints[20], 100000F, 2000L, 3500L, 10000L, chaseActions, chaseActionsExtra);
        k++;
        lv[k] = new ChaseEnemy(figures[k], launchers[k], 1000, spawnPoints[21], 100000F, 2000L, 3500L, 10000L, chaseActions, chaseActionsExtra);
        k++;
        lv[k] = new MeleeActor(figures[k], launchers[k], 1000, spawnPoints[22], 100000F, 2000L, 3500L, 10000L, meleeActions, meleeActionsExtra);
        k++;
        lv[k] = new MeleeActor(figures[k], launchers[k], 1000, spawnPoints[23], 100000F, 2000L, 3500L, 10000L, meleeActions, meleeActionsExtra);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(-4500F, 400F, -4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
        k++;
        lv[k] = new PatrolActor(figures[k], launchers[k], 1000, new Vector3(-4500F, 400F, 4500F), new Vector3(0.0F, 0.0F, 1.0F), 4000F, 0L, 1L, 3000L, patrolActions, 0.14F);
    }
}
