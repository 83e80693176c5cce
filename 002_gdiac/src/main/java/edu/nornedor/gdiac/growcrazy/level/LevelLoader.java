/*
 * Builds a game level's contents from its JSON description and rebuilds them on reset. reset tears
 * down the old Box2D world and every Level collection, makes a fresh world, calls populateLevel,
 * then wires a CollisionController to the shared fixture maps and resets the owner, butler and
 * clock. populateLevel reads global settings and background layers, adds walls and floor, hands
 * each object entry to a create method, snaps artifacts to nearby shelves, creates the butler,
 * owner and clock, and finally builds the queued plants. Every model passes through addObject,
 * which lists it in level.objects and activates its physics in the current world.
 */
package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Queue;

import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.BedModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Cutter;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Floor;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.LadderModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlantModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Wall;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.BirdCage;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.BreakableArtifact;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.FishBowler;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;
import edu.nornedor.gdiac.growcrazy.level.plantAI.PlantController;
import edu.nornedor.gdiac.growcrazy.level.tina.Butler;
import edu.nornedor.gdiac.growcrazy.level.tina.Clock;
import edu.nornedor.gdiac.growcrazy.level.tina.Owner;
import edu.nornedor.gdiac.growcrazy.menus.MenuScreen;
import edu.nornedor.gdiac.util.animation.AccumulatingScoreAnimation;
import edu.nornedor.gdiac.util.animation.BackgroundController;
import edu.nornedor.gdiac.util.animation.FilmStrip;
import edu.nornedor.gdiac.util.animation.FilmStripController;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Helper class to load plants, scenery, the owner, Tina the Butler,
 * and any other level objects.
 *
 */
public abstract class LevelLoader {

  /** The level object this class is working on */
  protected Level level;
  /** Stores all the plant JsonValues while we wait to create the players first;
   * plants are created after everything else in the level. */
  protected Queue<JsonValue> plantQueue;

  /**
   * Constructor for a new LevelLoader.
   *
   * @param level The level on which we are working.
   */
  public LevelLoader(Level level) {
    this.level = level;
    // The queue is filled by populateLevel and fully drained at its end, so it is empty again
    // before the next reset.
    plantQueue = new Queue<>();
  }


  /**
   * Clears the current level contents, repopulates it, and starts the level.
   */
  public void reset() {
    // The gravity is copied into a new vector before the old world is disposed, so its value
    // survives and seeds the replacement world.
    Vector2 gravity = new Vector2(level.world.getGravity() );

    // Bodies are removed while the old world still exists; disposing first would leave the models
    // pointing at freed physics state.
    for (Model obj : level.objects) {
      obj.deactivatePhysics(level.world);
    }
    // Every list and map is emptied here because populateLevel and the create methods only append,
    // so skipping a clear would duplicate entries on each reset.
    level.targetList.clear();
    level.plantModels.clear();
    level.plantControllers.clear();
    level.players.clear();
    level.playerControllers.clear();
    level.birdControllers.clear();
    level.ladders.clear();
    level.shelfList.clear();
    level.objects.clear();
    level.world.dispose();
    level.lullAgroController.clear();

    level.objectFixtures.clear();
    level.sensorFixtures.clear();
    level.branchesTouchingCutter.clear();
    level.branchesTouchingBird.clear();

    // The second argument turns off body sleeping in the new world; models are only added to it
    // later by addObject during populateLevel.
    level.world = new World(gravity,false);
    level.textAnimations.clear();
    level.playedMusic = false;
    level.normal = true;
    level.setComplete(false);

    // Players exist only after this call, which is why the per-player sensor sets and the contact
    // listener are built below it.
    populateLevel();
    if (level.musicID != 0) {
      level.music.stop(level.musicID);
    }
    level.timer = 0f;
    level.timeInState = 0f;

    // A fresh, otherwise unreferenced set is handed to the contact listener for stems on every
    // reset.
    ObjectSet<Branch> stems = new ObjectSet<Branch>();
    // Each player gets its own empty sensor-fixture set, keyed by the player model, before
    // collisions can report into it.
    for (PlayerModel player : level.players) {
      level.sensorFixtures.put(player, new ObjectSet<>());
    }

    // A one-element list starting at false is shared by reference between the level and the
    // contact listener, so either side can see a change to it.
    level.objectHit = new LinkedList<Boolean>();
    level.objectHit.add(false);

    level.world.setContactListener(new CollisionController(level.objectFixtures,
      level.sensorFixtures, stems, level.branchesTouchingCutter, level.branchesTouchingBird, level.objectHit));

    level.ownerScoreAdded = false;
    level.paused = false;
    level.owner.reset();
    level.butler.reset();
    level.clock.reset();
  }


