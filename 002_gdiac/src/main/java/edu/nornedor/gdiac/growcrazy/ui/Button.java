package edu.nornedor.gdiac.growcrazy.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.function.Consumer;

/**
 * A button of the menus and of the level report.
 * <p>
 * The screens decide which button has the focus, from the mouse over its hit boxes or from
 * moving along its neighbours, and tell it when it is hovered, pressed and released. An inactive
 * button runs none of its actions. The Integer given to the drawings and actions is not used.
 */
public class Button {
    /** Whether the button runs its actions */
    public boolean active;
    /** Whether the button has the focus */
    public boolean isHovered;
    /** Whether the button is held down */
    public boolean isPressed;
    /** Free data of the screen, such as the label */
    public Object userData;
    /** The neighbours for keyboard and pad movement, or null */
    public Button left, right, up, down;
    /** The areas of the canvas that the button covers */
    public Array<Rectangle> hitboxes = new Array<>();
    /** The drawings for the normal, hovered and pressed button */
    public Consumer<? super Integer> drawButton, drawHover, drawButtonPressed;
    /** The actions run on a press, on a release and when the hover starts */
    public Array<Consumer<Integer>> actionsOnButtonPress = new Array<>();
    public Array<Consumer<Integer>> actionsOnButtonRelease = new Array<>();
    public Array<Consumer<Integer>> actionsOnJustHover = new Array<>();

    /**
     * Creates a button.
     *
     * @param active whether the button starts active
     */
    public Button(boolean active) {
        this.active = active;
    }

    /**
     * Adds a hit box given by its centre and size.
     *
     * @param box the hit box; its x and y are taken as the centre
     */
    public void addHitBox(Rectangle box) {
        box.setCenter(box.x, box.y);
        hitboxes.add(box);
    }

    /**
     * Sets the four neighbours.
     *
     * @param up    the neighbour above
     * @param down  the neighbour below
     * @param left  the neighbour to the left
     * @param right the neighbour to the right
     */
    public void setNeighbors(Button up, Button down, Button left, Button right) {
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
    }

    /** Returns the neighbour to the left, or this button if there is none. */
    public Button getLeft() {
        return left == null ? this : left;
    }

    /** Returns the neighbour to the right, or this button if there is none. */
    public Button getRight() {
        return right == null ? this : right;
    }

    /** Returns the neighbour above, or this button if there is none. */
    public Button getUp() {
        return up == null ? this : up;
    }

    /** Returns the neighbour below, or this button if there is none. */
    public Button getDown() {
        return down == null ? this : down;
    }

    /** Presses the button and runs its press actions. */
    public void onButtonPress() {
        if (!active) {
            return;
        }
        isPressed = true;
        run(actionsOnButtonPress);
    }

    /** Releases a pressed button and runs its release actions. */
    public void onButtonRelease() {
        if (!active || !isPressed) {
            return;
        }
        isPressed = false;
        run(actionsOnButtonRelease);
    }

    /** Gives the button the focus; the hover actions run only when the hover starts. */
    public void onHover() {
        if (isHovered) {
            return;
        }
        isHovered = true;
        if (active) {
            run(actionsOnJustHover);
        }
    }

    /** Takes the focus away, which also lets go of a press. */
    public void onHoverDone() {
        isHovered = false;
        isPressed = false;
    }

    /** Draws the pressed, hovered or normal look; a missing pressed look falls back to the hover one. */
    public void draw() {
        if (isPressed && drawButtonPressed != null) {
            drawButtonPressed.accept(0);
        } else if (isPressed || isHovered) {
            drawHover.accept(0);
        } else {
            drawButton.accept(0);
        }
    }

    private void run(Array<Consumer<Integer>> actions) {
        for (int i = 0; i < actions.size; i++) {
            actions.get(i).accept(0);
        }
    }
}
