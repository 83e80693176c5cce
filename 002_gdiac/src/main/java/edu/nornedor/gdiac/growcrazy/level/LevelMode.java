package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.Listenable;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.input.InputController;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.enums.FSMPlantState;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlantModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.BreakableArtifact;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Updatable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.plantAI.PlantController;
import edu.nornedor.gdiac.growcrazy.ui.Button;
import edu.nornedor.gdiac.util.ScreenListener;
import edu.nornedor.gdiac.util.animation.Animation;

import java.util.Iterator;

/**
 * Base screen for playing a level: runs the update loop, draws the level and
 * handles button navigation with keyboard and mouse.
 */
public abstract class LevelMode implements Screen, InputProcessor, Listenable {

    /**
     * initButtons runs inside the base constructor, so subclass fields are not yet initialized
     * when it is called; only buttons and mouseScale are set by then.
     */
    public LevelMode() {
        mouseScale = new Vector2();
        buttons = new Array<>();
        initButtons();
    }

    protected abstract void initButtons();

    public static final float WORLD_STEP = 1 / 60.0f;
    public static final int WORLD_VELOC = 6;
    public static final int WORLD_POSIT = 2;
    protected boolean paperSound = false;

    /////////////////
    // MODE OBJECTS
    /////////////////
    protected Level level;
    protected LevelLoader levelLoader;
    protected Array<Button> buttons;
    protected Button current;

    public GameCanvas canvas;
    protected ScreenListener listener;
    protected Vector2 mouseScale;

    //////////////
    // LOGIC METHODS
    ///////////////

    /**
     * Reads the input of every controller and leaves the screen if a pause was requested.
     *
     * @return whether to go on updating the level
     */
    public boolean preUpdate() {
        for (InputController input : InputHandler.instances) {
            // The level scale is multiplied by the canvas size over 1024x576. For example, a
            // 2048x1152 canvas doubles the scale before input is read.
            input.readInput(level.bounds, level.scale.cpy().scl(new Vector2(canvas.getWidth() / 1024f, canvas.getHeight() / 576f)));

            // Find it if the game was just paused.
            if (input.didPause()) {
                // Returning false skips update and postUpdate for this frame, but render still
                // calls draw afterwards.
                listener.exitScreen(this, MagicNum.EXIT_PAUSE);
                return false;
            }
        }
        if (listener == null) return true;
        return true;
    }


    /**
     * Method that generically updates the level state.
     * <p>
     * These include the clock, the background, the butler and the owner.
     *
     * @param dt time since the last frame.
     */
    public void update(float dt) {
        // The level completes only once time is out, the owner's score has been added and every
        // text animation has finished. This lets the final score animations play out first, and
        // the isComplete check keeps setComplete from running twice.
        if(level.secondsLeft() <  0 & !level.isComplete() & level.ownerScoreAdded & level.textAnimations.size == 0) {
            level.setComplete(true);
        }
        if(level.ownerScoreAdded) {
            // Once the owner has scored, ladders stop moving horizontally.
            level.ladders.forEach(ladder -> ladder.setVX(0));
        }
        // The clock keeps advancing only until the owner's score is added.
        level.clock.update(dt, !level.ownerScoreAdded);

        level.backgroundController.update(dt);

        butlerUpdate(dt);
        ownerUpdate(dt);


        level.timeInState += dt;
        level.timer += dt;
    }

    /**
     * Checks whether there are any objects placed on a shelf and marks those as being on a shelf.
     * For collisions between objects and shelves.
     */
    protected void checkObjectsOnShelf() {
        for (ArtifactModel art : level.targetList) {
            boolean foundShelf = false;
            for (ShelfModel shelf : level.shelfList) {
                if (shelf.getRectangle().overlaps(art.getRectangle())) {
                    art.isOnShelf = true;
                    foundShelf = true;
                }
            }
            art.isOnShelf = foundShelf;
        }
    }

    protected void butlerUpdate(float dt) {
        // An owner check overrides the butler, so any butler check is cancelled.
        if (level.owner.isChecking()) {
            level.butler.checking = false;
        }
        // A butler check starts when secondsLeft is a multiple of 20 strictly between 0 and
        // timeLimit. With a limit of 60 that is at 40 and 20. The isChecking guard stops the check
        // restarting on every frame that still meets the condition.
        if (level.secondsLeft() % MagicNum.MID_ROUND_TIMER == 0 && level.secondsLeft() < level.timeLimit && level.secondsLeft() > 0 && !level.butler.isChecking()) {
            level.butler.startCheck();
        }
        level.butler.update(dt);

        // A tutorial butler never scores shelves or sets justChecked.
        if (level.butler.isTutorial) { return; }

        // Scores are taken only while the butler is checking and standing at a shelf; otherwise
        // justChecked follows the checking flag.
        if (level.butler.isChecking() && level.butler.onShelf) {
            level.setButlerScores();
        } else {
            if (level.butler.isChecking()) {
                level.justChecked = true;
            } else {
                level.justChecked = false;
            }
        }
    }

