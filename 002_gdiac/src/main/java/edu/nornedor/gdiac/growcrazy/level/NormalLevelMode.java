/*
 * Runs the score-based kind of level: the constructor pairs a NormalLevel with a loader bound to
 * it, and the hooks inherited from LevelMode set up three end-of-stage buttons, add banked points
 * to the score, and draw the score badge and the final report. reset switches all three buttons
 * off and registerButtonClicks switches them back on. drawFinalMessage then draws them on each
 * report frame and turns the next-level button off again while the next level cannot be played.
 * Releasing a button either leaves the screen with an exit code or restarts the level in place.
 */
package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.ui.Button;
import edu.nornedor.gdiac.util.animation.Animation;
import edu.nornedor.gdiac.util.animation.HeadFadeController;
import edu.nornedor.gdiac.util.animation.ScoreMovingToCornerAnimation;

public class NormalLevelMode extends LevelMode {

    /** Buttons at end of stage */
    private Button levelSelect, restart, nextLevel;

    public NormalLevelMode(){
        super();

        level = new NormalLevel();

        // The loader gets the same NormalLevel instance that is stored in level, so what it loads
        // is what the casts to NormalLevel read later on.
        levelLoader = new NormalLevelLoader((NormalLevel) level);

    }

    private TextureRegion next, home, retry;

    @Override
    protected void initButtons() {

        next = StaticAssets.textures.get("button_right");
        home = StaticAssets.textures.get("button_home");
        retry = StaticAssets.textures.get("button_retry");

        levelSelect = new Button(false);
        restart = new Button(false);
        nextLevel = new Button(false);

        buttons.add(levelSelect);
        buttons.add(restart);
        buttons.add(nextLevel);

        // Each button passes itself for the first two neighbour slots and another button for the
        // last two. In the third slot the buttons form the cycle levelSelect, nextLevel, restart,
        // and in the fourth slot the same cycle runs in reverse.
        levelSelect.setNeighbors(levelSelect,levelSelect,nextLevel,restart);

        nextLevel.setNeighbors(nextLevel,nextLevel,restart,levelSelect);

        restart.setNeighbors(restart,restart,levelSelect,nextLevel);


        // Registration reads the region sizes for the hit boxes, so the textures above must be
        // loaded first.
        registerLevelSelect();
        registerNextLevel();
        registerRestart();

    }


    private void registerLevelSelect() {
        Rectangle box = new Rectangle(100,100,home.getRegionWidth(), home.getRegionHeight());
        levelSelect.addHitBox(box);

        // The normal and hover drawings differ only in tint: white for normal,
        // MagicNum.HIGHLIGHT_COLOR for hover. The origin is half the region size, so the icon is
        // centred on (80, 80).
        levelSelect.drawButton = (unused)->{
            canvas.draw(home, Color.WHITE, home.getRegionWidth() / 2, home.getRegionHeight() / 2, 80, 80, 0, 1, 1);
        };
        levelSelect.drawHover = (unused)->{
             canvas.draw(home, MagicNum.HIGHLIGHT_COLOR, home.getRegionWidth() / 2, home.getRegionHeight() / 2, 80, 80, 0, 1, 1);
        };

        // userData holds the tooltip text that drawFinalMessage shows next to the cursor for the
        // current button.
        levelSelect.userData = "Return to Map";

        levelSelect.actionsOnButtonRelease.add((Integer buttoncode)->{
            listener.exitScreen(this, MagicNum.EXIT_LEVEL_SELECT);
            HeadFadeController.begin();
        });
    }

