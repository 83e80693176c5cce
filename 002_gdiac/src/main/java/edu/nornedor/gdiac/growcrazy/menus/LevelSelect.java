/*
 * Builds a paged level-select menu whose level buttons are laid out as a grid on a map background,
 * next to fixed exit, options and page-arrow buttons. Each page has four rows of three, three,
 * four and four level buttons, and only the current page's buttons are active. The buttons get
 * their draw and press/release callbacks here, so pressing a level asks the listener to leave the
 * screen with that level chosen. Controller and keyboard focus move along each button's
 * left/right/up/down links, while the mouse picks focus by hit-testing active hitboxes.
 * initJsonValues must run before level names, stars and unlock tints appear, because until then
 * every level button's userData is null.
 */
package edu.nornedor.gdiac.growcrazy.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.LevelData;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.ui.Button;

import java.util.function.Consumer;
import java.util.function.Function;

public class LevelSelect extends MenuScreen {
    private Texture levelselect;
    private Texture lsmap, lsExitButton, lsOptionButton, lOneButtonHighlight, box, stars0, stars1, stars2, stars3, arrowRight;
    private Button exit, options, nextPage, prevPage;
    /**
     * Indexed as [page][row][column]; rows 0 and 1 hold three buttons and rows 2 and 3 hold four,
     * so one page has fourteen level buttons.
     */
    private Array<Array<Array<Button>>> levelButtons;
    /**
     * Holds the focused button's userData string, or "" when nothing with a string label is
     * focused; the level release action reads it to decide which save entry to check.
     */
    public String currentJson = "";
    /**
     * Row y positions, indexed by row number; rows 0–1 take their x from colTopHalf and rows 2–3
     * from colBottomHalf, and the same coordinates serve as hitbox corner and box draw centre.
     */
    private final int[] row = {387, 313, 225, 150};
    private final int[] colTopHalf = {405, 510, 615};
    private final int[] colBottomHalf = {350, 455, 560, 665};
    /**
     * Scale factors that turn the highlight texture's size into a level button's hitbox size.
     */
    private final float xScl = 0.55f;
    private final float yScl = .55f;
    /**
     * Starts at 0, and only this page's level buttons are active and drawn.
     */
    private int currentPage;
    private int totalPages;

    public LevelSelect(String file, GameCanvas canvas) {
        super(file, canvas);
        levelselect = internal.getEntry("levelselect", Texture.class);
        levelselect.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        lsmap = internal.getEntry("lsmap", Texture.class);
        lsExitButton = internal.getEntry("lsexit", Texture.class);
        lsOptionButton = internal.getEntry("lsoptions", Texture.class);
        lOneButtonHighlight = internal.getEntry("lonebuttonhighlight", Texture.class);
        box = internal.getEntry("ls_box", Texture.class);
        stars0 = internal.getEntry("zerostar", Texture.class);
        stars1 = internal.getEntry("onestar", Texture.class);
        stars2 = internal.getEntry("twostar", Texture.class);
        stars3 = internal.getEntry("threestar", Texture.class);
        arrowRight = internal.getEntry("right", Texture.class);
        // Must be set before initButtons, since it sizes the outer page array.
        totalPages = 2;
        initButtons();
    }

    /**
     * Maps a saved star count of 0–3 to its texture; any other count returns null, which draw
     * treats as "no stars".
     */
    private Texture getStars(int num) {
        switch(num) {
            case 0:
                return stars0;
            case 1:
                return stars1;
            case 2:
                return stars2;
            case 3:
                return stars3;
            default:
                return null;
        }
    }

