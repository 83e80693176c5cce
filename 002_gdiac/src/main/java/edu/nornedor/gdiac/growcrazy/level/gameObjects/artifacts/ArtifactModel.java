package edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Bounceable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Updatable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;
import edu.nornedor.gdiac.util.Tick;
import edu.nornedor.gdiac.util.animation.Animation;
import edu.nornedor.gdiac.util.animation.ScorePopUpAnimation;

/**
 * Physics-based artifact object that can be held, placed on shelves and scored.
 *
 * @see Updatable
 * @see Visible
 */
public class ArtifactModel implements Model, SingleBody, Visible, Updatable, Bounceable {
    public BitmapFont displayFont;
    public Array<Animation> textAnimations;
    public boolean stopScoring;
    public int score; //meter that keeps track of how long this artifact has been safely on the shelf
    protected Tick secondTick; //to make sure score is added at intervals instead of all at once; used only when artifact is on shelf
    public boolean held;
    public int ID;
    public int teamTag;
    public boolean beenHit;//! Used to signal artifacts whether they have been hit by any Branch.
    public boolean ownerScoreAdded; //!! this var is used to figure out if the owner has scored for breaking this thing
    public Branch lastHitBy; // the most recent branch that hit this artifact; used to figure out who to add score to if artifact fell off screen
    private Rectangle rectangle;

    public boolean isOnShelf;

    /**
     * The obstacle data representing this ArtifactModel.
     */
    private BoxObstacle artifactObstacle; //! Phys model of this Artifact.

    private int matchID;

    /**
     * Sensor used by sensors.
     */
    public PolygonShape sensorShape;
    /**
     * Name of sensor used to detect possible grow collision.
     */
    private String sensorName;

    /**
     * Creates a new ArtifactModel at the given position.
     *
     * @param x Horizontal position in world coordinates
     * @param y Vertical position in world coordinates
     * @param width  The object width in world units
     * @param height The object height in world units
     */
    public ArtifactModel(float x, float y, float width, float height, int ID, int matchID) {
        artifactObstacle = new BoxObstacle(x, y, width, height);
        artifactObstacle.setDensity(0.5f);

        // Only the rectangle's position is refreshed later, so its width and height stay at the
        // construction values.
        this.rectangle = new Rectangle(x, y, width, height);
        this.ID = ID;
        this.matchID = matchID;

        // -1 marks an artifact that belongs to no team until a caller assigns one.
        teamTag = -1;

        sensorName = "artifact";

        // Scoring waits on this one-second tick, so a shelved artifact gains points once per
        // interval rather than every frame.
        secondTick = new Tick(1.0f);
    }

    /**
     *
     * @return the rectangle hitbox for this Artifact.
     */
    public Rectangle getRectangle(){
        // The same Rectangle instance is moved to the body position and returned on every call, so
        // callers holding it see it change.
        this.rectangle.setPosition(this.artifactObstacle.getPosition());
        return this.rectangle;
    }

    public int getMatchID() {
        return matchID;
    }

    public String getSensorName() {
        return sensorName;
    }

    /**
     * Activate Physics for this ArtifactModel.
     *
     * @param world Reference to the physics world.
     */
    @Override
    public void activatePhysics(World world) {
        artifactObstacle.activatePhysics(world);
        // The body only exists after activatePhysics, so the user data is set afterwards; contact
        // handling can then map the body back to this model.
        artifactObstacle.getBody().setUserData(this);

        // Create the sensor fixture
        Vector2 sensorCenter = new Vector2(0, 0);
        FixtureDef sensorDef = new FixtureDef();
        sensorDef.density = 0;
        sensorDef.isSensor = true;
        // setAsBox takes half-extents, so width / 1.7 makes the sensor about 18% wider than the
        // body. For example, a width of 1.7 gives a sensor half-width of 1.0 against a body
        // half-width of 0.85.
        sensorShape = new PolygonShape();

        // Make sure sensor is slightly bigger than the model
        sensorShape.setAsBox(artifactObstacle.getWidth() / 1.7f,
                artifactObstacle.getHeight() / 1.7f,
                sensorCenter, 0.0f);

        sensorDef.shape = sensorShape;
        Fixture sensorFixture = artifactObstacle.getBody().createFixture( sensorDef );
        // The sensor fixture is tagged with the "artifact" name, while the body carries this
        // model, so a contact can tell the sensor from the body.
        sensorFixture.setUserData(getSensorName());
    }

    /**
     * Deactivate Physics for this ArtifactModel.
     *
     * @param world Reference to the physics world.
     */
    @Override
    public void deactivatePhysics(World world) {
        artifactObstacle.deactivatePhysics(world);
        sensorShape.dispose();
    }

    /**
     * Use this to know if the model has been removed from the physics engine.
     *
     * @return true if the body was removed from the physics engine.
     */
    @Override
    public boolean deactivated() {
        return (artifactObstacle == null || artifactObstacle.getBody() == null);
    }

