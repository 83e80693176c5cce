/*
 * Draws a level's backdrop back to front. First comes a sky tinted by a gradient that runs through
 * skyColors over the level's time limit. Then come texture layers shifted by the view ratio times
 * each layer's constant, clouds scrolling above the wall layer, and an optional tutorial image
 * that cycles on a timer, with key labels on its first frame. The caller sets layers, sky, clouds
 * and font before draw. update advances the sky, cloud and tutorial timers that draw reads.
 */
package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.menus.OptionsScreen;
import edu.nornedor.gdiac.util.Tick;
import edu.nornedor.gdiac.util.bindings.KeyboardBinding;

public class BackgroundController {
    // number of layers
    public int numLayers;
    // background layers of consistent textures 
    public TextureRegion[] layers;
    public Array<TextureRegion> tutorialLayers;
    /**
     * Interval of 5 in update's dt units; each time it fires, the next tutorial image is shown.
     */
    private Tick tutorialTick = new Tick(5);
    private int currentTutorialIdx = 0;
    // constants determining how texture offsets per layer behaves 
    // (zero for static, one for horizontal, more than one for parallax)
    public float[] constants;

    // vectors for how the background should behave 
    public Vector2 fullSize;
    /**
     * Size of the visible area. gutterSize is derived from it and fullSize.
     */
    public Vector2 shownSize;

    // equal to half of fullSize minus half of shownSize
    public Vector2 gutterSize;

    // last filled layer, equal to number of layers in a loaded in BC
    private int filled;
    // layer after which the clouds are drawn
    private final int WALL_IDX = 0;


    private TextureRegion sky;
    /**
     * Gradient stops spread evenly over timeLimit: 12 colours give 11 equal segments.
     */
    private Color[] skyColors = {
            new Color(251/255f, 180/255f, 104/255f, 1f),
            new Color(227/255f, 219/255f, 188/255f, 1f),
            new Color(188/255f, 186/255f, 178/255f, 1f),

            new Color(147/255f, 208/255f, 244/255f, 1f),
            new Color(147/255f, 208/255f, 244/255f, 1f),
            new Color(147/255f, 208/255f, 244/255f, 1f),
            new Color(147/255f, 208/255f, 244/255f, 1f),
            new Color(147/255f, 208/255f, 244/255f, 1f),

            new Color(219/255f, 172/255f,  190/255f, 1f),
            new Color(233/255f, 185/255f, 134/255f, 1f),

            new Color(222/255f, 210/255f, 204/255f, 1f),
            new Color( 36/255f,  59/255f,  98/255f, 1)
    };
    /**
     * A copy, because drawSkyGradient overwrites it with set() each frame and must not change the
     * first stop.
     */
    private Color currentSkyColor = new Color(skyColors[0]);
    /**
     * Level length in the same units as dt; drawSkyGradient divides levelProgress by it.
     */
    private int timeLimit;
    private float levelProgress = 0;
    private float colorProgress = 0;
    private int colorIdx = 0;

    private TextureRegion cloud1;
    private TextureRegion cloud2;
    private float cloud1XPos = 0;
    private float cloud2XPos = 0;

    /**
     * Builds empty layer slots with zero constants. addLayer fills them in order.
     */
    public BackgroundController(int numLayers, Vector2 fullSize, Vector2 shownSize, int timeLimit){
        this.numLayers = numLayers;
        this.tutorialLayers = new Array<TextureRegion>();
        this.layers = new TextureRegion[numLayers];
        // Fill these out when addLayer is called
        this.constants = new float[numLayers];

        filled = 0;

        this.fullSize = fullSize;
        this.shownSize = shownSize;
        this.gutterSize = 
            new Vector2(fullSize.x - shownSize.x, fullSize.y - shownSize.y);
        // Halves the surplus: fullSize 2000x1200 with shownSize 1600x900 gives a gutter of
        // 200x150.
        gutterSize.scl(0.5f);
        
        this.timeLimit = timeLimit;
        this.tutorialTick.reset();
    }

