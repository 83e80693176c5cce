/*
 * Declares no methods, so it serves only as a type tag.
 */
package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

public interface Collidable {
}
