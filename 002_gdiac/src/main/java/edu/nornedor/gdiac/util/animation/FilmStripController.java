/*
 * Moves a FilmStrip's frame on a fixed timer using one of several FilmType modes. step feeds dt to
 * a Tick. When the tick fires, the current index moves by the mode's rule, goes to the strip, and
 * the tick is reset for the next interval. The row and column getters and the clamp checks read
 * the same current index.
 */
package edu.nornedor.gdiac.util.animation;

import edu.nornedor.gdiac.util.Tick;

public class FilmStripController {

    public FilmStrip filmStrip;
    private Tick tick;
    private int current;
    private FilmType type;
    private boolean right;

    public FilmStripController(FilmStrip filmStrip, float stepInterval, FilmType type){
        this.filmStrip = filmStrip;
        this.tick = new Tick(stepInterval);
        tick.reset();
        current = 0;
        this.type = type;
    }

    public void step(float dt, int row){
        tick.update(dt);
        if(tick.ticked()) {
            switch (type) {
                case WRAP:
                    current++;
                    current %= filmStrip.getSize();
                    break;
                case CLAMP:
                    // The increment happens before min, so current stops at the last frame: with 5
                    // frames it stays at 4.
                    current = Math.min(++current, filmStrip.getSize() - 1);
                    break;
                case COCKTAIL:
                    // Bounces over the whole strip, flipping direction at index 0 and the last
                    // index.
                    right ^= (current == filmStrip.getSize()-1 || current == 0);
                    current = right ? current + 1 : current - 1;
                    break;
                case CUSTOM:
                    // Bounces within the columns only, and the frame is set with the row passed
                    // in. With 4 columns it goes 0,1,2,3,2,1,0.
                    right ^= (current >= filmStrip.getCols()- 1 || current <= 0);
                    current = right ? current + 1 : current - 1;
                    filmStrip.setFrame(current, row);
                    tick.reset();
                    return;
                case CUSTOM_CLAMP:
                    // Wraps within the columns of the given row. Like CUSTOM, the early return
                    // skips the single-index setFrame below.
                    current++;
                    if (current >= filmStrip.getCols()) {
                        current %= filmStrip.getCols();
                    }
                    filmStrip.setFrame(current, row);
                    tick.reset();
                    return;
            }
            // WRAP, CLAMP and COCKTAIL set the frame by a single flat index.
            filmStrip.setFrame(current);
            tick.reset();
        }
    }

    public void step(float dt){
        step(dt,0);
    }

    public void setCurrent(int x, int y){
        // Row-major flat index: column 2, row 1 with 4 columns gives 6.
        current = y * filmStrip.getCols() + x;
        filmStrip.setFrame(current);
    }

    /**
     * Replaces the timer, so the new interval applies from the next step.
     */
    public void setTick(float initTick){
        this.tick = new Tick(initTick);
        tick.reset();
    }

    /**
     * The row of the current frame: index 9 with 4 columns gives 2.
     */
    public int getCurrentRow(){ return current / filmStrip.getCols();}

    /**
     * The column of the current frame: index 9 with 4 columns gives 1.
     */
    public int getCurrentCol(){ return current % filmStrip.getCols();}

    public boolean reachedClamp(){
        // Checks the column only, so it is true at the end of any row. reachedActuallyClamp checks
        // for the strip's last frame.
        return getCurrentCol() == filmStrip.getCols() - 1;
    }

    public boolean reachedActuallyClamp(){
        return current == filmStrip.getSize() - 1;
    }

    public enum FilmType {
        WRAP /*Wrap around after end*/, 
        CLAMP /*Stay on final element*/, 
        COCKTAIL /*Back and forth*/,
        CUSTOM /* For filmstrips with rows*/,
        CUSTOM_CLAMP
    }
}
