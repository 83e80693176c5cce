/*
 * Builds and runs the options menu, where the player sets music and effects volume on two radio
 * dials and rebinds eight game actions shown as keycaps in a book. The constructor loads textures,
 * then initButtons creates each Button with a hitbox, links the buttons for directional
 * navigation, adds them to the inherited button list and attaches draw and press callbacks.
 * Pressing a binding button sets rebind and actionToRebind; the next keyDown or touchDown writes
 * that key or mouse button into the Bind and clears the flag. draw paints the background, the
 * dials with volume needles, every button, a tooltip and the rebind prompt.
 */
package edu.nornedor.gdiac.growcrazy.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.ui.Button;
import edu.nornedor.gdiac.util.bindings.KeyboardBinding;

import java.util.function.Consumer;

/**
 * Inherits canvas, internal, buttons, current, listener, menuFont and mouseScale from MenuScreen,
 * and overrides its input handlers to capture a new binding while rebind is set.
 */
public class OptionsScreen extends MenuScreen {

    /**
     * Textures
     */
    private Texture volumeUp, volumeDown, background, radioNeedle, tools, squareBtn, mouse;

    /**
     * Buttons
     */
    private Button musicUp, musicDown, fxUp, fxDown, exit, cut, dash, pause, jump, pickUp, pickUp2, drop, climb;

    /**
     * are we rebinding a key?
     */
    boolean rebind;
    /**
     * What action are we rebinding?
     */
    KeyboardBinding.Bind actionToRebind;

    /**
     * Public and not final, so the owner can change which exit code the exit button passes to
     * listener.exitScreen on release.
     */
    public int exitCode = MagicNum.EXIT_MAIN;

    // shared button scale
    private final float scl = 0.55f;

    // button layout positions
    int bookOffsetY = 100;
    /**
     * Top-left corners of the volume arrows: x 100 and 365 for down and up, y 228 for the music
     * dial and 132 for the effects dial. draw also uses these to place the needles.
     */
    int radioLeftX = 100;
    int radioRightX = 365;
    int radioUpY = 228;
    int radioDownY = 132;
    /**
     * The key grid starts at y 440 and steps down by bookOffsetY, giving rows at 440, 340, 240 and
     * 140 in columns x 641 and 900.
     */
    int bookRow1Y = 440;
    int bookCol1X = 641;
    int bookCol2X = 900;

    /**
     * The textures are read from the asset directory before initButtons, because hitbox sizes come from
     * their dimensions.
     */
    public OptionsScreen(String internalFile, GameCanvas canvas){
        super(internalFile, canvas);
        // Every texture must be read before initButtons runs, because the hitbox sizes and exit
        // position are computed from their widths and heights.
        volumeUp = internal.getEntry("volumeUp", Texture.class);
        volumeDown = internal.getEntry("volumeDown", Texture.class);
        background = internal.getEntry("background", Texture.class);
        radioNeedle = internal.getEntry("radioGauge", Texture.class);
        tools = internal.getEntry("tools", Texture.class);
        squareBtn = internal.getEntry("squareBtn", Texture.class);
        mouse = internal.getEntry("mouse", Texture.class);
        // Also reads Settings.bindings, so the bindings list must already hold a KeyboardBinding
        // at index 0 when this screen is built.
        initButtons();
    }

