/*
 * Lets the human shooter pick where the cue strikes the ball by touching a ball-shaped pad, and
 * marks the chosen point with two red lines. The point is kept as knobPercent, an offset from the
 * pad centre in units of the knob radius. update writes it to GameModel.cuePosition, and act reads
 * it back every frame so that draw follows the model. Touches inside the inner knob circle map
 * proportionally. Touches between the knob and the outer ball circle, and any captured drag
 * outside the ball, land on the knob rim. A small dead zone snaps near-centre coordinates onto the
 * axes.
 */
package com.cynelia.pool.screens.hud;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.ui.PButton;
import com.cynelia.pool.ui.PClickAction;

public class CueBallActor extends PButton {
    Sprite wheel;
    Sprite lineHSprite;
    Sprite lineVSprite;

    public GameModel mGameModel;

    private float halfWidth;

    public float centerX = 0; // where to place the center of the Sprite
    public float centerY;
    /**
     * The bounds of the knob.
     */
    private final Circle knobBounds = new Circle(0, 0, 0);
    /**
     * A small area around the center. Touches in this area snap to the center axes.
     */
    private final Circle deadzoneBounds = new Circle(0, 0, 0);
    /**
     * Outer circle that accepts new touches; its radius is twice the knob radius.
     */
    private final Circle ballBounds = new Circle(0, 0, 0);
    /**
     * The normalized position of the knob.
     */
    public final Vector2 knobPercent = new Vector2();
    /**
     * The real position of the knob.
     */
    private final Vector2 knobPosition = new Vector2();

    /**
     * Creates a cue ball actor
     */
    public CueBallActor(GameModel gameModel) {
        TextureAtlas atlas = CyneliaGame.assets.get("packs/graphics.pack",
                TextureAtlas.class);

        this.mGameModel = gameModel;

        wheel = atlas.createSprite("cueBall");
        lineHSprite = atlas.createSprite("white");
        lineVSprite = atlas.createSprite("white");

        // Both crosshair lines are tinted red from a white region.
        lineHSprite.setColor(1, 0, 0, 1);
        lineVSprite.setColor(1, 0, 0, 1);

        this.setSize(300, 300);

    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        if (!isVisible()) {
            return;
        }

        wheel.draw(batch);
        // Each line sits at the centre plus knobPercent times the knob radius; the -1 centres the
        // 3-pixel line on that spot.
        lineHSprite.setPosition(getX(), getY()-1+halfWidth + knobPercent.y*knobBounds.radius);
        lineVSprite.setPosition(getX()-1+halfWidth + knobPercent.x*knobBounds.radius, getY());
        lineHSprite.draw(batch);
        lineVSprite.draw(batch);
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);

        halfWidth = getWidth() / 2f;

        wheel.setSize(width, height);
        wheel.setColor(1,1,1,0.5f);
        // At the default 300 size: halfWidth is 150, ball radius 142.5, knob radius 71.25 and
        // dead-zone radius 7.5.
        ballBounds.set(this.getCenterX(), this.getCenterY(), 0.95f*halfWidth);

        lineHSprite.setSize(width, 3);
        lineVSprite.setSize(3, height);

        knobBounds.set(this.getCenterX(), this.getCenterY(), 0.95f*halfWidth/2f);
        deadzoneBounds.set(this.getCenterX(), this.getCenterY(), .05f * halfWidth);

        wheel.setPosition(getX(), getY());

        // Places knobPosition on the knob rim in knobPercent's direction. A zero knobPercent stays
        // zero after nor(), which gives the centre.
        knobPosition.set(knobPercent).nor().scl(knobBounds.radius).add(knobBounds.x, knobBounds.y);

        centerX = getCenterX();
        centerY = getCenterY();


    }

    public void act(float delta) {
        if (!isVisible()) {
            return;
        }

        // Set the knobPercent according to the current hit
        knobPercent.set(mGameModel.cuePosition);
    }

    public boolean update (PClickAction.Type eventType, float x, float y , int pointer)
    {
        if(disabled || !isVisible()
                || mGameModel.getCurrentPlayer().computer
                || mGameModel.mGameState != GameState.PLAYERSHOT
                || mGameModel.moveCamera)
            return false;


        boolean touched = false;


        // Starting from the model's value means an event that sets no new point, such as touch up,
        // writes the current position back unchanged.
        knobPercent.set(mGameModel.cuePosition);

        if (ballBounds.contains(x, y)) {
            // limit x
            if (deadzoneBounds.contains(x, centerY)) {
                x = centerX;
            }
            // limit y
            if (deadzoneBounds.contains(centerX, y)) {
                y = centerY;
            }


            if(eventType == PClickAction.Type.touchDown) {
                mPointer = pointer;

                // Inside the knob the offset is divided by the knob radius, so 35.625 right of
                // centre gives x 0.5; clamping keeps each axis within -1..1.
                if (knobBounds.contains(x, y)) {
                    knobPercent.set(MathUtils.clamp((x - centerX) / this.knobBounds.radius, -1, 1),
                            MathUtils.clamp((y - centerY) / this.knobBounds.radius, -1, 1));
                }
                else {
                    // Between the knob and the ball the direction is normalised, which puts the
                    // point on the knob rim: 100 right of centre gives (1, 0).
                    knobPercent.set(x - centerX, y - centerY);
                    knobPercent.nor();
                }
            }
            else if(eventType == PClickAction.Type.touchUp) {
                mPointer = -1;
            }
            else if(eventType == PClickAction.Type.touchDragged) {

                // A drag inside the ball moves the point for any pointer, and claims mPointer if
                // none is held.
                if (mPointer == -1) {
                    mPointer = pointer;
                }

                if (knobBounds.contains(x, y)) {
                    knobPercent.set(MathUtils.clamp((x - centerX) / this.knobBounds.radius, -1, 1),
                            MathUtils.clamp((y - centerY) / this.knobBounds.radius, -1, 1));
                } else {
                    knobPercent.set(x - centerX, y - centerY);
                    knobPercent.nor();
                }
            }

            // Each accepted touch inside the ball writes cuePosition and sets mCalculated to
            // false. sendModel(false) runs only in multiplayer when mCurrentPlayer is 2.
            mGameModel.cuePosition.set(knobPercent.x, knobPercent.y);

            mGameModel.mCalculated = false;
            if(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2) {
                mGameModel.sendModel(false);
            }


            touched = true;
        }
        else if(mPointer == pointer && eventType == PClickAction.Type.touchDragged) {
            // limit x
            if (deadzoneBounds.contains(x, centerY)) {
                x = centerX;
            }
            // limit y
            if (deadzoneBounds.contains(centerX, y)) {
                y = centerY;
            }

            // Outside the ball, a captured drag always lands on the knob rim in the direction of
            // the touch, after the same dead-zone snapping.
            knobPercent.set(x - centerX, y - centerY);
            knobPercent.nor();

            mGameModel.cuePosition.set(knobPercent.x, knobPercent.y);
            mGameModel.mCalculated = false;
            if(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2) {
                mGameModel.sendModel(false);
            }

            touched = true;
        }
        else if(mPointer == pointer && eventType == PClickAction.Type.touchUp) {
            // Releasing the captured pointer outside the ball only frees it and leaves the point
            // as it is.
            mPointer = -1;
            touched = true;
        }

        return touched;
    }
}