    protected void ownerUpdate(float dt) {
        // This holds on every frame while secondsLeft is 0, so startCheck may be called
        // repeatedly.
        if (level.secondsLeft() == 0) {
            level.owner.startCheck();
        }

        level.owner.update(dt);
        // ownerScoreAdded makes setFinalScore run only once per level.
        if (level.owner.arrived & !level.ownerScoreAdded) {
            level.setFinalScore();
            level.ownerScoreAdded = true;
        }
    }

    /**
     * Method that generically update all items that need to move sequentially.
     * <p>
     * These include physics updates in the world, the objects, the plant AI, the music and the controllers.
     *
     * @param dt time since the last frame.
     */
    public void postUpdate(float dt) {
        // Turn the physics engine crank.
        level.world.step(WORLD_STEP, WORLD_VELOC, WORLD_POSIT);

        // Step through objects, updating scoring state and the objects themselves
        for (Model model : level.objects) {
            // A broken artifact stops scoring for good, like one the owner has checked.
            if (model instanceof BreakableArtifact) {
                ((BreakableArtifact) model).stopScoring |= ((BreakableArtifact) model).isBroken();
            }
            if (model instanceof ArtifactModel) {
                ((ArtifactModel) model).stopScoring |= level.owner.isChecking();
                // Once an artifact stops scoring it gets a single 50-point bonus, guarded by its
                // own ownerScoreAdded flag.
                if (((ArtifactModel) model).stopScoring && !((ArtifactModel) model).ownerScoreAdded) {
                    ((ArtifactModel)model).score += 50;
                    ((ArtifactModel)model).ownerScoreAdded = true;
                }
            }
            if (model instanceof Updatable) {
                ((Updatable) model).update(dt);
            }
            if (model instanceof PlantModel) {
                ((PlantModel) model).deactivateBranches(level.world);
            }
        }

        // Step through PlantControllers for the AI
        for (PlantController plantController : level.plantControllers) {
            // When time reaches 0, every plant controller is told the owner is back.
            if(level.secondsLeft() == 0) {
                plantController.setOwnerBack(true);
            }
            plantController.update(level.butler.isChecking());
            level.lullAgroController.update(level.timeInState, plantController);
        }

        // These run once per frame, after all controllers have been updated for this frame.
        level.lullAgroController.incrStateCounter(level.timeInState);
        level.lullAgroController.checkRemainInState(level.timeInState);

        // The hit flag is cleared after all players react, so one hit triggers the expression
        // once.
        if (level.objectHit.get(0)) {
            for (PlayerModel pl : level.players) {
                pl.startExpression(PlayerModel.ALARMED);
            }
            level.objectHit.set(0, false);
        }

        // The first plant controller's state drives the music. level.normal makes the tracks swap
        // only on a state change. With no plant controllers get(0) throws, and the catch skips
        // music for that frame.
        try {
            if (level.plantControllers.get(0).currentState == FSMPlantState.LULL) {
                for (PlayerModel pl : level.players)
                    pl.aggroCalled = false;
                if (!level.normal) {
                    level.aggroMusic.stop(level.aggroMusicID);
                    level.musicID = level.music.loop(Settings.getMusicVolFloat());
                    level.normal = true;
                }
            } else if (level.plantControllers.get(0).currentState == FSMPlantState.AGRO) {
                for (PlayerModel pl : level.players) {
                    if (!pl.aggroCalled) {
                        pl.startExpression(PlayerModel.STUNNED);
                    }
                    pl.aggroCalled = true;
                }
                if (level.normal) {
                    level.music.stop(level.musicID);
                    level.aggroMusicID = level.aggroMusic.loop(Settings.getMusicVolFloat());
                    level.normal = false;
                }
            }
        } catch (Exception e) {
        }

        // After completion only button clicks are handled; player and bird controllers stop once
        // the owner has arrived.
        if (level.complete) {
            registerButtonClicks();
            return;
        } else if(level.owner.arrived) {
            return;
        }

        // all player controllers, now update
        for (PlayerController playerController : level.playerControllers) {
            playerController.updatePlayer();
        }

        for (BirdController birdController : level.birdControllers) {
            birdController.updateBirds();
            birdController.cutTick.update(dt);
        }

    }

    public void reset() {
        // paperSound is cleared so the end sound plays again on the next completion.
        levelLoader.reset();
        paperSound = false;
    }

    // MODE METHODS

    /**
     * Called when this screen becomes the current screen for a Game.
     */
    public void show() {
        level.active = true;
    }

