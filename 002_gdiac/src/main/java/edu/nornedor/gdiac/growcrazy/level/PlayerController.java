package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectSet;

import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.input.ControllerInput;
import edu.nornedor.gdiac.growcrazy.input.InputController;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.enums.BranchState;
import edu.nornedor.gdiac.growcrazy.level.enums.FSMPlantState;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlantModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.FishBowl;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Breakable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Grabbable;

/**
 * Class for PlayerController
 * Takes in information about player to determine what the player should do
 */
public class PlayerController {
    /**
     * Current level
     */
    private Level level;

    /**
     * The known player
     */
    private PlayerModel player;

    /**
     * Create a new PlayerController
     *
     * @param level       the current level
     * @param player      the player that this controller controls
     */
    public PlayerController(Level level, PlayerModel player) {
        // Holds the level and one player. All input is read through InputHandler using the
        // player's controllerID.
        this.level = level;
        this.player = player;
    }

    /**
     * Update the player
     */
    public void updatePlayer() {
        // Order matters here. Pickup runs before the held-object update, so a freshly grabbed
        // artifact is placed the same tick. The input flags are set before updateLadderClimb,
        // which reads isJumping. Trim mode is set before updateCutBranch, so the cutter is
        // positioned before cutting.
        updatePlayerInv();
        updateLdderPickup();
        updateHeldObjectPosition();
        player.setMovement(InputHandler.instances.get(player.controllerID).getHorizontal() * player.getForce());
        player.isDashing = InputHandler.instances.get(player.controllerID).didDash();
        player.isJumping = InputHandler.instances.get(player.controllerID).isJumpPressed();
        player.isDropping = InputHandler.instances.get(player.controllerID).isDropPressed();
        updateLadderClimb();
        player.applyForce();
        toggleTrimMode();
        updateCutBranch();
    }

    /**
     * Updates the artifact, if any, above the player
     */
    private void updateHeldObjectPosition() {
        // The inventory index is only used while isHoldingObject is set.
        if(!player.isHoldingObject) { return;}
        ArtifactModel artifact = level.targetList.get(player.getPlayerInventory());
        if(artifact != null) {
            artifact.setPosAbovePlayer(player);
        }
    }

    /**
     * Get artifacts if they exist
     */
    private void updatePlayerInv() {
        if (!InputHandler.instances.get(player.controllerID).didPickup()) {
            return;
        }
        // One press toggles: it grabs when the hands are empty and the nearest artifact is free,
        // and drops when something is held. If the nearest artifact is held by someone else and
        // the hands are empty, nothing happens.
        int artifactToGrab = getObjectSelect();

        // if the player isn't holding an artifact and a free one is in reach
        if (!player.isHoldingObject && player.getPlayerInventory() == -1 && artifactToGrab != -1
                && !level.targetList.get(artifactToGrab).held) {
            StaticAssets.sounds.get("object_pickup").play(Settings.getFxVolFloat());

            // player picks up object
            player.setIsCutting(false);
            player.cutter.setEquipped(false);

            // set player inventory to have the object being grabbed
            player.currentObject = artifactToGrab;
            player.isHoldingObject = true;
            // The artifact takes the holder's team tag and forgets its last hitter.
            level.targetList.get(artifactToGrab).teamTag = player.teamTag;
            level.targetList.get(artifactToGrab).setPosAbovePlayer(player);
            level.targetList.get(artifactToGrab).held = true;
            level.targetList.get(artifactToGrab).isOnShelf = false;
            level.targetList.get(artifactToGrab).lastHitBy = null;

            // if the object grabbed is breakable, then set the value to unbroken
            if(level.targetList.get(artifactToGrab) instanceof Breakable) {
                ((Breakable) level.targetList.get(artifactToGrab)).setBroken(false);

                // A grabbed breakable is made whole again, and a FishBowl also has its own state
                // reset.
                if(level.targetList.get(artifactToGrab) instanceof FishBowl) {
                    ((FishBowl) (level.targetList.get(artifactToGrab))).reset();
                }
            }

            // or the player is holding an object
        } else if(player.getPlayerInventory() != -1) {
            StaticAssets.sounds.get("object_drop").play(Settings.getFxVolFloat());
            // release the held object
            level.targetList.get(player.getPlayerInventory()).held = false;
            level.targetList.get(player.getPlayerInventory()).isOnShelf = true;
            // The dropped artifact keeps the player's velocity, so moving while dropping carries
            // it along.
            level.targetList.get(player.getPlayerInventory()).getObstacle().setLinearVelocity(player.getObstacle().getLinearVelocity());

            // place the object on the shelf
            if(snapToShelf(player.clearAndReturnInv())) {
                player.startExpression(PlayerModel.HAPPY);
            }

            player.isHoldingObject = false;
        }

    }

