/*
 * Shows a horizontal power bar whose filled cue length and percentage label reflect
 * GameModel.hitForce, and lets the shooter set that force by touching or dragging along the bar.
 * Bar position and force are linked by a piecewise-linear curve, percentToForce and its inverse
 * forceToPercent, which gives the lower forces most of the bar's length. act recomputes percent
 * and the label from the model each frame, and update writes the clamped force back. While a
 * pointer is held, draw lifts the bar 100 pixels. Releasing the bar during tutorial step 5
 * completes the tutorial.
 */
package com.cynelia.pool.screens.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.StringBuilder;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PButton;
import com.cynelia.pool.ui.PClickAction;

public class ForceCueBallActor extends PButton {
    Sprite topScale;
    Texture cue;
    Sprite bg;

    public GameModel mGameModel;

    public float centerX = 0; // where to place the center of the Sprite
    public float centerY;

    /**
     * Fill fraction of the bar, not of the force; forceToPercent converts between them.
     */
    public float percent = 0.5f;


    BitmapFont font;
    int textHeight;
    int textHalfWidth;
    String percentSign = "%";
    public StringBuilder sb = new StringBuilder();

    // Text label
    public Color color;
    protected Color oldColor = new Color();

    /**
     * Creates a hit force actor
     */
    public ForceCueBallActor(GameModel gameModel) {
        TextureAtlas atlas = CyneliaGame.assets.get("packs/graphics.pack",
                TextureAtlas.class);

        this.mGameModel = gameModel;

        topScale = atlas.createSprite("time");

        cue = CyneliaGame.assets.get("cue.png", Texture.class);

        font = Assets.fontUI;


        // The label's size is measured once on "100%" and reused for centring, so shorter labels
        // get the same half-width offset.
        sb.length = 0;
        sb.append(100);
        sb.append(percentSign);

        textHeight = (int)font.getBounds(sb).height;
        textHalfWidth = (int)(font.getBounds(sb).width/2);

        // Backing rectangle made from the white region; setSize tints it dark grey at half alpha.
        bg = new Sprite(atlas.findRegion("white"));

        // The default bar is 500 by 38, and setSize always sets the background height to 38.
        this.setSize(500, 38);

    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        if (!isVisible()) {
            return;
        }

        // The shared UI font is switched to white for the label, and its previous colour is
        // restored at the end.
        oldColor.set(font.getColor());
        font.setColor(1,1,1,1);

        // While a pointer holds the bar, it is drawn 100 pixels above the actor with the label
        // above it; otherwise the label is centred on the bar.
        if(mPointer != -1) {

            bg.setPosition(getX(), getY()+100);

            topScale.setPosition(getX(), getY()+100);
            bg.draw(batch);
            font.draw(batch, sb, this.getCenterX() - textHalfWidth,  getY()+120 +getHeight()+textHeight);

            // Draws getWidth()*percent pixels of the cue texture, taken from its right end. At
            // width 500 and percent 0.5, the 250 right-most texels fill the left half of the bar,
            // 32 high and 3 above its bottom; the same applies in the lower branch.
            batch.draw(cue, getX(), 3+(getY()+100), 0, 0, getWidth()*percent, 32, 1f, 1f, 0, (int)(cue.getWidth()-getWidth()*percent), 0, (int)(getWidth()*percent), 32, false, false);
            topScale.draw(batch);
        }
        else {
            bg.setPosition(getX(), getY());

            topScale.setPosition(getX(), getY());
            bg.draw(batch);
            batch.draw(cue, getX(), 3+getY(), 0, 0, getWidth()*percent, 32, 1f, 1f, 0, (int)(cue.getWidth()-getWidth()*percent), 0, (int)(getWidth()*percent), 32, false, false);
            topScale.draw(batch);

            font.draw(batch, sb, this.getCenterX() - textHalfWidth,  getY()+ getHeight()/2f + textHeight/2);

        }

        font.setColor(oldColor);
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);

        topScale.setSize(width, height);
        topScale.setOrigin(0, 0);
        topScale.setPosition(getX()+width, getY());

        bg.setSize(width, 38);
        bg.setPosition(getX(), getY());
        bg.setColor(0.2f,0.2f,0.2f, 0.5f);