  /**
   * Object creation order matters here: artifacts and shelves must all exist before snapping, the
   * butler needs the finished target and shelf lists, and plants are built last.
   */
  protected void populateLevel() {
    JsonValue levelJson = StaticAssets.jsons.get(level.currentLevel);
    // Missing keys under "defaults" fall back to 0 for gravity and restitution through the
    // getFloat defaults used below.
    JsonValue defaults = levelJson.get("defaults");

    //pull some level global stuff out of the JSON
    level.timeLimit = levelJson.getInt("time-limit");
    level.difficulty = levelJson.getString("difficulty");
    // The lull/aggro timing is set from difficulty and time limit here, before createClock reads
    // it to place its aggro angles.
    level.lullAgroController.setTimesFromDifficuly(level.difficulty, level.timeLimit);
    level.music = StaticAssets.sounds.get(levelJson.getString("music"));
    level.aggroMusic = StaticAssets.sounds.get("aggro");
    level.displayFont = StaticAssets.fonts.get(levelJson.getString("font"));
    level.displayFont.getData().setScale(0.3f); // scale down the font

    //Get Background layer JSONs and instantiate the BG controller
    JsonValue layerDescs = levelJson.get("background_layers");

    // The controller is sized from the number of layer entries, including any tutorial layers in
    // that count.
    level.backgroundController = new BackgroundController(layerDescs.size, new Vector2(1024f, 576f),
      new Vector2(1024f, 576f), level.timeLimit);

    level.backgroundController.setSky(StaticAssets.textures.get("blank_bg"));
    level.backgroundController.setClouds(StaticAssets.textures.get("bg_cloud_1"), StaticAssets.textures.get("bg_cloud_2"));
    for (int i = 0; i < layerDescs.size; i++) {
      JsonValue layerDesc = layerDescs.get(i);
      // A textureID starting with "tutorial" becomes a tutorial layer and decrements numLayers;
      // for example four entries with one tutorial texture leave three ordinary layers added and
      // numLayers lowered by one.
      if (layerDesc.getString("textureID").startsWith("tutorial")) {
        level.backgroundController.addTutorialLayer(StaticAssets.textures.get(layerDesc.getString("textureID")));
        level.backgroundController.numLayers--;
      } else {
        level.backgroundController.addLayer(StaticAssets.textures.get(layerDesc.getString("textureID")));
      }
    }

    // getBoolean throws when "isTutorial" is absent, so the catch makes a missing key mean a
    // non-tutorial level.
    try {
      level.isTutorial = levelJson.getBoolean("isTutorial");
    } catch (Exception e) {
      level.isTutorial = false;
    }
    level.backgroundController.setFont(level.displayFont);
    if (level.isTutorial) {
      // Tutorial levels must also supply "tutorialType"; other levels get an empty keybind string.
      level.backgroundController.setKeybindPrints(levelJson.getString("tutorialType"));
    } else {
      level.backgroundController.setKeybindPrints("");
    }


    // When the menu's validKonami flag is set, gravity is forced to zero regardless of the JSON
    // default.
    if (!MenuScreen.validKonami) {
      level.world.setGravity(new Vector2(0, defaults.getFloat("gravity", 0.0f)));
    } else {
      level.world.setGravity(new Vector2(0, 0));
    }

    // Walls and floor are added before any JSON object, so they are always the first entries in
    // level.objects.
    Wall walls = new Wall();
    walls.setDrawScale(level.scale);
    for (SimpleObstacle wall: walls.getObstacles()) {
      wall.setRestitution(defaults.getFloat("restitution", 0.0f));
    }
    addObject(walls);

    Floor floor = new Floor();
    floor.setDrawScale(level.scale);
    floor.getObstacle().setRestitution(defaults.getFloat("restitution", 0.0f));
    addObject(floor);

    JsonValue objectDescs = levelJson.get("objects");
    for (int i = 0; i < objectDescs.size; i++) {
      JsonValue objectDesc = objectDescs.get(i);
      // The substring test runs first, so any type containing "artifact" or "fish" goes to
      // createArtifact even if it would match a later exact name; types matching nothing are
      // ignored.
      if (objectDesc.getString("type").contains("artifact") || objectDesc.getString("type").contains("fish")) {
        createArtifact(objectDesc);
      } else if (objectDesc.getString("type").equals("shelf")) {
        createShelf(objectDesc);
      } else if (objectDesc.getString("type").equals("player")) {
        createPlayer(objectDesc);
      } else if (objectDesc.getString("type").equals("plant")) {
        // addFirst followed by removeFirst below makes plants get built in reverse of their JSON
        // order.
        plantQueue.addFirst(objectDesc);
      } else if (objectDesc.getString("type").equals("ladder")) {
        createLadder(objectDesc);
      } else if (objectDesc.getString("type").equals("bed")) {
        createBed(objectDesc);
      }
    }
    // Runs only after the loop so every artifact and shelf from the file is available for
    // matching.
    initSnapArtifactsToShelves();

    // create Butler, Owner and Clock
    createButler(levelJson);
    createOwner();
    createClock();

    // Now, we can actually create the plants
    while (!plantQueue.isEmpty()) {
      createPlant(plantQueue.removeFirst());
    }
  }

