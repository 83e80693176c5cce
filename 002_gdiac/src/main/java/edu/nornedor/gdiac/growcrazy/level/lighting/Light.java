/*
 * Describes a light by a 3D position, a color and an attenuation vector, each settable whole or by
 * separate float components.
 */
package edu.nornedor.gdiac.growcrazy.level.lighting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

public interface Light {

    public Vector3 getPosition();

    public Color getColor();

    public Vector3 getAttenuation();

    public void setPosition(Vector3 position);

    public void setPosition(float x, float y, float z);

    public void setAttenuation(Vector3 attenuation);

    public void setAttenuation(float constant, float linear, float quadratic);

    public void setColor(Color color);

    /**
     * Takes only red, green and blue, with no alpha, unlike the Color overload.
     */
    public void setColor(float r, float g, float b);

    public void update();

}
