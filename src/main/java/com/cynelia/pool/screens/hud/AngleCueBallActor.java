/*
 * Lets the human shooter set the cue angle by touching a square wheel, and draws a cue sprite at
 * that angle, pivoting on the wheel's bottom-right corner. update turns each accepted touch into
 * whole degrees, writes them to the shared GameModel's cueAngle and sets mCalculated to false. act
 * copies cueAngle back every frame, so draw follows the model even when the angle is changed
 * elsewhere. A touch is tracked through mPointer from down to up, so a drag that leaves the wheel
 * is still consumed.
 */
package com.cynelia.pool.screens.hud;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.ui.PButton;
import com.cynelia.pool.ui.PClickAction;

public class AngleCueBallActor extends PButton {
    Sprite wheel;
    Sprite cueSprite;

    public GameModel mGameModel;

    public float centerX = 0; // where to place the center of the Sprite
    public float centerY;

    public float angle;

    /**
     * Offset of the touch from the right edge, used to compute the angle.
     */
    public final Vector2 knobPercent = new Vector2();

    /**
     * Creates a cue angle actor
     */
    public AngleCueBallActor(GameModel gameModel) {
        TextureAtlas atlas = CyneliaGame.assets.get("packs/graphics.pack",
                TextureAtlas.class);

        this.mGameModel = gameModel;

        wheel = atlas.createSprite("angle");
        cueSprite = atlas.createSprite("cue");

        // Goes through the overridden setSize, which needs wheel and cueSprite to exist already.
        this.setSize(300, 300);

    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        if (!isVisible()) {
            return;
        }

        wheel.draw(batch);

        // The cue's origin is its right end, so rotating by -angle swings the left end clockwise:
        // angle 90 points the cue straight up, matching a touch directly above the right edge.
        cueSprite.setRotation(-angle);
        // With the left edge at getX() and the origin at the full width, the pivot lands on the
        // actor's bottom-right corner, centred on the bottom edge.
        cueSprite.setPosition(getX(), getY()-cueSprite.getHeight()/2f);
        cueSprite.draw(batch);
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);


        // The cue keeps its proportions: its height scales by the wheel's height factor. For
        // example, a wheel going from 150 to 300 doubles the cue's thickness, while the cue's
        // length becomes the actor width.
        float oldhw = wheel.getHeight();

        wheel.setSize(width, height);

        float f = wheel.getHeight()/oldhw;
        cueSprite.setSize(width, cueSprite.getHeight()*f);
        cueSprite.setOrigin(cueSprite.getWidth(), cueSprite.getHeight()/2f);


        // The wheel is only positioned here; draw never moves it.
        wheel.setPosition(getX(), getY());
        cueSprite.setPosition(getX()+getWidth(), getY());

        centerX = getCenterX();
        centerY = getCenterY();


    }

    public void act(float delta) {
        if (!isVisible()) {
            return;
        }

        // Set the angle according to the current hit
        angle = mGameModel.cueAngle;
    }

    public boolean update (PClickAction.Type eventType, float x, float y , int pointer)
    {
        if(disabled || !isVisible()
                || mGameModel.getCurrentPlayer().computer
                || mGameModel.mGameState != GameState.PLAYERSHOT
                || mGameModel.moveCamera)
            return false;


        boolean touched = false;
        if (inBounds(x, y)) {
            // The x offset is measured leftward from the right edge, so angles run
            // counterclockwise from the bottom edge. On the default 300 size, a bottom-left touch
            // gives (300, 0), which is 0 degrees, and a touch straight above the right edge gives
            // 90.
            knobPercent.set(this.getRight() - x, y - this.getY());

            angle = Math.round(knobPercent.angle());


            // Touch down claims the pointer and touch up frees it (-1); a drag claims it only when
            // none is held.
            if(eventType == PClickAction.Type.touchDown) {
                mPointer = pointer;
            }
            else if(eventType == PClickAction.Type.touchUp) {
                mPointer = -1;
            }
            else if(eventType == PClickAction.Type.touchDragged) {
                if (mPointer == -1)
                    mPointer = pointer;
            }

            // Every accepted in-bounds touch writes the angle and sets mCalculated to false.
            // sendModel(false) runs only in multiplayer when mCurrentPlayer is 2.
            mGameModel.cueAngle = angle;

            mGameModel.mCalculated = false;
            if(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2) {
                mGameModel.sendModel(false);
            }


            touched = true;
        }
        else if(mPointer == pointer && eventType == PClickAction.Type.touchDragged) {
            // dragging outside the bounds keeps the touch but leaves the angle unchanged
            touched = true;
        }
        else if(mPointer == pointer && eventType == PClickAction.Type.touchUp) {
            mPointer = -1;
            touched = true;
        }

        return touched;
    }
}