        centerX = getCenterX();
        centerY = getCenterY();

    }

    public void act(float delta) {
        // The label shows bar position, not force: a hitForce of 30% of maxSpeedHit gives percent
        // 0.6 and the label "60%".
        percent = forceToPercent(mGameModel.hitForce / GameModel.maxSpeedHit);

        sb.length = 0;
        sb.append(Math.round(percent*100));
        sb.append(percentSign);
    }

    /**
     * Maps bar position to absolute force in five linear pieces. 0 to 0.4 covers 0 to 20% of
     * maxSpeedHit and 0.4 to 0.8 covers 20 to 40%. Each further 0.08 up to 0.96 adds 20%, and 0.96
     * to 1 covers the top 20%. For example, 0.9 gives 0.6 + 0.02/0.08*0.2 = 0.65 of max.
     */
    private float percentToForce(float pct) {

        if (pct < 0.4f) {
            return (pct / 0.4f) * 0.2f * GameModel.maxSpeedHit; //0-0.2
        } else if (pct < 0.8f) {
            return (0.2f + (pct - 0.4f) / 0.4f * 0.2f) * GameModel.maxSpeedHit; //0.2-0.4
        } else if (pct < 0.88f) {
            return (0.4f + (pct - 0.8f) / 0.08f * 0.2f) * GameModel.maxSpeedHit; //0.4-0.6
        } else if (pct < 0.96f) {
            return (0.6f + (pct - 0.88f) / 0.08f * 0.2f) * GameModel.maxSpeedHit; //0.6-0.8
        } else {
            return (0.8f + (pct - 0.96f) / 0.04f * 0.2f) * GameModel.maxSpeedHit; //0.8-1
        }
    }

    /**
     * Inverse of percentToForce, taking force as a fraction of maxSpeedHit: 0.65 returns 0.88 +
     * 0.05/0.2*0.08 = 0.9. Fractions above 1 yield more than 1.
     */
    private float forceToPercent(float f) {
        if (f < 0.2f) {
            return (f / 0.2f) * 0.4f;
        } else if (f < 0.4f) {
            return 0.4f + (f - 0.2f) / 0.2f * 0.4f;
        } else if (f < 0.6f) {
            return  0.8f + (f - 0.4f) / 0.2f * 0.08f;
        } else if (f < 0.8f) {
            return 0.88f + (f - 0.6f) / 0.2f * 0.08f;
        } else {
            return 0.96f + (f - 0.8f) / 0.2f * 0.04f;
        }
    }

    @Override
    public boolean update (PClickAction.Type eventType, float x, float y , int pointer) {
        if(disabled ||
                !isVisible()
                || mGameModel.mGameState != GameState.PLAYERSHOT
                || mGameModel.mCueBallShow
                || mGameModel.moveCamera)
            return false;

        boolean handled = false;

        // Reset from the model so that an event setting no new value leaves percent matching the
        // current force.
        percent = forceToPercent(mGameModel.hitForce / GameModel.maxSpeedHit);

        if (inBounds(x, y))
        {

            if(eventType == PClickAction.Type.touchDown) {
                mPointer = pointer;
                // Bar position is the touch's fraction of the width from the left edge: 125 pixels
                // into a 500-wide bar gives 0.25.
                percent = (x-getX())/getWidth();
            }
            else if(eventType == PClickAction.Type.touchUp) {
                mPointer = -1;

                // During tutorial step 5, releasing the bar moves to step 6 and sets
                // TUTORIAL_COMPLETE. This in-bounds release writes no force and returns false.
                if(GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL
                        && GameLogicModel.get().nbTutorial == 5) {


                    GameLogicModel.get().nbTutorial++;
                    mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;

                }
                return handled;
            }
            else if(this.mPointer == pointer && eventType == PClickAction.Type.touchDragged) {
                percent = (x-getX())/getWidth();
            }
            else {
                // Other events inside the bar, such as a drag from a pointer that does not hold
                // it, change nothing and return false.
                return handled;
            }

            // Clamping to 0.01..1 keeps the force between 0.005 and 1 times maxSpeedHit. percent
            // itself may stay outside 0..1 until act recomputes it.
            mGameModel.hitForce = percentToForce(MathUtils.clamp(percent, 0.01f, 1));

            mGameModel.mCalculated = false;
            // sendModel(false) runs only in multiplayer when mCurrentPlayer is 2.
            if(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2) {
                mGameModel.sendModel(false);
            }

            handled = true;
        }
        else if(this.mPointer == pointer && eventType == PClickAction.Type.touchDragged)
        {
            // A held drag outside the bar keeps adjusting the force. Here percent can fall below 0
            // or rise above 1, and is clamped only for the force.
            percent = (x-getX())/getWidth();

            mGameModel.hitForce = percentToForce(MathUtils.clamp(percent, 0.01f, 1));

            mGameModel.mCalculated = false;
            if(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2) {
                mGameModel.sendModel(false);
            }

            handled = true;
        }
        else if(this.mPointer == pointer && eventType == PClickAction.Type.touchUp) {
            // Releasing the held pointer outside the bar frees it, applies the same tutorial step
            // and reports the event as handled.
            mPointer = -1;


            if(GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL
                    && GameLogicModel.get().nbTutorial == 5) {


                GameLogicModel.get().nbTutorial++;
                mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;

            }

            handled = true;
        }

        return handled;
    }
}
