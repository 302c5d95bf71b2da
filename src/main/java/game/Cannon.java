package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import game2.SceneNode;

/**
 * Adds no behaviour of its own. Every constructor argument passes unchanged to BossEnemy.
 */
public class Cannon extends BossEnemy implements Attachable {
    public Cannon(SceneNode image, Launcher hitbox, int maxHealth, Vector3 position, Vector3 orientation, float topSpeed, long startDelay, long minLifetime, long maxLifetime, ActionTable[] anims, float turnRate) {
        super(image, hitbox, maxHealth, position, orientation, topSpeed, startDelay, minLifetime, maxLifetime, anims, turnRate);
    }
}
