package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.model.CookingStation;
import edu.nornedor.gdiac.molechelinmadness.model.Dumbwaiter;
import edu.nornedor.gdiac.molechelinmadness.model.GameObject;
import edu.nornedor.gdiac.molechelinmadness.model.Ingredient;
import edu.nornedor.gdiac.molechelinmadness.model.IngredientChute;
import edu.nornedor.gdiac.molechelinmadness.model.Mole;
import edu.nornedor.gdiac.molechelinmadness.model.Platform;
import edu.nornedor.gdiac.molechelinmadness.model.Recipe;
import edu.nornedor.gdiac.molechelinmadness.model.RotatingPlatform;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Button;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Interactor;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.PressurePlate;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;
import edu.nornedor.gdiac.util.ScreenListener;

/**
 * The game proper: builds the chosen level, steps its world and its objects each frame from the
 * player's input, and shows the pause menu, the settings and the level-complete screen over it.
 * <p>
 * A level is a JSON object with the groups "moles", "platforms", "ingredients" and "stations"
 * (lists), "recipe" (an object) and the named groups "rotating", "dumbwaiters", "chutes",
 * "buttons" and "plates". Each button and plate lists the names of the objects it moves under
 * "targets". Positions and sizes are in world units; the world is 32 by 18 units.
 */
public class GameplayController implements Screen, ContactListener {
    /** The exit code to quit the game */
    public static final int EXIT_QUIT = 0;
    /** The exit code to go back to the main menu */
    public static final int EXIT_MENU = 3;

    /** The size of the world, in world units */
    private static final float WORLD_WIDTH = 32, WORLD_HEIGHT = 18;
    /** The gravity, in world units per second squared */
    private static final float GRAVITY = -20;
    /** How far a mole reaches for an ingredient, in world units */
    private static final float REACH = 1.2f;
    /** The longest frame time, in seconds; slower frames slow the game down */
    private static final float MAX_STEP = 1 / 30f;

    /** The drawing context */
    private GameCanvas canvas;
    /** The listener told when the player leaves */
    private ScreenListener listener;
    /** The sound player */
    private SoundController sound;
    /** The settings screen, drawn over the level */
    private SettingsMenu settings;
    /** The gameplay assets */
    private AssetDirectory directory;
    /** The fonts */
    private BitmapFont lunarie, lunariesmall;
    /** The levels */
    private Array<JsonValue> levels;
    /** The level played */
    private int levelIndex;

    /** The overlays */
    private PauseMenu pauseMenu;
    private LevelCompleteScreen levelComplete;
    private LeftClickController leftClick;
    private AnimationController animation;

    /** The world of the level */
    private World world;
    /** The bounds of the world */
    private Rectangle bounds;
    /** The pixels per world unit */
    private Vector2 scale;

    /** The objects of the level */
    private Array<Mole> moles;
    private Array<AIController> ais;
    private Array<Platform> platforms;
    private Array<Ingredient> ingredients;
    private Array<CookingStation> stations;
    private Array<RotatingPlatform> rotating;
    private Array<Dumbwaiter> dumbwaiters;
    private Array<IngredientChute> chutes;
    private Array<Button> buttons;
    private Array<PressurePlate> plates;
    private Recipe recipe;
    /** Every object refreshed each frame */
    private Array<GameObject> objects;

    /** The index of the controlled mole */
    private int controlled;
    /** The obstacle under the last click */
    private Obstacle clicked;
    /** Whether the pause menu is shown */
    private boolean paused;
    /** Whether the level is complete */
    private boolean complete;
    /** Whether the settings are shown over the level */
    private boolean inSettings;
    /** The time played, in seconds */
    private float time;
    /** The number of mole switches */
    private int switches;
    /** Whether this screen is shown */
    private boolean active;

    /**
     * Creates the controller; the root hands it its assets and levels
     */
    public GameplayController() {
        bounds = new Rectangle(0, 0, WORLD_WIDTH, WORLD_HEIGHT);
        scale = new Vector2();
        leftClick = new LeftClickController();
        moles = new Array<>();
        ais = new Array<>();
        platforms = new Array<>();
        ingredients = new Array<>();
        stations = new Array<>();
        rotating = new Array<>();
        dumbwaiters = new Array<>();
        chutes = new Array<>();
        buttons = new Array<>();
        plates = new Array<>();
        objects = new Array<>();
    }

    public void setLevels(Array<JsonValue> levels) {
        this.levels = levels;
    }