    @Override
    public float getWidth() {
        return artifactObstacle.getWidth();
    }

    @Override
    public float getHeight() {
        return artifactObstacle.getHeight();
    }

    @Override
    public float getX() {
        return artifactObstacle.getX();
    }

    @Override
    public float getY() {
        return artifactObstacle.getY();
    }

    @Override
    public float getAngle() {
        return artifactObstacle.getAngle();
    }

    @Override
    public Body getBody() {
        return artifactObstacle.getBody();
    }

    @Override
    public void draw(GameCanvas canvas){
        artifactObstacle.draw(canvas);
    }

    /**
     * Draws the physics object.
     *
     * @param canvas Drawing context
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
        artifactObstacle.drawDebug(canvas);
        // The sensor outline is drawn blue while on a shelf and red otherwise.
        Color color = isOnShelf ? Color.BLUE : Color.RED;
        canvas.drawPhysics(sensorShape, color, artifactObstacle.getX(), artifactObstacle.getY(), artifactObstacle.getAngle(), artifactObstacle.getDrawScale().x, artifactObstacle.getDrawScale().y);
    }

    /**
     * Sets the drawScale for this artifact.
     *
     * @param scale The new scale.
     */
    @Override
    public void setDrawScale(Vector2 scale) {
        artifactObstacle.setDrawScale(scale);
    }

    /**
     * Places this artifact in a spot above the player, clipped slightly into them.
     *
     * @param avatar This player to place the artifact above.
     */
    public void setPosAbovePlayer(PlayerModel avatar){
        // The artifact's bottom ends up h/6 below the player's top. With player y 5 and height 2,
        // and artifact height 1.2: pY = 5 + 1 + 0.4 = 6.4, so the bottom is at 5.8 against a top
        // of 6.
        float pY = avatar.getObstacle().getY() + avatar.getObstacle().getHeight()/2f + artifactObstacle.getHeight()/3f;
        artifactObstacle.setPosition(new Vector2(avatar.getObstacle().getX(), pY));
        // Zeroing the velocity keeps leftover motion from carrying the artifact off the spot it
        // was just placed on.
        artifactObstacle.setLinearVelocity(new Vector2(0,0));
    }

    /**
     * Places this artifact in a spot above the given shelf. Also spawns the artifact particles
     *
     * @param shelf This shelf to place the artifact above.
     */
    public void setPosOnShelf(ShelfModel shelf) {
        // The artifact is placed one world unit above the shelf's y.
        float pY = shelf.getY() + 1;

        float pX;

        // Within 0.5 units of the shelf's x, the artifact snaps to the shelf center.
        if (Math.abs(artifactObstacle.getX() - shelf.getX()) < 0.5f) {
            pX = shelf.getX();
        } else {
            float shelfHalfWidth = shelf.getWidth() / 2f;
            float artifactHalfWidth = artifactObstacle.getWidth() / 2f;

            // Otherwise x is clamped so the artifact stays over the shelf. With shelf x 10, width
            // 4 and artifact width 1, the range is [8.5, 11.5], so an x of 12 becomes 11.5. An
            // artifact wider than the shelf always lands at the lower bound.
            pX = Math.max(Math.min(artifactObstacle.getX(), shelf.getX() + shelfHalfWidth - artifactHalfWidth), shelf.getX() - shelfHalfWidth + artifactHalfWidth);
        }
        //spawn particle effects
        ParticleManager.spawnParticles(new Vector2(shelf.getX()*32, shelf.getY()*32 + (shelf.getHeight()/2)*32), "putback");

        artifactObstacle.setPosition(new Vector2(pX, pY));
        artifactObstacle.setLinearVelocity(new Vector2(0,0));
        // Nothing in this class clears isOnShelf again.
        isOnShelf = true;
    }

    @Override
    public SimpleObstacle getObstacle(){
        return artifactObstacle;
    }

    /**
     * adds 2 points worth of score to this artifact, called every second the artifact has been on the shelf
     * @param dt time passed between fps, used for tick
     */
    public void updateScore(float dt){
        // textAnimations and displayFont are not set by the constructor, so they must be assigned
        // before the first scoring tick.
        if(secondTick.ticked() && !stopScoring && isOnShelf){
            score += 2;
            //also need to spawn an animation
            textAnimations.add(new ScorePopUpAnimation(2, this, displayFont));
        }else if(!secondTick.isActive){
            secondTick.reset();
        }
        secondTick.update(dt);
    }

    /**
     * Updates the object's physics state (NOT game logic).
     *
     * @param dt The time step.
     */
    @Override
    public void update(float dt){
        //keep score
        updateScore(dt);

        //handle held physics
        if (held) {
            // The angle is zeroed before rotation is locked so the held artifact stays level;
            // releasing it lets it rotate again.
            artifactObstacle.setAngle(0); //!!Removes any hanging rotation while the artifact is held.
            artifactObstacle.setFixedRotation(true);
        } else {
            artifactObstacle.setFixedRotation(false);
        }
    }

}