    /**
     * Takes ready arrays and marks every layer filled, so addLayer has no effect. numLayers comes
     * from constants.length, so layers needs at least that many entries.
     */
    public BackgroundController(float[] constants, Vector2 fullSize, Vector2 shownSize, TextureRegion[] layers){
        this.numLayers = constants.length;
        this.tutorialLayers = new Array<TextureRegion>();
        this.constants = constants;
        this.layers = layers;

        filled = numLayers;
    
        this.fullSize = fullSize;
        this.shownSize = shownSize;
        this.gutterSize = 
            new Vector2(fullSize.x - shownSize.x, fullSize.y - shownSize.y);
        gutterSize.scl(0.5f);
    }

    public void addLayer(TextureRegion tex){
        if(filled < numLayers){
            layers[filled] = tex;
            // Constant 0 pins the layer at -gutter whatever the ratio, so it stays centred on the
            // shown area.
            constants[filled] = 0;
            filled++;
        }
    }

    public void addTutorialLayer(TextureRegion tex){
        tutorialLayers.add(tex);
    }

    public void setSky(TextureRegion sky){
        this.sky = sky;
    }

    public void setClouds(TextureRegion cloud1, TextureRegion cloud2){
        this.cloud1 = cloud1;
        this.cloud2 = cloud2;
    }

    private Array<Vector2> bindingPositions = new Array<Vector2>();
    private Array<KeyboardBinding.Bind> keys = new Array<KeyboardBinding.Bind>();
    public BitmapFont font;

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    /**
     * Appends labels for the named tutorial to two parallel lists, keys and bindingPositions,
     * matched by index. Positions are fixed screen coordinates. "owner" and unknown names add
     * nothing. Repeated calls add more labels. Binds are read from the first binding cast to
     * KeyboardBinding.
     */
    public void setKeybindPrints (String whichTutorial) {
        System.out.println(whichTutorial);
        switch (whichTutorial) {
            case "move":
                keys.add(((KeyboardBinding) Settings.bindings.get(0)).jump);
                keys.add(((KeyboardBinding) Settings.bindings.get(0)).dash);
                bindingPositions.add(new Vector2(748f, 252f));
                bindingPositions.add(new Vector2(748, 194));
                break;
            case "pickup":
                keys.add(((KeyboardBinding) Settings.bindings.get(0)).pickup);
                bindingPositions.add(new Vector2(883f, 306f));
                break;
            case "ladder":
                keys.add(((KeyboardBinding) Settings.bindings.get(0)).pickup2);
                bindingPositions.add(new Vector2(890f, 293f));
                break;
            case "plant":
                keys.add(((KeyboardBinding) Settings.bindings.get(0)).cut);
                bindingPositions.add(new Vector2(830f, 193f));
                break;
            case "owner":
                break;
        }
    }


    public void update(float dt) {
        levelProgress += dt;
        // Clouds drift at 20 and 50 units per dt unit. drawClouds wraps the positions.
        cloud1XPos += 20 * dt;
        cloud2XPos += 50 * dt;

        tutorialTick.update(dt);
        // The index cycles only when tutorial images exist; the modulo returns to the first after
        // the last.
        if(tutorialLayers.size > 0 && tutorialTick.ticked()){
            tutorialTick.reset();
            currentTutorialIdx = (currentTutorialIdx + 1) % tutorialLayers.size;
        }
    }

    // Assume x and y range from 0 to 1
    // where the value correspond to the ratio towards the boundaries of the background
    public void draw(GameCanvas canvas, Vector2 ratio){
        draw(canvas, ratio.x, ratio.y);
    }

    private void drawClouds(GameCanvas canvas){
        // Each cloud is drawn twice, 1024 apart, so the wrapped copy fills the gap. cloud1XPos
        // 1100 draws at 76 and -948.
        canvas.draw(cloud1, Color.WHITE, cloud1XPos % 1024, 0, 1024, 576);
        canvas.draw(cloud1, Color.WHITE, cloud1XPos % 1024 - 1024, 0, 1024, 576);
        canvas.draw(cloud2, Color.WHITE, cloud2XPos % 1024, 0, 1024, 576);
        canvas.draw(cloud2, Color.WHITE, cloud2XPos % 1024 - 1024, 0, 1024, 576);
    }