  /**
   * Adds a Clock to the model.  NOTE: Only one Clock can be in a level
   */
  protected void createClock() {
    // The time limit is passed twice along with the mid-round timer constant; the clock is rebuilt
    // on each populateLevel rather than reused.
    level.clock = new Clock(level.timeLimit,
      StaticAssets.textures.get("clock_face"),
      StaticAssets.textures.get("clock_hand"),
      StaticAssets.textures.get("clock_pendulum"),
      StaticAssets.textures.get("clock_mustache"),
      StaticAssets.textures.get("clock_dollar"),
      level.timeLimit,
      MagicNum.MID_ROUND_TIMER);
    level.clock.setDrawScale(level.scale);
    level.clock.setAggroAngles(level.lullAgroController);
  }
  /**
   * Adds an Owner to the model.
   *
   * NOTE: There should only be one Owner model per level.
   *
   */
  protected void createOwner() {
    level.owner = new Owner();
    level.owner.setDrawScale(level.scale);
    // Both stand states are given the same film strip key, and BLANK uses a shared "blank" strip.
    level.owner.animator.addFilmStrip(StaticAssets.filmstrips.get("owner_stand_front"), Owner.STAND_SIDE);
    level.owner.animator.addFilmStrip(StaticAssets.filmstrips.get("owner_stand_front"), Owner.STAND_FRONT);
    level.owner.animator.addFilmStrip(StaticAssets.filmstrips.get("owner_approach"), Owner.WALK);
    level.owner.animator.addFilmStrip(StaticAssets.filmstrips.get("blank"), Owner.BLANK);
  }

  /**
   * Adds a Butler to the model.
   *
   * NOTE: There should only be one Butler per level.
   */
  protected void createButler(JsonValue levelJson) {
    // isTutorial must already be set, which populateLevel does before calling this.
    level.butler = new Butler(level.targetList, level.shelfList, level.isTutorial);
    level.butler.setDrawScale(level.scale);
    level.butler.animator.addFilmStrip(StaticAssets.filmstrips.get("butler_stand"), Butler.STAND);
    level.butler.animator.addFilmStrip(StaticAssets.filmstrips.get("butler_approach"), Butler.WALK);
    level.butler.animator.addFilmStrip(StaticAssets.filmstrips.get("butler_zoom"), Butler.ZOOM);
    level.butler.animator.addFilmStrip(StaticAssets.filmstrips.get("blank"), Butler.BLANK);
  }