    /**
     * Functionality for picking up ladders
     */
    private void updateLdderPickup() {
        // get the nearest ladder
        Grabbable nearestLadder = nearestLadder();

        // The ladder is carried only while the second pickup input stays held; releasing it drops
        // the ladder on the same tick.
        if ((player.canClimb || player.isClimbing || player.canGrab) && InputHandler.instances.get(player.controllerID).isPickup2() && player.currentLadder == -1
                && nearestLadder != null && !nearestLadder.isHeld()) {
            // grab the nearest ladder
            nearestLadder.setHeld(true);
            player.currentLadder = nearestLadder.getID();
            player.isHoldingLadder = true;

            player.setIsCutting(false);
            player.cutter.setEquipped(false);
        }

        if ((!player.canClimb && !player.isClimbing && !player.canGrab) || !InputHandler.instances.get(player.controllerID).isPickup2() || player.currentLadder == -1) {
            if (player.currentLadder != -1) {
                // drop the ladder
                level.ladders.get(player.currentLadder).setHeld(false);
                // Horizontal velocity is zeroed so a dropped ladder does not keep sliding.
                level.ladders.get(player.currentLadder).setVX(0);
                player.currentLadder = -1;
                player.isHoldingLadder = false;
            }
        }
        // else the player is holding a ladder, so it moves with the player
        else {
            // Only X follows the player; the ladder's height is left to physics.
            level.ladders.get(player.currentLadder).getObstacle().setX(player.getObstacle().getX());
        }
    }

    /**
     * return ladder that is nearest to player
     * @return ladder that is nearest to player
     */
    private Grabbable nearestLadder(){
        // Only horizontal distance counts and there is no range limit. An empty ladder list
        // returns null.
        if(!player.canClimb && !player.canGrab){
            return null;
        }
        //get a ladder in the list of ladders
        Grabbable nearest = null;
        float minDist = Float.MAX_VALUE;
        for(Grabbable ladder:level.ladders){
            float dist = Math.abs(player.getX() - ladder.getX());
            if(dist < minDist){
                minDist = dist;
                nearest = ladder;
            }
        }
        return nearest;
    }

