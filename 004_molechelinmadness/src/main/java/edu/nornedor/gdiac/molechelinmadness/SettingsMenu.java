package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.util.ScreenListener;

import java.util.ArrayList;

public class SettingsMenu implements Screen, InputProcessor {
    /** Variables for all key bindable controls */
    private Vector2 up;
    private Vector2 left;
    private Vector2 right;
    private Vector2 interact;
    private Vector2 drop;
    private Vector2 switchmole;
    private Vector2 restart;
    private ArrayList<Vector2> buttonList;
    private Vector2 none;

    /**
     * Reference resolution that scale is measured against.
     */
    private static int STANDARD_WIDTH = 1280;
    private static int STANDARD_HEIGHT = 720;
    private static float BAR_WIDTH_RATIO = 0.35f;
    private static float BAR_HEIGHT_RATIO = 0.05f;

    /** Scale factor for when the screen changes */
    private float scale;
    private float width;
    private int centerY;
    private int centerX;
    private int heightY;

    /** whether or not we came from the main menu */
    private boolean fromMenu;

    /** flag to represent whether the player is exiting the menu. Initially set to false*/
    private boolean exit;

    /**
     * Last drawn fill widths, reused by touchDown to locate each handle.
     */
    private float span;
    private float spanSound;
    private boolean active;

    private GameCanvas canvas;
    private AssetDirectory directory;
    private int bindKey;
    private TextureRegion background;
    private SoundController sound;

    /** key textures for buttons and bars*/
    private TextureRegion statusBkgLeft;
    private TextureRegion statusBkgMiddle;
    private TextureRegion statusBkgRight;
    private TextureRegion statusFrgLeft;
    private TextureRegion statusFrgMiddle;
    private TextureRegion statusFrgRight;
    private TextureRegion mouse;
    private TextureRegion rec;
    private TextureRegion x;

    /** Location of x button and whether or not it is being hovered over */
    private Vector2 xLoc;
    private boolean xHover;

    /** Whether the music or sound slider is being dragged */
    private boolean dragging;
    private boolean draggingSound;

    /** how much else to raise the slider */
    private final float verticalOffset = 390f;

    /**
     * The SFX bar sits 60 units above the music bar.
     */
    private final float soundOffset = 450f;

    /** screen listener */
    private ScreenListener listener;

    /** values for button width and height */
    private float buttonWidth;
    private float buttonHeight;

    /** Create new settings scene */
    public SettingsMenu(){
        left = new Vector2();
        right = new Vector2();
        up = new Vector2();
        interact = new Vector2();
        drop = new Vector2();
        switchmole = new Vector2();
        restart = new Vector2();
        xLoc = new Vector2();
        none  =  new Vector2();

        buttonList = new ArrayList<Vector2>();
        // Index 0 is a placeholder, so each control's index in this list equals the button number
        // that rebind expects: left 1, right 2, up 3, interact 4, drop 5, switch 6, restart 7.
        // Keep this order and rebind's numbers in step.
        buttonList.add(none);
        buttonList.add(left);
        buttonList.add(right);
        buttonList.add(up);
        buttonList.add(interact);
        buttonList.add(drop);
        buttonList.add(switchmole);
        buttonList.add(restart);
        buttonWidth = 0;
        buttonHeight = 0;
        dragging = false;
        // Defaults assume the menu was opened from the main menu and that no exit is pending.
        fromMenu = true;
        exit = false;
    }

    /** method to set whether or not we came from main menu */
    public void setFromMenu(boolean input) {
        fromMenu = input;
    }

    /** whether or not we came from main menu */
    public boolean getFromMenu() {
        return fromMenu;
    }

    public void setCanvas(GameCanvas canvas){
        this.canvas = canvas;
    }

    public void setSoundController(SoundController sound){
        this.sound = sound;
    }