    /**
     * Registers button hitboxes, navigation and draw methods.
     */
    private void initButtons() {
        //---------------------------- registration ----------------------
        musicDown = new Button(true);
        // All four volume hitboxes take the volumeUp size scaled by scl, so volumeDown is expected
        // to share its dimensions.
        musicDown.addHitBox(new Rectangle(radioLeftX, radioUpY,scl * volumeUp.getWidth(),scl * volumeUp.getHeight()));
        musicUp = new Button(true);
        musicUp.addHitBox(new Rectangle(radioRightX, radioUpY,scl * volumeUp.getWidth(),scl * volumeUp.getHeight()));
        fxDown = new Button(true);
        fxDown.addHitBox(new Rectangle(radioLeftX, radioDownY,scl * volumeUp.getWidth(),scl * volumeUp.getHeight()));
        fxUp = new Button(true);
        fxUp.addHitBox(new Rectangle(radioRightX, radioDownY,scl * volumeUp.getWidth(),scl * volumeUp.getHeight()));

        // Key hitboxes use the full squareBtn size at their grid corner, while drawButton scales
        // the drawn keycap by scl about the hitbox centre.
        dash = new Button(true);
        dash.addHitBox(new Rectangle(bookCol1X, bookRow1Y, squareBtn.getWidth(), squareBtn.getHeight()));
        jump = new Button(true);
        jump.addHitBox(new Rectangle(bookCol1X, bookRow1Y-bookOffsetY, squareBtn.getWidth(), squareBtn.getHeight()));
        climb = new Button(true);
        climb.addHitBox(new Rectangle(bookCol1X, bookRow1Y-2*bookOffsetY, squareBtn.getWidth(), squareBtn.getHeight()));
        drop = new Button(true);
        drop.addHitBox(new Rectangle(bookCol1X, bookRow1Y-3*bookOffsetY, squareBtn.getWidth(), squareBtn.getHeight()));

        pickUp = new Button(true);
        pickUp.addHitBox(new Rectangle(bookCol2X, bookRow1Y, squareBtn.getWidth(), squareBtn.getHeight()));
        pickUp2 = new Button(true);
        pickUp2.addHitBox(new Rectangle(bookCol2X, bookRow1Y-bookOffsetY, squareBtn.getWidth(), squareBtn.getHeight()));
        cut = new Button(true);
        cut.addHitBox(new Rectangle(bookCol2X, bookRow1Y-2*bookOffsetY, squareBtn.getWidth(), squareBtn.getHeight()));
        pause = new Button(true);
        pause.addHitBox(new Rectangle(bookCol2X, bookRow1Y-3*bookOffsetY, squareBtn.getWidth(), squareBtn.getHeight()));
        exit = new Button(true);
        // The exit box is placed from the tools texture size; for a 200 by 100 texture it starts
        // at x 60 + 0.55*100 = 115, y 576 - 0.825*50 = 534.75, and is 160 by 80.
        exit.addHitBox(new Rectangle(60 + scl * tools.getWidth() / 2, 576 - 0.82500005f * tools.getHeight() / 2, tools.getWidth() * 0.8f, tools.getHeight() * 0.8f));
        // The tooltip in draw casts userData to String, so only exit holds text; the binding
        // buttons hold a Bind there.
        exit.userData = "Go back";


        //---------------------------- nagivation ----------------------
        musicDown.setNeighbors(exit, fxDown, cut, musicUp);
        musicUp.setNeighbors(exit, fxUp, musicDown, climb);

        fxDown.setNeighbors(musicDown, exit, pause, fxUp);
        fxUp.setNeighbors(musicUp, exit, fxDown, drop);

        dash.setNeighbors(drop, jump, exit,pickUp);
        jump.setNeighbors(dash, climb, exit, pickUp2);
        climb.setNeighbors(jump, drop, musicUp, cut);
        drop.setNeighbors(climb, dash, fxUp, pause);

        pickUp.setNeighbors(pause, pickUp2, dash, exit);
        pickUp2.setNeighbors(pickUp, cut, jump, exit);
        cut.setNeighbors(pickUp2, pause, climb, musicDown);
        pause.setNeighbors(cut, pickUp, drop, fxDown);

        exit.setNeighbors(fxDown, musicDown, pickUp, dash);

        //---------------------------- draw methods ----------------------
        buttons.add(musicUp);
        // Adding to the inherited buttons list is what lets MenuScreen hit-test and navigate these
        // buttons; draw below still calls each button's draw itself.
        buttons.add(musicDown);
        buttons.add(fxUp);
        buttons.add(fxDown);
        buttons.add(exit);
        buttons.add(cut);
        buttons.add(dash);
        buttons.add(pause);
        buttons.add(jump);
        buttons.add(pickUp);
        buttons.add(pickUp2);
        buttons.add(drop);
        buttons.add(climb);

        // Every register method reads its button's hitboxes, so it must run after the hitboxes are
        // added above.
        registerMusic();
        registerFX();
        registerExit();
        registerCut();
        registerDash();
        registerPause();
        registerJump();
        registerPickUp();
        registerPickUp2();
        registerDrop();
        registerClimb();
    }

