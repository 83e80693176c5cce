package edu.nornedor.gdiac.util;

/**
 * An input device a player can join with: the keyboard or one game pad.
 */
public interface KeyBoardOrXBox {
}
