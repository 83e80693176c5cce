package edu.nornedor.gdiac.molechelinmadness.model.interactor;

import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.molechelinmadness.SoundController;
import edu.nornedor.gdiac.molechelinmadness.model.GameObject;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;

/**
 * Something a mole triggers to move other objects, its targets. Each frame the interactor
 * messages its targets whether it is triggered, and on request whether they are highlighted.
 */
public abstract class Interactor implements GameObject {
    /** Message to a target: the interactor is triggered */
    public static final int TRIGGER_ON = 1;
    /** Message to a target: the interactor is released */
    public static final int TRIGGER_OFF = 2;
    /** Message to a target: show it as moved by the selected interactor */
    public static final int HIGHLIGHT_ON = 3;
    /** Message to a target: stop showing it as moved by the selected interactor */
    public static final int HIGHLIGHT_OFF = 4;

    /** Whether the interactor is triggered */
    protected boolean triggered;
    /** The sound asked for, a SoundController code */
    protected int sound;
    /** The objects this interactor moves */
    private Array<GameObject> targets;

    /**
     * Creates an interactor without targets
     */
    public Interactor() {
        targets = new Array<>();
    }

    /**
     * Adds an object that this interactor moves
     *
     * @param target the object
     */
    public void addTarget(GameObject target) {
        targets.add(target);
    }

    /**
     * Triggers the interactor and its targets
     */
    protected void triggerOn() {
        triggered = true;
        send(TRIGGER_ON);
    }

    /**
     * Releases the interactor and its targets
     */
    protected void triggerOff() {
        triggered = false;
        send(TRIGGER_OFF);
    }

    /**
     * Shows or hides the highlight of the targets
     *
     * @param highlight whether the targets are highlighted
     */
    public void sendHighlight(boolean highlight) {
        send(highlight ? HIGHLIGHT_ON : HIGHLIGHT_OFF);
    }

    /**
     * Messages every target at once
     *
     * @param message the message code
     */
    private void send(int message) {
        for (GameObject target : targets) {
            MessageManager.getInstance().dispatchMessage(this, target, message);
        }
    }

    public abstract void setDrawScale(Vector2 scale);

    public abstract Obstacle getBody();

    public abstract boolean getTriggered();

    @Override
    public int getSound() {
        return sound;
    }

    @Override
    public void resetSound() {
        sound = SoundController.NO_SOUND;
    }

    @Override
    public boolean handleMessage(Telegram msg) {
        return false;
    }
}