    public void gatherAssets(AssetDirectory directory){
        this.directory = directory;
        rec = new TextureRegion(directory.getEntry("smallgreen", Texture.class));
        // Slider assets
        statusBkgLeft  = directory.getEntry("progress.backleft",  TextureRegion.class);
        statusBkgRight = directory.getEntry("progress.backright", TextureRegion.class);
        statusBkgMiddle = directory.getEntry("progress.background", TextureRegion.class);

        statusFrgLeft   = directory.getEntry("progress.foreleft",  TextureRegion.class);
        statusFrgRight  = directory.getEntry("progress.foreright", TextureRegion.class);
        statusFrgMiddle = directory.getEntry("progress.foreground",TextureRegion.class);

        mouse = new TextureRegion(directory.getEntry("mouse", Texture.class));
        background = new TextureRegion(directory.getEntry("settings", Texture.class));
        x = new TextureRegion(directory.getEntry("x", Texture.class));
    }

    public void setScreenListener(ScreenListener listener){
        this.listener = listener;
    }

    /**
     * Returns 1 to 7 for a control button, 0 for a click inside the background box that misses
     * every button, and -1 for anything else. y must already be measured from the bottom. Edges
     * are exclusive, so a click exactly on a border misses.
     */
    public int buttonPushed(float x, float y){
        Vector2 Pos = new Vector2();
        for (int i = 1; i < buttonList.size(); i++){
            Pos = buttonList.get(i);
            if (x > Pos.x && x < (Pos.x + buttonWidth) && y > Pos.y && y < (Pos.y + buttonHeight)){
                return i;
            }
        }
        if (inBox((int)x, (int)y)){
            return 0;
        }
        return -1;
    }

    public int getKey(){
        int key;
        // Polls keycodes 0 to 255 and returns the lowest one held down. 256 means nothing is held.
        for (key=0; key<256; key++){
            if (Gdx.input.isKeyPressed(key)){
                return key;
            }
        }
        return 256;
    }

    /**
     * Button numbers outside 1 to 7, such as 0 or -1 from buttonPushed, leave every binding
     * unchanged.
     */
    public void rebind(InputController input, int button, int key){
        if (button == 1){
            input.leftKey = key;
        }
        if (button == 2){
            input.rightKey = key;
        }
        if (button == 3){
            input.upKey = key;
        }
        if (button == 4){
            input.interactKey = key;
        }
        if (button == 5){
            input.dropKey = key;
        }
        if (button == 6){
            input.switchmole = key;
        }
        if (button == 7){
            input.restart = key;
        }
    }

    private void drawSlider(){
        // Both bars sit at centerY plus a fixed offset and are scale*24 tall. The background caps
        // are drawn at the ends, and the middle piece fills the gap between them.
        canvas.draw(statusBkgLeft,   Color.WHITE, centerX -width/2, centerY + verticalOffset,scale*statusBkgLeft.getRegionWidth(),scale*24);
        canvas.draw(statusBkgRight,  Color.WHITE, centerX +width/2-scale*statusBkgRight.getRegionWidth(),centerY + verticalOffset,scale*statusBkgRight.getRegionWidth(),scale*24);
        canvas.draw(statusBkgMiddle, Color.WHITE, centerX -width/2+scale*statusBkgLeft.getRegionWidth(),centerY + verticalOffset,width-scale*(statusBkgRight.getRegionWidth()+statusBkgLeft.getRegionWidth()),scale*24);

        canvas.draw(statusFrgLeft,   Color.WHITE, centerX -width/2,centerY + verticalOffset,scale*statusFrgLeft.getRegionWidth(),scale*24);
        if (sound.getMusicVolume() > 0) {
            // The fill width is the volume times the track width between the two end caps. It is
            // kept in span so touchDown can find the handle. span only changes while the volume is
            // above 0, so at 0 it keeps its last value.
            span = sound.getMusicVolume()*(width-scale*(statusFrgLeft.getRegionWidth()+statusFrgRight.getRegionWidth()));;
            canvas.draw(statusFrgRight,  Color.WHITE, centerX -width/2+scale*statusFrgLeft.getRegionWidth()+span,centerY + verticalOffset,scale*statusFrgRight.getRegionWidth(),scale*24);
            canvas.draw(statusFrgMiddle, Color.WHITE, centerX -width/2+scale*statusFrgLeft.getRegionWidth(),centerY + verticalOffset,span,scale*24);
            // The handle is lowered by a quarter of its scaled height so it overlaps the bar.
            canvas.draw(mouse,Color.WHITE, centerX -width/2+scale*statusFrgLeft.getRegionWidth()+span,centerY-scale*mouse.getRegionHeight()/4 + verticalOffset,scale*mouse.getRegionWidth(), scale*mouse.getRegionHeight());
        } else if (sound.getMusicVolume() == 0){
            canvas.draw(mouse,Color.WHITE, centerX -width/2,centerY-scale*mouse.getRegionHeight()/4 + verticalOffset,scale*mouse.getRegionWidth(), scale*mouse.getRegionHeight());
        }
    }

