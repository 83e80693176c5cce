/*
 * Tracks which game object the player has picked and shows what it is. setSelected stores the
 * obstacle, and each draw call first turns off the highlight it turned on last time. It then
 * either highlights the interactor that owns a selected button or pressure plate, or draws a white
 * panel whose text comes from printType and is wrapped by format. Nothing is drawn while the
 * selection is null.
 */
package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.model.Dumbwaiter;
import edu.nornedor.gdiac.molechelinmadness.model.Ingredient;
import edu.nornedor.gdiac.molechelinmadness.model.IngredientChute;
import edu.nornedor.gdiac.molechelinmadness.model.Mole;
import edu.nornedor.gdiac.molechelinmadness.model.Platform;
import edu.nornedor.gdiac.molechelinmadness.model.RotatingPlatform;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Button;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Interactor;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.PressurePlate;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;

public class LeftClickController {
    /**
     * Stays null until setSelected runs; with null, printType falls through to its last message.
     */
    private Object selected = null;
    public Object getSelected() {
            return selected;
    }

    public void setSelected(Obstacle o) {
        selected = o;
    }

    /**
     * Breaks text into lines of roughly thirty characters by turning spaces into newlines.
     */
    public String format(String text) {
        StringBuilder myPara = new StringBuilder(text);

        int i = 0;
        // Each pass finds the last space at or before i + 30, makes it a break, and measures the
        // next line from there. For 40 characters with a space at 25, index 25 becomes a newline,
        // and the loop stops because 55 is not below 40.
        while (i + 30 < myPara.length() && (i = myPara.lastIndexOf(" ", i + 30)) != -1) {
            myPara.replace(i, i+1, "\n");
        }

        return myPara.toString();
    }

    /**
     * Interactor highlighted by the previous draw, kept so its highlight can be switched off
     * before the next selection is handled.
     */
    private Interactor currentInteractor;

    /**
     * Tests run in order and the first match wins, so the general BoxObstacle case sits after the
     * more specific types.
     */
    public String printType(){
        if ((selected instanceof RotatingPlatform.PinObstacle)) {
            return "Rotating Platform: Pushing a button will make it rotate.";
        } else if (selected instanceof PressurePlate.PressureObstacle) {
            return "Pressure Plate: Step on this to move something else.";
        } else if ((selected instanceof RotatingPlatform.PlatformObstacle)) {
            return "Rotating Platform: Pushing a button will make it rotate.";
        } else if (selected instanceof Ingredient) {
            return "Ingredient: Bring these to cooking stations in order to cook them.";
        } else if (selected instanceof Dumbwaiter.DumbHead) {
            return "Dumbwaiter: Place objects here and press the corresponding button to move them";
        } else if (selected instanceof Mole) {
            return "Mole Chef: Press the switch button to switch moles.";
        } else if (selected instanceof Platform) {
            return "Platform: You stand on this.";
        } else if ((selected instanceof Button.ButtonObstacle)) {
            return "Button: Interact with this to move something else";
        } else if ((selected instanceof IngredientChute.IngredientChuteObstacle)) {
            return  "This is an ingredient shoot. Use this to transport ingredients to other areas. Likely not magic.";
        } else if (selected instanceof BoxObstacle) {
            return "Cooking Station: Bring ingredients here to cook.";
        } return "Edge of the map.";
    }
    private TextureRegion whitebox;
    public void draw(GameCanvas canvas, BitmapFont displayFont, AssetDirectory directory){
        whitebox = new TextureRegion(directory.getEntry("whitebox",Texture.class));
        // Clearing first means only the current selection stays highlighted, even after the
        // selection changes or becomes null.
        if(currentInteractor != null) {
            currentInteractor.sendHighlight(false);
        }
        if(selected != null) {
            if ((selected instanceof Button.ButtonObstacle) || selected instanceof PressurePlate.PressureObstacle) {
                // The cast relies on buttons and pressure plates being BoxObstacle instances that
                // know their owning interactor.
                currentInteractor = ((BoxObstacle) selected).getParentInteractor();
                currentInteractor.sendHighlight(true);
            }
            else {
                canvas.begin();
                canvas.draw(whitebox,25,400);
                canvas.drawText(format(printType()), displayFont, 50, 570);
                canvas.end();
            }
        }
    }
}
