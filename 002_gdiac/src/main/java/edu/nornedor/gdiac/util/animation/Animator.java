/*
 * Keeps one filmstrip per mode and steps a single shared frame index through the strip of the
 * current mode. Frames either wrap around or bounce back and forth.
 */
package edu.nornedor.gdiac.util.animation;

/**
 * A model for collecting FilmStrips and filing them
 * as an actor's animation.
 */
public class Animator {

    public int numFilmstrips;
    public FilmStrip[] sprites;
    // Index of the filmstrip currently being animated
    public int currentMode = 0;
    public int frame = 0;
    private boolean right = false;

    public Animator(int num){
        numFilmstrips = num;
        sprites = new FilmStrip[num];
    }

    public void addFilmStrip(FilmStrip film, int idx){
        sprites[idx] = film;
    }

    public void advanceFrame(){
        // Wraps past the end: with 4 frames, frame 3 goes to 0.
        frame = (frame + 1) % sprites[currentMode].getSize();
        sprites[currentMode].setFrame(frame);
    }

    public void advanceFrameCocktail(){
        // Direction flips at either end of the strip. Starting at frame 0 with right false, it
        // flips to true and moves to 1. With 4 frames, reaching 3 flips it back so it steps to 2.
        right ^= (frame == sprites[currentMode].getSize()-1 || frame == 0);
        frame += right ? 1 : -1;
        sprites[currentMode].setFrame(frame);
    }

    public void setMode(int mode){
        this.currentMode = mode;
    }

    public FilmStrip getIdx(int idx){
        return sprites[idx];
    }

    public FilmStrip getFrame(){
        return sprites[currentMode];
    }
}