    /**
     * Called when the Screen should render itself.
     * <p>
     * We defer to the other methods update() and draw().  However, it is VERY important
     * that we only quit AFTER a draw.
     *
     * @param delta Number of seconds since last animation frame
     */
    public void render(float delta) {
        // While paused nothing runs, including draw.
        if (level.paused) {
            return;
        }
        // Music starts on the first unpaused frame rather than in show.
        if (!level.playedMusic) {
            level.musicID = level.music.loop(Settings.getMusicVolFloat());
            level.playedMusic = true;
        }
        // Volume is reapplied every frame so settings changes take effect at once on whichever
        // track is playing.
        if (level.normal) {
            level.music.setVolume(level.musicID, Settings.getMusicVolFloat());
        } else {
            level.aggroMusic.setVolume(level.aggroMusicID, Settings.getMusicVolFloat());
        }
        if (preUpdate()) {
            update(delta); // Acts on the model
            postUpdate(delta);
        }
        draw(delta);

    }

    /**
     * Called when the Screen is resized.
     * <p>
     * This can happen at any point during a non-paused state but will never happen
     * before a call to show().
     *
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    public void resize(int width, int height) {
        // This maps window pixels to the standard resolution; a window twice the standard width
        // gives an x factor of 0.5.
        mouseScale.set(new Vector2((float) MagicNum.STANDARD_WIDTH / width, (float) MagicNum.STANDARD_HEIGHT / height));
    }

    /**
     * Called when the Screen is paused.
     * <p>
     * This is usually when it's not active or visible on screen. An Application is
     * also paused before it is destroyed.
     */
    public void pause() {
        // Only the active track is paused, and clearing the processor stops key and mouse events
        // until resume.
        if (level.normal) {
            level.music.pause(level.musicID);
        } else {
            level.aggroMusic.pause(level.aggroMusicID);
        }
        level.paused = true;
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Called when the Screen is resumed from a paused state.
     * <p>
     * This is usually when it regains focus.
     */
    public void resume() {
        if (level.normal) {
            level.music.resume(level.musicID);
        } else {
            level.aggroMusic.resume(level.aggroMusicID);
        }
        level.paused = false;
        Gdx.input.setInputProcessor(this);
    }

    /**
     * Called when this screen is no longer the current screen for a Game.
     */
    public void hide() {
        level.active = false;
    }

    /**
     * Called when this screen should release all resources.
     */
    public void dispose() {
        levelLoader.dispose();
        canvas = null;
    }

    // ---------- DRAWING CODE ----------
    /**
     * Ratio for tracking the x position of the player.
     */
    protected float horizontalRatio(float xPos) {
        return (xPos / canvas.getWidth()) * level.scale.x;
    }

    /**
     * Draw the level and any other texutres we add
     */
    public void draw(float dt) {

        // Clear the screen
        canvas.clear();

        canvas.begin();
        // The background follows the players' mean x. With no players this is 0/0, which gives
        // NaN.
        float average = 0;
        for(PlayerModel player : level.players) {
            average += player.getObstacle().getPosition().x;
        }
        average /= level.players.size;

        float hRatio = horizontalRatio(average);

        level.backgroundController.draw(canvas, hRatio, 0.5f);

        level.clock.draw(canvas);
        level.butler.draw(canvas, level.backgroundController.currentTransform(hRatio, 0.5f));
        level.owner.draw(canvas, level.backgroundController.currentTransform(hRatio, 0.5f));
        for (Model obj : level.objects) {
            if (obj instanceof Visible) {
                ((Visible) obj).draw(canvas);
            }
        }
        drawScore();
        drawTextAnimations(dt);
        if (level.complete) {
            // The paper sound plays once per completion; reset clears the flag.
            if(!paperSound) {
                StaticAssets.sounds.get("end_paper_sliding").play(Settings.getFxVolFloat());
                paperSound = true;
            }
            drawFinalMessage();
        }
        
        if (level.debug) {
            for (PlantModel plant : level.plantModels) {
                canvas.drawText("Juice Used: " + plant.plantJuice, level.displayFont, plant.getStem().getX() * level.scale.x, plant.getStem().getY() * level.scale.y);
                canvas.drawText("State: " + plant.plantState, level.displayFont, plant.getStem().getX() * level.scale.x, (plant.getStem().getY() - 0.5f) * level.scale.y);
            }
            for (PlayerModel player : level.players) {
                canvas.drawTextFromCenter("Current Ladder ID: " + player.currentLadder + "\nCan Climb: " + player.canClimb + "\nGrounded: " + player.isGrounded + "\nController ID: " + player.controllerID, level.displayFont, player.getX() * level.scale.x, player.getY() * level.scale.y, Color.GREEN);
            }
        }

        // Finished effects are removed; the rest are advanced and drawn.
        for (int i = 0; i < ParticleManager.particleEffects.size; i++) {
            ParticleEffect p = ParticleManager.particleEffects.get(i);
            if (p.isComplete()) {
                ParticleManager.particleEffects.removeIndex(i--);
            } else {
                p.update(dt);
                canvas.drawParticle(p);
            }
        }

        canvas.end();

        // Debug shapes use their own pass, so they are drawn after the sprite batch ends.
        if (level.debug) {
            canvas.beginDebug();
            for (Model obj : level.objects) {
                obj.drawDebug(canvas);
            }
            canvas.endDebug();
        }
    }

    /**
     * Draw text animations to the screen and remove animations that have completed.
     *
     * @param dt the time between frames.
     */
    protected void drawTextAnimations(float dt) {
        // Finished animations are collected and removed after the loop, so the list is not changed
        // while it is iterated. handleSpecificTextAnimation runs once for each.
        Array<Animation> remove = new Array<>();
        for (Animation textAnimation : level.textAnimations) {
            if (textAnimation.end()) {
                handleSpecificTextAnimation(textAnimation);
                remove.add(textAnimation);
            } else {
                textAnimation.draw(canvas);
                textAnimation.update(dt);
            }
        }
        level.textAnimations.removeAll(remove, true);
    }

    protected abstract void handleSpecificTextAnimation(Animation textAnimation);

    protected abstract void drawScore();

    protected abstract void registerButtonClicks();

    protected abstract void drawFinalMessage();

    public void setLevelJson(String currentLevel) {
        level.currentLevel = currentLevel;
    }

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Called when a key is pressed; moves between buttons or presses the current one.
     *
     * @param keycode the key pressed
     * @return whether to hand the event to other listeners.
     */
    @Override
    public boolean keyDown(int keycode) {
        // With no button selected, keys are consumed and ignored.
        if (current == null) {
            return true;
        }
        Button prev = current;
        switch (keycode) {
            case Input.Keys.A:
                current = current.getLeft();
                break;
            case Input.Keys.D:
                current = current.getRight();
                break;
            case Input.Keys.W:
                current = current.getUp();
                break;
            case Input.Keys.S:
                current = current.getDown();
                break;
            case Input.Keys.ENTER:
                current.onButtonPress();
        }
        // Moving off a button clears its pressed and hover state.
        if (current != prev) {
            prev.isPressed = false;
            prev.isHovered = false;
        }
        current.isHovered = true;
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (current != null) {
            if (keycode == Input.Keys.ENTER) {
                current.onButtonRelease();
            }
        }
        return true;
    }

    /**
     * Called when a key is typed.
     *
     * @param character the character
     * @return whether to hand the event to other listeners.
     */
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Called when the screen is touched or a mouse button is pressed; presses the current button.
     *
     * @param screenX the camera screen coordinate of the press
     * @param screenY the camera screen coordinate of the press
     * @param pointer the pointer of the press
     * @param button  the button pressed
     * @return whether to hand the event to other listeners.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (current != null) {
            current.onButtonPress();
        }
        return true;
    }

