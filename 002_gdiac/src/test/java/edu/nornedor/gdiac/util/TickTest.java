/*
 * Checks Tick: it counts only after reset and reports each expiry exactly once.
 */
package edu.nornedor.gdiac.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TickTest {
    @Test
    void ticksOncePerCountAndOnlyWhileActive() {
        Tick tick = new Tick(1);
        tick.update(2);
        assertFalse(tick.ticked(), "a new tick is inactive");

        tick.reset();
        // 0.6 and then 0.6 again makes 1.2, which passes the count of 1.
        tick.update(0.6f);
        assertFalse(tick.ticked());
        tick.update(0.6f);
        assertTrue(tick.currentTick < 0);
        assertTrue(tick.ticked());
        assertFalse(tick.ticked(), "a tick reports once per count");
        // 1.1 alone exceeds the count again.
        tick.update(1.1f);
        assertTrue(tick.ticked(), "and counts again after reporting");
    }
}
