package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.BedModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Cutter;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Floor;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.LadderModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Wall;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.Bird;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.BirdCage;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.Fish;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.FishBowler;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Bounceable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Bouncy;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Breakable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Collidable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;

import java.util.LinkedList;

/**
 * Box2D contact listener that writes game state straight into the collections given to the
 * constructor. It keeps those references, so the owner sees every change. sensorFixtures,
 * branchesTouchingCutter and branchesTouchingBird need an entry for every player, cutter and bird
 * that can collide, because entries are fetched with get and used without a null check.
 */
public class CollisionController implements ContactListener {
    ObjectSet<Fixture> objectFixtures;
    ObjectMap<PlayerModel, ObjectSet<Fixture>> sensorFixtures;
    ObjectSet<Branch> stems;

    /** Branches currently touching each cutter */
    ObjectMap<Cutter, ObjectSet<Branch>> branchesTouchingCutter;

    /** Branches currently touching each bird */
    ObjectMap<Bird, ObjectSet<Branch>> branchesTouchingBird;

    /**
     *  Records if at least one catchable object hits the ground
     */
    LinkedList<Boolean> objectHit;

    public CollisionController(ObjectSet<Fixture> objectFixtures, ObjectMap<PlayerModel,
            ObjectSet<Fixture>> sensorFixtures, ObjectSet<Branch> stems,
                               ObjectMap<Cutter, ObjectSet<Branch>> branchesTouchingCutter,
                               ObjectMap<Bird, ObjectSet<Branch>> branchesTouchingBird,
                               LinkedList<Boolean> objectHit) {
        this.objectFixtures = objectFixtures;
        this.sensorFixtures = sensorFixtures;
        this.branchesTouchingCutter = branchesTouchingCutter;
        this.branchesTouchingBird = branchesTouchingBird;
        this.stems = stems;
        this.objectHit = objectHit;
    }

    @Override
    public void beginContact(Contact contact) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();
        Body body1 = fix1.getBody();
        Body body2 = fix2.getBody();

        // Fixture user data must be a String or null, and body user data a Model, or these casts
        // throw.
        String fd1 = (String) fix1.getUserData();
        String fd2 = (String) fix2.getUserData();
        Model bd1 = (Model) body1.getUserData();
        Model bd2 = (Model) body2.getUserData();

