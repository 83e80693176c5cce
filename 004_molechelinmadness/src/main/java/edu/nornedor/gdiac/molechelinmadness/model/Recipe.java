package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.GameCanvas;
import edu.nornedor.gdiac.molechelinmadness.SoundController;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;
import edu.nornedor.gdiac.util.FilmStrip;

/**
 * A GameObject that lays out the recipe's ingredients on a whiteboard and owns a static station
 * body where moles drop them; the recipe is complete once every wanted ingredient is entered.
 */
public class Recipe implements GameObject {

    /** The ingredients of the recipe and their corresponding buttons*/
    private Array<Ingredient> ingredients;

    /** Font variable for the ingredient list of the recipe*/
    protected BitmapFont displayFont;
    /** Variable for length of the recipe (in pixels) on the screen*/
    protected int displayLength;
    /** Bottom-left corner of the recipe on the screen*/
    protected int bottomLeft;
    /** Gap between the ingredients in the recipe text (in pixels)*/
    protected int ingOffset;
    /** x position of where the recipe will be on the screen*/
    protected int cX;
    /** y position of where the recipe will be on the screen*/
    protected int cY;
    /** initial gap between bottom left corner and ingredients*/
    protected int tL;
    protected TextureRegion knife;

    protected TextureRegion tick;
    protected TextureRegion whiteboard;
    protected TextureRegion whiteboardsmall;

    protected FilmStrip poof;

    /** box scale */
    protected int scale;
    /** long board */
    protected boolean whiteboardsize;

    private int sound;
    // time spent playing the error sound
    private float errorTime;
    // whether or not the error sound is already playing
    private boolean errorPrev;
    // length of the error sound
    private final float ERROR_TIME;
    private boolean justPlaced;

    /**
     *  The constructor method, which takes in an Array of ingredients to get through
     *  @param ings the list of ingredients the player needs to get through
     *  @param x the x position of where the list will be displayed on the screen
     *  @param y the y position of where the list will be displayed on the screen
     */
    public Recipe(Array<Ingredient> ings, int x, int y) {
        // Kept by reference, so setRecipeIngredients moves the caller's own Ingredient objects.
        ingredients = ings;
        cX = x;
        cY = y;
        tL = 110;
        scale = 40;

        // Layout fields are computed only for a non-null array and otherwise stay 0.
        if(ingredients != null){

            // Width is 32 px per ingredient, 30 px per gap, plus the tL lead-in; 3 ingredients
            // give 96 + 60 + 110 = 266, so bottomLeft = cX - 133.
            displayLength = ingredients.size * (32); // multiply by offset
            displayLength += (ingredients.size - 1) * 30;
            displayLength += tL;

            bottomLeft = cX - displayLength/2;

            // Step between ingredient slots is 32 + 30, the same slot width and gap used for
            // displayLength.
            ingOffset = 62;

            setRecipeIngredients(ingredients);

        }
        // Field initializers (body, wantList) run before the constructor body, so body already
        // exists here.
        body.setType(2);

        // Any ingredient that needs chopping selects the larger whiteboard in draw.
        for (Ingredient i: ingredients){
            if(i.getNeedsChopping()){
                whiteboardsize = true;
            }
        }

        errorTime = 0;
        errorPrev = false;
        // Compared against summed refresh dt, so it uses the same time units as dt.
        ERROR_TIME = 2.5f;
        justPlaced = false;
    }

    /**
     * Returns the number of ingredients in the recipe
     *
     * @return number of ingredients
     */
    public int getSize(){
        return ingredients.size;
    }

    /**
     * Draws the recipe on its whiteboard
     *
     * @param canvas Drawing context
     */
    public void draw(GameCanvas canvas){
        if(whiteboardsize){
            canvas.draw(whiteboard, cX - whiteboard.getRegionWidth()/2,
                    cY - whiteboard.getRegionHeight()/2 - 10);
        } else {
            canvas.draw(whiteboardsmall, cX - whiteboardsmall.getRegionWidth()/2,
                    cY - whiteboardsmall.getRegionHeight()/2);
        }

        canvas.drawText("Recipe:", displayFont, bottomLeft, cY+20);


        for(Ingredient i : ingredients) {

            //scaling appropriately by size
            float xscale = i.getdrawscale().x / i.getTexture().getRegionWidth() * i.getDimension().x;
            float yscale = i.getdrawscale().y / i.getTexture().getRegionWidth() * i.getDimension().y;
            // Positions were stored divided by scale (40), so multiplying by the draw scale
            // converts them back to screen pixels.
            canvas.draw(i.getFilmstrip(), Color.WHITE, 0, 0,i.getX() * i.getdrawscale().x - 16, i.getY() * i.getdrawscale().y - 18, i.getAngle(), 1, 1);
            if (i.getCompleted()){
                // 40 is the same value as scale, matching the units set in setRecipeIngredients.
                float tickX = i.getX()*40 - 16;
                float tickY = i.getY()*40 - 22;
                canvas.draw(tick, Color.WHITE, tickX , tickY, 32, 35);
            }
            // The knife shows only until setJustChopped sets chopped.
            if (i.getNeedsChopping() && !i.getChopped()){
                float knifeX = i.getX()*scale - 10;
                // Places the knife 0.75 units (30 px at scale 40) below the ingredient, less 10
                // px.
                float knifeY = (float) (i.getY() - .75) * scale - 10;

                canvas.draw(knife, knifeX, knifeY);
            }

        }
    }

