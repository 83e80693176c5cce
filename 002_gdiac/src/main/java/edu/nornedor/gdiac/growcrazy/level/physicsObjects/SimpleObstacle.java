package edu.nornedor.gdiac.growcrazy.level.physicsObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

/**
 * A physics object made of one Box2D body.
 * <p>
 * The body state (type, position, angle, velocity, flags) and the material are kept here while no
 * body exists, so every setter and getter works before activatePhysics and after
 * deactivatePhysics. Bodies are dynamic unless set otherwise. The obstacle's own fixtures carry no
 * user data, unlike the named sensors the models add; the body's user data is left to the model
 * that owns the obstacle.
 */
public abstract class SimpleObstacle {
    /** The body, or null while the obstacle is not in a world */
    protected Body body;
    /** The body state used when the body is created, and kept when it is destroyed */
    protected BodyDef bodyinfo;
    /** The material of the obstacle's fixtures */
    protected FixtureDef fixture;
    /** The scale from world units to drawing units */
    public Vector2 drawScale;
    /** The texture drawn over the body, or null */
    protected TextureRegion texture;
    /** A label for the obstacle */
    private String name;

    /**
     * Creates a dynamic obstacle at a position in world units.
     *
     * @param x the x-coordinate of the centre
     * @param y the y-coordinate of the centre
     */
    protected SimpleObstacle(float x, float y) {
        bodyinfo = new BodyDef();
        bodyinfo.type = BodyDef.BodyType.DynamicBody;
        bodyinfo.position.set(x, y);
        fixture = new FixtureDef();
        drawScale = new Vector2(1, 1);
    }

    /**
     * Creates the body and its fixtures in a world.
     *
     * @param world the physics world
     */
    public void activatePhysics(World world) {
        body = world.createBody(bodyinfo);
        createFixtures();
    }

    /**
     * Destroys the body, keeping its last state. getBody() is null afterwards.
     *
     * @param world the physics world
     */
    public void deactivatePhysics(World world) {
        if (body != null) {
            bodyinfo.position.set(body.getPosition());
            bodyinfo.angle = body.getAngle();
            bodyinfo.linearVelocity.set(body.getLinearVelocity());
            bodyinfo.active = body.isActive();
            world.destroyBody(body);
            body = null;
            releaseFixtures();
        }
    }

    /** Creates the obstacle's fixtures on the body from its shape and material. */
    public abstract void createFixtures();

    /** Destroys the obstacle's fixtures, keeping the body. */
    public abstract void releaseFixtures();

    /**
     * Returns the width in world units.
     *
     * @return the width in world units
     */
    public abstract float getWidth();

    /**
     * Returns the height in world units.
     *
     * @return the height in world units
     */
    public abstract float getHeight();

    /**
     * Outlines the shape of the obstacle.
     *
     * @param canvas the drawing context, between beginDebug and endDebug
     */
    public abstract void drawDebug(GameCanvas canvas);

    /** Rebuilds the obstacle's fixtures after a change of material. */
    private void refreshFixtures() {
        if (body != null) {
            releaseFixtures();
            createFixtures();
        }
    }

    public Body getBody() {
        return body;
    }

    public float getX() {
        return body != null ? body.getPosition().x : bodyinfo.position.x;
    }

    public float getY() {
        return body != null ? body.getPosition().y : bodyinfo.position.y;
    }

    /**
     * Returns a new vector holding the position of the centre.
     *
     * @return a new vector holding the position of the centre
     */
    public Vector2 getPosition() {
        return new Vector2(getX(), getY());
    }

    /**
     * Returns the angle in radians.
     *
     * @return the angle in radians
     */
    public float getAngle() {
        return body != null ? body.getAngle() : bodyinfo.angle;
    }

    public void setPosition(float x, float y) {
        if (body != null) {
            body.setTransform(x, y, body.getAngle());
        } else {
            bodyinfo.position.set(x, y);
        }
    }

    public void setPosition(Vector2 position) {
        setPosition(position.x, position.y);
    }

    public void setX(float x) {
        setPosition(x, getY());
    }

    /**
     * Sets the angle in radians.
     *
     * @param angle the angle in radians
     */
    public void setAngle(float angle) {
        if (body != null) {
            body.setTransform(body.getPosition(), angle);
        } else {
            bodyinfo.angle = angle;
        }
    }

    /**
     * Returns a new vector holding the linear velocity.
     *
     * @return a new vector holding the linear velocity
     */
    public Vector2 getLinearVelocity() {
        return new Vector2(body != null ? body.getLinearVelocity() : bodyinfo.linearVelocity);
    }

    public void setLinearVelocity(Vector2 velocity) {
        if (body != null) {
            body.setLinearVelocity(velocity);
        } else {
            bodyinfo.linearVelocity.set(velocity);
        }
    }

    public float getVX() {
        return getLinearVelocity().x;
    }

    public float getVY() {
        return getLinearVelocity().y;
    }

    public void setVX(float vx) {
        setLinearVelocity(new Vector2(vx, getVY()));
    }

    public void setVY(float vy) {
        setLinearVelocity(new Vector2(getVX(), vy));
    }

    public void setBodyType(BodyDef.BodyType type) {
        bodyinfo.type = type;
        if (body != null) {
            body.setType(type);
        }
    }

    public void setDensity(float density) {
        fixture.density = density;
        refreshFixtures();
    }

    public void setFriction(float friction) {
        fixture.friction = friction;
        refreshFixtures();
    }

    public void setRestitution(float restitution) {
        fixture.restitution = restitution;
        refreshFixtures();
    }

    public void setFixedRotation(boolean fixedRotation) {
        bodyinfo.fixedRotation = fixedRotation;
        if (body != null) {
            body.setFixedRotation(fixedRotation);
        }
    }

    public void setGravityScale(float scale) {
        bodyinfo.gravityScale = scale;
        if (body != null) {
            body.setGravityScale(scale);
        }
    }

    /**
     * Returns whether the body takes part in the simulation.
     *
     * @return whether the body takes part in the simulation
     */
    public boolean isActive() {
        return body != null ? body.isActive() : bodyinfo.active;
    }

    public void setActive(boolean active) {
        bodyinfo.active = active;
        if (body != null) {
            body.setActive(active);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vector2 getDrawScale() {
        return drawScale;
    }

    public void setDrawScale(Vector2 scale) {
        setDrawScale(scale.x, scale.y);
    }

    public void setDrawScale(float x, float y) {
        drawScale.set(x, y);
    }

    public TextureRegion getTexture() {
        return texture;
    }

    public void setTexture(TextureRegion texture) {
        this.texture = texture;
    }

    /**
     * Updates the obstacle each frame. The body moves with the world, so there is nothing to do.
     *
     * @param dt the time step
     */
    public void update(float dt) {
    }

    /**
     * Draws the texture stretched over the body, rotated with it. Without a texture nothing is
     * drawn.
     *
     * @param canvas the drawing context
     */
    public void draw(GameCanvas canvas) {
        if (texture == null) {
            return;
        }
        float width = texture.getRegionWidth();
        float height = texture.getRegionHeight();
        canvas.draw(texture, Color.WHITE, width / 2, height / 2, getX() * drawScale.x, getY() * drawScale.y,
                getAngle(), getWidth() * drawScale.x / width, getHeight() * drawScale.y / height);
    }
}