    private void drawSoundSlider(){
        canvas.draw(statusBkgLeft,   Color.WHITE, centerX -width/2, centerY + soundOffset,scale*statusBkgLeft.getRegionWidth(),scale*24);
        canvas.draw(statusBkgRight,  Color.WHITE, centerX +width/2-scale*statusBkgRight.getRegionWidth(),centerY + soundOffset,scale*statusBkgRight.getRegionWidth(),scale*24);
        canvas.draw(statusBkgMiddle, Color.WHITE, centerX -width/2+scale*statusBkgLeft.getRegionWidth(),centerY + soundOffset,width-scale*(statusBkgRight.getRegionWidth()+statusBkgLeft.getRegionWidth()),scale*24);

        canvas.draw(statusFrgLeft,   Color.WHITE, centerX -width/2,centerY + soundOffset,scale*statusFrgLeft.getRegionWidth(),scale*24);
        if (sound.getSoundVolume() > 0) {
            spanSound = sound.getSoundVolume()*(width-scale*(statusFrgLeft.getRegionWidth()+statusFrgRight.getRegionWidth()));;
            canvas.draw(statusFrgRight,  Color.WHITE, centerX -width/2+scale*statusFrgLeft.getRegionWidth()+spanSound,centerY + soundOffset,scale*statusFrgRight.getRegionWidth(),scale*24);
            canvas.draw(statusFrgMiddle, Color.WHITE, centerX -width/2+scale*statusFrgLeft.getRegionWidth(),centerY + soundOffset,spanSound,scale*24);
            canvas.draw(mouse,Color.WHITE, centerX -width/2+scale*statusFrgLeft.getRegionWidth()+spanSound,centerY-scale*mouse.getRegionHeight()/4 + soundOffset,scale*mouse.getRegionWidth(), scale*mouse.getRegionHeight());
        } else if (sound.getSoundVolume() == 0){
            canvas.draw(mouse,Color.WHITE, centerX -width/2,centerY-scale*mouse.getRegionHeight()/4 + soundOffset,scale*mouse.getRegionWidth(), scale*mouse.getRegionHeight());
        }
    }

