/*
 * Abstract named input scheme with one boolean poll per game action and a reset to default
 * mappings, which keyboard and controller subclasses implement.
 */
package edu.nornedor.gdiac.util.bindings;

public abstract class Binding {
    public String name;

    public Binding(String name) {
        this.name = name;
    }

    public abstract boolean getCut();

    public abstract boolean getDash();

    public abstract boolean getPause();

    public abstract boolean getJump();

    public abstract boolean getPickUp();

    public abstract boolean getPickUp2();

    public abstract boolean getDrop();

    public abstract boolean getClimb();

    /**
     * Subclasses restore default mappings here; the keyboard constructor calls it when no binding
     * JSON is given.
     */
    public abstract void reset();
}