    /**
     * Set the font used for the ingredient list of the recipe
     *
     * @param font
     */
    public void setFont(BitmapFont font){
        displayFont = font;
        // This sets the colour on the font object itself, so every holder of the same font draws
        // in white.
        displayFont.setColor(Color.WHITE);
    }

    /**
     * Sets the knife variable for rendering knife
     */
    public void setKnife(TextureRegion k){
        knife = k;
    }

    public void setWhiteBoard(TextureRegion board) {
        whiteboard = board;
    }
    public void setWhiteBoardSmall(TextureRegion board) {
        whiteboardsmall = board;
    }

    /**
     * Set position for ingredients for rendering. Sets its x and y
     *
     * @param ings
     */
    public void setRecipeIngredients(Array<Ingredient> ings){
        for (int i = 0; i < ings.size; i++){
            // With bottomLeft = 100 and i = 1: 100 + 110 + 62 = 272 px, stored as 272 / 40 = 6.8
            // units.
            float iX = bottomLeft + tL + i*ingOffset;
            ings.get(i).setPosition(iX/scale, (float) cY / scale);
        }
    }

    /**
     * Marks the recipe ingredients of the same type as ing as completed.
     *
     * @param ing
     */
    public void setCompleted(Ingredient ing){
        // Matches by type, so every entry of that type is ticked, duplicates included.
        for (Ingredient i : ingredients){
            if (i.getIngredientType() == ing.getIngredientType()){

                i.setCompleted();
                System.out.println(i.getType());
            }
        }
    }

    /**
     * Marks the recipe ingredients of the same type as ing as just chopped.
     *
     * @param ing
     */
    public void setJustChopped(Ingredient ing){
        for (Ingredient i : ingredients){
            if (i.getIngredientType() == ing.getIngredientType()){
                // The stored frame is set first, then pushed to the filmstrip; chopped also hides
                // the knife.
                i.setCurrFrame(5);
                i.setChopped(true);
                i.getFilmstrip().setFrame(i.getCurrFrame());
            }
        }
    }

    public boolean getWinCondition(){
        // wantList is filled only in initialize, so before that call this returns true.
        return wantList.size == 0;
    }

    /** the list of wanted ingredients that are needed to win*/
    private Array<Ingredient> wantList = new Array<Ingredient>();

    /**
     *  The body to use for collision.
     */
    class Station extends BoxObstacle{

        boolean highlight;
        TextureRegion highlightTexture;

        public Station(float x, float y, float width, float height) {
            super(x, y, width, height);
        }

        void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }
        void setHighlightTexture(TextureRegion highlightTexture) {
            this.highlightTexture = highlightTexture;
        }