    private void registerNextLevel() {
        Rectangle box = new Rectangle(924,90,next.getRegionWidth(), next.getRegionHeight());
        nextLevel.addHitBox(box);
        nextLevel.active = true;
        nextLevel.drawButton = (unused)->{
            canvas.draw(next, Color.WHITE, next.getRegionWidth() / 2, next.getRegionHeight() / 2, 944, 70, 0, 1, 1);
        };

        nextLevel.drawHover = (unused)->{
             canvas.draw(next, MagicNum.HIGHLIGHT_COLOR, next.getRegionWidth() / 2, next.getRegionHeight() / 2, 944, 70, 0, 1, 1);
        };

        nextLevel.userData = "Next Level";

        nextLevel.actionsOnButtonRelease.add((Integer buttoncode)->{
            listener.exitScreen(this, MagicNum.EXIT_LEVEL);
        });
    }

    private void registerRestart() {
        Rectangle box = new Rectangle(512,90, retry.getRegionWidth(),retry.getRegionHeight());
        restart.addHitBox(box);
        restart.active = true;

        restart.drawButton = (unused)->{
            canvas.draw(retry, Color.WHITE, retry.getRegionWidth() / 2, retry.getRegionHeight() / 2, 512, 70, 0, 1, 1);
        };

        restart.drawHover = (unused)->{
             canvas.draw(retry, MagicNum.HIGHLIGHT_COLOR, retry.getRegionWidth() / 2, retry.getRegionHeight() / 2, 512, 70, 0, 1, 1);
        };

        restart.userData = "Retry Level";

        restart.actionsOnButtonRelease.add((Integer buttoncode)->{
            // Retrying stays on this screen. reset turns all three buttons off before the parent
            // reset runs, and then the head fade starts.
            reset();
            HeadFadeController.begin();
        });
    }

    @Override
    public void reset(){
        levelSelect.active = false;
        nextLevel.active = false;
        restart.active = false;
        super.reset();
    }

    @Override
    protected void handleSpecificTextAnimation(Animation textAnimation) {
        // Only a ScoreMovingToCornerAnimation changes the score. The points it carries are added
        // to the running score, and the bank sound plays at the effects volume.
        if (textAnimation instanceof ScoreMovingToCornerAnimation){
            StaticAssets.sounds.get("bank_points").play(Settings.getFxVolFloat());
            ((NormalLevel) level).score+= ((ScoreMovingToCornerAnimation) textAnimation).score;
        }
    }



    @Override
    protected void registerButtonClicks() {
        levelSelect.active = true;
        nextLevel.active = true;
        restart.active = true;
    }