    /**
     * Takes the fonts and overlay art from the gameplay assets
     *
     * @param directory the gameplay assets
     */
    public void gatherAssets(AssetDirectory directory) {
        this.directory = directory;
        lunarie = directory.getEntry("lunarie", BitmapFont.class);
        lunariesmall = directory.getEntry("lunariesmall", BitmapFont.class);
        pauseMenu = new PauseMenu();
        pauseMenu.gatherAssets(directory);
        levelComplete = new LevelCompleteScreen();
        levelComplete.gatherAssets(directory);
    }

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void setSoundController(SoundController sound) {
        this.sound = sound;
    }

    public void setSettingsMenu(SettingsMenu settings) {
        this.settings = settings;
    }

    /**
     * Chooses the level that trueReset builds
     *
     * @param index the level
     */
    public void setLevel(int index) {
        levelIndex = index;
    }

    /**
     * Builds the chosen level anew
     */
    public void trueReset() {
        if (world != null) {
            world.dispose();
        }
        MessageManager.getInstance().clear();
        world = new World(new Vector2(0, GRAVITY), true);
        world.setContactListener(this);
        scale.set(canvas.getWidth() / WORLD_WIDTH, canvas.getHeight() / WORLD_HEIGHT);
        moles.clear();
        ais.clear();
        platforms.clear();
        ingredients.clear();
        stations.clear();
        rotating.clear();
        dumbwaiters.clear();
        chutes.clear();
        buttons.clear();
        plates.clear();
        objects.clear();
        JsonValue level = levels.get(levelIndex);

        for (JsonValue json : level.get("platforms")) {
            Platform platform = new Platform();
            platform.initialize(directory, json);
            platform.setDrawScale(scale);
            platform.activatePhysics(world);
            platforms.add(platform);
        }
        for (JsonValue json : level.get("ingredients")) {
            Ingredient ingredient = new Ingredient();
            ingredient.initialize(directory, json);
            ingredient.setDrawScale(scale);
            ingredient.activatePhysics(world);
            ingredients.add(ingredient);
        }
        for (JsonValue json : level.get("moles")) {
            Mole mole = new Mole();
            mole.initialize(directory, json);
            mole.setDrawScale(scale);
            mole.activatePhysics(world);
            if (mole.isControlled()) {
                controlled = moles.size;
            }
            moles.add(mole);
            ais.add(new AIController(mole.getIdleUnits()));
        }

        JsonValue json = level.get("recipe");
        Array<Ingredient> wanted = new Array<>();
        for (JsonValue item : json.get("ingredients")) {
            Ingredient ingredient = new Ingredient();
            ingredient.initialize(directory, item);
            ingredient.setDrawScale(scale);
            wanted.add(ingredient);
        }
        int[] board = json.get("board").asIntArray();
        recipe = new Recipe(wanted, board[0], board[1]);
        recipe.initialize(directory, json);
        recipe.getBody().setDrawScale(scale);
        recipe.getBody().activatePhysics(world);
        objects.add(recipe);
        MessageManager.getInstance().addListener(recipe, CookingStation.CHOPPED);

        for (JsonValue item : level.get("stations")) {
            CookingStation station = new CookingStation();
            station.initialize(directory, item);
            station.setDrawScale(scale);
            station.getBody().activatePhysics(world);
            stations.add(station);
            objects.add(station);
        }

        ObjectMap<String, GameObject> named = new ObjectMap<>();
        for (JsonValue item : level.get("rotating")) {
            RotatingPlatform platform = new RotatingPlatform();
            platform.initialize(directory, item);
            platform.setDrawScale(scale);
            platform.activatePhysics(world);
            rotating.add(platform);
            named.put(item.name(), platform);
        }
        for (JsonValue item : level.get("dumbwaiters")) {
            Dumbwaiter dumbwaiter = new Dumbwaiter();
            dumbwaiter.initialize(directory, item);
            dumbwaiter.setDrawScale(scale);
            dumbwaiter.activatePhysics(world);
            dumbwaiters.add(dumbwaiter);
            named.put(item.name(), dumbwaiter);
        }
        for (JsonValue item : level.get("chutes")) {
            IngredientChute chute = new IngredientChute();
            chute.initialize(directory, item);
            chute.setDrawScale(scale);
            chute.setIngredients(ingredients);
            chute.activatePhysics(world);
            chutes.add(chute);
            named.put(item.name(), chute);
        }
        objects.addAll(rotating);
        objects.addAll(dumbwaiters);
        objects.addAll(chutes);

        for (JsonValue item : level.get("buttons")) {
            Button button = new Button();
            initialize(button, item, named);
            buttons.add(button);
        }
        for (JsonValue item : level.get("plates")) {
            PressurePlate plate = new PressurePlate();
            initialize(plate, item, named);
            plates.add(plate);
        }
        objects.addAll(buttons);
        objects.addAll(plates);

        animation = new AnimationController(buttons, dumbwaiters, moles, plates);
        leftClick.setSelected(null);
        paused = false;
        complete = false;
        inSettings = false;
        time = 0;
        switches = 0;
    }