    public void draw(GameCanvas canvas, BitmapFont lunarie, BitmapFont small, InputController input) {
        lunarie.setColor(Color.WHITE);
        canvas.begin();
        canvas.draw(background, Color.WHITE, canvas.getWidth()/2f-scale*background.getRegionWidth()/2,
                canvas.getHeight()/2f-scale*background.getRegionHeight()/2, scale*background.getRegionWidth(),
                scale*background.getRegionHeight());
        // The buttons are twice as wide as the rec texture. These sizes are also what buttonPushed
        // tests against.
        buttonHeight = rec.getRegionHeight();
        buttonWidth = rec.getRegionWidth()*2;

        // This local value shadows the slider field for the rest of the method. It shifts only the
        // control buttons and their labels.
        float verticalOffset = -65;

        // Button positions are recomputed every frame from the canvas size, so the click areas
        // follow a resized window. Each label is drawn 30 px right of and 25 px above its button.
        left.set(canvas.getWidth()/2f-180, canvas.getHeight()/2f-25 + verticalOffset);
        right.set(canvas.getWidth()/2f-180, canvas.getHeight()/2f-75 + verticalOffset);
        up.set(canvas.getWidth()/2f-180, canvas.getHeight()/2f-125 + verticalOffset);
        interact.set(canvas.getWidth()/2f-180, canvas.getHeight()/2f-175 + verticalOffset);
        drop.set(canvas.getWidth()/2f+20, canvas.getHeight()/2f-25 + verticalOffset);
        switchmole.set(canvas.getWidth()/2f+20, canvas.getHeight()/2f-75 + verticalOffset);
        restart.set(canvas.getWidth()/2f+20, canvas.getHeight()/2f-125 + verticalOffset);

        canvas.drawText("left: "+ Input.Keys.toString(input.leftKey), small, canvas.getWidth()/2f-150, canvas.getHeight()/2f + verticalOffset);
        canvas.drawText("right: "+ Input.Keys.toString(input.rightKey), small, canvas.getWidth()/2f-150, canvas.getHeight()/2f - 50 + verticalOffset);
        canvas.drawText("up: "+ Input.Keys.toString(input.upKey), small, canvas.getWidth()/2f-150, canvas.getHeight()/2f - 100 + verticalOffset);
        canvas.drawText("interact: "+ Input.Keys.toString(input.interactKey), small, canvas.getWidth()/2f-150, canvas.getHeight()/2f - 150 + verticalOffset);
        canvas.drawText("drop: "+ Input.Keys.toString(input.dropKey), small, canvas.getWidth()/2f+50, canvas.getHeight()/2f + verticalOffset);
        canvas.drawText("switch: "+ Input.Keys.toString(input.switchmole), small, canvas.getWidth()/2f+50, canvas.getHeight()/2f - 50 + verticalOffset);
        canvas.drawText("restart: "+ Input.Keys.toString(input.restart), small, canvas.getWidth()/2f+50, canvas.getHeight()/2f - 100 + verticalOffset);


        canvas.drawTextCentered("User Controls", lunarie, 85 + verticalOffset);
        canvas.drawTextCentered("(Click a control and push any key to bind)",small,35 + verticalOffset);

        drawSlider();
        // The label y is absolute, not relative to centerY like the bar.
        canvas.drawText("SFX", small, canvas.getWidth()/2f - 290, soundOffset + 65);
        drawSoundSlider();
        // Uses the slider offset field, not the local control offset
        canvas.drawText("Music", small, canvas.getWidth()/2f - 290, this.verticalOffset + 65);

        // The X is fixed in canvas units and drawn with its origin at the region centre, so xLoc
        // is its centre. onObject relies on that.
        xLoc.set(975, 575);
        Color color = xHover ? Color.SKY : Color.WHITE;
        canvas.draw(x, color, x.getRegionWidth()/2f, x.getRegionHeight()/2f, xLoc.x, xLoc.y,0, 1, 1);

        canvas.end();
    }

    @Override
    public void show(){
        active = true;
    }

    @Override
    public void render(float delta){
        // Drawing happens only between show and hide. Fonts are looked up from the directory on
        // every frame.
        if (active) {
            draw(canvas,directory.getEntry("lunarie",BitmapFont.class), directory.getEntry("lunariesmall", BitmapFont.class),InputController.getInstance());
        }
    }

    @Override
    public void resize(int width, int height) {
        // Taking the smaller ratio keeps the 1280x720 layout's aspect. At 1280x720, scale is 1,
        // width is (int)(0.35*1280) = 448, centerY is (int)(0.05*720) = 36, and centerX is 640.
        float sx = ((float)width)/STANDARD_WIDTH;
        float sy = ((float)height)/STANDARD_HEIGHT;
        scale = Math.min(sx, sy);
        this.width = (int) (BAR_WIDTH_RATIO * width);
        centerY = (int) (BAR_HEIGHT_RATIO * height);
        centerX = width/2;
        // Kept so onObject can turn bottom-up positions into top-down screen y.
        heightY= height;
    }

    @Override
    public void pause(){
    }

    @Override
    public void resume(){
    }

    @Override
    public void hide(){
        active = false;
    }

