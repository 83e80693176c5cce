package edu.nornedor.gdiac.molechelinmadness.model.interactor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.GameCanvas;
import edu.nornedor.gdiac.molechelinmadness.SoundController;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;
import edu.nornedor.gdiac.util.FilmStrip;

/**
 * Represents a button that can be pressed (as opposed to a pressure plate that must
 * always be held down).
 */
public class Button extends Interactor {

    /**
     * Represents a button with a texture, that when run triggers the parent's triggers.
     * This button is not a sensor, so the player can come into contact with it.
     */
    public class ButtonObstacle extends BoxObstacle{

        /**
         * True while a mole is in contact; it decides whether a highlight is drawn.
         */
        public boolean inRange;

        public ButtonObstacle(float x, float y, float width, float height, boolean inRange) {
            super(x, y, width, height);
            this.inRange = inRange;
        }

        /**
         * Draws the button with its FilmStrip.
         *
         * @param canvas: Drawing context
         */
        @Override
        public void draw(GameCanvas canvas) {
            if (texture != null) {
                // Facing left mirrors the sprite by negating its x scale, and moves the highlight
                // offset to the other side.
                float effect = Button.this.faceLeft ? -1.0f : 1.0f;
                canvas.draw(texture, Color.WHITE, origin.x, origin.y,
                        getX()*drawScale.x, getY()*drawScale.y, getAngle(),
                        effect*getDimension().x, getDimension().y);

                if (inRange) {
                    // An untriggered button shows the normal highlight; a pressed one shows the
                    // pushed highlight.
                    if (!Button.this.triggered) {
                        float xHighlightScale = effect*drawScale.x / Button.this.highlight.getRegionWidth() * getDimension().x * 4;
                        float yHighlightScale = drawScale.y / Button.this.highlight.getRegionHeight() * getDimension().y * 4.5f;
                        canvas.draw(Button.this.highlight, Color.WHITE, Button.this.highlight.getRegionWidth()/2f, Button.this.highlight.getRegionHeight()/2f,
                                getX()*drawScale.x + (effect*texture.getRegionWidth()/4f), getY()*drawScale.y - 2.5f,
                                getAngle(), xHighlightScale, yHighlightScale);
                    } else {
                        float xHighlightScale = effect*drawScale.x / Button.this.highlightDown.getRegionWidth() * getDimension().x * 4;
                        float yHighlightScale = drawScale.y / Button.this.highlightDown.getRegionHeight() * getDimension().y * 4.5f;
                        canvas.draw(Button.this.highlightDown, Color.WHITE, Button.this.highlightDown.getRegionWidth()/2f, Button.this.highlightDown.getRegionHeight()/2f,
                                getX()*drawScale.x + (effect*texture.getRegionWidth()/4f), getY()*drawScale.y - 2.5f,
                                getAngle(), xHighlightScale, yHighlightScale);
                    }
                }
            }
        }
    }

    ButtonObstacle body;
    FilmStrip buttonStrip;
    TextureRegion highlight;
    TextureRegion highlightDown;
    private int currFrame;
    /** Whether this button faces left or not */
    boolean faceLeft;

    /**
     * Creates a new button
     */
    public Button() {
        super();
        // Placeholder geometry; initialize sets the real name, position and size.
        body = new ButtonObstacle(0,0,1,1, false);
        body.setParentInteractor(this);
        body.setType(0);
        buttonStrip = null;
        currFrame = 0;
    }

    /**
     * Idempotent, so refresh can call it on every frame of contact.
     */
    protected void inRangeOn() {
        if (!body.inRange) {
            body.inRange = true;
        }
    }

    protected void inRangeOff() {
        if (body.inRange) {
            body.inRange = false;
        }
    }

    /**
     * Updates the trigger, highlight and sound depending on the contacting mole.
     */
    @Override
    public void refresh(float dt) {
        // The button stays triggered only while the contacting mole keeps interacting; sounds are
        // set only on state changes, so each press and release plays once.
        if (body.isContacting()) {
            inRangeOn();
            if (body.getContactMole().isInteracting()) {
                if (!triggered) {
                    sound = SoundController.BUTTON_DOWN;
                }
                triggerOn();
            } else {
                if (triggered) {
                    sound = SoundController.BUTTON_UP;
                }
                triggerOff();
            }
        } else {
            // Leaving contact releases the trigger without setting BUTTON_UP.
            triggerOff();
            inRangeOff();
        }


    }

    @Override
    public void setDrawScale(Vector2 scale) {
        body.setDrawScale(scale);
    }

    /**
     * @return the body's hitbox.
     */
    @Override
    public Obstacle getBody() {
        return body;
    }

    /**
     * @return whether the button has been pressed/triggered or not.
     */
    @Override
    public boolean getTriggered() {
        return triggered;
    }

    /**
     * initializes the button from json details (extracts the name, position, size, texture)
     *
     * @param directory Directory of read in assets
     * @param json JSON containing asset specifications
     */
    @Override
    public void initialize(AssetDirectory directory, JsonValue json) {
        body.setName(json.name());

        float[] pos = json.get("pos").asFloatArray();
        body.setPosition(pos[0],pos[1]);
        float[] size = json.get("size").asFloatArray();
        body.setDimension(size[0],size[1]);
        faceLeft = json.get("face_left").asBoolean();

        body.setBodyType(BodyDef.BodyType.StaticBody);
        // A solid body, so moles collide with the button instead of passing through.
        body.setSensor(false);

        String key = json.get("texture").asString();
        Texture texture = directory.getEntry(key, Texture.class);
        buttonStrip = new FilmStrip(texture, 1, 2, 2, 0, 0, 100, 50);
        buttonStrip.setFrame(currFrame);
        body.setTexture(buttonStrip);

        // sets no sound
        sound = SoundController.NO_SOUND;

        highlight = new TextureRegion(directory.getEntry("button highlight", Texture.class));
        highlightDown = new TextureRegion(directory.getEntry("button pushed highlight", Texture.class));
    }

    /**
     * Sets the frame of the button: 1 when triggered, 0 otherwise
     */

    public void setFrame() {
        if(triggered){
            buttonStrip.setFrame(1);
            currFrame = 1;
        } else{
            buttonStrip.setFrame(0);
            currFrame = 0;
        }
    }
}