    /**
     * check for toggle for cutting tool
     */
    private void toggleTrimMode() {
        InputController input = InputHandler.instances.get(player.controllerID);
        //check if the controller right joystick moved
        boolean movedRightStick = (input instanceof ControllerInput) && ((ControllerInput)input).xbox.getRightX() != 0;
        // While the owner is checking, the cutter is forced off and the cut toggle is ignored.
        if(level.owner.isChecking()) {
            player.setIsCutting(false);
            player.cutter.setEquipped(player.isCutting());
        }
        // set player to be in cutting state
        else if ((input.didCut()&&!player.isHoldingLadder) || movedRightStick) {
            player.setIsCutting(true);
            player.cutter.setEquipped(player.isCutting());
        }

        // handle cursor position for cutting tool
        if (player.isCutting() && !player.isHoldingLadder) {
            player.isHoldingLadder = false;
            // A held artifact is let go, so it is free for anyone to pick up.
            if (player.isHoldingObject) level.targetList.get(player.clearAndReturnInv()).held = false;
            player.isHoldingObject = false;
            player.cutter.getObstacle().setActive(true);
            player.cutter.setOpen(true);
            float angle;
            //update angle based on controller or mouse input
            if (InputHandler.instances.get(player.controllerID) instanceof ControllerInput) {
                angle = (float) Math.atan2(input.getCrossHair().y, input.getCrossHair().x);
            }
            else {
                angle = (float) Math.atan2(input.getCrossHair().y - player.getObstacle().getY(), input.getCrossHair().x - player.getObstacle().getX());
            }

            //update player and cutter facing direction with angle
            player.faceRight = angle < Math.PI / 2 && angle > -Math.PI / 2;
            player.cutter.faceRight = angle < Math.PI / 2 && angle > -Math.PI / 2;
            float effect = player.cutter.faceRight ? 1 : -1;
            player.cutter.getObstacle().setAngle(angle);
            // update position of cutting tool


            Vector2 cutterAnchor = player.cutter.getObstacle().getBody().getWorldPoint(new Vector2(-player.cutter.getObstacle().getWidth() * 1.75f, player.cutter.getHeight() * 0));
            Vector2 playerAnchor = player.getObstacle().getBody().getWorldPoint(new Vector2(-player.getObstacle().getWidth() * .1f * effect, player.getHeight() * -.05f));
            player.cutter.getObstacle().setPosition(playerAnchor.sub(cutterAnchor).add(player.cutter.getObstacle().getPosition()));
        } else {
            player.cutter.getObstacle().setActive(false);
        }
    }

    /**
     * Gets the selected artifact if any
     * @return -1 if none was close enough, or it's artifactID othrwise
     */
    private int getObjectSelect() {
        int finalArtifactID = -1;
        // This is a squared distance, so reach is a radius of about 2.24 units. The strict < keeps
        // the first artifact found on ties, and broken breakables are skipped.
        float minDistance = 5.0f;

        // get the nearest artifact that isn't broken
        for (ArtifactModel artifact : level.targetList) {
            // get the squared distance between the artifact and the player
            float distToPlayer = Math.abs(player.getObstacle().getPosition().dst2(artifact.getObstacle().getPosition()));

            // update different values if it's close enough and not broken. If it's a breakable
            if(((artifact instanceof Breakable && !((Breakable) artifact).isBroken()) || !(artifact instanceof Breakable)) &&
                    distToPlayer < minDistance) {
                minDistance = distToPlayer;
                finalArtifactID = artifact.ID;
            }
        }

        return finalArtifactID;
    }

    /**
     * If possible, snap the released artifact onto the nearest shelf in reach
     *
     * @param artifactID the ID for the object the user is holding
     * @return true if the artifact was placed on a shelf
     */
    private boolean snapToShelf(int artifactID) {
        if(artifactID == -1) { return false; }

        // the artifact to place, as well as the shelf that is most likely to snap
        ArtifactModel art = level.targetList.get(artifactID);
        ShelfModel finalShelf = null;
        // Also squared, giving the same 2.24-unit reach. The shelf's centre and both ends are
        // tested; for a shelf 4 wide, the ends are 2 units either side of centre.
        float minDistance = 5.0f;

        // find the nearest shelf close enough to snap to
        for (ShelfModel shelf : level.shelfList) {
            // get the shelf's length
            float shlefHalfWidth = shelf.getWidth() / 2f;
            // get the distance from the center, the left edge, or the right edge.
            float centerDist = player.getObstacle().getPosition().dst2(shelf.getObstacle().getPosition());
            float rightEdgeDist = player.getObstacle().getPosition().dst2(shelf.getObstacle().getPosition().add(shlefHalfWidth, 0));
            float leftEdgeDist = player.getObstacle().getPosition().dst2(shelf.getObstacle().getPosition().add(-shlefHalfWidth, 0));

            float distToPlayer = Math.min(rightEdgeDist, Math.min(leftEdgeDist, centerDist));

            // remember the closest shelf so far
            if(distToPlayer < minDistance) {
                minDistance = distToPlayer;
                finalShelf = shelf;
            }
        }


        // if it's a valid shelf
        if(finalShelf != null) {
            art.setPosOnShelf(finalShelf);
            art.isOnShelf = true;
            return true;
        }

        return false;
    }

