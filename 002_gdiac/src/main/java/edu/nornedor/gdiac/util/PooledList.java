package edu.nornedor.gdiac.util;

import java.util.ArrayList;

/**
 * A list that keeps its storage when it is cleared, so it can be refilled every frame without new
 * allocations.
 *
 * @param <E> the element type
 */
public class PooledList<E> extends ArrayList<E> {
}
