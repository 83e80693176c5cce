package edu.nornedor.gdiac.molechelinmadness;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;

import edu.nornedor.gdiac.testing.GdxTestWindow;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Runs the real GDXRoot in a test window at a fixed 60 frames a second of game time, with the
 * keys and the mouse that the polled input reports set by the test.
 */
class GameRun implements ApplicationListener {
    final GDXRoot root = new GDXRoot();
    /** The keys reported held */
    final Set<Integer> keys = new HashSet<>();
    /** The mouse position in window pixels, and whether the left button is held */
    int mouseX, mouseY;
    boolean mouseDown;
    private Input real, fake;

    /**
     * Runs the game through steps: each step is tried once a frame until it returns true, then
     * the next one is tried; the run ends after the last step
     */
    void run(BooleanSupplier... steps) {
        int[] at = { 0 };
        IntPredicate script = frame -> {
            if (steps[at[0]].getAsBoolean()) {
                at[0]++;
            }
            return at[0] == steps.length;
        };
        GdxTestWindow.run(this, 1280, 720, script);
        assertEquals(steps.length, at[0], "steps done");
    }

    /** A step that does something and is done at once */
    static BooleanSupplier act(Runnable action) {
        return () -> {
            action.run();
            return true;
        };
    }

    /** A step that is done after the given number of frames */
    static BooleanSupplier frames(int count) {
        int[] left = { count };
        return () -> --left[0] <= 0;
    }

    /** A step that holds a key until a condition holds */
    BooleanSupplier hold(int key, BooleanSupplier until) {
        return () -> {
            keys.add(key);
            if (until.getAsBoolean()) {
                keys.remove(key);
                return true;
            }
            return false;
        };
    }

    /** Sets the mouse position that the polled input reports */
    void mouse(int x, int y, boolean down) {
        mouseX = x;
        mouseY = y;
        mouseDown = down;
    }

    Screen screen() {
        return root.getScreen();
    }

    /** Reads a private field */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void create() {
        root.create();
    }

    @Override
    public void render() {
        if (real != Gdx.input) {
            real = Gdx.input;
            fake = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class },
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "isKeyPressed":
                                return keys.contains(args[0]);
                            case "isButtonPressed":
                                return (Integer) args[0] == 0 && mouseDown;
                            case "getX":
                                return mouseX;
                            case "getY":
                                return mouseY;
                            default:
                                try {
                                    return method.invoke(real, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                        }
                    });
        }
        Gdx.input = fake;
        if (root.getScreen() != null) {
            root.getScreen().render(1 / 60f);
        }
    }

    @Override
    public void resize(int width, int height) {
        root.resize(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        root.dispose();
    }
}