  /**
   * Every artifact entry needs "textureID", "dimension", "position", "matchID" and "isBreakable";
   * the id passed to each constructor is targetList.size before the add, so ids run 0, 1, 2 in
   * creation order and match the artifact's index in targetList.
   */
  protected void createArtifact(JsonValue artifactDesc) {
    TextureRegion texture = StaticAssets.textures.get(artifactDesc.getString("textureID"));
    float dwidth = artifactDesc.get("dimension").getFloat(0);
    float dheight = artifactDesc.get("dimension").getFloat(1);
    float x = artifactDesc.get("position").getFloat(0);
    float y = artifactDesc.get("position").getFloat(1);
    int matchID = artifactDesc.getInt("matchID");

    ArtifactModel artifact;
    // Only breakable artifacts get a special subtype; a "fish" or "birdcage" type with isBreakable
    // false becomes a plain ArtifactModel.
    if (!artifactDesc.getBoolean("isBreakable")) {
      artifact = new ArtifactModel(x, y, dwidth, dheight, level.targetList.size, matchID);
    } else {
      if (artifactDesc.getString("type").contains("fish")) {
        artifact = new FishBowler(x, y, dwidth, dheight, level.targetList.size, matchID, 1000);
        ((FishBowler) artifact).cage = StaticAssets.textures.get("fish_bowl");
        ((FishBowler) artifact).openCage = StaticAssets.textures.get("fish_bowl");
        ((FishBowler) artifact).fish.fishIdle = new FilmStripController(StaticAssets.filmstrips.get("fish_swim").copy(),
            .1f,
            FilmStripController.FilmType.WRAP);
        ((FishBowler) artifact).fish.fishFly = new FilmStripController(StaticAssets.filmstrips.get("fish_flop").copy(),
            .1f,
            FilmStripController.FilmType.COCKTAIL);
        // The fish is registered as its own model, so it gets its own physics body separate from
        // the bowl.
        addObject(((FishBowler) artifact).fish);
        ((FishBowler) artifact).fish.setDrawScale(level.scale);
        ((BreakableArtifact) artifact).brokenTexture = StaticAssets.textures.get("vase_broken");
        ((BreakableArtifact) artifact).crackedTexture = StaticAssets.textures.get("vase_cracked");
      } else if (artifactDesc.getString("type").contains("birdcage")) {
        artifact = new BirdCage(x, y, dwidth, dheight, level.targetList.size, matchID, 1000);
        ((BirdCage) artifact).cage = StaticAssets.textures.get("cage");
        ((BirdCage) artifact).openCage = StaticAssets.textures.get("cage_open");
        ((BirdCage) artifact).bird.birdIdle = new FilmStripController(StaticAssets.filmstrips.get("bird_idle").copy(),
            .1f,
            FilmStripController.FilmType.WRAP);
        ((BirdCage) artifact).bird.birdFly = new FilmStripController(StaticAssets.filmstrips.get("bird_fly").copy(),
            .1f,
            FilmStripController.FilmType.COCKTAIL);
        // Each bird gets its own controller and an empty branch-contact set keyed by the bird,
        // which the contact listener created in reset fills.
        BirdController birdController = new BirdController(level, ((BirdCage) artifact).bird);
        level.branchesTouchingBird.put(((BirdCage) artifact).bird, new ObjectSet<Branch>());
        level.birdControllers.add(birdController);
        addObject(((BirdCage) artifact).bird);
        ((BirdCage) artifact).bird.setDrawScale(level.scale);
        ((BreakableArtifact) artifact).brokenTexture = StaticAssets.textures.get("vase_broken");
        ((BreakableArtifact) artifact).crackedTexture = StaticAssets.textures.get("vase_cracked");
      } else {
        // Plain breakable artifacts read the optional "broken" flag, defaulting to false, so a
        // level can start with a vase already broken.
        artifact = new BreakableArtifact(x, y, dwidth, dheight, level.targetList.size, matchID, 0, 2);
        ((BreakableArtifact) artifact).brokenTexture = StaticAssets.textures.get("vase_broken");
        ((BreakableArtifact) artifact).crackedTexture = StaticAssets.textures.get("vase_cracked");

        if (artifactDesc.getBoolean("broken", false)) {
          ((BreakableArtifact) artifact).setBroken(true);
        }
      }
    }
    // Texture, scale and font are set on every artifact kind after the subtype branches, so those
    // branches only add what differs.
    artifact.getObstacle().setTexture(texture);
    artifact.setDrawScale(level.scale);
    level.targetList.add(artifact);
    artifact.displayFont = level.displayFont;
    artifact.textAnimations = level.textAnimations;
    // Each artifact gets its own accumulating score animation in the level's shared text animation
    // list.
    level.textAnimations.add(new AccumulatingScoreAnimation(artifact, level.displayFont));
    addObject(artifact);
  }

