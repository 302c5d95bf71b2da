/*
 * Sets up stage 5 over three successive calls to isFinished, sharing all state through
 * BattleStage's static fields. The first call places four turret figures and loads the model set.
 * The second chooses course A or course D by hardMode, sets the camera and score counter, builds
 * that course's actors and loads its stage data. The third parses the main stage, chains its scene
 * nodes under skyNode and resets the phase. Each loader method replaces messageBuffer with one
 * resource and parses it at once.
 */
package game;

import game2.ScaledFigure;
import game2.SceneNode;
import java.io.IOException;

public class Level5 extends BattleStage
{
public Level5(int number, Launcher parent, boolean option, float value) throws IOException
{
super(number, parent, option, value);
}

// Loads the stage step by step; returns true once the last phase has finished.
public boolean isFinished() throws IOException
{
// loadPhase is static and shared, so phases 0 and 1 each return false and advance it, and any
// later value runs the final branch, which sets it back to 0 so the next stage load starts at
// phase 0 again.
if (BattleStage.loadPhase == 0)
{
BattleStage.savedCount = 1;
BattleStage.pendingCount = 1;
// Four slots: indices 0 to 2 get the same hull figure at scale 30000 with rotation -1024, and
// index 3 gets the ship figure at scale 10000 with rotation 1024.
BattleStage.turretParts = new SceneNode[4];

for (int i = 0; i < 3; ++i)
BattleStage.turretParts[i] = new ScaledFigure(BattleStage.hullFigureAlt, 30000);

BattleStage.turretParts[0].setPositionAndRotation(-25000, 3000, -2000, 0, -1024, 0);
BattleStage.turretParts[1].setPositionAndRotation(-27000, 3500, 0, 0, -1024, 0);
BattleStage.turretParts[2].setPositionAndRotation(-24000, 3200, 3000, 0, -1024, 0);
BattleStage.turretParts[3] = new ScaledFigure(BattleStage.shipFigure, 10000);

// Hard mode puts the ship at (7000, 400, -12000), near the hard camera start of (10500, 400,
// -11000). Otherwise it goes to (500, 400, 5000), near the normal start of (0, 400, 8500).
if (BattleStage.hardMode)
BattleStage.turretParts[3].setPositionAndRotation(7000, 400, -12000, 0, 1024, 0);
else
BattleStage.turretParts[3].setPositionAndRotation(500, 400, 5000, 0, 1024, 0);

this.loadFigures(new String[] {
"sci_build", "sci_mod", "sci_br", "sci_core_s", "sci_core_r",
"sci_core_l", "sci_core_back", "sci_core_b", "sci_core_roof", "sci_block",
"rock", "rock_b", "gun_b", "corner", "wall",
"cont", "bo", "tub", "tub_l", "wall_s", "light"
});
}
else if (BattleStage.loadPhase != 1)
{
// The arrays are sized before the main stage is parsed, and the loop below reads all 105
// sceneNodes slots from index 0.
BattleStage.sceneNodes = new SceneNode[105];
BattleStage.stageObjects = new BoundsCheck[67];
this.loadMainCourse();
BattleStage.skyNode = BattleStage.sceneNodes[0];
// skyNode is reassigned to each addChild result, so what it holds at the end is whatever the last
// call returned.
for (int i = 1; i < BattleStage.sceneNodes.length; i++)
BattleStage.skyNode = BattleStage.skyNode.addChild(BattleStage.sceneNodes[i]);

// Once chained, the array is dropped and only skyNode keeps the nodes reachable.
BattleStage.sceneNodes = null;
BattleStage.loadPhase = 0;
return true;
}
else
{
// Hard mode gets course A with 14 actors and a score counter of 90. The other course, D, gets 18
// actors and 180. In both, the actors are set up before the course stage file is parsed.
if (BattleStage.hardMode)
{
BattleStage.camera.setComponents(10500.0F, 400.0F, -11000.0F);
BattleStage.scoreCounter = 90;
int i = 14;
BattleStage.actors = new LaunchView[i];
BattleStage.wallObjects = new Launcher[i];
BattleStage.shipTurrets = new TrapObject[16];
this.setupCourseA(BattleStage.actors, BattleStage.wallObjects, BattleStage.seedObjects);
this.loadCourseA();
}
else
{
BattleStage.camera.setComponents(0.0F, 400.0F, 8500.0F);
BattleStage.scoreCounter = 180;
int i = 18;
BattleStage.actors = new LaunchView[i];
BattleStage.wallObjects = new Launcher[i];
BattleStage.shipTurrets = new TrapObject[16];
this.setupCourseD(BattleStage.actors, BattleStage.wallObjects, BattleStage.seedObjects);
this.loadCourseD();
}
}

BattleStage.loadPhase++;
return false;
}

protected void loadMainCourse()
{
this.messageBuffer = LevelLoader.load("/res/5.lvl");
this.parseStageData(this.messageBuffer);
}

protected void loadCourseA()
{
this.messageBuffer = LevelLoader.load("/res/c5a.lvl");
this.parseStageData(this.messageBuffer);
}

protected void loadCourseD()
{
this.messageBuffer = LevelLoader.load("/res/c5d.lvl");
this.parseStageData(this.messageBuffer);
}

protected void setupCourseA(LaunchView[] views, Launcher[] launchers, Launcher[] targets)
{
// The enemy map data is parsed before any actor below reads BattleStage.waypoints.
this.messageBuffer = LevelLoader.load("/res/e5a.lvl");
BattleStage.parseMapData(this.messageBuffer);
// For i = 14, slots 0 to 6 are walkers, slot 7 (i - 7) is the billboard, and slots 8 to 13 (the
// last six) are gun heads. Every index range here is taken relative to i.
int i = views.length;

for (int j = 0; j < i - 7; ++j)
{
// Slot 5 gets the scaleTwentyThree launcher and slot 6 the 750 launcher with scaleFiftyNine and a
// last argument of 2. This matches the fat bot and spider figures placed in those slots below.
if (j == 5)
launchers[j] = new Launcher(250.0F, BattleStage.scaleTwentyThree, 1);
else if (j == 6)
launchers[j] = new Launcher(750.0F, BattleStage.scaleFiftyNine, 2);
else
launchers[j] = new Launcher(250.0F, BattleStage.scaleTen, 1);

// In this course every launcher, including the later ones, links to the same targets array.
launchers[j].linkChildren(targets);
}

launchers[i - 7] = new Launcher(700.0F, BattleStage.scaleTwentyA, 1);
launchers[i - 7].linkChildren(targets);

for (int j = i - 6; j < i; ++j)
{
launchers[j] = new Launcher(620.0F, BattleStage.scaleTwentyA, 1);
launchers[j].linkChildren(targets);
}

SceneNode[] figures = new SceneNode[i];

for (int j = 0; j < i - 7; ++j)
if (j == 5)
figures[j] = new ScaledFigure(BattleStage.fatBotFigure, 1000);
else if (j == 6)
figures[j] = new ScaledFigure(BattleStage.spiderFigure, 1000);
else
figures[j] = new ScaledFigure(BattleStage.trooperFigure, 1000);

// The cast below uses the fixed index 7, which equals i - 7 only because views has 14 slots here.
figures[i - 7] = new BillboardSprite2(Textures.spriteTextures[1], 96, 96, 127, 127, 1000, 1000, 0, 0, 0, 64);
((BillboardSprite2)figures[7]).setSpinning(true);

for (int j = i - 6; j < i; ++j)
figures[j] = new ScaledFigure(BattleStage.gunHeadFigure, 1000);

int j = 0;
// Java evaluates arguments left to right, so figures[j] is read before launchers[j++] increments
// j. Each actor therefore pairs the figure and launcher of the same slot.
views[j] = new AnimatedMonster(figures[j], launchers[j++], 1000, BattleStage.waypoints[0], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new AnimatedMonster(figures[j], launchers[j++], 1000, BattleStage.waypoints[5], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new AnimatedMonster(figures[j], launchers[j++], 1000, BattleStage.waypoints[9], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new AnimatedMonster(figures[j], launchers[j++], 1000, BattleStage.waypoints[12], 5000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new AnimatedMonster(figures[j], launchers[j++], 1000, BattleStage.waypoints[16], 3000.0F, 2000L, 3500L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new MeleeActor(figures[j], launchers[j++], 1000, BattleStage.waypoints[17], 5000.0F, 2000L, 3500L, 10000L, BattleStage.fatBotActions, BattleStage.fatBotSpeeds);
views[j] = new ChaseEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[21], 3000.0F, 2000L, 3500L, 10000L, BattleStage.spiderActions, BattleStage.spiderSpeeds);
views[j] = new ShortRangeEnemy(figures[j], launchers[j++], 700, new Vector3(0.0F, 450.0F, 9950.0F));
// The six gun heads sit in mirrored x pairs: ±2400 at z -10000, ±2400 at z -1400, and ±1900 at z
// 4116. All face +z with 4000 and 0.37.
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(2400.0F, 400.0F, -10000.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.37F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(-2400.0F, 400.0F, -10000.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.37F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(2400.0F, 400.0F, -1400.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.37F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(-2400.0F, 400.0F, -1400.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.37F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(-1900.0F, 400.0F, 4116.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.37F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(1900.0F, 400.0F, 4116.0F), new Vector3(0.0F, 0.0F, 1.0F), 4000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.37F);
}

protected void setupCourseD(LaunchView[] views, Launcher[] launchers, Launcher[] targets)
{
this.messageBuffer = LevelLoader.load("/res/e5d.lvl");
BattleStage.parseMapData(this.messageBuffer);
int i = views.length;

// For i = 18, slots 0 to 10 are troopers with double scaleTen, and they are linked further down,
// not here.
for (int j = 0; j < i - 7; ++j)
launchers[j] = new Launcher(250.0F, BattleStage.scaleTen * 2, 1);

launchers[i - 7] = new Launcher(700.0F, BattleStage.scaleTwentyA, 1);
launchers[i - 7].linkChildren(targets);

for (int j = i - 6; j < i; ++j)
launchers[j] = new Launcher(620.0F, BattleStage.scaleFifteenB / 4, 1);

// frontObjects holds targets[0] followed by the last seven launchers in reverse order. At j = 0 it
// takes launchers[17], and at j = 6 it takes launchers[11].
BattleStage.frontObjects = new Launcher[8];
BattleStage.frontObjects[0] = targets[0];

for (int j = 0; j < 7; ++j)
BattleStage.frontObjects[j + 1] = launchers[i - j - 1];

BattleStage.backObjects = new Launcher[i - 7];

for (int j = 0; j < i - 7; ++j)
BattleStage.backObjects[j] = launchers[j];

// The links are crossed. Troopers link to frontObjects (targets[0], slot 11 and the gun heads),
// gun heads link to backObjects (the troopers), and slot 11 links only to targets.
for (int j = 0; j < i - 7; ++j)
launchers[j].linkChildren(BattleStage.frontObjects);

for (int j = i - 6; j < i; ++j)
launchers[j].linkChildren(BattleStage.backObjects);

SceneNode[] figures = new SceneNode[i];

for (int j = 0; j < i - 7; ++j)
figures[j] = new ScaledFigure(BattleStage.trooperFigure, 1000);

// The cast below uses index 11, which is i - 7 only when views has 18 slots.
figures[i - 7] = new BillboardSprite2(Textures.spriteTextures[1], 96, 96, 127, 127, 1000, 1000, 0, 0, 0, 64);
((BillboardSprite2)figures[11]).setSpinning(true);

for (int j = i - 6; j < i; ++j)
figures[j] = new ScaledFigure(BattleStage.gunHeadFigure, 1000);

int j = 0;
// Each ScriptedEnemy takes its own start waypoint, 30 to 40. Its second waypoint is 18 for the
// first two and 17 for the remaining nine.
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[30], BattleStage.waypoints[18], 3000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[31], BattleStage.waypoints[18], 2000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[32], BattleStage.waypoints[17], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[33], BattleStage.waypoints[17], 3000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[34], BattleStage.waypoints[17], 2000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[35], BattleStage.waypoints[17], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[36], BattleStage.waypoints[17], 2000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[37], BattleStage.waypoints[17], 3000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[38], BattleStage.waypoints[17], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[39], BattleStage.waypoints[17], 3000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ScriptedEnemy(figures[j], launchers[j++], 1000, BattleStage.waypoints[40], BattleStage.waypoints[17], 4000.0F, 500L, 2000L, 10000L, BattleStage.walkerActions, BattleStage.trooperSpeeds);
views[j] = new ShortRangeEnemy(figures[j], launchers[j++], 700, new Vector3(0.0F, 450.0F, 9950.0F));
// These are the same six gun-head positions as in course A, but with 3000 and 0.24 in place of
// 4000 and 0.37.
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(2400.0F, 400.0F, -10000.0F), new Vector3(0.0F, 0.0F, 1.0F), 3000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.24F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(-2400.0F, 400.0F, -10000.0F), new Vector3(0.0F, 0.0F, 1.0F), 3000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.24F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(2400.0F, 400.0F, -1400.0F), new Vector3(0.0F, 0.0F, 1.0F), 3000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.24F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(-2400.0F, 400.0F, -1400.0F), new Vector3(0.0F, 0.0F, 1.0F), 3000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.24F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(-1900.0F, 400.0F, 4116.0F), new Vector3(0.0F, 0.0F, 1.0F), 3000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.24F);
views[j] = new PatrolActor(figures[j], launchers[j++], 1000, new Vector3(1900.0F, 400.0F, 4116.0F), new Vector3(0.0F, 0.0F, 1.0F), 3000.0F, 0L, 1L, 3000L, BattleStage.gunExplosionActions, 0.24F);
}
}