    /**
     * The draw lambdas draw the texture centred on the hitbox centre at scale scl, plain in white
     * and tinted with the highlight colour when hovered or pressed.
     */
    private void registerMusic() {
        musicUp.drawButton = (m)->canvas.draw(volumeUp, Color.WHITE, volumeUp.getWidth()/2, volumeUp.getHeight()/2, musicUp.hitboxes.get(0).x + musicUp.hitboxes.get(0).width/2,musicUp.hitboxes.get(0).y + musicUp.hitboxes.get(0).height/2, 0, scl, scl);
        musicUp.drawHover = (m)-> {
            canvas.draw(volumeUp, MagicNum.HIGHLIGHT_COLOR, volumeUp.getWidth()/2, volumeUp.getHeight()/2, musicUp.hitboxes.get(0).x + musicUp.hitboxes.get(0).width/2,musicUp.hitboxes.get(0).y + musicUp.hitboxes.get(0).height/2, 0, scl, scl);
        };
        musicUp.drawButtonPressed = musicUp.drawHover;
        // The click sound plays at the music volume, and it is added before the volume change in
        // the action list.
        musicUp.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("radio_button").play(Settings.getMusicVolFloat()));
        // incMusic and decMusic change the value that draw reads back through getMusicVolFloat to
        // move the needle.
        musicUp.actionsOnButtonPress.add((m)->Settings.incMusic());

