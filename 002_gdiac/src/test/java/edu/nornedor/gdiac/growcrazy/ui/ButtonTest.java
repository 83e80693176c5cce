/*
 * Checks that Button runs its press, release and hover actions only while active, and only at the
 * right moments. It also checks how hit boxes and neighbours are set.
 */
package edu.nornedor.gdiac.growcrazy.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Rectangle;

class ButtonTest {
    @Test
    void actionsRunOnlyWhileActiveAndHoverOncePerHover() {
        List<String> log = new ArrayList<>();
        Button button = new Button(false);
        button.actionsOnButtonPress.add(i -> log.add("press"));
        button.actionsOnButtonRelease.add(i -> log.add("release"));
        button.actionsOnJustHover.add(i -> log.add("hover"));

        button.onHover();
        button.onButtonPress();
        button.onButtonRelease();
        assertTrue(log.isEmpty(), "an inactive button runs nothing");

        button.active = true;
        // After onHoverDone, two hovers in a row log "hover" once. A release with no press before
        // it logs nothing.
        button.onHoverDone();
        button.onHover();
        button.onHover();
        button.onButtonRelease();
        button.onButtonPress();
        button.onButtonRelease();
        assertEquals(List.of("hover", "press", "release"), log);
    }

    @Test
    void hitBoxesAreGivenByTheirCentreAndMissingNeighboursStay() {
        Button button = new Button(true);
        // The rectangle is given by its centre (200, 288) and size 400 by 576. It covers 0 to 400
        // by 0 to 576, so (10, 570) lies inside.
        button.addHitBox(new Rectangle(200, 288, 400, 576));
        assertTrue(button.hitboxes.get(0).contains(10, 570));
        // A button with no neighbour set returns itself.
        assertSame(button, button.getLeft());
        Button right = new Button(true);
        // Passing null keeps a side pointing at the button itself; only the right neighbour
        // changes.
        button.setNeighbors(null, null, null, right);
        assertSame(right, button.getRight());
        assertSame(button, button.getUp());
    }
}