    @Override
    public void dispose(){

    }

    /**
     * Called when a key is pressed; binds the pressed key to the selected control.
     *
     * @param keycode the key pressed
     * @return whether the input was processed
     */
    @Override
    public boolean keyDown(int keycode) {
        // The keycode argument is ignored; the key is read by polling instead. Resetting bindKey
        // to 0 means one click binds one key, because rebind ignores 0. Returning false lets other
        // processors still see the key.
        int key = getKey();
        if (key < 256){
            rebind(InputController.getInstance(), bindKey, key);
            bindKey = 0;
        }
        return false;
    }

    /**
     * Called when a key is released.
     *
     * @param keycode the key released
     * @return whether the input was processed
     */
    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * Called when a key is typed (UNSUPPORTED)
     *
     * @param character the key typed
     * @return whether the input was processed
     */
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Tests a background-sized box centred on (scale*centerX, heightY - centerY) in screen
     * coordinates.
     */
    private boolean inBox(int screenX, int screenY){
        return onObject(screenX,screenY,centerX,centerY,background);
    }

    /**
     * loc is the centre of the region in bottom-up coordinates, and its y is flipped against
     * heightY to compare with the screen y. The region is not scaled.
     */
    private boolean onObject(int x, int y, Vector2 loc, TextureRegion region){
        if (x > loc.x-region.getRegionWidth()/2f && x < loc.x + region.getRegionWidth()/2f){
            //x in range
            System.out.println("x in range");
            if (y < heightY-(loc.y -region.getRegionHeight()/2f) && y >heightY-(loc.y +region.getRegionHeight()/2f)){
                //y in range
                System.out.println("triggers");
                return true;
            }
        }
        return false;
    }

    /**
     * Only locX is multiplied by scale. The region size and locY are used unscaled.
     */
    private boolean onObject(int x, int y, int locX, int locY, TextureRegion region){
        if (x > scale*locX-region.getRegionWidth()/2f && x < scale*locX + region.getRegionWidth()/2f){
            //x in range
            if (y < heightY-(locY -region.getRegionHeight()/2f) && y >heightY-(locY +region.getRegionHeight()/2f)){
                //y in range
                System.out.println("triggers");
                return true;
            }
        }
        return false;
    }

    /** method to set whether or not the player wants to exit */
    public void setExit(boolean input) {
        exit = input;
    }

    /** whether or not the player wants to exit */
    public boolean getExit() {
        return exit;
    }

