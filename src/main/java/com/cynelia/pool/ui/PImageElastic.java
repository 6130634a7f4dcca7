/*
 * Image that replays an elastic scale-in: act advances size by delta until it reaches 1, and draw
 * scales the fitted image by the elastic curve of size and centres it in the actor.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class PImageElastic extends PImage
{
	public float size;
	public float imageComputedWidth, imageComputedHeight;
	
	public PImageElastic(Texture t)
	{
		super(t);
		// Starts at full size; setting size below 1 runs the animation, which takes one second
		// when it starts from 0.
		size = 1;
	}

	public void act(float delta)
	{
		super.act(delta);
		if (size != 1)
		{ 
			size += (delta);
			size = MathUtils.clamp(size, 0, 1);
		}
	}
	
	public void draw(SpriteBatch spriteBatch, float alpha)
	{
		if (isVisible())
		{
			imageComputedWidth = Interpolation.elastic.apply(size)*imageWidth;
			imageComputedHeight = Interpolation.elastic.apply(size)*imageHeight;
			imageX = (width / 2) - (imageComputedWidth / 2);
			imageY = (height / 2) - (imageComputedHeight / 2);
			spriteBatch.draw(image, (int)x + imageX, (int)y + imageY, imageComputedWidth, imageComputedHeight);
		}	
	}
}