  /**
   * Shelf entries need the same keys as artifacts except "isBreakable"; matchID is what ties a
   * shelf to artifacts.
   */
  protected void createShelf(JsonValue shelfDesc) {
    TextureRegion texture = StaticAssets.textures.get(shelfDesc.getString("textureID"));
    float dwidth = shelfDesc.get("dimension").getFloat(0);
    float dheight = shelfDesc.get("dimension").getFloat(1);
    float x = shelfDesc.get("position").getFloat(0);
    float y = shelfDesc.get("position").getFloat(1);
    int matchID = shelfDesc.getInt("matchID");


    ShelfModel shelf = new ShelfModel(x, y, dwidth, dheight, matchID);
    // Shelves are forced to a static body, so they never move under collisions or gravity.
    shelf.getObstacle().setBodyType(BodyDef.BodyType.StaticBody);
    shelf.getObstacle().setTexture(texture);
    shelf.setDrawScale(level.scale);
    level.shelfList.add(shelf);
    addObject(shelf);
  }

  /**
   * Each ladder's id is ladders.size before the add, so it equals its index in level.ladders.
   */
  protected void createLadder(JsonValue ladderDesc) {
    TextureRegion texture = StaticAssets.textures.get(ladderDesc.getString("textureID"));
    float dwidth = ladderDesc.get("dimension").getFloat(0);
    float dheight = ladderDesc.get("dimension").getFloat(1);
    float x = ladderDesc.get("position").getFloat(0);
    float y = ladderDesc.get("position").getFloat(1);

    LadderModel ladder = new LadderModel(x, y, dwidth, dheight, level.ladders.size);
    ladder.getObstacle().setTexture(texture);
    ladder.getObstacle().setDrawScale(level.scale);
    // Zero friction keeps the ladder from dragging on bodies that touch it.
    ladder.getObstacle().setFriction(0);
    level.ladders.add(ladder);
    addObject(ladder);
  }

  /**
   * One bed is made per input handler instance, all at the same position, and each is stored in
   * level.ladders; with two ladders already present and two players, the beds get ids 2 and 3.
   */
  protected void createBed(JsonValue bedDesc) {
    TextureRegion texture = StaticAssets.textures.get(bedDesc.getString("textureID"));
    float dwidth = bedDesc.get("dimension").getFloat(0);
    float dheight = bedDesc.get("dimension").getFloat(1);
    float x = bedDesc.get("position").getFloat(0);
    float y = bedDesc.get("position").getFloat(1);

    for (int i = 0; i < InputHandler.instances.size; i++) {
      BedModel bed = new BedModel(x, y, dwidth, dheight, level.ladders.size);
      bed.getObstacle().setTexture(texture);
      bed.getObstacle().setDrawScale(level.scale);
      bed.getObstacle().setFriction(0);
      level.ladders.add(bed);
      addObject(bed);
    }

  }

