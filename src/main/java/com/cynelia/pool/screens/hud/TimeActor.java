/*
 * Draws a horizontal timer gauge with three layers: a translucent gray background, a fill whose
 * width and color follow the fraction of time left in the GameModel, and a frame sprite on top.
 * act refreshes that fraction and draw uses it. setSize lays out all three sprites.
 */
package com.cynelia.pool.screens.hud;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.ui.PButton;
import com.cynelia.pool.ui.PClickAction;

public class TimeActor extends PButton {
    Sprite topScale;
    Sprite fill;
    Sprite bg;
    public float centerX = 0, centerY;
    /**
     * Fraction of time left, between 0 and 1 while mTimeLeft stays within MAXTIME; it starts at
     * half until act runs.
     */
    public float percent = .5f;
    public GameModel mGameModel;

    public TimeActor(GameModel gameModel) {
        TextureAtlas atlas = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
        mGameModel = gameModel;
        topScale = atlas.createSprite("time");
        fill = new Sprite(atlas.findRegion("white"));
        bg = new Sprite(atlas.findRegion("white"));
        // Called after the sprites are created because the overridden setSize reads and positions
        // them.
        setSize(410, 38);

    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        if (isVisible()) {
            bg.draw(spriteBatch);

            fill.setSize((getWidth() - 10) * percent, 24f);
            fill.setColor((1f - percent) * (1f - 0), percent * (1f - 0), 0f, 1f);
            fill.draw(spriteBatch);
            topScale.draw(spriteBatch);
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        float size = topScale.getHeight();
        topScale.setSize(width, height);
        fill.setSize(fill.getWidth() * (topScale.getHeight() / size), fill.getHeight() * (topScale.getHeight() / size));
        fill.setOrigin(fill.getWidth() / 2, fill.getWidth() / 2);
        topScale.setPosition(getX(), getY());
        // Fill and background are inset 5 pixels horizontally and 7 vertically inside the frame.
        fill.setPosition(getX() + 5, getY() + 7);
        bg.setSize(getWidth() - 10, 24f);
        bg.setPosition(getX() + 5, getY() + 7);
        bg.setColor(0.5f, 0.5f, 0.5f, 0.5f);
        centerX = getCenterX();
        centerY = getCenterY();

    }

    @Override
    public void act(float delta) {
        percent = mGameModel.mTimeLeft / GameModel.MAXTIME;

    }

    @Override
    public boolean update(PClickAction.Type event, float x, float y, int pointer) {
        return false;
    }

}
