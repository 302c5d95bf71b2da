/*
 * Builds the third stage over three isFinished calls, in the same phase order as the second stage
 * but with its own figure list, counts and files. hardMode decides where the fourth turret node is
 * placed and which entrance builder runs. The hard branch builds 19 actors from e3a.lvl and the
 * other branch builds 21 from e3d.lvl; both mix foot actors with seven DualTableActor ship hulls
 * and two PatrolActor gun heads. Phase 2 parses the main file into 79 scene nodes and chains them
 * under skyNode.
 */
package game;

import java.io.IOException;
import game2.ScaledFigure;
import game2.SceneNode;

/** Loads the third stage, its entrance actors and scene graph in phases.
*/
public class Level3 extends BattleStage {
	
/**
 * Adds nothing to the BattleStage constructor; all stage content is built later by isFinished.
 */
public Level3(int ind, Launcher idleAct, boolean hard, float vp) throws IOException {
	super(ind, idleAct, hard, vp);
}

/**
 * Loads one phase per call, keyed on loadPhase. It returns true only after phase 2, which also
 * resets loadPhase to 0.
 */
public boolean isFinished() throws IOException {
	if(loadPhase==0) {
		savedCount = pendingCount = 7;
		turretParts = new SceneNode[4];
		for(int i=0; i<3; i++) turretParts[i] = new ScaledFigure(hullFigureAlt, 30000);
		turretParts[0].setPositionAndRotation(-25000, 3000, -2000, 0, -1024, 0);
		turretParts[1].setPositionAndRotation(-27000, 3500, 0, 0, -1024, 0);
		turretParts[2].setPositionAndRotation(-24000, 3200, 3000, 0, -1024, 0);
		// Slot 3 is a plain ScaledFigure here, not animated. It is placed at z 11000 in hard mode
		// and at (2000, 400, -3000) otherwise.
		turretParts[3] = new ScaledFigure(shipFigure, 10000);
		if(hardMode) turretParts[3].setPositionAndRotation(-8000, 400, 11000, 0, 1024, 0);
		else turretParts[3].setPositionAndRotation(2000, 400, -3000, 0, 1024, 0);
		// Thirteen names go over in one array, and no later phase calls loadFigures again.
		loadFigures(new String[] {"torp", 
		"rock", "rock_b", "bo", "light", "cont", "tower_sp",
		"tank_t", "tank_b", "gun_b", "bunk_m", "ship_h", "ship_sh"});
	} else if(loadPhase == 1) {
		// The branches differ in camera start, score counter (-90 or 210), actor count (19 or 21)
		// and shipTurrets length (count-3 = 16 or count-11 = 10).
		if(hardMode) {
			camera.setComponents(-11000, 400, 11000);
			scoreCounter = -90;
			// 19 matches the fixed assignments in populateEntranceA: 10 foot actors, 7 hulls and 2
			// gun heads.
			int count = 19;
			actors = new LaunchView[count];
			wallObjects = new Launcher[count];
			shipTurrets = new TrapObject[count-3];
			populateEntranceA(actors, wallObjects, seedObjects);
			loadCornerLevelA();
		} else {
			camera.setComponents(0, 400, 0);
			scoreCounter = 210;
			// 21 matches the fixed assignments in populateEntranceD: 12 foot enemies, 7 hulls and
			// 2 gun heads.
			int count = 21;
			actors = new LaunchView[count];
			wallObjects = new Launcher[count];
			shipTurrets = new TrapObject[count-11];
			populateEntranceD(actors, wallObjects, seedObjects);
			loadCornerLevelD();
		}
	} else {
		// 79 scene nodes and 50 bounds checks are allocated before loadMainLevel, and the loop
		// below then reads all 79 slots.
		sceneNodes = new SceneNode[79];
		stageObjects = new BoundsCheck[50];
		loadMainLevel();
		skyNode = sceneNodes[0];
		// skyNode ends up holding the value returned by the last addChild call, not necessarily
		// sceneNodes[0].
		for(int i=1; i<sceneNodes.length; i++) skyNode = skyNode.addChild(sceneNodes[i]);
		sceneNodes = null;
		loadPhase = 0;
		return true;
	}
	// Only phases 0 and 1 reach this line, so a full load takes three calls.
	loadPhase++;
	return false;
}

protected void loadMainLevel() {
	messageBuffer = LevelLoader.load("/res/3.lvl");
	parseStageData(messageBuffer);
}

protected void loadCornerLevelA() {
	// This is the corner file for the hardMode branch, parsed with parseStageData like the main
	// file.
	messageBuffer = LevelLoader.load("/res/c3a.lvl");
	parseStageData(messageBuffer);
}

protected void loadCornerLevelD() {
	messageBuffer = LevelLoader.load("/res/c3d.lvl");
	parseStageData(messageBuffer);
}

/**
 * Splits the 19 slots into three groups by offset from total: 0 to 9 are foot actors (total-9 is
 * 10), 10 to 16 are ship hulls, and 17 and 18 are gun heads. Every bound links idleAct as its
 * children.
 */
protected void populateEntranceA(LaunchView[] items, Launcher[] boundaries, Launcher[] idleAct) {
	messageBuffer = LevelLoader.load("/res/e3a.lvl");
	parseMapData(messageBuffer);
	
	int total = items.length;
	for(int i=0; i<total-9; i++) {
		// Bound scale follows the figure at the same index: 2 is the fat bot, 8 and 9 are walkers,
		// and the rest are troopers.
		if(i==2) boundaries[i] = new Launcher(250, scaleTwentyThree, 1);
		else if(i==8 || i==9) boundaries[i] = new Launcher(250, scaleThirtyTwo, 1);
		else boundaries[i] = new Launcher(250, scaleTen, 1);
		boundaries[i].linkChildren(idleAct);
	}
	
	for(int i=total-9; i<total-2; i++) {
		// Hull bounds take the largest first argument, 1600, against 250 for foot actors and 620
		// for gun heads.
		boundaries[i] = new Launcher(1600, scaleTwentyB, 1);
		boundaries[i].linkChildren(idleAct);
	}
	
	for(int i=total-2; i<total; i++) {
		boundaries[i] = new Launcher(620, scaleTwentyA, 1);
		boundaries[i].linkChildren(idleAct);
	}
	
	SceneNode[] parts = new SceneNode[total];
	for(int i=0; i<total-9; i++) {
		if(i==2) parts[i] = new ScaledFigure(fatBotFigure, 1000);
		else if(i==8 || i==9) parts[i] = new ScaledFigure(walkerFigure, 1000);
		else parts[i] = new ScaledFigure(trooperFigure, 1000);
	}
	for(int i=total-9; i<total-2; i++) parts[i] = new ScaledFigure(shipHullFigure, 1000);
	for(int i=total-2; i<total; i++) parts[i] = new ScaledFigure(gunHeadFigure, 1000);
	
	// The first two troopers use 4000 and 500, 2000 where the later troopers use 3000 and 2000,
	// 3500.
	items[0] = new AnimatedMonster(parts[0], boundaries[0], 1000, 
	waypoints[0], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[1] = new AnimatedMonster(parts[1], boundaries[1], 1000, 
	waypoints[4], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[2] = new MeleeActor(parts[2], boundaries[2], 1000,
	 waypoints[8], 3000.0f, 2000, 3500, 10000, fatBotActions, fatBotSpeeds);
	items[3] = new AnimatedMonster(parts[3], boundaries[3], 1000, 
	waypoints[10], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[4] = new AnimatedMonster(parts[4], boundaries[4], 1000, 
	waypoints[12], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[5] = new AnimatedMonster(parts[5], boundaries[5], 1000, 
	waypoints[15], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[6] = new AnimatedMonster(parts[6], boundaries[6], 1000, 
	waypoints[18], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[7] = new AnimatedMonster(parts[7], boundaries[7], 1000, 
	waypoints[24], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[8] = new ChaserActor(parts[8], boundaries[8], 1000,
	 waypoints[26], 3000.0f, 2000, 3500, 10000, walkerAltActions, walkerSpeeds);
	items[9] = new ChaserActor(parts[9], boundaries[9], 1000,
	 waypoints[29], 3000.0f, 2000, 3500, 10000, walkerAltActions, walkerSpeeds);
	// Each hull sits at x -5239 or x 3235, and the fourth argument is 1479 for every hull at -5239
	// and 2844 for every hull at 3235. All seven use y 300 here.
	items[10] = new DualTableActor(parts[10], boundaries[10], 5000,
	new Vector3(-5239, 300, -6006), 1479, boostActions, shipExplosionActions);
	items[11] = new DualTableActor(parts[11], boundaries[11], 5000,
	new Vector3(-5239, 300, -2006), 1479, boostActions, shipExplosionActions);
	items[12] = new DualTableActor(parts[12], boundaries[12], 5000,
	new Vector3(3235, 300, 5992), 2844, boostActions, shipExplosionActions);
	items[13] = new DualTableActor(parts[13], boundaries[13], 5000,
	new Vector3(3235, 300, 1992), 2844, boostActions, shipExplosionActions);
	items[14] = new DualTableActor(parts[14], boundaries[14], 5000,
	new Vector3(3235, 300, -2008), 2844, boostActions, shipExplosionActions);
	items[15] = new DualTableActor(parts[15], boundaries[15], 5000,
	new Vector3(-5239, 300, 5994), 1479, boostActions, shipExplosionActions);
	items[16] = new DualTableActor(parts[16], boundaries[16], 5000,
	new Vector3(-5239, 300, 1994), 1479, boostActions, shipExplosionActions);
	// The two gun heads share every argument except their start position, and both use direction
	// +z.
	items[17] = new PatrolActor(parts[17], boundaries[17], 1000,
	new Vector3(-8500, 400, -9500), new Vector3(0, 0, 1),
	 4000.0f, 0, 1, 3000, gunExplosionActions, 0.14f);
	items[18] = new PatrolActor(parts[18], boundaries[18], 1000,
	new Vector3(6750, 400, 10000), new Vector3(0, 0, 1),
	 4000.0f, 0, 1, 3000, gunExplosionActions, 0.14f);
}

/**
 * Uses the same three groups as populateEntranceA, but with total 21: foot actors take 0 to 11,
 * hulls 12 to 18, and gun heads 19 and 20. Foot bounds link frontObjects, gun-head bounds link
 * backObjects, and hull bounds get no children here.
 */
protected void populateEntranceD(LaunchView[] items, Launcher[] boundaries, Launcher[] idleAct) {
	messageBuffer = LevelLoader.load("/res/e3d.lvl");
	parseMapData(messageBuffer);
	
	int total = items.length;
	for(int i=0; i<total-9; i++) boundaries[i] = new Launcher(250, scaleTen, 1);
	
	for(int i=total-9; i<total-2; i++) boundaries[i] = new Launcher(1600, scaleTwentyB, 1);
	
	for(int i=total-2; i<total; i++) boundaries[i] = new Launcher(620, scaleTwentyA, 1);
	
	// first link target followed by the last nine bounds, in reverse order
	frontObjects = new Launcher[10];
	frontObjects[0] = idleAct[0];
	// i from 0 to 8 maps to total-1 down to total-9. With total 21 that is bounds 20 down to 12:
	// the two gun heads, then the seven hulls.
	for(int i=0; i<9; i++) frontObjects[i+1] = boundaries[total-(i+1)];
	
	backObjects = new Launcher[total-9];
	for(int i=0; i<total-9; i++) backObjects[i] = boundaries[i];
	
	for(int i=0; i<total-9; i++) boundaries[i].linkChildren(frontObjects);
	// Gun-head bounds link to the twelve foot bounds, while the foot bounds already list the gun
	// heads in frontObjects, so the links run both ways.
	for(int i=total-2; i<total; i++) boundaries[i].linkChildren(backObjects);
	
	SceneNode[] parts = new SceneNode[total];
	for(int i=0; i<total-9; i++) parts[i] = new ScaledFigure(trooperFigure, 1000);
	for(int i=total-9; i<total-2; i++) parts[i] = new ScaledFigure(shipHullFigure, 1000);
	for(int i=total-2; i<total; i++) parts[i] = new ScaledFigure(gunHeadFigure, 1000);
	
	// parts[ind] is read before boundaries[ind++] increments ind, so each call pairs parts[i] with
	// boundaries[i]. After the 12 ScriptedEnemy calls ind is 12, the first hull slot.
	int ind = 0;
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[7], waypoints[2], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[8], waypoints[2], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[11], waypoints[0], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[12], waypoints[0], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[15], waypoints[1], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[16], waypoints[1], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[18], waypoints[4], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[19], waypoints[4], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[22], waypoints[4], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[23], waypoints[4], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[25], waypoints[4], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[26], waypoints[4], 4000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	
	// The hull positions and fourth arguments match populateEntranceA, except that y is 0 here
	// instead of 300.
	items[ind] = new DualTableActor(parts[ind], boundaries[ind++], 5000,
	new Vector3(-5239, 0, -6006), 1479, boostActions, shipExplosionActions);
	items[ind] = new DualTableActor(parts[ind], boundaries[ind++], 5000,
	new Vector3(-5239, 0, -2006), 1479, boostActions, shipExplosionActions);
	items[ind] = new DualTableActor(parts[ind], boundaries[ind++], 5000,
	new Vector3(3235, 0, 5992), 2844, boostActions, shipExplosionActions);
	items[ind] = new DualTableActor(parts[ind], boundaries[ind++], 5000,
	new Vector3(3235, 0, 1992), 2844, boostActions, shipExplosionActions);
	items[ind] = new DualTableActor(parts[ind], boundaries[ind++], 5000,
	new Vector3(3235, 0, -2008), 2844, boostActions, shipExplosionActions);
	items[ind] = new DualTableActor(parts[ind], boundaries[ind++], 5000,
	new Vector3(-5239, 0, 5994), 1479, boostActions, shipExplosionActions);
	items[ind] = new DualTableActor(parts[ind], boundaries[ind++], 5000,
	new Vector3(-5239, 0, 1994), 1479, boostActions, shipExplosionActions);
	
	// ind is 19 here and reaches 21 after the last call, which equals total, so every slot is
	// filled.
	items[ind] = new PatrolActor(parts[ind], boundaries[ind++], 1000,
	new Vector3(-8500, 400, -9500), new Vector3(0, 0, 1),
	 4000.0f, 0, 1, 3000, gunExplosionActions, 0.14f);
	items[ind] = new PatrolActor(parts[ind], boundaries[ind++], 1000,
	new Vector3(6750, 400, 10000), new Vector3(0, 0, 1),
	 4000.0f, 0, 1, 3000, gunExplosionActions, 0.14f);
}

} // class Level3