  /**
   * One player, cutter and controller are made per input handler instance, all from the same JSON
   * entry and texture.
   */
  protected void createPlayer(JsonValue playerDesc) {
    TextureRegion texture = StaticAssets.textures.get(playerDesc.getString("textureID"));
    String playerKey;
    for (int i = 0; i < InputHandler.instances.size; i++) {
      float dwidth = MagicNum.dimensionX;
      float dheight = MagicNum.dimensionY;
      PlayerModel player = new PlayerModel(playerDesc, dwidth, dheight);
      player.setDrawScale(level.scale);
      player.getObstacle().setTexture(texture);

      // Body strips cycle through the colour sets by index: i = 0 gives "player1", i = 1 gives
      // "player2", and once i reaches NUM_PLAYER_COLORS the keys start again at "player1".
      playerKey = "player" + (i % MagicNum.NUM_PLAYER_COLORS + 1);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":run_normal"), PlayerModel.RUNNING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":stand"), PlayerModel.STANDING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":jump"), PlayerModel.JUMPING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":climb_normal"), PlayerModel.CLIMBING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":run_clip"), PlayerModel.RUNNING_CLIPPERS);

      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":run_push"), PlayerModel.RUNNING_PUSHING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":run_push_hold"), PlayerModel.RUNNING_PUSHING_HOLDING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":stand_push"), PlayerModel.STANDING_PUSHING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":stand_push_hold"), PlayerModel.STANDING_PUSHING_HOLDING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":run_hold"), PlayerModel.RUNNING_HOLDING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":jump_hold"), PlayerModel.JUMPING_HOLDING);

      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":stand_hold"), PlayerModel.STANDING_HOLDING);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":stand_clip"), PlayerModel.STANDING_CLIPPERS);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":climb_clip"), PlayerModel.CLIMBING_CLIPPERS);
      player.animator.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":jump_clip"), PlayerModel.JUMPING_CLIPPING);

      // Face strips always use the "player1" set, so every player shares the same facial
      // animations whatever their body colour.
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:nothing"), PlayerModel.NOTHING);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:happy"), PlayerModel.HAPPY);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:stunned"), PlayerModel.STUNNED);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:alarmed"), PlayerModel.ALARMED);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:happy_idle"), PlayerModel.HAPPY_IDLE);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:stunned_idle"), PlayerModel.STUNNED_IDLE);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:alarmed_idle"), PlayerModel.ALARMED_IDLE);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:happy_jump"), PlayerModel.HAPPY_JUMP);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:stunned_jump"), PlayerModel.STUNNED_JUMP);
      player.faceAnimator.addFilmStrip(StaticAssets.filmstrips.get("player1:alarmed_jump"), PlayerModel.ALARMED_JUMP);
      addObject(player);
      level.players.add(player);

      // Each player's cutter comes from the entry's "cutter" object, and its clipper strip uses
      // the same colour key as the body.
      Cutter cutter = createCutter(playerDesc.get("cutter"));
      cutter.addFilmStrip(StaticAssets.filmstrips.get(playerKey + ":clippers"), Cutter.CUTTER);
      player.cutter = cutter;

      // controllerID equals the loop index, so the i-th input handler instance drives the i-th
      // player made here.
      player.controllerID = i;
      PlayerController playerController = new PlayerController(level, player);
      level.playerControllers.add(playerController);
    }
  }

  protected void createPlant(JsonValue plantDesc) {
    // "textureID" for a plant is an array whose four slots are branch texture, junction texture,
    // bud strip and leaves strip, in that order.
    TextureRegion branchTexture = StaticAssets.textures.get(plantDesc.get("textureID").getString(0));
    TextureRegion junctionTexture = StaticAssets.textures.get(plantDesc.get("textureID").getString(1));
    FilmStrip budFilmStrip = StaticAssets.filmstrips.get(plantDesc.get("textureID").getString(2));
    FilmStrip leavesFilmStrip = StaticAssets.filmstrips.get(plantDesc.get("textureID").getString(3));

    // Juice defaults to 23; outside tutorials it becomes juice × (1 + (players − 1) × multiplier),
    // so one player leaves 23 unchanged and two players give 23 × (1 + multiplier).
    float juice = plantDesc.getFloat("juice", 23);
    if (!level.isTutorial) {
      juice += (InputHandler.instances.size - 1) * MagicNum.multiplayer_multiplier_juice * juice;
    }

    PlantModel plant = new PlantModel(plantDesc.get("position").getFloat(0), plantDesc.get("position").getFloat(1),
        plantDesc.get("dimension").getFloat(0), plantDesc.get("dimension").getFloat(1),
        branchTexture, junctionTexture, budFilmStrip, leavesFilmStrip,
        plantDesc.getFloat("orientation"), juice);

    plant.setDrawScale(level.scale);
    level.plantModels.add(plant);
    addObject(plant);
    // getString throws when "pot_type" is absent, so the empty catch leaves the pot type as the
    // empty string.
    String potType = "";
    try {
      potType = plantDesc.getString("pot_type");
    } catch (Exception e) {
    }
    plant.setPotType(potType);

    // The controller is given the plant's index, size − 1, which is the slot the add above just
    // filled.
    PlantController plantController = new PlantController(level, level.plantModels.size - 1);
    level.plantControllers.add(plantController);

  }

  /**
   * The cutter's box is sized from the "clipping_open" texture: width = w × 0.52 / scale.x ×
   * shrink and height = h × 0.91 / scale.y × shrink, since (h / w) × w is just h; for w = 100, h =
   * 80, scale 50 and shrink 1 that gives 1.04 by 1.456.
   */
  protected Cutter createCutter(JsonValue cutterDesc) {
    float w = StaticAssets.textures.get("clipping_open").getRegionWidth();
    float h = StaticAssets.textures.get("clipping_open").getRegionHeight();
    float shrink = cutterDesc.getFloat("shrink");
    float range = 1.3f;
    Cutter cutter = new Cutter(w * range * .4f / level.scale.x * shrink, (h / (w)) * w * range / level.scale.y * shrink * .7f);
    cutter.setDrawScale(level.scale);

    addObject(cutter);
    // An empty branch-contact set is registered under each cutter before any contacts happen, for
    // the contact listener to fill.
    level.branchesTouchingCutter.put(cutter, new ObjectSet<Branch>());
    return cutter;
  }

  /**
   * Activates physics in whatever level.world currently is, so it must only be called after reset
   * has made the new world.
   */
  public void addObject(Model obj) {
    level.objects.add(obj);
    obj.activatePhysics(level.world);
  }


  /**
   * Initially set artifacts to a shelf; those that overlap at initalization will associate themselves with the same shelf.
   */
  protected void initSnapArtifactsToShelves() {
    for (ArtifactModel art : level.targetList) {
      ShelfModel finalShelf = null;
      float minDistance = 5f;
      for (ShelfModel shelf : level.shelfList) {
        float distToShelf = Math.abs(
            art.getObstacle().getPosition().dst2(
                shelf.getObstacle().getPosition()));
        // For example a shelf at distance 1.8 (squared 3.24) is chosen over one at distance 2
        // (squared 4), while an artifact with no shelf within range keeps its JSON position.
        if (distToShelf < minDistance) {
          minDistance = distToShelf;
          finalShelf = shelf;
        }
      }

      if (finalShelf != null) {
        art.setPosOnShelf(finalShelf);
      }
    }
  }

  /**
   * Disposes of all (non-static) resources allocated to this mode.
   */
  public void dispose() {
    // Bodies are removed before the world is disposed, matching the order used in reset.
    for (Model obj : level.objects) {
      obj.deactivatePhysics(level.world);
    }
    level.objects.clear();
    level.world.dispose();
    // objects, bounds, scale and world are left null afterward, so calling reset or addObject
    // after dispose fails until they are assigned again.
    level.objects = null;
    level.bounds = null;
    level.scale = null;
    level.world = null;
  }

}