    /**
     * Called when a touch or mouse button is released; releases the current button.
     *
     * @param screenX the camera screen coordinate of the press
     * @param screenY the camera screen coordinate of the press
     * @param pointer the pointer of the press
     * @param button  the button pressed
     * @return whether to hand the event to other listeners.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (current != null) {
            current.onButtonRelease();
        }
        return true;
    }

    /**
     * Called when a finger or the mouse is dragged.
     *
     * @param screenX The camera screen x-coordinate of the drag
     * @param screenY The camera screen y-coordinate of the drag
     * @param pointer The pointer of the drag
     * @return whether to hand this drag event to other listeners
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }


    /**
     * Called when the mouse moves; hovers the button under the cursor.
     *
     * @param screenX The camera screen x-coordinate of the mouse
     * @param screenY The camera screen y-coordinate of the mouse
     * @return whether to hand this event to other listeners
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // convert to standard resolution coordinates with y pointing up
        screenX = (int) (mouseScale.x * screenX);
        // Screen y points down, so it is flipped before scaling.
        screenY = (int) (mouseScale.y * (Gdx.graphics.getHeight() - screenY));

        Button prev = current;
        // If hitboxes overlap, the last matching button in the list wins; no match leaves current
        // null.
        current = null;

        for (Button button : buttons) {
            for (Rectangle hitbox : button.hitboxes) {
                if (hitbox.contains(screenX, screenY)) {
                    current = button;
                }
            }
        }

        // onHoverDone fires only when the cursor leaves a previously hovered button.
        if (prev != null && current != prev) {
            prev.onHoverDone();
        }
        if (current != null) {
            current.onHover();
        }

        return true;
    }

    /**
     * Called when the mouse wheel is scrolled.
     *
     * @param amountX the amount of horizontal scrolling
     * @param amountY the amount of vertical scrolling
     * @return whether to hand the event to other listeners.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