    /**
     * Initializes buttons
     */
    public void initButtons() {
        // Every button is also added to the inherited buttons list so mouseMoved can hit-test it;
        // buttons on other pages are created inactive and are skipped there.
        levelButtons = new Array<Array<Array<Button>>>();
        for (int k = 0; k < totalPages; k++) {
            levelButtons.add(new Array<Array<Button>>());
            for (int i = 0; i < 4; i++) {
                levelButtons.get(k).add(new Array<Button>());
                for (int j = 0; j < (i > 1 ? 4 : 3); j++) {
                    levelButtons.get(k).get(i).add(new Button(k == currentPage));
                    // Worked example: row 2, column 3 gives a hitbox corner at (665, 225); both
                    // hitbox sides are derived from the highlight texture's width scaled by 0.55.
                    levelButtons.get(k).get(i).get(j).addHitBox(new Rectangle(i <= 1 ? colTopHalf[j] : colBottomHalf[j],
                            row[i],
                            (int) (lOneButtonHighlight.getWidth() * xScl),
                            (int) (lOneButtonHighlight.getWidth() * yScl)));
                    buttons.add(levelButtons.get(k).get(i).get(j));
                }
            }
        }
        // Exit, options and both arrows are created active regardless of page; draw hides an arrow
        // at either end, and pageChange clamps the page index.
        exit = new Button(true);
        exit.addHitBox(new Rectangle(54, 290, lsExitButton.getWidth(), lsExitButton.getHeight()));
        exit.userData = "           Back to \n           Game Mode\n           Select";
        options = new Button(true);
        options.addHitBox(new Rectangle(908, 295, (int) (lsOptionButton.getWidth() * 0.8f), (int) (lsOptionButton.getHeight() * 0.8f)));
        options.userData = "Options";
        buttons.add(exit);
        buttons.add(options);
        prevPage = new Button(true);
        prevPage.addHitBox(new Rectangle(200, 100, arrowRight.getWidth(), arrowRight.getHeight()));
        buttons.add(prevPage);
        nextPage = new Button(true);
        nextPage.addHitBox(new Rectangle(805, 100, arrowRight.getWidth(), arrowRight.getHeight()));
        buttons.add(nextPage);

        // Links grid neighbours for controller and keyboard navigation: the first column's left
        // leads to exit, the last column's right leads to options, and up/down go to the same
        // column of the neighbouring row, clamped to that row's last index. For example, up from
        // row 2 column 3 gives min(3, 2) = 2, so focus lands on row 1 column 2.
        for (int k = 0; k < levelButtons.size; k++) {
            for (int i = 0; i < levelButtons.get(k).size; i++) {
                for (int j = 0; j < levelButtons.get(k).get(i).size; j++) {
                    if (j == 0) {
                        levelButtons.get(k).get(i).get(j).left = exit;
                        levelButtons.get(k).get(i).get(j).right = levelButtons.get(k).get(i).get(j + 1);
                    } else if (j == levelButtons.get(k).get(i).size - 1) {
                        levelButtons.get(k).get(i).get(j).right = options;
                        levelButtons.get(k).get(i).get(j).left = levelButtons.get(k).get(i).get(j - 1);
                    } else {
                        levelButtons.get(k).get(i).get(j).left = levelButtons.get(k).get(i).get(j - 1);
                        levelButtons.get(k).get(i).get(j).right = levelButtons.get(k).get(i).get(j + 1);
                    }
                    if (i > 0) {
                        int index = Math.min(j, levelButtons.get(k).get(i - 1).size - 1);
                        levelButtons.get(k).get(i).get(j).up = levelButtons.get(k).get(i - 1).get(index);
                    }
                    if (i < levelButtons.get(k).size - 1) {
                        int index = Math.min(j, levelButtons.get(k).get(i + 1).size - 1);
                        levelButtons.get(k).get(i).get(j).down = levelButtons.get(k).get(i + 1).get(index);
                    }
                }
            }
        }
        // Exit and options link back into the first row of the current page only; pageChange
        // re-points these two links whenever the page changes.
        exit.right = levelButtons.get(currentPage).get(0).get(0);
        options.left = levelButtons.get(currentPage).get(0).get(levelButtons.get(currentPage).get(0).size - 1);
        for (int k = 0; k < levelButtons.size; k++) {
            for (int i = 0; i < levelButtons.get(k).size; i++) {
                for (int j = 0; j < levelButtons.get(k).get(i).size; j++) {
                    menuFont.getData().setScale(0.3f);
                    registerLevel(levelButtons.get(k).get(i).get(j), k, i, j);
                }
            }
        }
        // These install draw and action callbacks on the four fixed buttons; the level buttons
        // were handled in the loop above.
        registerExit();
        registerOptions();
        registerBack();
        registerForward();
    }
    /**
     * Inactive buttons are ignored by mouseMoved's hit test, so this controls which page the mouse
     * can reach.
     */
    public void setPageActive(int page, boolean value) {
        for (int i = 0; i < levelButtons.get(page).size; i++) {
            for (int j = 0; j < levelButtons.get(page).get(i).size; j++) {
                levelButtons.get(page).get(i).get(j).active = value;
            }
        }
    }

