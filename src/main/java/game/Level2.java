/*
 * Builds the second stage over three successive calls to isFinished, which returns false after
 * each of the first two phases and true after the third. Phase 0 places the four turret nodes and
 * passes the figure names to loadFigures. Phase 1 sets the camera and score counter, sizes the
 * actor, bound and turret arrays, and fills them through one of two entrance builders chosen by
 * hardMode, then parses the matching corner file. Phase 2 parses the main file and chains the
 * scene nodes under skyNode. Each entrance builder calls parseMapData before it reads any
 * waypoints entry, and gives every actor its own Launcher bound.
 */
package game;

import java.io.IOException;
import game2.ScaledFigure;
import game2.SceneNode;

/** Loads the second stage, its entrance actors and scene graph in phases.
*/
public class Level2 extends BattleStage {
	
/**
 * Adds nothing to the BattleStage constructor; all stage content is built later by isFinished.
 */
public Level2(int ind, Launcher idleAct, boolean hard, float vp) throws IOException {
	super(ind, idleAct, hard, vp);
}

/**
 * Advances loading by one phase per call, keyed on loadPhase. Callers must keep calling until it
 * returns true, and by then loadPhase is back at 0, so a later load starts again from phase 0.
 */
public boolean isFinished() throws IOException {
	if(loadPhase==0) {
		savedCount = pendingCount = 4;
		turretParts = new SceneNode[4];
		// The loop stops at 3 because slot 3 holds a different figure type. The three hull copies
		// share scale 30000 and yaw -1024 and differ only in position.
		for(int i=0; i<3; i++) turretParts[i] = new ScaledFigure(hullFigureAlt, 30000);
		turretParts[0].setPositionAndRotation(-25000, 3000, -2000, 0, -1024, 0);
		turretParts[1].setPositionAndRotation(-27000, 3500, 0, 0, -1024, 0);
		turretParts[2].setPositionAndRotation(-24000, 3200, 3000, 0, -1024, 0);
		// Slot 3 is animated with boostActions at scale 10000 and faces the opposite yaw, 1024, to
		// the hulls.
		turretParts[3] = new AnimatedFigure(shipFigure, boostActions, 22, 10000);
		turretParts[3].setPositionAndRotation(-8000, 400, 3500, 0, 1024, 0);
		// The names go over in one array, and no later phase calls loadFigures again.
		loadFigures(new String[] {"radar", "module", "rock", "rock_b", 
		"cont", "bo", "corner", "wall", "tank_t", "tank_b"});
	} else if(loadPhase == 1) {
		// Both branches set the same camera start and score counter. They differ in the
		// shipTurrets length (17 in hard mode, 14 otherwise), in which entrance builder fills the
		// arrays and in which corner file is parsed.
		if(hardMode) {
			camera.setComponents(-11000, 400, 2500);
			scoreCounter = -90;
			int count = 18;
			actors = new LaunchView[count];
			wallObjects = new Launcher[count];
			shipTurrets = new TrapObject[count-1];
			// The arrays are allocated first because the builder writes into them by index. Its
			// fixed item assignments assume a length of 18.
			populateEntranceA(actors, wallObjects, seedObjects);
			loadCornerLevelA();
		} else {
			camera.setComponents(-11000, 400, 2500);
			scoreCounter = -90;
			int count = 18;
			actors = new LaunchView[count];
			wallObjects = new Launcher[count];
			shipTurrets = new TrapObject[count-4];
			populateEntranceD(actors, wallObjects, seedObjects);
			loadCornerLevelD();
		}
	} else {
		// Both arrays are sized before loadMainLevel runs, and the loop below then reads every one
		// of the 139 slots.
		sceneNodes = new SceneNode[139];
		stageObjects = new BoundsCheck[62];
		loadMainLevel();
		skyNode = sceneNodes[0];
		// skyNode is reassigned to whatever each addChild call returns, so after the loop it holds
		// the last call's result, not necessarily sceneNodes[0].
		for(int i=1; i<sceneNodes.length; i++) skyNode = skyNode.addChild(sceneNodes[i]);
		// The temporary array is released once linked. Resetting loadPhase makes the next call
		// begin a fresh load.
		sceneNodes = null;
		loadPhase = 0;
		return true;
	}
	// Only phases 0 and 1 reach this line, because phase 2 returns first, so a full load takes
	// exactly three calls.
	loadPhase++;
	return false;
}

protected void loadMainLevel() {
	// The loaded buffer replaces whatever messageBuffer held from an earlier phase before it is
	// parsed.
	messageBuffer = LevelLoader.load("/res/2.lvl");
	parseStageData(messageBuffer);
}

protected void loadCornerLevelA() {
	// This is the corner file for the hardMode branch. Corner and main files go through
	// parseStageData, while entrance files go through parseMapData.
	messageBuffer = LevelLoader.load("/res/c2a.lvl");
	parseStageData(messageBuffer);
}

protected void loadCornerLevelD() {
	messageBuffer = LevelLoader.load("/res/c2d.lvl");
	parseStageData(messageBuffer);
}

/**
 * Fills all 18 slots: 0 to 13 are foot actors with 250 bounds and 14 to 17 are towers with 550
 * bounds. The loop bounds follow total, but the explicit item indices below assume total is 18.
 * Every bound links idleAct as its children.
 */
protected void populateEntranceA(LaunchView[] items, Launcher[] boundaries, Launcher[] idleAct) {
	messageBuffer = LevelLoader.load("/res/e2a.lvl");
	// This runs before any waypoints entry is read below.
	parseMapData(messageBuffer);
	
	int total = items.length;
	for(int i=0; i<total-4; i++) {
		// Index 12 is the single ChaserActor, built from walkerFigure with walker tables, so it
		// alone gets the scaleThirtyTwo bound; the other foot actors use scaleTen.
		if(i==12) boundaries[i] = new Launcher(250, scaleThirtyTwo, 1);
		else boundaries[i] = new Launcher(250, scaleTen, 1);
		boundaries[i].linkChildren(idleAct);
	}
	for(int i=total-4; i<total; i++) {
		boundaries[i] = new Launcher(550, scaleFifteenA, 1);
		boundaries[i].linkChildren(idleAct);
	}
	
	SceneNode[] parts = new SceneNode[total];
	for(int i=0; i<total-4; i++) {
		if(i==12) parts[i] = new ScaledFigure(walkerFigure, 1000);
		else parts[i] = new ScaledFigure(trooperFigure, 1000);
	}
	for(int i=total-4; i<total; i++)
	parts[i] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 250, 400, 0, 0, 0, 64);
	
