/*
 * Horizontal slider drawn from a left cap, a stretched centre, a right cap and a knob, holding its
 * value in percent from 0 to 1. Touch and drag events passed to update set percent from the
 * pointer x, snapped to steps of 1/values, and notify the action. With values 100 the slider draws
 * left and right labels; any other value draws a tick at each step instead.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.services.Assets;

public class PSlider extends PButton 
{
	/**
	 * Track length between the caps, recomputed by setWidth; percent is mapped across it.
	 */
	public float usableWidth;
	public float yDraw;
	/**
	 * lastPercent holds the value from before the current event.
	 */
	public float percent, lastPercent;
	public float values = 100f;
	public TextureRegion left, right, center, knob, white;
	public String leftText, rightText;
	
	public PSlider(float values)
	{
		TextureAtlas atlas = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
		knob = atlas.findRegion("sliderKnob");
		left = atlas.findRegion("sliderLeft");
		right = atlas.findRegion("sliderRight");
		center = atlas.findRegion("sliderCenter");
		white = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("white");
		// Height is fixed here, since setHeight ignores later values.
		height = knob.getRegionHeight() + 15;
		this.values = values;
	}
	
	/**
	 * Labels are drawn only when values is 100, which this constructor selects.
	 */
	public PSlider(String left, String right)
	{
		this(100f);
		leftText = left;
		rightText = right;
	}

	/**
	 * Does nothing per frame, and the superclass act is not called.
	 */
	public void act(float delta)
	{
		
	}
	
	public void draw(SpriteBatch spriteBatch, float alpha)
	{
		if (isVisible())
		{
			yDraw = Math.round(y + 20);
			if (isDisabled())
				spriteBatch.setColor(CyneliaGame.assets.colorDisable);
			else
				spriteBatch.setColor(CyneliaGame.assets.yellowColor );
			
			// The unfilled part of the track starts where the filled part ends and is drawn first,
			// in the state colour.
			spriteBatch.draw(center, Math.round(x + left.getRegionWidth() + Math.round(percent*usableWidth)), yDraw, Math.round((1-percent)*(usableWidth)), Math.round(center.getRegionHeight()));
			spriteBatch.draw(right, Math.round(x + width - right.getRegionWidth()), yDraw);
			// For example, values 4 and usableWidth 200 draw 5 ticks 50 pixels apart, including
			// one at each end.
			if (values != 100f)
				for (int i=0; i<values+1f; i++)
					spriteBatch.draw(white, x + left.getRegionWidth() - 1 + i*(usableWidth/values), y + 3, 3, 10);
			
			spriteBatch.setColor(CyneliaGame.assets.middleColor);
			spriteBatch.draw(left, Math.round(x), yDraw);
			// The filled part and the knob use middleColor; the knob's left edge moves from x to x
			// plus usableWidth.
			spriteBatch.draw(center, Math.round(x + left.getRegionWidth()), yDraw, Math.round(percent*(usableWidth)), Math.round(center.getRegionHeight()));
			spriteBatch.draw(knob, Math.round(x + percent*(usableWidth)), yDraw - 5);
			spriteBatch.setColor(Color.WHITE);
			if (values == 100f)
			{
				Assets.fontUI.draw(spriteBatch, leftText, x, y + 10);
				Assets.fontUI.draw(spriteBatch, rightText, x + width - Assets.fontUI.getBounds(rightText).width, y + 10);
			}
		}	
	}
	
	public void setSize (float width, float height) {
		setWidth(width);
	}
	
	public void setWidth(float width)
	{
		super.setWidth(width);
		usableWidth = width - (left.getRegionWidth() + right.getRegionWidth());
	}
	
	public void setHeight (float height)
	{
		
	}
	
	public boolean update(PClickAction.Type event, float tX, float tY, int pointer)
	{
		float actorX;
		boolean handled = true;
		boolean inBounds;
		
		// A disabled or hidden slider reports the event as not handled.
		if (disabled || !isVisible()) return false;
		lastPercent = percent;
		inBounds = inBounds(tX, tY);

		if (inBounds)
		{
			if (event == PClickAction.Type.touchDown) 
			{
				// Records which pointer began the drag, so that only this pointer can move the
				// knob.
				mPointer = pointer;
				actorX = tX;
				// For example, x 0, left cap 10, usableWidth 200, values 4 and tX 120 give
				// round(2.2)/4 = 0.5.
				percent = MathUtils.clamp(MathUtils.round((actorX - x - left.getRegionWidth())/usableWidth*values)/values, 0, 1);
				if (action != null) action.clicked();
			}
			else if (event == PClickAction.Type.touchUp) mPointer = -1;
			else if (mPointer == pointer && event == PClickAction.Type.touchDragged)
			{	
				actorX = tX;
				percent = MathUtils.clamp(MathUtils.round((actorX - x - left.getRegionWidth())/usableWidth*values)/values, 0, 1);
				if (action != null) action.clicked();
			}
			else
				handled = false;
		}
		else if (mPointer == pointer && event == PClickAction.Type.touchDragged)
		{	
			// A drag by the same pointer keeps updating after it leaves the bounds, with percent
			// clamped to 0 or 1.
			actorX = tX;
			percent = MathUtils.clamp(MathUtils.round((actorX - x - left.getRegionWidth())/usableWidth*values)/values, 0, 1);
			if (action != null) action.clicked();
		}
		else if (mPointer == pointer && event == PClickAction.Type.touchUp) mPointer = -1;
		else
			handled = false;
			
		return handled;
	}

	
}
