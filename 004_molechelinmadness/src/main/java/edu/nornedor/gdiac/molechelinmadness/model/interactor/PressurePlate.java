/*
 * A floor plate that stays triggered only while something is in contact with it, raising a press
 * sound when it turns on and a release sound when it turns off. initialize must run before
 * refresh, since refresh draws on the strip built there. Each refresh calls setFrame before
 * updating the trigger, so the frame shown follows the trigger state from the previous refresh.
 */
package edu.nornedor.gdiac.molechelinmadness.model.interactor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.SoundController;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;
import edu.nornedor.gdiac.util.FilmStrip;

/**
 * Represents a pressure plate. Depends on whether the mole is walking on the plate
 * or not to trigger. Must be held for the trigger to be actuated.
 */
public class PressurePlate extends Interactor {

    public class PressureObstacle extends BoxObstacle{
        public PressureObstacle() {
            super(0,0,1,1);
        }


    }

    BoxObstacle body;

    FilmStrip strip;

    /**
     * Creates a pressure plate.
     */
    public PressurePlate(){
        body = new PressureObstacle();
        body.setType(1);
        body.setParentInteractor(this);
    }

    @Override
    public void refresh(float dt) {
        setFrame();

        if (body.isContacting()) {
            // The sound is set only on the step the plate changes to triggered, so holding the
            // plate down does not set it again.
            if (!triggered) {
                sound=SoundController.BUTTON_DOWN;
            }
            triggerOn();
        } else {
            // Likewise, the release sound is set only on the step the plate changes from triggered
            // to not triggered.
            if (triggered) {
                sound=SoundController.BUTTON_UP;
            }
            triggerOff();
        }
    }

    @Override
    public void setDrawScale(Vector2 scale) {
        body.setDrawScale(scale);
    }

    @Override
    public Obstacle getBody() {
        return body;
    }

    /**
     * @return whether the pressureplate is triggered or not.
     */
    @Override
    public boolean getTriggered() {
        return triggered;
    }

    @Override
    public void initialize(AssetDirectory directory, JsonValue json) {
        body.setName(json.name());

        float[] pos = json.get("pos").asFloatArray();
        body.setPosition(pos[0],pos[1]);
        float[] size = json.get("size").asFloatArray();
        body.setDimension(size[0],size[1]);

        String key = json.get("texture").asString();
        strip = new FilmStrip( directory.getEntry( key, Texture.class ), 1, 2, 2,0,0,340,25);
        // Frame 1 is the unpressed frame that setFrame picks when not triggered, so the plate
        // starts raised.
        strip.setFrame(1);
        body.setTexture(strip);

        body.setBodyType(BodyDef.BodyType.StaticBody);
        // As a Box2D sensor the plate reports contact without pushing the mole back.
        body.setSensor(true);

        // sets density, friction and restitution
        body.setDensity(1);
        body.setFriction(1);
        body.setRestitution(0);

        // sets no sound
        sound = SoundController.NO_SOUND;
    }

    private void setFrame(){
        if(triggered){
            strip.setFrame(0);
        } else {
            strip.setFrame(1);
        }
    }

}