    @Override
    protected void drawFinalMessage(){
        level.displayFont.setColor(115f, 65f, 37f, 1f);

        // Load the report textures.
        TextureRegion scoreDisplay = StaticAssets.textures.get("check");
        TextureRegion button = StaticAssets.textures.get("checkbox");
        TextureRegion reportDisplay = StaticAssets.textures.get("report");

        TextureRegion reportheader = StaticAssets.textures.get("reportheader");
        TextureRegion reportcell = StaticAssets.textures.get("reportcell");
        TextureRegion zeroStar = StaticAssets.textures.get("zerostar");
        TextureRegion oneStar = StaticAssets.textures.get("onestar");
        TextureRegion twoStar = StaticAssets.textures.get("twostar");
        TextureRegion threeStar = StaticAssets.textures.get("threestar");

        //get the stars
        Integer checkNum = 0;
        // Three or more stars picks threeStar, exactly 2 picks twoStar, exactly 1 picks oneStar,
        // and any other value, such as 0 or a negative count, keeps zeroStar.
        TextureRegion finalStars = zeroStar;

        if (((NormalLevel) level).stars >= 3){
            finalStars = threeStar;
        }
        else if (((NormalLevel) level).stars == 2){
            finalStars = twoStar;
        }
        else if (((NormalLevel) level).stars == 1){
            finalStars = oneStar;
        }

        level.displayFont.setColor(Color.BROWN);
        level.displayFont.getData().setScale(.33f);
        //set all the info

        canvas.draw(scoreDisplay,512f-scoreDisplay.getRegionWidth()/2,288f-scoreDisplay.getRegionHeight()/2-reportcell.getRegionHeight()*checkNum);


        // checkNum is 0, so every reportcell offset is zero. The stars are drawn at 1.2 scale,
        // right of centre by 15% of the check's half-width; for a check 400 wide, that puts the
        // stars at x = 512 + 200 * 0.15 = 542.
        canvas.draw(finalStars,Color.WHITE,finalStars.getRegionWidth()/2, finalStars.getRegionHeight()/2, 512f+scoreDisplay.getRegionWidth()/2*.15f, 288f-scoreDisplay.getRegionHeight()/2*.55f-reportcell.getRegionHeight()*checkNum+15f,0,1.2f, 1.2f);

        canvas.drawText("Total Score: "+ ((NormalLevel) level).finalScore,level.displayFont,512f-scoreDisplay.getRegionWidth()/2*.94f,288f - scoreDisplay.getRegionHeight()/2*.65f-reportcell.getRegionHeight()*checkNum+5f);

        level.displayFont.getData().setScale(.20f);

        // Three threshold labels are drawn at quarters of maxScore, 50 units apart starting at x
        // 505. maxScore / 4 is evaluated before the multiply, so a maxScore of 1000 gives 250, 500
        // and 750 at x 505, 555 and 605.
        for (int i = 1; i < 4; i++) {
           canvas.drawTextFromCenter(((NormalLevel) level).maxScore / 4 *i + "", level.displayFont, 505 + 50*(i-1),300,Color.BROWN);
        }

        level.displayFont.setColor(Color.BLACK);
        level.displayFont.getData().setScale(.33f);

        levelSelect.draw();
        // When the next level is locked, its button is not drawn, is deactivated and loses its
        // hover text; an unlocked one gets the text back. This runs on every frame the report is
        // drawn, so it overrides registerButtonClicks.
        if(((NormalLevel) level).canPlayNext){
            nextLevel.draw();
            nextLevel.userData = "Next Level";
        }
        else{
            nextLevel.active = false;
            nextLevel.userData = "";

        }
        restart.draw();


        // The tooltip is drawn twice: first a black copy shifted 2 pixels right and 2 pixels down
        // as a shadow, then the white text on top. The Y value is flipped because input Y counts
        // down from the top of the window, and mouseScale turns window pixels into canvas units.
        // When no button is current, the text is empty.
        canvas.drawTextFromCenter(current == null ?  "" : (String) current.userData,level.displayFont,(Gdx.input.getX()+2)*mouseScale.x,(Gdx.graphics.getHeight()-Gdx.input.getY()-2)*mouseScale.y,Color.BLACK);
        canvas.drawTextFromCenter(current == null ? "" : (String) current.userData,level.displayFont,Gdx.input.getX()*mouseScale.x,(Gdx.graphics.getHeight()-Gdx.input.getY())*mouseScale.y,Color.WHITE);
    }

    @Override
    protected void drawScore(){
        // The badge is drawn at quarter scale centred on (880, 555), and the score text is centred
        // just above it at (880, 575).
        canvas.draw(StaticAssets.textures.get("score_display"),Color.WHITE,
                StaticAssets.textures.get("score_display").getRegionWidth() / 2f,
                StaticAssets.textures.get("score_display").getRegionHeight() / 2f,
                880, 555, 0, 0.25f, 0.25f);
        level.displayFont.setColor(Color.WHITE);
        level.displayFont.getData().setScale(.35f);

        // center the text
        canvas.drawTextFromCenter("Score: " + ((NormalLevel)level).score, level.displayFont,880,575,Color.WHITE);

    }

    @Override
    public boolean keyDown(int keycode){
        // Keyboard navigation needs a starting button, so the map button becomes current when none
        // is selected, before the parent handles the key.
        if(current == null){
            current = levelSelect;
        }
         return super.keyDown(keycode);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button){

        return super.touchDown(screenX, screenY, pointer, button);
    }
}