        // Box2D gives no fixed order for fixtures A and B, so each check runs twice with the pair
        // swapped.
        checkArtifactBegin(bd1, bd2, fix2, fd1);
        checkArtifactBegin(bd2, bd1, fix1, fd2);
        checkPlayerBegin(bd1, bd2, fix2, fd1);
        checkPlayerBegin(bd2, bd1, fix1, fd2);
        checkBirdBegin(bd1, bd2);
        checkBirdBegin(bd2, bd1);
        checkFishBegin(bd1, bd2);
        checkFishBegin(bd2, bd1);
        checkCutterBegin(bd1, bd2);
        checkCutterBegin(bd2, bd1);

    }

    private void checkArtifactBegin(Model bd1, Model bd2, Fixture fix2, String fd1) {
        if (bd1 instanceof ArtifactModel) {
            if (bd2 instanceof Floor) {
                checkArtifactHitFloor((ArtifactModel) bd1, fd1);
            }
            if (bd2 instanceof ShelfModel) {
                checkArtifactHitShelf((ArtifactModel) bd1, fix2, fd1);
            }
        }
    }
    /** If {@code bd1} is an artifact touching a branch or a shelf, handle the plant push or the shelf landing. */
    private void checkArtifactBeginPreSolve(Model bd1, Model bd2, Fixture fix2, String fd1, Contact contact) {
        if (bd1 instanceof ArtifactModel) {
            if (bd2 instanceof Branch) {
                checkArtifactHitPlant((ArtifactModel) bd1, (Branch) bd2, contact);
            }
            if (bd2 instanceof ShelfModel) {
                checkArtifactHitShelf((ArtifactModel) bd1, fix2, fd1);
            }
        }
    }

    private void checkPlayerBegin(Model bd1, Model bd2, Fixture fix2, String fd1) {
        if(bd1 instanceof PlayerModel) {
            if (bd2 instanceof Floor || bd2 instanceof ShelfModel) {
                checkPlayerOnGround((PlayerModel) bd1, fix2, fd1, bd2);
            }
            if (bd2 instanceof LadderModel || bd2 instanceof BedModel) {
                checkPlayerNearLadder((PlayerModel) bd1, bd2, fd1);
            }
            if (bd2 instanceof ArtifactModel) {
                checkPlayerCatchArtifact((PlayerModel) bd1, fd1, (ArtifactModel) bd2);
            }
        }
    }

    private void checkBirdBegin(Model bd1, Model bd2) {
        if(bd1 instanceof Bird) {
            if (bd2 instanceof Floor || bd2 instanceof Wall) {
                checkBirdHitWallOrFloor((Bird) bd1, bd2);
            }
            if (bd2 instanceof BirdCage) {
                checkBirdHitBirdcage((Bird) bd1, bd2);
            }
            if (bd2 instanceof Branch) {
                checkBirdHitBranch((Bird) bd1, bd2);
            }
        }
    }

    private void checkFishBegin(Model bd1, Model bd2) {
        if(bd1 instanceof Fish) {
            if (bd2 instanceof FishBowler) {
                checkFishHitFishbowl((Fish) bd1, bd2);
            }
            if (bd2 instanceof Floor) {
                checkFishHitFloor((Fish) bd1, bd2);
            }
            if (bd2 instanceof Wall) {
                checkFishHitWall((Fish) bd1, bd2);
            }
        }
    }

    private void checkCutterBegin(Model bd1, Model bd2) {
        if(bd1 instanceof Cutter && bd2 instanceof Branch) {
            checkCutterHitBranch((Cutter) bd1, (Branch) bd2);
        }
    }

    /**
     * Called from preSolve, so the bounce is tested on every step the bodies touch, not just the
     * first.
     */
    private void checkBounceBegin(Model bd1, Model bd2) {
        if (bd1 instanceof Bounceable && bd2 instanceof Bouncy) {
            if (bd1 instanceof SingleBody && bd2 instanceof SingleBody) {
                checkBounceableHitBouncy(((SingleBody) bd1),((SingleBody) bd2));
            }
        }
    }

    private void checkArtifactHitPlant(ArtifactModel artifact, Branch branch, Contact contact) {
        // Only an artifact resting on a shelf is pushed, and only within 1 unit of the tip of a
        // branch with no children. The push is a force of 5 away from the branch.
        if (artifact.isOnShelf && ((artifact.getObstacle().getPosition().dst(branch.getWorldTop()) < 1) && branch.getChildren().size == 0)) {
            float fx;
            if (branch.getObstacle().getPosition().x < artifact.getObstacle().getBody().getPosition().x) {
                fx = 5f;
            } else {
                fx = -5f;
            }
            float fy = 0;
            artifact.getObstacle().getBody().applyForce(fx, fy, artifact.getObstacle().getPosition().x, artifact.getObstacle().getPosition().y, false);
            // Keeps the contact on for this step even if a rule in preSolve turned it off.
            contact.setEnabled(true);
            artifact.lastHitBy = branch;
        }
    }

    private void checkArtifactHitShelf(ArtifactModel artifact, Fixture fixture, String sensorName) {
        // Only the artifact's own sensor counts, and a held artifact never lands.
        if(sensorName != null && sensorName.equals(artifact.getSensorName()) && !artifact.held){
            StaticAssets.sounds.get("plant_hit_object").play(Settings.getFxVolFloat());
            artifact.isOnShelf = true;
            objectFixtures.add(fixture);
        }
    }

    private void checkArtifactHitFloor(ArtifactModel artifact, String sensorName) {
        StaticAssets.sounds.get("object_hitting_ground").play(Settings.getFxVolFloat());
        // objectHit must hold at least one element, or set(0, ...) throws.
        objectHit.set(0, true);
        artifact.isOnShelf = false;
        // A Breakable artifact breaks when it hits the floor with vertical speed above 19.5 and
        // its touching fixture is not its own sensor.
        if (artifact instanceof Breakable && Math.abs(artifact.getObstacle().getVY()) > 19.5
                && !artifact.getSensorName().equals(sensorName)) {
            ((Breakable) artifact).setBroken(true);
        }
    }

    /**
     * Checks if {@param player} is above {@param ground} (a Floor or shelf) and player's sensor touched Fixture {@param fixture}.
     * If such occurs, adds the fixture to the ObjectSet of ground fixtures of {@param player}
     *
     * @param player player
     * @param fixture  the Fixture of the floor
     * @param sensorName the name of the sensor that touched the Fixture the description the floor if it is the sensor that was touched, otherwise null if the Fixture that was touched
     * @param ground    the ground
     */
    private void checkPlayerOnGround(PlayerModel player, Fixture fixture, String sensorName, Model ground) {
        Boolean above = false;
        // Above means the ground's top is at or below the player's bottom. A shelf at y 2 with
        // height 1 has its top at 2.5, so a player of height 1 counts as above from y 3.0.
        if((ground instanceof Floor || ground instanceof ShelfModel) && ((SingleBody) ground).getObstacle().getY() + (((SingleBody) ground).getHeight()/2f) <= player.getObstacle().getY() - (player.getObstacle().getHeight()/2f)) {
            above = true;
        }
        if (sensorName != null && sensorName.equals(player.getSensorName()) && above ) {
            player.isGrounded = true;
            player.isJumping = false;
            player.isClimbing = false;
            // The set holds every ground fixture under the sensor, and the player stays grounded
            // until endContact empties it.
            sensorFixtures.get(player).add(fixture);
        }
    }

    /**
     * Checks if the {@param grabbable} is a Ladder and {@param player} touched it and the sensor's name is {@code sensorName}.
     *
     * @param player player
     * @param grabbable  ladder or bed
     * @param sensorName the name of the sensor that touched the Fixture the description the floor if it is the sensor that was touched, otherwise null if the Fixture that was touched
     */
    private void checkPlayerNearLadder(PlayerModel player, Model grabbable, String sensorName) {
        // touching ladder
        if (grabbable instanceof LadderModel && player.getSensorName().equals(sensorName)) {
            // equals returns false for a null sensorName, so unnamed fixtures never enable
            // climbing or grabbing.
            player.canClimb = true;
        }

        // touching ladder or bed
        if (sensorName != null && player.getSensorName().equals(sensorName) ) {
            player.canGrab = true;
        }
    }

    /**
     * Checks if {@param catchSensor} touched {@param artifact}. If such occurs, the player is now holding the object.
     *
     * @param player player
     * @param catchSensor  name of the sensor Fixture to catch
     * @param artifact artifact that the catchSensor touched
     */
    private void checkPlayerCatchArtifact(PlayerModel player, String catchSensor, ArtifactModel artifact) {
        //If a player catches a falling object, have the object become held
        if (player.getCatchSensorName().equals(catchSensor) && !artifact.isOnShelf
                && player.currentObject == -1 && artifact.getObstacle().getVY() < -2) {
            // A catch needs the catch sensor, an artifact falling faster than 2 downward and not
            // on a shelf, and a player holding nothing (currentObject -1).
            StaticAssets.sounds.get("object_pickup").play(Settings.getFxVolFloat());
            player.isCutting = false;
            player.currentObject = artifact.ID;
            artifact.teamTag = player.teamTag;
            artifact.held = true;
            artifact.isOnShelf = false;
            player.isHoldingObject = true;
        }
    }

    //On bird/entity collision with wall or ground, invert that corresponding direction.
    private void checkBirdHitWallOrFloor(Bird b, Model wall) {
        if (wall instanceof Wall) {
            // Each begin contact flips the sign, so two wall hits restore the original direction.
            b.xBounceModifier *= -1;
        } else if (wall instanceof Floor) {
            b.yBounceModifier *= -1;
        }
    }

    //On bird collision with cage, put bird back in cage.
    private void checkBirdHitBirdcage(Bird b, Model cage) {
        // A bird is recaged only once its recageTimer is zero or less and the cage is empty, so
        // one cage never takes two birds.
        if (b.recageTimer <= 0 && !((BirdCage) cage).hasBird) {
            b.isOutOfCage = false;
            b.cage = (BirdCage) cage;
            ((BirdCage) cage).bird = b;
            ((BirdCage) cage).hasBird = true;
            ((BirdCage) cage).current = ((BirdCage) cage).cage;
        }
    }
    private void checkBirdHitBranch(Bird b, Model branch) {
        // Stems are never recorded, so a bird cannot cut them through this set.
        if (!stems.contains((Branch) branch)) {
            branchesTouchingBird.get(b).add((Branch) branch);
        }
    }
    //On fish collision with fishbowl, put it back in fishbowl
    private void checkFishHitFishbowl(Fish b, Model cage) {
        // Same rule as for birds: the timer must have run out and the bowl must be empty.
        if (b.recageTimer <= 0 && !((FishBowler) cage).hasFish) {
            b.isOutOfCage = false;
            b.cage = (FishBowler) cage;
            ((FishBowler) cage).fish = b;
            ((FishBowler) cage).hasFish = true;
            ((FishBowler) cage).current = ((FishBowler) cage).cage;
        }
    }

    //Hit by the floor, so move upward.
    private void checkFishHitFloor(Fish b, Model floor) {
        // Each new floor contact gives the fish an upward impulse of 20.
        b.getObstacle().getBody().applyLinearImpulse(new Vector2(0, 20f), b.getBody().getPosition(), true);
    }

    //Invert xmod if bounced against a wall.
    private void checkFishHitWall(Fish b, Model wall) {
        b.xBounceModifier = -b.xBounceModifier;
    }

    //On cutter intersecting branch, add the branch to the list of branches active to that cutter.
    private void checkCutterHitBranch(Cutter cutter, Branch branch) {
        // Stems are never recorded, so a cutter never sees them.
        if (!stems.contains(branch)) {
            branchesTouchingCutter.get(cutter).add(branch);
            //todo: make sure an out of bounds horizontal branch cannot be cut
        }
    }

    private void checkBounceableHitBouncy(SingleBody bouncer, SingleBody bouncy) {
        // Bounce only above a velocity threshold and when the bouncer is above the bouncy object
        if (Math.abs(bouncer.getObstacle().getVY()) > 5.0f && bouncer.getY() > bouncy.getY()) {
            float playerBounce = 1.55f;
            if (bouncer instanceof PlayerModel) {
                // Player bounce grows with the square of the incoming speed
                playerBounce = Math.abs(bouncer.getObstacle().getVY()) * Math.abs(bouncer.getObstacle().getVY()) / 15.0f;
                System.out.println("Applying player force: " + ((PlayerModel) bouncer).lastY);
            }
            // The impulse opposes the current vertical velocity, so a falling bouncer is pushed
            // up.
            bouncer.getObstacle().getBody().applyLinearImpulse(new Vector2(0, -bouncer.getObstacle().getVY() * playerBounce),
                    bouncer.getObstacle().getPosition(), true);
        }
    }

    @Override
    public void endContact(Contact contact) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();
        Body body1 = fix1.getBody();
        Body body2 = fix2.getBody();

        String fd1 = (String) fix1.getUserData();
        String fd2 = (String) fix2.getUserData();
        Model bd1 = (Model) body1.getUserData();
        Model bd2 = (Model) body2.getUserData();

        checkPlayerEnd(bd1, bd2, fix2, fd1);
        checkPlayerEnd(bd2, bd1, fix1, fd2);
        checkArtifactEnd(bd1, bd2, fd1);
        checkArtifactEnd(bd2, bd1, fd2);
        checkCutterEnd(bd1, bd2);
        checkCutterEnd(bd2, bd1);
    }

    private void checkArtifactEnd(Model bd1, Model bd2, String sensorName) {
        if (bd1 instanceof ArtifactModel) {
            if (bd2 instanceof ShelfModel) {
                checkArtifactFall((ArtifactModel) bd1, sensorName);
            }
        }
    }

    private void checkPlayerEnd(Model bd1, Model bd2, Fixture fix2, String fd1) {
        if(bd1 instanceof PlayerModel) {
            if (bd2 instanceof Floor || bd2 instanceof ShelfModel) {
                checkPlayerLeftGround((PlayerModel) bd1, fd1, fix2);
            }
            if (bd2 instanceof LadderModel || bd2 instanceof BedModel) {
                checkPlayerLeftLadder((PlayerModel) bd1, bd2, fd1);
            }
        }
    }

    private void checkCutterEnd(Model bd1, Model bd2) {
        if(bd1 instanceof Cutter && bd2 instanceof Branch) {
            checkCutterLeftBranch((Cutter) bd1, (Branch) bd2);
        }
    }

    /**
     * If {@param player}'s ground sensor left {@param fixture}, and {@param sensorName} is not null,
     * and the sensor's name is {@code sensorName}, remove the fixture from ObjectSet of ground fixtures of {@param player}.
     * If the ObjectSet of ground fixtures of player is now empty, player is no longer grounded.
     *
     * @param player player
     * @param sensorName the name of the sensor that touched the Fixture the description the floor if it is the sensor that was touched, otherwise null if the Fixture that was touched
     * @param fixture  the Fixture of the floor or shelf
     */
    private void checkPlayerLeftGround(PlayerModel player, String sensorName, Fixture fixture) {
        if (sensorName != null && sensorName.equals(player.getSensorName()) ) {
            sensorFixtures.get(player).remove(fixture);
            // lastY is the player's y at the moment the sensor leaves any ground fixture.
            player.lastY = player.getObstacle().getY();
            // Leaving one fixture while still standing on another keeps the player grounded.
            if (sensorFixtures.get(player).size == 0) {
                player.isGrounded = false;
            }
        }
    }

    /**
     * If {@param player}'s sensor left a ladder and the sensor's name is {@code sensorName},
     * player can no longer climb and stops climbing.
     *
     * If {@param player}'s sensor left a ladder or bed AND player is not currently
     * attached to a ladder AND the sensor's name is {@param sensorName},
     * player can no longer grab.
     *
     * @param player player
     * @param bd2 the ladder
     * @param sensorName the name of the sensor that touched the Fixture the description the floor if it is the sensor that was touched, otherwise null if the Fixture that was touched
     */
    private void checkPlayerLeftLadder(PlayerModel player, Model bd2, String sensorName) {

        // player left climbing sensor
        if (bd2 instanceof LadderModel && player.getSensorName().equals(sensorName) ) {
            player.canClimb = false;
            player.isClimbing = false;
            // Leaving a ladder in mid-air counts as jumping.
            if (!player.isGrounded) {
                player.isJumping = true;
            }
        }

        // player left climbing or catch sensor
        if (sensorName != null && player.getSensorName().equals(sensorName) && player.currentLadder == -1) {
            // While attached to a ladder (currentLadder not -1), the player keeps canGrab.
            player.canGrab = false;
        }
    }

    /** If cutter no longer hits branch, remove the branch from the list of branches currently touching the cutter.*/
    private void checkCutterLeftBranch(Cutter cutter, Branch branch) {
        // Removing a branch that was never added, such as a stem, changes nothing.
        branchesTouchingCutter.get(cutter).remove(branch);
    }

    private void checkArtifactFall(ArtifactModel artifact, String sensorName) {
        if (sensorName != null && sensorName.equals(artifact.getSensorName()) ) {
            artifact.isOnShelf = false;
            artifact.beenHit = true;
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();
        Body body1 = fix1.getBody();
        Body body2 = fix2.getBody();

        String fd1 = (String) fix1.getUserData();
        String fd2 = (String) fix2.getUserData();
        Model bd1 = (Model) body1.getUserData();
        Model bd2 = (Model) body2.getUserData();

        // If neither is collidable or a cutter, then set the contact to false. They should go through each other.
        // OR if one is a bird and the other is a Shelf, one is a cutter, or a fish and a shelf, or ladder to shelf... set to false.
        if (((!(bd1 instanceof Collidable) && (!(bd2 instanceof Collidable))) || bd1 instanceof Cutter || bd2 instanceof Cutter) ||
        ((bd1 instanceof Bird && bd2 instanceof ShelfModel) || (bd1 instanceof ShelfModel && bd2 instanceof Bird)) ||
        ((bd1 instanceof Fish && bd2 instanceof ShelfModel) || (bd1 instanceof ShelfModel && bd2 instanceof Fish)) ||
        ((bd1 instanceof LadderModel && bd2 instanceof ShelfModel) || (bd1 instanceof ShelfModel && bd2 instanceof LadderModel))) {
            // Box2D turns a contact back on every step, so these rules are applied again in each
            // preSolve. Disabled pairs pass through each other.
            contact.setEnabled(false);
        }

        // Re-enable contact for a free bird and an artifact, a fish and the floor, or two resting artifacts on shelves
        if ((bd1 instanceof Bird && bd2 instanceof ArtifactModel && ((Bird)bd1).isOutOfCage) || (bd2 instanceof Bird && bd1 instanceof ArtifactModel && ((Bird)bd2).isOutOfCage) ||
                ((bd1 instanceof Fish && bd2 instanceof Floor) || (bd2 instanceof Fish && bd1 instanceof Floor)) ||
                (bd2 instanceof ArtifactModel && bd1 instanceof ArtifactModel && !((ArtifactModel)bd2).held && !((ArtifactModel)bd1).held && ((ArtifactModel)bd2).isOnShelf && ((ArtifactModel)bd1).isOnShelf )) {
            // This runs after the disabling rule, so these pairs collide even if they matched a
            // rule above.
            contact.setEnabled(true);
        }

        // These run last, so the shelf pass-through and the artifact-branch enable override both
        // rules above.
        checkPlayerPreSolve(bd1, bd2, contact);
        checkPlayerPreSolve(bd2, bd1, contact);
        checkArtifactBeginPreSolve(bd1, bd2, fix2, fd1, contact);
        checkArtifactBeginPreSolve(bd2, bd1, fix1, fd2, contact);
        checkBounceBegin(bd1, bd2);
        checkBounceBegin(bd2, bd1);
    }

    private void checkPlayerPreSolve(Model bd1, Model bd2, Contact contact) {
        if(bd1 instanceof PlayerModel) {
            if (bd2 instanceof ShelfModel) {
                checkPlayerGoThroughShelf((PlayerModel) bd1, (ShelfModel) bd2, contact);
            }
        }
    }

    /**
     * If {@param player} wants to move through {@param shelf} and some conditions are satisfied, player will go through the shelf.
     *
     * @param player the player
     * @param shelf  the shelf
     * @param contact contact to be enabled or disabled
     */
    private void checkPlayerGoThroughShelf(PlayerModel player, ShelfModel shelf, Contact contact){
        //TODO: 0.5 needs to be representative of the shelf since 1 is the size of the player (assuming player size == 1)
        float errorFactor = 0.21f;
        // One-way shelf. The contact is off while the player is dropping, or while the player's
        // bottom plus 0.21 is below shelf centre y plus 0.5. With shelf y 4 and player height 1, y
        // 4.9 gives 4.61 (contact stays) and y 4.7 gives 4.41 (player passes through).
        if (player.isDropping ||
                player.getObstacle().getPosition().y - player.getObstacle().getHeight()/2 + errorFactor <
                        shelf.getObstacle().getPosition().y + 0.5f ) {
            contact.setEnabled(false);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