	// The four sprites are identical, but each TowerActor receives its own instance rather than a
	// shared one.
	BillboardSprite2 pm0 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);
	BillboardSprite2 pm1 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);
	BillboardSprite2 pm2 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);
	BillboardSprite2 pm3 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);

	items[0] = new AnimatedMonster(parts[0], boundaries[0], 1000, 
	waypoints[0], 3000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[1] = new AnimatedMonster(parts[1], boundaries[1], 1000, 
	waypoints[4], 3000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[2] = new AnimatedMonster(parts[2], boundaries[2], 1000, 
	waypoints[8], 4000.0f, 2000, 3500, 6000, walkerActions, trooperSpeeds);
	items[3] = new AnimatedMonster(parts[3], boundaries[3], 1000, 
	waypoints[11], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[4] = new AnimatedMonster(parts[4], boundaries[4], 1000, 
	waypoints[12], 4000.0f, 2000, 3500, 5000, walkerActions, trooperSpeeds);
	items[5] = new AnimatedMonster(parts[5], boundaries[5], 1000, 
	waypoints[17], 5000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[6] = new AnimatedMonster(parts[6], boundaries[6], 1000, 
	waypoints[22], 3000.0f, 2000, 3500, 7000, walkerActions, trooperSpeeds);
	items[7] = new AnimatedMonster(parts[7], boundaries[7], 1000, 
	waypoints[26], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[8] = new AnimatedMonster(parts[8], boundaries[8], 1000, 
	waypoints[30], 2000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[9] = new AnimatedMonster(parts[9], boundaries[9], 1000, 
	waypoints[34], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[10] = new AnimatedMonster(parts[10], boundaries[10], 1000, 
	waypoints[38], 3000.0f, 2000, 3500, 8000, walkerActions, trooperSpeeds);
	items[11] = new AnimatedMonster(parts[11], boundaries[11], 1000, 
	waypoints[42], 4000.0f, 2000, 3500, 3000, walkerActions, trooperSpeeds);
	items[12] = new ChaserActor(parts[12], boundaries[12], 1000,
	 waypoints[45], 3000.0f, 2000, 3500, 10000, walkerAltActions, walkerSpeeds);
	items[13] = new AnimatedMonster(parts[13], boundaries[13], 1000, 
	waypoints[47], 3000.0f, 2000, 3500, 8000, walkerActions, trooperSpeeds);
	// Towers take parts and bounds by offset from total. With total 18, total-4 is 14, which lines
	// up with items[14].
	items[14] = new TowerActor(parts[total-4], boundaries[total-4], 250,
	new Vector3(-6500, 250, 7000), pm0);
	items[15] = new TowerActor(parts[total-3], boundaries[total-3], 250,
	new Vector3(-7500, 250, -5250), pm1);
	items[16] = new TowerActor(parts[total-2], boundaries[total-2], 250,
	new Vector3(7000, 250, -7750), pm2);
	items[17] = new TowerActor(parts[total-1], boundaries[total-1], 250,
	new Vector3(7250, 250, 6010), pm3);
}

/**
 * Unlike populateEntranceA, the foot bounds link to frontObjects instead of idleAct, and the four
 * tower bounds get no children here. All 14 foot actors are ScriptedEnemy troopers, and each takes
 * two waypoints entries.
 */
protected void populateEntranceD(LaunchView[] items, Launcher[] boundaries, Launcher[] idleAct) {
	messageBuffer = LevelLoader.load("/res/e2d.lvl");
	parseMapData(messageBuffer);
	
	int total = items.length;
	for(int i=0; i<total-4; i++) boundaries[i] = new Launcher(250, scaleTen, 1);
	// Tower bounds use a scale 10 above the scaleFifteenA used for the hard-mode towers.
	for(int i=total-4; i<total; i++) boundaries[i] = new Launcher(550, scaleFifteenA+10, 1);
	
	// first link target followed by the last four bounds, in reverse order
	frontObjects = new Launcher[5];
	// With total 18 this gives idleAct[0], then bounds 17, 16, 15 and 14.
	frontObjects[0] = idleAct[0];
	frontObjects[1] = boundaries[total-1];
	frontObjects[2] = boundaries[total-2];
	frontObjects[3] = boundaries[total-3];
	frontObjects[4] = boundaries[total-4];
	
	// backObjects holds the 14 foot bounds in index order. It is stored in the field, and this
	// method links nothing to it.
	backObjects = new Launcher[total-4];
	for(int i=0; i<total-4; i++) backObjects[i] = boundaries[i];
	
	for(int i=0; i<total-4; i++) boundaries[i].linkChildren(frontObjects);
	
	SceneNode[] parts = new SceneNode[total];
	for(int i=0; i<total-4; i++) parts[i] = new ScaledFigure(trooperFigure, 1000);
	for(int i=total-4; i<total; i++)
	parts[i] = new BillboardSprite(Textures.wallTexture, 0, 0, 64, 64, 250, 400, 0, 0, 0, 64);
	
	BillboardSprite2 pm0 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);
	BillboardSprite2 pm1 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);
	BillboardSprite2 pm2 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);
	BillboardSprite2 pm3 = new BillboardSprite2(Textures.spriteTextures[0], 
	 128, 128, 191, 191, 1000, 1000, 0, 0, 0, 64);

	// Java evaluates arguments left to right, so parts[ind] is read before boundaries[ind++]
	// increments ind. The first call therefore uses parts[0] and boundaries[0] and leaves ind at
	// 1.
	int ind = 0;
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[35], waypoints[19], 4000.0f, 2000, 3500, 5000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[37], waypoints[15], 3000.0f, 2000, 3500, 7000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[38], waypoints[15], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[40], waypoints[12], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[41], waypoints[12], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[43], waypoints[8], 3000.0f, 2000, 3500, 8000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[44], waypoints[8], 4000.0f, 2000, 3500, 3000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[46], waypoints[5], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[47], waypoints[5], 3000.0f, 2000, 3500, 8000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[49], waypoints[4], 3000.0f, 500, 2000, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[51], waypoints[26], 4000.0f, 2000, 3500, 6000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[52], waypoints[26], 3000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[54], waypoints[29], 4000.0f, 2000, 3500, 5000, walkerActions, trooperSpeeds);
	items[ind] = new ScriptedEnemy(parts[ind], boundaries[ind++], 1000, 
	waypoints[55], waypoints[29], 5000.0f, 2000, 3500, 10000, walkerActions, trooperSpeeds);
	
	// After the 14 ScriptedEnemy calls ind is 14, so the towers fill slots 14 to 17. The fixed
	// call count again assumes total is 18.
	items[ind] = new TowerActor(parts[ind], boundaries[ind++], 250,
	new Vector3(-6500, 250, 7000), pm0);
	items[ind] = new TowerActor(parts[ind], boundaries[ind++], 250,
	new Vector3(-7500, 250, -5250), pm1);
	items[ind] = new TowerActor(parts[ind], boundaries[ind++], 250,
	new Vector3(7000, 250, -7750), pm2);
	items[ind] = new TowerActor(parts[ind], boundaries[ind++], 250,
	new Vector3(7250, 250, 6010), pm3);
}

} // class Level2