    /**
     * Sets an interactor up, puts its body in the world and links it to its targets
     *
     * @param interactor the button or plate
     * @param json       its level data
     * @param named      the objects that may be targets, by name
     */
    private void initialize(Interactor interactor, JsonValue json, ObjectMap<String, GameObject> named) {
        interactor.initialize(directory, json);
        interactor.setDrawScale(scale);
        interactor.getBody().activatePhysics(world);
        for (String name : json.get("targets").asStringArray()) {
            interactor.addTarget(named.get(name));
        }
    }

    @Override
    public void render(float delta) {
        if (!active) {
            return;
        }
        InputController input = InputController.getInstance();
        input.readInput(bounds, scale);
        if (inSettings) {
            if (settings.getExit()) {
                settings.setExit(false);
                settings.setFromMenu(true);
                Gdx.input.setInputProcessor(null);
                inSettings = false;
            }
        } else if (complete) {
            if (input.didFourth()) {
                float x = Gdx.input.getX(), y = canvas.getHeight() - Gdx.input.getY();
                switch (levelComplete.doButton(levelComplete.buttonPushed(x, y))) {
                    case 0:
                        if (levelIndex + 1 < levels.size) {
                            levelIndex++;
                            trueReset();
                        } else {
                            listener.exitScreen(this, EXIT_MENU);
                            return;
                        }
                        break;
                    case 1:
                        listener.exitScreen(this, EXIT_MENU);
                        return;
                    case 2:
                        openSettings();
                        break;
                    default:
                        break;
                }
            }
        } else if (paused) {
            if (input.didFourth()) {
                pauseMenu.setDrawScale(scale.x, scale.y);
                float x = Gdx.input.getX(), y = canvas.getHeight() - Gdx.input.getY();
                switch (pauseMenu.doButton(pauseMenu.buttonPushed(x, y))) {
                    case 1:
                        listener.exitScreen(this, EXIT_MENU);
                        return;
                    case 2:
                        paused = false;
                        break;
                    case 3:
                        trueReset();
                        break;
                    case 4:
                        openSettings();
                        break;
                    default:
                        break;
                }
            }
        } else if (!update(input, delta)) {
            return;
        }
        draw(input);
    }

    /**
     * Shows the settings over the level, with the input routed to them
     */
    private void openSettings() {
        settings.setFromMenu(false);
        Gdx.input.setInputProcessor(settings);
        inSettings = true;
    }

    /**
     * Plays one frame of the level
     *
     * @param input the player input
     * @param dt    the time since the last frame, in seconds
     *
     * @return false if the player left this screen
     */
    private boolean update(InputController input, float delta) {
        float dt = Math.min(delta, MAX_STEP);
        if (input.didExit()) {
            listener.exitScreen(this, EXIT_QUIT);
            return false;
        }
        if (input.didReset()) {
            trueReset();
            return true;
        }
        int next = levelIndex + (input.didAdvance() ? 1 : 0) - (input.didRetreat() ? 1 : 0);
        if (next != levelIndex && next >= 0 && next < levels.size) {
            levelIndex = next;
            trueReset();
            return true;
        }
        if (input.didPause()) {
            paused = true;
            return true;
        }
        if (input.didSecondary()) {
            moles.get(controlled).setControlled(false);
            controlled = (controlled + 1) % moles.size;
            moles.get(controlled).setControlled(true);
            switches++;
        }
        if (input.didFourth()) {
            Vector2 point = new Vector2(input.getCrossHair());
            clicked = null;
            world.QueryAABB(fixture -> {
                if (fixture.testPoint(point)) {
                    clicked = (Obstacle) fixture.getBody().getUserData();
                    return false;
                }
                return true;
            }, point.x - 0.01f, point.y - 0.01f, point.x + 0.01f, point.y + 0.01f);
            leftClick.setSelected(clicked);
        }

        for (int i = 0; i < moles.size; i++) {
            Mole mole = moles.get(i);
            if (i == controlled) {
                mole.setMovement(input.getHorizontal());
                mole.setJumping(input.didPrimary());
                mole.setInteracting(input.didTertiary());
                if (input.didDrop()) {
                    mole.drop();
                }
            } else {
                AIController ai = ais.get(i);
                ai.update(dt);
                mole.setMovement(ai.getHorizontal());
                mole.setJumping(ai.getJump());
                mole.setInteracting(ai.getInteract());
            }
            if (mole.isInteracting() && mole.isEmpty()) {
                pickUp(mole);
            }
            mole.update(dt);
        }

        Ingredient[] held = new Ingredient[moles.size];
        for (int i = 0; i < moles.size; i++) {
            held[i] = moles.get(i).getInventory();
        }
        world.step(dt, 6, 2);
        for (GameObject object : objects) {
            object.refresh(dt);
            sound.playSound(object.getSound());
            object.resetSound();
        }
        for (Ingredient ingredient : ingredients) {
            ingredient.setFrame(dt);
        }
        // An ingredient that left a mole during the refreshes went into the recipe
        for (int i = 0; i < moles.size; i++) {
            if (held[i] != null && moles.get(i).isEmpty()) {
                ingredients.removeValue(held[i], true);
                held[i].deactivatePhysics(world);
            }
        }
        for (Mole mole : moles) {
            animation.setAnimation(mole);
        }
        for (GameObject object : objects) {
            animation.update(object);
        }

        time += dt;
        if (recipe.getWinCondition()) {
            complete = true;
            levelComplete.setStats(time, switches, levelIndex + 1);
        }
        return true;
    }