        musicDown.drawButton = (m)->canvas.draw(volumeDown, Color.WHITE, volumeDown.getWidth()/2, volumeDown.getHeight()/2, musicDown.hitboxes.get(0).x + musicDown.hitboxes.get(0).width/2,musicDown.hitboxes.get(0).y + musicDown.hitboxes.get(0).height/2, 0, scl, scl);
        musicDown.drawHover = (m)-> {
            canvas.draw(volumeDown, MagicNum.HIGHLIGHT_COLOR, volumeDown.getWidth()/2, volumeDown.getHeight()/2, musicDown.hitboxes.get(0).x + musicDown.hitboxes.get(0).width/2,musicDown.hitboxes.get(0).y + musicDown.hitboxes.get(0).height/2, 0, scl, scl);
        };
        musicDown.drawButtonPressed = musicDown.drawHover;
        musicDown.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("radio_button").play(Settings.getMusicVolFloat()));
        musicDown.actionsOnButtonPress.add((m)->Settings.decMusic());

    }

    /**
     * Same layout as the music dial on the lower row; the click plays at the effects volume
     * instead.
     */
    private void registerFX() {
        fxUp.drawButton = (m)->canvas.draw(volumeUp, Color.WHITE, volumeUp.getWidth()/2, volumeUp.getHeight()/2, fxUp.hitboxes.get(0).x + fxUp.hitboxes.get(0).width/2,fxUp.hitboxes.get(0).y + fxUp.hitboxes.get(0).height/2, 0, scl, scl);
        fxUp.drawHover = (m)-> {
            canvas.draw(volumeUp, MagicNum.HIGHLIGHT_COLOR, volumeUp.getWidth()/2, volumeUp.getHeight()/2, fxUp.hitboxes.get(0).x + fxUp.hitboxes.get(0).width/2,fxUp.hitboxes.get(0).y + fxUp.hitboxes.get(0).height/2, 0, scl, scl);
        };
        fxUp.drawButtonPressed = fxUp.drawHover;
        // Because the sound is added before incFx, the click uses the effects level from before
        // the change.
        fxUp.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("radio_button").play(Settings.getFxVolFloat()));
        fxUp.actionsOnButtonPress.add((m)->Settings.incFx());

        fxDown.drawButton = (m)->canvas.draw(volumeDown, Color.WHITE, volumeDown.getWidth()/2, volumeDown.getHeight()/2, fxDown.hitboxes.get(0).x + fxDown.hitboxes.get(0).width/2,fxDown.hitboxes.get(0).y + fxDown.hitboxes.get(0).height/2, 0, scl, scl);
        fxDown.drawHover = (m)-> {
            canvas.draw(volumeDown, MagicNum.HIGHLIGHT_COLOR, volumeDown.getWidth()/2, volumeDown.getHeight()/2, fxDown.hitboxes.get(0).x + fxDown.hitboxes.get(0).width/2,fxDown.hitboxes.get(0).y + fxDown.hitboxes.get(0).height/2, 0, scl, scl);
        };
        fxDown.drawButtonPressed = fxDown.drawHover;
        fxDown.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("radio_button").play(Settings.getFxVolFloat()));
        fxDown.actionsOnButtonPress.add((m)->Settings.decFx());
    }

    /**
     * The tools texture is drawn at a fixed scale of 0.9 about the exit hitbox centre, not at scl.
     */
    private void registerExit() {
        exit.drawButton = (m)->canvas.draw(tools, Color.WHITE, tools.getWidth()/2, tools.getHeight()/2, exit.hitboxes.get(0).x + exit.hitboxes.get(0).width/2,exit.hitboxes.get(0).y + exit.hitboxes.get(0).height/2, 0, 0.9f, 0.9f);
        exit.drawHover = (m)-> {
            canvas.draw(tools, MagicNum.HIGHLIGHT_COLOR, tools.getWidth()/2, tools.getHeight()/2, exit.hitboxes.get(0).x + exit.hitboxes.get(0).width/2,exit.hitboxes.get(0).y + exit.hitboxes.get(0).height/2, 0, 0.9f, 0.9f);
            menuFont.getData().setScale(0.6f);
            menuFont.getData().setScale(0.2f);
        };
        exit.drawButtonPressed = exit.drawHover;
        // The sound plays on press, while leaving the screen waits for release, so the screen
        // stays active for the rest of the click.
        exit.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        // Hands this screen and exitCode to the listener, which decides where to go next.
        exit.actionsOnButtonRelease.add((m)->listener.exitScreen(this,exitCode));
    }

    /**
     * The eight binding buttons share one pattern: userData holds a Bind from the first
     * KeyboardBinding, the keycap is drawn through drawButton, and the label is drawn in brown 10
     * units above the hitbox centre.
     */
    private void registerCut(){
        // The same Bind object is later taken into actionToRebind, so when touchDown or keyDown
        // assigns to it directly, the new label appears on the next draw.
        cut.userData = ((KeyboardBinding)Settings.bindings.get(0)).cut;
        cut.drawButton = (m)-> {
            drawButton(cut, Color.WHITE);
            // Mouse bindings are labelled with buttonToString, for example M_LEFT; keyboard
            // bindings use the libGDX key name.
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)cut.userData).isButton ? buttonToString(((KeyboardBinding.Bind)cut.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)cut.userData).mapping), menuFont, cut.hitboxes.get(0).x+cut.hitboxes.get(0).width/2, cut.hitboxes.get(0).y+cut.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        cut.drawHover = (m)-> {
            drawButton(cut, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)cut.userData).isButton ? buttonToString(((KeyboardBinding.Bind)cut.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)cut.userData).mapping), menuFont, cut.hitboxes.get(0).x+cut.hitboxes.get(0).width/2, cut.hitboxes.get(0).y+cut.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        cut.drawButtonPressed = cut.drawHover;
        cut.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        // No key is captured here; the flag makes the next keyDown or touchDown act as the new
        // binding instead of as menu input.
        cut.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)cut.userData);
        });
    }

    /**
     * Same pattern as cut, for the dash Bind in the top row of the first column.
     */
    private void registerDash(){
        dash.userData = ((KeyboardBinding)Settings.bindings.get(0)).dash;
        dash.drawButton = (m)-> {
            drawButton(dash, Color.WHITE);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)dash.userData).isButton ? buttonToString(((KeyboardBinding.Bind)dash.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)dash.userData).mapping), menuFont, dash.hitboxes.get(0).x+dash.hitboxes.get(0).width/2, dash.hitboxes.get(0).y+dash.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        dash.drawHover = (m)-> {
            drawButton(dash, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)dash.userData).isButton ? buttonToString(((KeyboardBinding.Bind)dash.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)dash.userData).mapping), menuFont, dash.hitboxes.get(0).x+dash.hitboxes.get(0).width/2, dash.hitboxes.get(0).y+dash.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        dash.drawButtonPressed = dash.drawHover;
        dash.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        dash.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)dash.userData);
        });
    }
    
    /**
     * Same pattern, for the pause Bind in the bottom row of the second column.
     */
    private void registerPause(){
        pause.userData = ((KeyboardBinding)Settings.bindings.get(0)).pause;
        pause.drawButton = (m)-> {
            drawButton(pause, Color.WHITE);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)pause.userData).isButton ? buttonToString(((KeyboardBinding.Bind)pause.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)pause.userData).mapping), menuFont, pause.hitboxes.get(0).x+pause.hitboxes.get(0).width/2, pause.hitboxes.get(0).y+pause.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        pause.drawHover = (m)-> {
            drawButton(pause, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)pause.userData).isButton ? buttonToString(((KeyboardBinding.Bind)pause.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)pause.userData).mapping), menuFont, pause.hitboxes.get(0).x+pause.hitboxes.get(0).width/2, pause.hitboxes.get(0).y+pause.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        pause.drawButtonPressed = pause.drawHover;
        pause.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        pause.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)pause.userData);
        });
    }
    
    /**
     * Same pattern, for the jump Bind in the second row of the first column.
     */
    private void registerJump(){
        jump.userData = ((KeyboardBinding)Settings.bindings.get(0)).jump;
        jump.drawButton = (m)-> {
            drawButton(jump, Color.WHITE);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)jump.userData).isButton ? buttonToString(((KeyboardBinding.Bind)jump.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)jump.userData).mapping), menuFont, jump.hitboxes.get(0).x+jump.hitboxes.get(0).width/2, jump.hitboxes.get(0).y+jump.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        jump.drawHover = (m)-> {
            drawButton(jump, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)jump.userData).isButton ? buttonToString(((KeyboardBinding.Bind)jump.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)jump.userData).mapping), menuFont, jump.hitboxes.get(0).x+jump.hitboxes.get(0).width/2, jump.hitboxes.get(0).y+jump.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        jump.drawButtonPressed = jump.drawHover;
        jump.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        jump.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)jump.userData);
        });
    }
    
    /**
     * Same pattern, for the pickup Bind in the top row of the second column.
     */
    private void registerPickUp(){
        pickUp.userData = ((KeyboardBinding)Settings.bindings.get(0)).pickup;
        pickUp.drawButton = (m)-> {
            drawButton(pickUp, Color.WHITE);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)pickUp.userData).isButton ? buttonToString(((KeyboardBinding.Bind)pickUp.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)pickUp.userData).mapping), menuFont, pickUp.hitboxes.get(0).x+pickUp.hitboxes.get(0).width/2, pickUp.hitboxes.get(0).y+pickUp.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        pickUp.drawHover = (m)-> {
            drawButton(pickUp, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)pickUp.userData).isButton ? buttonToString(((KeyboardBinding.Bind)pickUp.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)pickUp.userData).mapping), menuFont, pickUp.hitboxes.get(0).x+pickUp.hitboxes.get(0).width/2, pickUp.hitboxes.get(0).y+pickUp.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        pickUp.drawButtonPressed = pickUp.drawHover;
        pickUp.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        pickUp.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)pickUp.userData);
        });
    }
    
    /**
     * Same pattern, for the pickup2 Bind in the second row of the second column.
     */
    private void registerPickUp2(){
        pickUp2.userData = ((KeyboardBinding)Settings.bindings.get(0)).pickup2;
        pickUp2.drawButton = (m)-> {
            drawButton(pickUp2, Color.WHITE);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)pickUp2.userData).isButton ? buttonToString(((KeyboardBinding.Bind)pickUp2.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)pickUp2.userData).mapping), menuFont, pickUp2.hitboxes.get(0).x+pickUp2.hitboxes.get(0).width/2, pickUp2.hitboxes.get(0).y+pickUp2.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        pickUp2.drawHover = (m)-> {
            drawButton(pickUp2, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)pickUp2.userData).isButton ? buttonToString(((KeyboardBinding.Bind)pickUp2.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)pickUp2.userData).mapping), menuFont, pickUp2.hitboxes.get(0).x+pickUp2.hitboxes.get(0).width/2, pickUp2.hitboxes.get(0).y+pickUp2.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        pickUp2.drawButtonPressed = pickUp2.drawHover;
        pickUp2.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        pickUp2.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)pickUp2.userData);
        });
    }
    
    /**
     * Same pattern, for the drop Bind in the bottom row of the first column.
     */
    private void registerDrop(){
        drop.userData = ((KeyboardBinding)Settings.bindings.get(0)).drop;
        drop.drawButton = (m)-> {
            drawButton(drop, Color.WHITE);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)drop.userData).isButton ? buttonToString(((KeyboardBinding.Bind)drop.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)drop.userData).mapping), menuFont, drop.hitboxes.get(0).x+drop.hitboxes.get(0).width/2, drop.hitboxes.get(0).y+drop.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        drop.drawHover = (m)-> {
            drawButton(drop, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)drop.userData).isButton ? buttonToString(((KeyboardBinding.Bind)drop.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)drop.userData).mapping), menuFont, drop.hitboxes.get(0).x+drop.hitboxes.get(0).width/2, drop.hitboxes.get(0).y+drop.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        drop.drawButtonPressed = drop.drawHover;
        drop.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        drop.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)drop.userData);
        });
    }
    
    /**
     * Same pattern, for the climb Bind in the third row of the first column.
     */
    private void registerClimb(){
        climb.userData = ((KeyboardBinding)Settings.bindings.get(0)).climb;
        climb.drawButton = (m)-> {
            drawButton(climb, Color.WHITE);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)climb.userData).isButton ? buttonToString(((KeyboardBinding.Bind)climb.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)climb.userData).mapping), menuFont, climb.hitboxes.get(0).x+climb.hitboxes.get(0).width/2, climb.hitboxes.get(0).y+climb.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        climb.drawHover = (m)-> {
            drawButton(climb, MagicNum.HIGHLIGHT_COLOR);
            canvas.drawTextFromCenter(((KeyboardBinding.Bind)climb.userData).isButton ? buttonToString(((KeyboardBinding.Bind)climb.userData).mapping) : Input.Keys.toString(((KeyboardBinding.Bind)climb.userData).mapping), menuFont, climb.hitboxes.get(0).x+climb.hitboxes.get(0).width/2, climb.hitboxes.get(0).y+climb.hitboxes.get(0).height/2+10, Color.BROWN);
        };
        climb.drawButtonPressed = climb.drawHover;
        climb.actionsOnButtonPress.add((m)->StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        climb.actionsOnButtonPress.add((m)->{
            rebind=true;
            actionToRebind = ((KeyboardBinding.Bind)climb.userData);
        });
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // With no rebind pending, mouse clicks go to MenuScreen's normal button handling.
        if(!rebind){
            return super.touchDown(screenX, screenY, pointer, button);
        }
        // The flag is cleared first, so the click that completes a rebind is never handled as a
        // button press.
        rebind=false;
        // The mouse button is offered to swap as a button binding (true); only when swap returns
        // false is it written into the Bind here.
        if(!((KeyboardBinding)Settings.bindings.get(0)).swap(actionToRebind, true, button)){
            actionToRebind.isButton = true;
            actionToRebind.mapping = button;
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public boolean keyDown(int keycode) {
        // Keyboard navigation needs a focused button, so the first key press focuses musicDown.
        // This happens even while a rebind is pending.
        if(current==null){current=musicDown;}
        if(!rebind){
            return super.keyDown(keycode);
        }
        rebind=false;
        // Same as touchDown, but the keycode is stored as a key binding, with isButton set to
        // false.
        if(!((KeyboardBinding)Settings.bindings.get(0)).swap(actionToRebind, false, keycode)){
            actionToRebind.isButton = false;
            actionToRebind.mapping = keycode;
        }
        return true;
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        System.out.println("btn down");
        // Controller input also starts focus at musicDown. Controllers never complete a rebind, so
        // a pending rebind waits for a key or click.
        if(current==null){current=musicDown;}
        return super.buttonDown(controller, buttonCode);
    }

    @Override
    public void draw() {
        // Everything is drawn between begin and end in painter's order, so later draws cover
        // earlier ones.
        canvas.begin();
        // Key labels use scale 0.2; the tooltip changes it to 0.5, so it is reset here at the
        // start of each frame.
        menuFont.getData().setScale(0.2f);
        canvas.draw(background, Color.WHITE, 0, 0, 0,0, 0, 1, 1);

        musicDown.draw();
        // The needle maps volume 0 to 1 onto x 160 to 305 (radioLeftX + 60 plus 145 times the
        // volume); at 0.5 it sits at 232.5 on the music row.
        canvas.draw(radioNeedle, Color.WHITE, radioNeedle.getWidth()/2, radioNeedle.getHeight()/2, radioLeftX+60+(radioRightX-radioLeftX-120)* Settings.getMusicVolFloat(), radioUpY, 0, 1f, 1f);
        musicUp.draw();

        fxDown.draw();
        // Same mapping as the music needle, placed on the effects row.
        canvas.draw(radioNeedle, Color.WHITE, radioNeedle.getWidth()/2, radioNeedle.getHeight()/2, radioLeftX+60+(radioRightX-radioLeftX-120)*Settings.getFxVolFloat(), radioDownY, 0, 1f, 1f);
        fxUp.draw();

        // The word Exit sits bookOffsetY (100) to the left of the exit hitbox, at half its height.
        canvas.drawText("Exit", menuFont, exit.hitboxes.get(0).x-bookOffsetY,exit.hitboxes.get(0).y+exit.hitboxes.get(0).height/2);
        exit.draw();

        cut.draw();
        dash.draw();
        pause.draw();
        jump.draw();
        pickUp.draw();
        pickUp2.draw();
        drop.draw();
        climb.draw();
        // tooltips
        try {
            // Any exception from this block is swallowed, for example the String cast failing when
            // the focused button holds a Bind, so that tooltip is skipped and drawing goes on.
            menuFont.getData().setScale(0.5f);
            // Mouse coordinates are flipped, because libGDX measures input y from the top, then
            // scaled by mouseScale. The black copy is drawn 2 units right and down as a shadow.
            canvas.drawTextFromCenter(current == null ? "" : (String) current.userData, menuFont, (Gdx.input.getX() + 2) * mouseScale.x, (Gdx.graphics.getHeight() - Gdx.input.getY() - 2) * mouseScale.y + 25, Color.BLACK);
            // The white copy is drawn at the true cursor position, 25 units above it, over the
            // shadow.
            canvas.drawTextFromCenter(current == null ? "" : (String) current.userData, menuFont, (Gdx.input.getX()) * mouseScale.x, (Gdx.graphics.getHeight() - Gdx.input.getY()) * mouseScale.y + 25, Color.WHITE);
        } catch (Exception ignored) {
        }
        // The prompt is shown from the press of a binding button until the next key or click
        // clears rebind.
        if (rebind) {
            // Fixed centre at x 716, y 561.
            canvas.drawTextFromCenter("Press any key", menuFont, 905 - 189, 1080 - 519, Color.WHITE);
        }
        canvas.end();
    }

    /**
     * Maps the libGDX mouse button constants to short labels. Any other code gives an empty
     * string, which drawButton uses to draw a keycap instead of the mouse icon.
     */
    public static String buttonToString(int button){
        switch(button){

        case Input.Buttons.LEFT : return "M_LEFT";
        case Input.Buttons.RIGHT : return "M_RIGHT";
        case Input.Buttons.MIDDLE : return "M_MIDDLE";
        case Input.Buttons.BACK : return  "M_BACK";
        case Input.Buttons.FORWARD : return "M_FORWARD";
        }
        return "";
    }

    /**
     * Horizontal stretch of the keycap for wide keys: space is 3 times as wide, shift, enter and
     * delete 2, tab and caps lock 1.5, alt and control 1.3.
     */
    private float keyToSizeFloat(int key){
        switch(key){
            case Input.Keys.ALT_RIGHT :
            case Input.Keys.ALT_LEFT:
            case Input.Keys.CONTROL_RIGHT:
            case Input.Keys.CONTROL_LEFT:
                return 1.3f;
            case Input.Keys.SHIFT_RIGHT:
            case Input.Keys.SHIFT_LEFT:
            case Input.Keys.ENTER:
            case Input.Keys.DEL:
                return 2f;
            case Input.Keys.TAB:
            case Input.Keys.CAPS_LOCK:
                return 1.5f;
            case Input.Keys.SPACE:
                return 3f;
        }
        // Every other key keeps the square shape, at factor 1.
        return 1f;
    }

    /**
     * Draws the icon for a binding button's Bind centred on its hitbox in the given colour; the
     * label text is drawn separately by the caller.
     */
    private void drawButton(Button button, Color color){
        // A mouse icon is drawn only for a mouse binding whose code buttonToString can name.
        if(((KeyboardBinding.Bind)button.userData).isButton &&  buttonToString(((KeyboardBinding.Bind)button.userData).mapping) != ""){
            canvas.draw(mouse, color, mouse.getWidth()/2, mouse.getHeight()/2, button.hitboxes.get(0).x+button.hitboxes.get(0).width/2, button.hitboxes.get(0).y+button.hitboxes.get(0).height/2, 0, scl, scl);
        }else{
            int key = ((KeyboardBinding.Bind)button.userData).mapping;
            // Only the x scale is stretched, so space draws at 0.55*3 = 1.65 wide and 0.55 tall.
            canvas.draw(squareBtn, color, squareBtn.getWidth()/2, squareBtn.getHeight()/2, button.hitboxes.get(0).x+button.hitboxes.get(0).width/2, button.hitboxes.get(0).y+button.hitboxes.get(0).height/2, 0, scl * keyToSizeFloat(key), scl);
        }

    }

}
