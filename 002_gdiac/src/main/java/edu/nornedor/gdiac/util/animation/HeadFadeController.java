/*
 * Plays screen transitions one at a time from a static queue shared by all callers. begin queues a
 * head-cutout fade-in followed by a fade-out. Each update either advances the front animation by
 * the frame delta or drops it once it has ended. draw renders the screen through the callback,
 * then the front animation over it.
 */
package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Queue;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.StaticAssets;

import java.util.function.Consumer;

public class HeadFadeController {
    public static Queue<Animation> fadeQueue = new Queue<Animation>();
    public static void update(){
        // Removing a finished animation uses up that call, so the next one starts updating on the
        // following call. The time step comes from Gdx.graphics, not from an argument.
        if(fadeQueue.isEmpty() || fadeQueue.get(0).end()){
            if(!fadeQueue.isEmpty()){
                fadeQueue.removeFirst();
            }
        } else {
            fadeQueue.get(0).update(Gdx.graphics.getDeltaTime());
        }
    }

    public static void draw(GameCanvas canvas, Consumer<Integer> screenDraw){
        // The screen is drawn first so the transition lies over it. The callback gets 0.
        screenDraw.accept(0);
        canvas.begin();
        if(!fadeQueue.isEmpty()){
            fadeQueue.get(0).draw(canvas);
        }
        canvas.end();
    }

    public static void begin(){
        fadeQueue.addLast(new HeadFadeInAnimation(StaticAssets.textures.get("head_cutout").getTexture()));
        fadeQueue.addLast(new HeadFadeOutAnimation(StaticAssets.textures.get("head_cutout").getTexture()));
    }
}