    /**
     * Gives a mole the nearest free ingredient in its reach, if any
     *
     * @param mole the mole
     */
    private void pickUp(Mole mole) {
        Ingredient nearest = null;
        float best = REACH;
        for (Ingredient ingredient : ingredients) {
            float distance = Vector2.dst(mole.getX(), mole.getY(), ingredient.getX(), ingredient.getY());
            if (ingredient.isActive() && distance < best) {
                best = distance;
                nearest = ingredient;
            }
        }
        if (nearest != null) {
            mole.pickUp(nearest);
        }
    }

    /**
     * Draws the level, then the overlay shown over it
     *
     * @param input the player input
     */
    private void draw(InputController input) {
        canvas.clear();
        canvas.begin();
        for (Platform platform : platforms) {
            platform.draw(canvas);
        }
        for (RotatingPlatform platform : rotating) {
            platform.draw(canvas);
        }
        for (Dumbwaiter dumbwaiter : dumbwaiters) {
            dumbwaiter.draw(canvas);
        }
        for (IngredientChute chute : chutes) {
            chute.draw(canvas);
        }
        for (CookingStation station : stations) {
            station.getBody().draw(canvas);
        }
        recipe.getBody().draw(canvas);
        for (Button button : buttons) {
            button.getBody().draw(canvas);
        }
        for (PressurePlate plate : plates) {
            plate.getBody().draw(canvas);
        }
        for (Mole mole : moles) {
            mole.draw(canvas);
        }
        for (Ingredient ingredient : ingredients) {
            ingredient.draw(canvas);
        }
        recipe.draw(canvas);
        canvas.end();

        if (complete) {
            levelComplete.draw(canvas);
        } else if (paused) {
            pauseMenu.draw(canvas, lunarie, levelIndex + 1);
        } else {
            leftClick.draw(canvas, lunariesmall, directory);
        }
        if (inSettings) {
            settings.draw(canvas, lunarie, lunariesmall, input);
        }
    }

    @Override
    public void beginContact(Contact contact) {
        touch(contact, true);
    }

    @Override
    public void endContact(Contact contact) {
        touch(contact, false);
    }

    /**
     * Records a contact that starts or ends: the contact moles of each body and the ground
     * under each mole's foot
     *
     * @param contact the contact
     * @param start   whether the contact starts
     */
    private void touch(Contact contact, boolean start) {
        Fixture[] fixtures = { contact.getFixtureA(), contact.getFixtureB() };
        for (int i = 0; i < 2; i++) {
            Object self = fixtures[i].getBody().getUserData();
            Object other = fixtures[1 - i].getBody().getUserData();
            if (self instanceof Mole && other instanceof Obstacle) {
                if (start) {
                    ((Obstacle) other).addContact((Mole) self);
                } else {
                    ((Obstacle) other).removeContact((Mole) self);
                }
                if (fixtures[i].getUserData() == Mole.FOOT && !fixtures[1 - i].isSensor()) {
                    ((Mole) self).touchGround(start);
                }
            }
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    @Override
    public void show() {
        active = true;
    }

    @Override
    public void hide() {
        active = false;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        if (world != null) {
            world.dispose();
            world = null;
        }
    }
}