        /**
         * Draws this shape to the canvas
         *
         * @param canvas Drawing context
         */
        @Override
        public void draw(GameCanvas canvas) {
            if (texture != null) {
                float xscale = drawScale.x / texture.getRegionWidth() * getDimension().x;
                float yscale = drawScale.y / texture.getRegionHeight() * getDimension().y;

                canvas.draw(texture, Color.WHITE, origin.x, origin.y,
                        getX() * drawScale.x, getY() * drawScale.y, getAngle(), xscale, yscale);
            }
            if (highlight) {

                float xHScale = drawScale.x / highlightTexture.getRegionWidth() * getDimension().x * 6;
                float yHScale = drawScale.y / highlightTexture.getRegionHeight() * getDimension().y * 3.8f;
                canvas.draw(highlightTexture, Color.WHITE, highlightTexture.getRegionWidth()/3.05f, highlightTexture.getRegionHeight()/3.5f,
                        getX() * drawScale.x, getY() * drawScale.y, getAngle(), xHScale, yHScale);
            }

        }
    }

    /**
     * Placeholder position and size; initialize replaces them from the level and core JSON.
     */
    private Station body = new Station(0,0,1,1);

    /**
     * Returns whether the ingredient is of wanted type.
     * @param ingr the ingredient carried by the mole
     */
    private boolean isWanted(Ingredient ingr) { return wantList.contains(ingr, false); }

    /**
     * Enters the ingredient into the recipe
     * @param ingr the ingredient dropped by the mole
     */
    private void enterIngr(Ingredient ingr) {
        // removeValue drops only the first equal entry, so each duplicate needs its own drop,
        // while setCompleted ticks all entries of the type at once.
        wantList.removeValue(ingr, false);
        setCompleted(ingr);
    }

    /**
     * Get the object's physics body.
     *
     * @return the object's physics body.
     */
    public Obstacle getBody() {
        return body;
    }

    @Override
    public void refresh(float dt) {
        for(Ingredient i: ingredients){
            i.setFrame(dt);
        }
        // Runs every frame, so holding interact keeps trying to drop until the carried item is
        // accepted.
        if (body.isContacting()) {
            body.setHighlight(true);


            if (body.getContactMole().isInteracting()) {
                // if mole is backpacking -> might be dropping something
                if (!body.getContactMole().isEmpty()) {
                    if (isWanted(body.getContactMole().getInventory())) {
                        enterIngr(body.getContactMole().drop());
                        // Blocks the error sound in the following frames, when the now-empty mole
                        // is still holding interact.
                        justPlaced = true;
                    } else {
                        errorSound(dt);
                    }
                } else {
                    // holding nothing at all
                    errorSound(dt);

                }

            } else {
                // Releasing interact clears all error state so the next wrong drop sounds at once.
                resetSound();
                errorTime = 0;
                errorPrev = false;
                justPlaced = false;
            }
        } else {
            body.setHighlight(false);
        }
    }

    /**
     * The first call sets ERROR for a single frame; later calls clear it and count time until
     * ERROR_TIME, then allow the sound again. At dt = 1/60 s, holding interact repeats the sound
     * about every 151 frames.
     */
    private void errorSound(float dt) {
        if (errorPrev == true) {
            resetSound();
            if (errorTime < ERROR_TIME) {
                errorTime += dt;
            } else {
                errorPrev = false;
            }
        } else {
            // try to prevent double errorSound stacking
            if (!justPlaced) {
                errorTime = 0;
                errorPrev = true;
                sound = SoundController.ERROR;
            }
        }

    }

    @Override
    public void resetSound(){
        sound = SoundController.NO_SOUND;
    }

    @Override
    public int getSound() {
        return sound;
    }


    @Override
    public void initialize(AssetDirectory directory, JsonValue json) {

        // Requires the ingredients passed to the constructor; refs are added in recipe order.
        wantList.addAll(ingredients);

        // sets the position
        float[] pos = json.get("pos").asFloatArray();
        body.setPosition(pos[0], pos[1]);

        JsonValue core = directory.getEntry("core", JsonValue.class);
        // The size comes from the shared core entry, so every recipe station has the same
        // dimensions.
        float[] size = core.get("cooking").get("size").asFloatArray();

        body.setDimension(size[0], size[1]);

        body.setBodyType(BodyDef.BodyType.StaticBody);

        String key = core.get("goal").get("texture").asString();
        TextureRegion texture = new TextureRegion(directory.getEntry( key, Texture.class ));
        body.setTexture(texture);
        body.setHighlightTexture(new TextureRegion(directory.getEntry("cooking highlight", Texture.class)));

        // sets sound to none
        sound = SoundController.NO_SOUND;

        setFont(directory.getEntry( "lunariemedium", BitmapFont.class ));
        setKnife(new TextureRegion(directory.getEntry("knife",Texture.class)));
        setWhiteBoard(new TextureRegion(directory.getEntry("RecipeWhiteboard",Texture.class)));
        setWhiteBoardSmall(new TextureRegion(directory.getEntry("RecipeWhiteboardSmall",Texture.class)));
        tick = new TextureRegion(directory.getEntry("tick",Texture.class));


        poof = new FilmStrip(directory.getEntry("poof", Texture.class), 2, 2, 4, 0, 0, 138, 158);


    }

    @Override
    public boolean handleMessage(Telegram msg) {
        System.out.println("Message received");
        // Senders must put an Ingredient in extraInfo, or this cast throws.
        setJustChopped((Ingredient)msg.extraInfo);
        return true;
    }

}
