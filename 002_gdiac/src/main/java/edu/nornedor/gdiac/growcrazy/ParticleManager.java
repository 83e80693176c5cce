/*
 * Spawns particle effects by copying a named template from StaticAssets.particles, starting the
 * copy at a position and adding it to one static list shared by all callers. This means
 * StaticAssets must already be filled.
 */
package edu.nornedor.gdiac.growcrazy;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class ParticleManager {
    public static Array<ParticleEffect> particleEffects = new Array<>();

    public static void spawnParticles(Vector2 pos, String particleName) {
        ParticleEffect effect = new ParticleEffect(StaticAssets.particles.get(particleName));
        effect.start();
        effect.setPosition(pos.x, pos.y);
        effect.reset();
        particleEffects.add(effect);
    }

    public static void spawnParticles(Vector2 pos, String particleName, float[] color) {
        ParticleEffect effect = new ParticleEffect(StaticAssets.particles.get(particleName));
        effect.start();
        effect.setPosition(pos.x, pos.y);
        // Tints only the first emitter; color holds RGB triples, for example {1, 0, 0} for red.
        effect.getEmitters().get(0).getTint().setColors(color);
        effect.reset();
        particleEffects.add(effect);
    }
}
