package edu.nornedor.gdiac.molechelinmadness.model.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.molechelinmadness.GameCanvas;
import edu.nornedor.gdiac.molechelinmadness.model.Mole;

/**
 * A physics object: one Box2D body with its fixtures, its texture and its contacts with moles.
 * <p>
 * Its settings may be changed before the body exists; they are kept in the body and fixture
 * definitions and apply when activatePhysics creates it. Positions are in world units.
 */
public abstract class Obstacle {
    /** The definition of the body, kept until it is created */
    protected BodyDef bodyinfo;
    /** The definition of the fixtures */
    protected FixtureDef fixture;
    /** The body, or null while it is not in a world */
    protected Body body;

    /** The texture, drawn about origin */
    protected TextureRegion texture;
    /** The pivot of the texture, in texture pixels */
    protected Vector2 origin;
    /** The pixels per world unit */
    protected Vector2 drawScale;

    /** The name from the level data */
    private String name;
    /** The type code of the object */
    private int type;
    /** The moles touching this body, once per touching fixture pair */
    private Array<Mole> contactMoles;

    /**
     * Creates an object at the given position
     *
     * @param x the x coordinate in world units
     * @param y the y coordinate in world units
     */
    protected Obstacle(float x, float y) {
        bodyinfo = new BodyDef();
        bodyinfo.type = BodyDef.BodyType.DynamicBody;
        bodyinfo.position.set(x, y);
        fixture = new FixtureDef();
        origin = new Vector2();
        drawScale = new Vector2(1, 1);
        contactMoles = new Array<>();
    }

    /**
     * Creates the fixtures of the body
     */
    protected abstract void createFixtures();

    /**
     * Draws the object
     *
     * @param canvas the drawing context
     */
    public abstract void draw(GameCanvas canvas);

    /**
     * Creates the body in a world
     *
     * @param world the world
     */
    public void activatePhysics(World world) {
        body = world.createBody(bodyinfo);
        body.setUserData(this);
        createFixtures();
    }

    /**
     * Removes the body from its world
     *
     * @param world the world
     */
    public void deactivatePhysics(World world) {
        if (body != null) {
            bodyinfo.position.set(body.getPosition());
            bodyinfo.angle = body.getAngle();
            world.destroyBody(body);
            body = null;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getX() {
        return body != null ? body.getPosition().x : bodyinfo.position.x;
    }

    public float getY() {
        return body != null ? body.getPosition().y : bodyinfo.position.y;
    }

    public float getAngle() {
        return body != null ? body.getAngle() : bodyinfo.angle;
    }

    /**
     * Turns the object, keeping its position
     *
     * @param angle the angle in radians
     */
    public void setAngle(float angle) {
        bodyinfo.angle = angle;
        if (body != null) {
            body.setTransform(body.getPosition(), angle);
        }
    }

    /**
     * Moves the object, keeping its angle
     *
     * @param x the x coordinate in world units
     * @param y the y coordinate in world units
     */
    public void setPosition(float x, float y) {
        bodyinfo.position.set(x, y);
        if (body != null) {
            body.setTransform(x, y, body.getAngle());
            body.setAwake(true);
        }
    }

    public float getVX() {
        return body != null ? body.getLinearVelocity().x : bodyinfo.linearVelocity.x;
    }

    public float getVY() {
        return body != null ? body.getLinearVelocity().y : bodyinfo.linearVelocity.y;
    }

    public void setBodyType(BodyDef.BodyType type) {
        bodyinfo.type = type;
        if (body != null) {
            body.setType(type);
        }
    }

    public void setSensor(boolean sensor) {
        fixture.isSensor = sensor;
    }

    public void setDensity(float density) {
        fixture.density = density;
    }

    public void setFriction(float friction) {
        fixture.friction = friction;
    }

    public void setRestitution(float restitution) {
        fixture.restitution = restitution;
    }

    /**
     * Sets the texture and puts its pivot at the centre of the region
     *
     * @param texture the texture
     */
    public void setTexture(TextureRegion texture) {
        this.texture = texture;
        origin.set(texture.getRegionWidth() / 2.0f, texture.getRegionHeight() / 2.0f);
    }

    public TextureRegion getTexture() {
        return texture;
    }

    public void setDrawScale(Vector2 scale) {
        drawScale.set(scale);
    }

    /**
     * Records a mole that starts touching this body
     *
     * @param mole the mole
     */
    public void addContact(Mole mole) {
        contactMoles.add(mole);
    }

    /**
     * Forgets a mole that stops touching this body
     *
     * @param mole the mole
     */
    public void removeContact(Mole mole) {
        contactMoles.removeValue(mole, true);
    }

    /**
     * Returns whether a mole touches this body
     *
     * @return whether a mole touches this body
     */
    public boolean isContacting() {
        return contactMoles.size > 0;
    }

    /**
     * Returns the mole that touched this body last, or null if none touches it
     *
     * @return the mole that touched this body last
     */
    public Mole getContactMole() {
        return contactMoles.size > 0 ? contactMoles.peek() : null;
    }

    /**
     * Returns whether the body takes part in the simulation
     *
     * @return whether the body takes part in the simulation
     */
    public boolean isActive() {
        return body != null && body.isActive();
    }

    /**
     * Takes the body in or out of the simulation; an inactive body touches nothing.
     *
     * @param active whether the body takes part in the simulation
     */
    public void setActive(boolean active) {
        bodyinfo.active = active;
        if (body != null) {
            body.setActive(active);
        }
    }

    /**
     * Sets the velocity
     *
     * @param vx the horizontal velocity in world units per second
     * @param vy the vertical velocity in world units per second
     */
    public void setVelocity(float vx, float vy) {
        bodyinfo.linearVelocity.set(vx, vy);
        if (body != null) {
            body.setLinearVelocity(vx, vy);
        }
    }

    /**
     * Sets the turning speed
     *
     * @param omega the angular velocity in radians per second
     */
    public void setAngularVelocity(float omega) {
        bodyinfo.angularVelocity = omega;
        if (body != null) {
            body.setAngularVelocity(omega);
        }
    }
}
