package edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.util.animation.FilmStripController;

/**
 * Breakable artifact drawn as a bowl with a fish over it. The fish swims normally, flops while
 * breaking, then settles on a flop strip that clamps once broken.
 */
public class FishBowl extends BreakableArtifact {
    public TextureRegion bowl;
    public FilmStripController fishSwim;
    public FilmStripController fishFlop;
    public FilmStripController fishDead;
    public FilmStripController current;

    /**
     * Instantiate a new artifact.
     *  @param x  X location in world coordinates
     * @param y  Y location in world coordinates
     * @param width    Width of object in world units
     * @param height   Height of object in world units
     * @param ID             The object's ID
     * @param matchID        The ID of the object this one is matched with
     * @param timeUntilBreak The age at which this artifact will break
     */
    public FishBowl(float x, float y, float width, float height, int ID, int matchID, int timeUntilBreak) {
        super(x, y, width, height, ID, matchID, timeUntilBreak, 1);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Checking against both fishFlop and fishDead keeps the flop from being reassigned every
        // frame, and from replacing fishDead once the bowl is broken.
        if (isBreaking && current != fishFlop && current != fishDead) {
            current = fishFlop;
        } else if (isBroken() && current != fishDead) {
            current = fishDead;
        }
        // current is first set in reset(), so reset() must run before the first update or draw.
        current.step(dt);
    }

    @Override
    public void draw(GameCanvas canvas) {
        // Turns the region's pixel size into the object's screen size. With width 2, draw scale 32
        // and a 64 px region, sx = 32 * 2 / 64 = 1.
        float sx = getObstacle().getDrawScale().x * getWidth() / bowl.getRegionWidth();
        float sy = getObstacle().getDrawScale().y * getHeight() / bowl.getRegionHeight();

        canvas.draw(bowl, Color.WHITE,
                bowl.getRegionWidth() / 2, bowl.getRegionHeight() / 2,
                getX() * getObstacle().getDrawScale().x, getY() * getObstacle().getDrawScale().y,
                this.getAngle(), sx, sy);
        // Scaled from the strip's own frame size, so the fish fills the same box even if its
        // frames differ from the bowl.
        sx = getObstacle().getDrawScale().x * getWidth() / current.filmStrip.getRegionWidth();
        sy = getObstacle().getDrawScale().y * getHeight() / current.filmStrip.getRegionHeight();
        canvas.draw(current.filmStrip, Color.WHITE,
                current.filmStrip.getRegionWidth() / 2, current.filmStrip.getRegionHeight() / 2,
                getX() * getObstacle().getDrawScale().x, getY() * getObstacle().getDrawScale().y,
                this.getAngle() + (float)Math.PI, sx, sy);
    }

    /**
     * Rebuilds all three controllers and starts over on the swim animation.
     */
    public void reset() {
        fishSwim = new FilmStripController(StaticAssets.filmstrips.get("fish_swim").copy(), 0.1f, FilmStripController.FilmType.WRAP);
        // Each controller uses its own copy() of its strip, so no two bowls share one.
        // fishDead differs only by CLAMP instead of WRAP.
        fishFlop = new FilmStripController(StaticAssets.filmstrips.get("fish_flop").copy(), 0.1f, FilmStripController.FilmType.WRAP);
        fishDead = new FilmStripController(StaticAssets.filmstrips.get("fish_flop").copy(), 0.1f, FilmStripController.FilmType.CLAMP);

        current = fishSwim;
    }
}