    /**
     * Deactivates the old page before activating the new one. At either end the clamped page is
     * unchanged, so this only reapplies the same state. A focused level button of the old page
     * hands the focus to the new page's first level button.
     */
    public void pageChange(Function<Integer, Integer> change) {
        setPageActive(currentPage, false);
        currentPage = change.apply(currentPage);
        setPageActive(currentPage, true);
        exit.right = levelButtons.get(currentPage).get(0).get(0);
        options.left = levelButtons.get(currentPage).get(0).get(levelButtons.get(currentPage).get(0).size - 1);
        // Exit, options and the arrows stay active, so focus only moves when it sat on a level
        // button of the page that was just switched off.
        if (current != null && !current.active) current = exit.right;
    }

    public void pagePrev() {
        // Clamps to page 0; for example, on page 0 this computes max(-1, 0) = 0 and pageChange
        // reapplies the same page.
        pageChange(page -> Math.max(currentPage - 1, 0));
    }
    public void pageNext() {
        // Clamps to the last page; with two pages, pageNext on page 1 computes min(2, 1) = 1.
        pageChange(page -> Math.min(currentPage + 1, totalPages - 1));
    }

    /**
     * Register button functions/interactions with levels
     *
     * @param level the button to register
     * @param k the page of the level being registered
     * @param i the row of the level being registered
     * @param j the column of the level being registered
     */
    public void registerLevel(Button level, int k, int i, int j) {
        // Hover and pressed share one draw callback, so a pressed level looks the same as a
        // hovered one.
        level.drawButton = getLevelBoxDraw(k, i, j);
        level.drawHover = getLevelSelectDraw(k, i, j);
        level.drawButtonPressed = level.drawHover;
        level.actionsOnButtonPress.add(value -> StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        // Leaving for a level happens only when a named level is focused and its save entry has
        // unlocked == 1; an empty slot leaves currentJson as "", and a locked level does nothing.
        level.actionsOnButtonRelease.add(value -> {
            if (currentJson != null && !currentJson.equals("") && Settings.save.get(currentJson).unlocked == 1) {
                if (listener != null) listener.exitScreen(this, MagicNum.EXIT_LEVEL);
            }
        });
    }

    private Consumer<Integer> getLevelBoxDraw(int k, int i, int j) {
        // Unlocked named levels draw their box in plain white; locked or empty slots use
        // QUARTER_WHITE. The box is centred on the column/row coordinate, because its origin is
        // half its size.
        return value -> canvas.draw(box,
                levelButtons.get(k).get(i).get(j).userData != null && Settings.save.get((String) levelButtons.get(k).get(i).get(j).userData).unlocked == 1 ? Color.WHITE : MagicNum.QUARTER_WHITE,
                box.getWidth() / 2f,
                box.getHeight() / 2f,
                i <= 1 ? colTopHalf[j] : colBottomHalf[j],
                row[i], 0, 1, 1);
    }

    private Consumer<Integer> getLevelSelectDraw(int k, int i, int j) {
        // The hover tint is HIGHLIGHT_COLOR for an unlocked level and red for a locked or empty
        // slot, so the player sees at once whether a release would start the level.
        return value -> canvas.draw(box,
                levelButtons.get(k).get(i).get(j).userData != null && Settings.save.get((String) levelButtons.get(k).get(i).get(j).userData).unlocked == 1 ? MagicNum.HIGHLIGHT_COLOR : Color.RED,
                box.getWidth() / 2f,
                box.getHeight() / 2f,
                i <= 1 ? colTopHalf[j] : colBottomHalf[j],
                row[i], 0, 1, 1);
    }

    public void registerExit() {
        // Drawn centred at (54, 290) at the inherited scale; hovering draws the plain texture
        // first and then a highlight-tinted copy over it.
        exit.drawButton = value -> canvas.draw(lsExitButton, Color.WHITE, lsExitButton.getWidth() / 2f, lsExitButton.getHeight() / 2f, 54, 290, 0, scale, scale);
        exit.drawHover = value -> {
            canvas.draw(lsExitButton, Color.WHITE, lsExitButton.getWidth() / 2f, lsExitButton.getHeight() / 2f, 54, 290, 0, scale, scale);
            canvas.draw(lsExitButton, MagicNum.HIGHLIGHT_COLOR, lsExitButton.getWidth() / 2f, lsExitButton.getHeight() / 2f, 54, 290, 0, scale, scale);
        };
        exit.drawButtonPressed = exit.drawHover;
        exit.actionsOnButtonPress.add(value -> StaticAssets.sounds.get("door_close").play(Settings.getFxVolFloat()));
        exit.actionsOnButtonRelease.add(value -> {
            if (listener != null) listener.exitScreen(this, MagicNum.EXIT_GAME_MODE_SELECT);
        });
    }

    public void registerOptions() {
        // Drawn at 0.8 of the inherited scale, the same factor used to size the options hitbox.
        options.drawButton = value -> canvas.draw(lsOptionButton, Color.WHITE, lsOptionButton.getWidth() / 2f, lsOptionButton.getHeight() / 2f, 908, 295, 0, scale * 0.8f, scale * 0.8f);
        options.drawHover = value -> {
            canvas.draw(lsOptionButton, Color.WHITE, lsOptionButton.getWidth() / 2f, lsOptionButton.getHeight() / 2f, 908, 295, 0, scale * 0.8f, scale * 0.8f);
            canvas.draw(lsOptionButton, MagicNum.HIGHLIGHT_COLOR, lsOptionButton.getWidth() / 2f, lsOptionButton.getHeight() / 2f, 908, 295, 0, scale * 0.8f, scale * 0.8f);
        };
        options.drawButtonPressed = options.drawHover;
        options.actionsOnButtonPress.add(value -> StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        options.actionsOnButtonRelease.add(value -> {
            if (listener != null) listener.exitScreen(this, MagicNum.EXIT_OPTION);
        });
    }

    public void registerBack() {
        // The back arrow reuses the right-arrow texture with an x scale of -1, mirroring it to
        // point left.
        prevPage.drawButton = value -> canvas.draw(arrowRight, Color.WHITE, arrowRight.getWidth() / 2f, arrowRight.getHeight() / 2f,  200, 100, 0, -1, 1);
        prevPage.drawHover = value -> {
            canvas.draw(arrowRight, Color.WHITE, arrowRight.getWidth() / 2f, arrowRight.getHeight() / 2f,  200, 100, 0, -1, 1);
            canvas.draw(arrowRight, MagicNum.HIGHLIGHT_COLOR, arrowRight.getWidth() / 2f, arrowRight.getHeight() / 2f,  200, 100, 0, -1, 1);
        };
        prevPage.drawButtonPressed = prevPage.drawHover;
        prevPage.actionsOnButtonPress.add(value -> StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        prevPage.actionsOnButtonRelease.add(value -> pagePrev());
    }

    public void registerForward() {
        nextPage.drawButton = value -> canvas.draw(arrowRight, Color.WHITE, arrowRight.getWidth() / 2f, arrowRight.getHeight() / 2f,  805, 100, 0, 1, 1);
        nextPage.drawHover = value -> {
            canvas.draw(arrowRight, Color.WHITE, arrowRight.getWidth() / 2f, arrowRight.getHeight() / 2f,  805f, 100f, 0, 1, 1);
            canvas.draw(arrowRight, MagicNum.HIGHLIGHT_COLOR, arrowRight.getWidth() / 2f, arrowRight.getHeight() / 2f,  805f, 100f, 0, 1, 1);
        };
        nextPage.drawButtonPressed = nextPage.drawHover;
        nextPage.actionsOnButtonPress.add(value -> StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        nextPage.actionsOnButtonRelease.add(value -> pageNext());
    }

    /**
     * Draws the level select screen
     */
    @Override
    public void draw() {
        // Draw order sets the layering: background, map, the current page's boxes, labels and
        // stars, then the arrows, exit and options, and finally the tooltip on top.
        canvas.begin();

        // Draw the screen
        canvas.draw(levelselect, 0, 0);
        canvas.draw(lsmap, 165, 15);

        for (int i = 0; i < levelButtons.get(currentPage).size; i++) {
            for (int j = 0; j < levelButtons.get(currentPage).get(i).size; j++) {
                levelButtons.get(currentPage).get(i).get(j).draw();
                menuFont.getData().setScale(0.25f);
                // Empty slots have null userData, so they get neither a label nor stars.
                if (levelButtons.get(currentPage).get(i).get(j).userData != null) {

                    menuFont.getData().setScale(0.2f);
                    // The label is centred horizontally on the hitbox and placed three quarters of
                    // the way up it.
                    canvas.drawTextFromCenter((String) levelButtons.get(currentPage).get(i).get(j).userData, menuFont,
                            levelButtons.get(currentPage).get(i).get(j).hitboxes.get(0).x + levelButtons.get(currentPage).get(i).get(j).hitboxes.get(0).width / 2,
                            levelButtons.get(currentPage).get(i).get(j).hitboxes.get(0).y + levelButtons.get(currentPage).get(i).get(j).hitboxes.get(0).height / 4 * 3, Color.BLACK);
                    // Stars are shown only for unlocked levels, using the star count stored in the
                    // level's save entry.
                    if (Settings.save.get((String) levelButtons.get(currentPage).get(i).get(j).userData).unlocked == 1) {
                        Texture star = getStars(Settings.save.get((String) levelButtons.get(currentPage).get(i).get(j).userData).stars);
                        // The stars sit 15 units below the row; their brown shadow is a further 2
                        // lower, 1 to the left on top rows and 2 to the right on bottom rows.
                        if (star != null) {
                            // Shadow first, then the stars on top
                            canvas.draw(star, Color.BROWN, stars0.getWidth() / 2f,
                                    stars0.getHeight() / 2f, i <= 1 ? colTopHalf[j] - 1 : colBottomHalf[j] + 2, row[i] - 15 - 2, 0, 0.5f, 0.5f);
                            canvas.draw(star, Color.WHITE, stars0.getWidth() / 2f,
                                    stars0.getHeight() / 2f, i <= 1 ? colTopHalf[j] : colBottomHalf[j], row[i] - 15, 0, 0.5f, 0.5f);
                        }
                    }
                }
            }
            menuFont.getData().setScale(0.6f);
        }

        // Each arrow is drawn only when there is a page in its direction, so on page 0 of 2 only
        // the forward arrow shows.
        if (currentPage > 0) prevPage.draw();
        if (currentPage < totalPages - 1) nextPage.draw();
        exit.draw();
        options.draw();

        // The tooltip needs a focused button with a string label; with no focus or a null label,
        // such as on an arrow, the cast or call throws and the catch skips the tooltip for this
        // frame.
        try {
            String s;
            // Labels starting with these prefixes, after any leading spaces, are shown as plain
            // text. Any other label is treated as a level name, and its save entry's high score is
            // shown instead.
            if (((String)current.userData).startsWith("Options") || ((String)current.userData).trim().startsWith("Back to")) {
                s = (String) current.userData;
                menuFont.getData().setScale(0.5f);
            } else {
                s = "High score: " + Settings.save.get((String) current.userData).highScore;
                menuFont.getData().setScale(0.3f);
            }
            // The tooltip follows the pointer: its y is flipped to y-up, both axes are scaled by
            // mouseScale and it is raised by 25; a black copy offset by (+2, -2) is drawn first as
            // a shadow under the white text.
            canvas.drawTextFromCenter(s, menuFont, (Gdx.input.getX() + 2) * mouseScale.x, (Gdx.graphics.getHeight() - Gdx.input.getY() - 2) * mouseScale.y + 25, Color.BLACK);
            canvas.drawTextFromCenter(s,  menuFont, Gdx.input.getX() * mouseScale.x, (Gdx.graphics.getHeight() - Gdx.input.getY()) * mouseScale.y + 25, Color.WHITE);
        } catch (Exception e) {

        }
        canvas.end();
    }

    /**
     * Called when the Screen is regained only
     *
     * This is useful for a shutdown/resume pattern
     */
    public void resume() {
        super.resume();
        // Clearing currentJson on return means a level release does nothing until focus is set
        // again by a key, button or mouse move.
        currentJson = "";
    }

    public boolean buttonDown(Controller controller, int buttonCode) {
        // With nothing focused, any controller button first puts focus on exit and then applies
        // the button to it.
        if (current == null) {
            current = exit;
        }
        ControllerMapping mapping = controller.getMapping();
        Button prev = current;
        if (mapping != null) {
            if (buttonCode == mapping.buttonStart || buttonCode == mapping.buttonA) {
                current.onButtonPress();
            } else if (buttonCode == mapping.buttonDpadLeft){
                // Moving left from a level onto exit stores that level in exit.right, so moving
                // right again returns to the same row rather than the first row.
                if (current.getLeft() == exit && current != exit) {
                    exit.right = current;
                }
                current = current.getLeft();
            } else if (buttonCode == mapping.buttonDpadRight){
                // Options remembers the level it was reached from in the same way, through
                // options.left.
                if (current.getRight() == options && current != options) {
                    options.left = current;
                }
                current = current.getRight();
            } else if (buttonCode == mapping.buttonDpadUp){
                current = current.getUp();
            } else if (buttonCode == mapping.buttonDpadDown){
                current = current.getDown();
            } else if (buttonCode == mapping.buttonL1) {
                // L1 and R1 turn pages; pageChange may move focus if the focused level button
                // became inactive.
                pagePrev();
            } else if (buttonCode == mapping.buttonR1) {
                pageNext();
            }
        }

        // The previous button's hover and pressed flags are cleared so only one button looks
        // highlighted.
        if (current != prev) {
            prev.isPressed = false;
            prev.isHovered = false;
        }
        // currentJson is refreshed after every button, so a release reads the label of the button
        // now focused.
        setCurrentJson();
        current.isHovered = true;
        return true;
    }

    /**
     * Keyboard counterpart of buttonDown: ENTER presses and A/D/W/S move focus with the same
     * exit/options memory; no key turns pages.
     */
    public boolean keyDown(int keycode){
        if (current == null) {
            current = exit;
        }
        Button prev = current;
        switch (keycode) {
            case Input.Keys.ENTER:
                current.onButtonPress();
                break;
            case Input.Keys.A:
                if (current.getLeft() == exit && current != exit) {
                    exit.right = current;
                }
                current = current.getLeft();
                break;
            case Input.Keys.D:
                if (current.getRight() == options && current != options) {
                    options.left = current;
                }
                current = current.getRight();
                break;
            case Input.Keys.W:
                current = current.getUp();
                break;
            case Input.Keys.S:
                current = current.getDown();
                break;
            default:
                break;
        }
        if (current != prev) {
            prev.isPressed = false;
            prev.isHovered = false;
        }
        setCurrentJson();
        current.isHovered = true;
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Converts the pointer into the same y-up, mouseScale-scaled coordinates used by the
        // hitboxes.
        screenX = (int) (mouseScale.x * screenX);
        screenY = (int) (mouseScale.y * (Gdx.graphics.getHeight() - screenY));

        Button prev = current;
        // The loop does not stop at the first match, so when hitboxes overlap the last matching
        // active button in the list gets focus.
        current = null; // reset current to precompute its new value
        for (Button button : buttons) {
            for (Rectangle hitbox : button.hitboxes) {
                if (button.active && hitbox.contains(screenX, screenY)) {
                    current = button;
                }
            }
        }

        // onHoverDone runs only when focus actually moved off a button, and onHover runs on every
        // move over the focused one.
        if (prev != null && current != prev) {
            prev.onHoverDone();
        }
        if (current != null) {
            current.onHover();
        }
        setCurrentJson();
        return true;
    }

    private void setCurrentJson() {
        // Any button whose userData is null or not a String, such as an arrow, yields "".
        if (current != null && current.userData != null && current.userData instanceof String) {
            currentJson = (String)current.userData;
        } else {
            currentJson = "";
        }
    }

    /**
     * Assigns level names from the keys of StaticAssets.jsons in iteration order, filling columns,
     * then rows, then pages. The first three keys fill row 0, keys 4–6 fill row 1, keys 7–10 fill
     * row 2, keys 11–14 fill row 3, and key 15 starts page 1. A key containing "empty" still takes
     * a slot but leaves it null, giving a blank, unclickable box.
     */
    public void initJsonValues() {
        int k = 0, i = 0, j = 0;
        for(String jsonName : StaticAssets.jsons.keys()) {
            levelButtons.get(k).get(i).get(j).userData = jsonName;
            if (jsonName.contains("empty")) {
                levelButtons.get(k).get(i).get(j).userData = null;
            }
            j++;
            if (j == levelButtons.get(k).get(i).size) {
                j = 0;
                i++;
            }
            if (i == levelButtons.get(k).size) {
                i = 0;
                k++;
            }
        }
    }
}
