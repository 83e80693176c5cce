package edu.nornedor.gdiac.util;

/**
 * The keyboard and mouse as an input device. All keyboards count as one device.
 */
public class KeyBoard implements KeyBoardOrXBox {
}
