/*
 * Declares an empty class with no fields or methods of its own.
 */
package edu.nornedor.gdiac.growcrazy.level.lighting;

public class LightingController {
}