    /**
     * Update the movement of the player when grabbing or falling off of ladders
     */
    private void updateLadderClimb() {
        // Climbing input is ignored while carrying a ladder or when no ladder is in reach.
        if (player.isHoldingLadder || !player.canClimb) {
            return;
        }

        //update if player is climbing ladder
        if (InputHandler.instances.get(player.controllerID).isClimbPressed() && !player.isJumping) {
            player.isClimbing = true;
            player.isJumping = false;
            player.getObstacle().setVY(10.0f);
        }
        //update if player is falling down ladder
        else if (InputHandler.instances.get(player.controllerID).getVertical() < 0.0f && !player.isGrounded && !player.isJumping) {
            player.isClimbing = true;
            player.isJumping = false;
            player.getObstacle().setVY(-10.0f);
        }
        //apply force to players if player is grabbing on to ladder
        else if (player.isClimbing) {
            // An idle climber holds a small upward velocity of 0.6 instead of falling.
            player.getObstacle().setVY(0.6f);
        }
    }

    /**
     * Updates the branches that the player is trying to cut
     */
    private void updateCutBranch() {
        // Cutting acts only on the frame the cut is pressed.
        if(!InputHandler.instances.get(player.controllerID).didCut()) {
            return;
        }
        // The cutter snaps shut on every press, whether or not it hits a branch.
        player.cutter.setOpen(false);
        // for all the branches that the player cutter intersects with
        ObjectSet<PlantModel> plantsToRemoveBranches = new ObjectSet<>();
        for (Branch b : level.branchesTouchingCutter.get(player.cutter)) {
                for (PlantModel plant : level.plantModels) {
                    // if this plantmodel contains one of the branches that the player is about to cut
                    if (plant.getModels().contains(b, true) && b.isCuttable()) {

                        // cut the branch
                        plant.cutBranchAt(b, player.cutter.getObstacle().getBody().getWorldPoint(new Vector2(player.cutter.getObstacle().getWidth() / 2f, 0)));

                        //if the branch cut was the first branch on the stem, reset shoot and continue growth
                        if(b.getParent() == plant.getStem() && b.getHeight() < 7f) {
                            System.out.println("cut at stem, will shoot");
                            b.setBranchState(BranchState.ACTIVE);
                            plant.setShootGrowth(plant.getMaxGrowthResource() / 3f);
                        }

                        // remember that we need to remove all of the tagged branches from this plant
                        plantsToRemoveBranches.add(plant);
                        // play cutting sound
                        if(!level.owner.isChecking()) {
                            StaticAssets.sounds.get("cutters").play(Settings.getFxVolFloat());
                       }


                        String particleName;
                        // A player right of the branch spawns cut_left, otherwise cut_right.
                        if (player.getX() > b.getX()) particleName = "cut_left";
                        else particleName = "cut_right";

                        // Plants in LULL get the default particles; in any other state the extra
                        // {1, 0, 1} array is passed.
                        if (plant.getTrueState() ==  FSMPlantState.LULL) {
                            ParticleManager.spawnParticles(new Vector2(player.cutter.getX() * 32, player.cutter.getY() * 32), particleName);
                        } else ParticleManager.spawnParticles(new Vector2(player.cutter.getX() * 32, player.cutter.getY() * 32), particleName, new float[]{1f, 0f, 1f});
                    } else if (plant.getModels().contains(b, true) && !b.isCuttable()){
                        if(!level.owner.isChecking()){
                            StaticAssets.sounds.get("cutters_uncuttable").play(Settings.getFxVolFloat());
                        }
                    }
            }
        }

        // if we didn't cut any branches make a sound
        if (level.branchesTouchingCutter.get(player.cutter).size <= 0 && !level.owner.isChecking()) {
            StaticAssets.sounds.get("cutters_no_hit").play(Settings.getFxVolFloat());
        }
    }
}