    private void drawSkyGradient(GameCanvas canvas){
        // Fraction through the current segment, using colorIdx from the previous frame. With 12
        // colours and half the time gone, (0.5 - 5/11) * 11 = 0.5. On the frame a boundary is
        // crossed the stale index gives 1 or more, so it is reset to 0.
        colorProgress = (levelProgress / timeLimit - colorIdx / ((float) (skyColors.length-1))) * (skyColors.length-1);
        if(colorProgress >= 1){
            colorProgress = 0;
        }
        // Clamped to the last stop, and next is clamped too. After timeLimit the sky holds the
        // final colour.
        colorIdx = Math.min((int) (levelProgress / timeLimit * (skyColors.length-1)), skyColors.length-1);
        int next = Math.min((skyColors.length-1), colorIdx+1);

        currentSkyColor.set(GraphicsUtil.lerp(skyColors[colorIdx],
                skyColors[next],
                colorProgress
        ));
        // The sky always fills 1920x1080, whatever fullSize is.
        canvas.draw(sky, currentSkyColor, 0, 0, 1920, 1080);
    }

    public void draw(GameCanvas canvas, float xRatio, float yRatio){
        drawSkyGradient(canvas);
        int i;
        for(i = 0; i < numLayers; i++){
            // Offset = -gutter + (gutter - 2*gutter*ratio) * constant. With gutter 200 and
            // constant 1, x runs from 0 at ratio 0 to -400 at ratio 1. Constant 2 runs from 200 to
            // -600, so the layer moves faster (parallax).
            canvas.draw(
                layers[i], 
                Color.WHITE, 
                -gutterSize.x + (gutterSize.x - gutterSize.x * 2 * xRatio) * constants[i],
                -gutterSize.y + (gutterSize.y - gutterSize.y * 2 * yRatio) * constants[i],
                fullSize.x,
                fullSize.y
            );
            // Clouds sit above the wall layer and below every later layer.
            if(i == WALL_IDX){
                drawClouds(canvas);
            }
        }
        if(tutorialLayers.size > 0) {
            // Uses the wall layer's constant so the tutorial image moves with the wall.
            canvas.draw(
                    tutorialLayers.get(currentTutorialIdx),
                    Color.WHITE,
                    -gutterSize.x + (gutterSize.x - gutterSize.x * 2 * xRatio) * constants[WALL_IDX],
                    -gutterSize.y + (gutterSize.y - gutterSize.y * 2 * yRatio) * constants[WALL_IDX],
                    fullSize.x,
                    fullSize.y
            );
            // Key labels appear only on the first tutorial image. font must have been set with
            // setFont.
            if(currentTutorialIdx == 0) {
                font.getData().setScale(.15f);
                for (int j = 0; j < keys.size; j++) {
                    // Controller buttons are named through OptionsScreen.buttonToString, keyboard
                    // keys through libGDX's Input.Keys.toString.
                    canvas.drawTextFromCenter(keys.get(j).isButton ? OptionsScreen.buttonToString(keys.get(j).mapping) : Input.Keys.toString(keys.get(j).mapping),
                            font,
                            bindingPositions.get(j).x,
                            bindingPositions.get(j).y, Color.BLACK);
                }
            }
        }
    }

    /**
     * The wall layer's parallax shift without the -gutter base, as a new vector each call, so
     * other drawing can follow the wall.
     */
    public Vector2 currentTransform(float xRatio, float yRatio){
        return new Vector2((gutterSize.x - gutterSize.x * 2 * xRatio) * constants[WALL_IDX],
        (gutterSize.y - gutterSize.y * 2 * yRatio) * constants[WALL_IDX]);
    }

}