    /**
     * Called when the screen was touched or a mouse button was pressed.
     *
     * @param screenX     the x-coordinate of the touch on the screen
     * @param screenY     the y-coordinate of the touch on the screen
     * @param pointer     the pointer for the event.
     * @param button      the button
     *
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        System.out.println(screenX + " " + screenY);
        // Every click overwrites bindKey, so clicking off the controls cancels a pending bind. y
        // is flipped against the current height, as the buttons are.
        bindKey = buttonPushed(screenX, canvas.getHeight() - screenY);
        inBox(screenX,screenY);
        // The X closes the screen through the listener, with code 0, only when opened from the
        // main menu. Otherwise the exit flag is raised for the caller to poll.
        boolean onX = onObject(screenX,screenY,xLoc,x);
        if (onX){
            if (fromMenu) {
                listener.exitScreen(this, 0);
            }
            else {
                exit = true;
            }
        }

        // The handle's hit box is the scaled mouse region, centred on the handle position and on
        // the bar's height. Both sliders are tested, so one click can arm both.
        float sliderBoxWidth = mouse.getRegionWidth()*scale;
        float sliderBoxHeight = mouse.getRegionHeight()*scale;
        float position;
        if (sound.getMusicVolume() == 0){
            position = (centerX -width/2+scale*statusFrgLeft.getRegionWidth());
        } else {
            position = (centerX -width/2+scale*statusFrgLeft.getRegionWidth()+scale*statusFrgRight.getRegionWidth()+span);
        }
        if (screenX > position-sliderBoxWidth/2 && screenX < (position+sliderBoxWidth/2) && screenY < canvas.getHeight()-(centerY + verticalOffset- sliderBoxHeight/2) && screenY > canvas.getHeight()-(centerY + verticalOffset +sliderBoxHeight/2)){
            //y in range
            dragging = true;
        }

        float positionSound;
        if (sound.getSoundVolume() == 0){
            positionSound = (centerX -width/2+scale*statusFrgLeft.getRegionWidth());
        } else {
            positionSound = (centerX -width/2+scale*statusFrgLeft.getRegionWidth()+scale*statusFrgRight.getRegionWidth()+spanSound);
        }
        if (screenX > positionSound-sliderBoxWidth/2 && screenX < (positionSound+sliderBoxWidth/2) && screenY < canvas.getHeight()-(centerY + soundOffset- sliderBoxHeight/2) && screenY > canvas.getHeight()-(centerY + soundOffset +sliderBoxHeight/2)){
            //y in range
            draggingSound = true;
        }
        return true;
    }

    /**
     * Called when a finger was lifted or a mouse button was released.
     *
     * @param screenX     the x-coordinate of the touch on the screen
     * @param screenY     the y-coordinate of the touch on the screen
     * @param pointer     the pointer for the event.
     * @param button      the button
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Releasing ends any drag on both sliders.
        dragging = false;
        draggingSound = false;
        return true;
    }

    /**
     * Called when a finger or the mouse was dragged; moves the active volume slider.
     *
     * @param screenX     the x-coordinate of the touch on the screen
     * @param screenY     the y-coordinate of the touch on the screen
     * @param pointer     the pointer for the event.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer){
        // If both flags are set, only the music slider moves, because of the else-if.
        if (dragging) {
            // The volume is the distance past the track start divided by the track width, clamped
            // to [0, 1]. For example, with width 448, scale 1 and 10 px caps, the track starts at
            // 640 - 224 + 20 = 436 and is 428 wide, so x = 650 gives 214 / 428 = 0.5. A zero track
            // width gives an infinite or NaN ratio, and NaN matches no branch, so the volume is
            // left unchanged.
            float newSpan = screenX - (centerX - width / 2 + scale * statusFrgLeft.getRegionWidth() + scale * statusFrgRight.getRegionWidth());
            float newVolume = newSpan / (width - scale * (statusFrgLeft.getRegionWidth() + statusFrgRight.getRegionWidth()));
            if (newVolume >=0 && newVolume <=  1) {
                sound.setMusicVolume(newVolume);
            } else if (newVolume > 1){
                sound.setMusicVolume(1);
            } else if (newVolume < 0){
                sound.setMusicVolume(0);
            }

            System.out.println(sound.getMusicVolume());
        } else if (draggingSound) {
            float newSpan = screenX - (centerX - width / 2 + scale * statusFrgLeft.getRegionWidth() + scale * statusFrgRight.getRegionWidth());
            float newVolume = newSpan / (width - scale * (statusFrgLeft.getRegionWidth() + statusFrgRight.getRegionWidth()));
            if (newVolume >=0 && newVolume <=  1) {
                sound.setSoundVolume(newVolume);
            } else if (newVolume > 1){
                sound.setSoundVolume(1);
            } else if (newVolume < 0){
                sound.setSoundVolume(0);
            }

            System.out.println(sound.getSoundVolume());
        }
        return true;
    }

    /**
     * Called when the mouse was moved without any buttons being pressed. Will not be called on iOS.
     *
     * @param screenX the x-coordinate of the mouse on the screen
     * @param screenY the y-coordinate of the mouse on the screen
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Only sets the hover flag; draw tints the X while it is set.
        if (onObject(screenX, screenY,xLoc,x)){
            xHover = true;
        } else {
            xHover = false;
        }
        return true;
    }

    /**
     * Called when the mouse wheel was scrolled. Will not be called on iOS.
     *
     * @param amountX the horizontal scroll amount, negative or positive depending on the direction the wheel was scrolled.
     * @param amountY the vertical scroll amount, negative or positive depending on the direction the wheel was scrolled.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
