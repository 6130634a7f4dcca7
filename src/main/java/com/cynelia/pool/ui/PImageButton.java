/*
 * Button actor that draws a texture region centred in its bounds over an optional background, with
 * an elastic pop-in. size runs from 0 to 1: act grows it by delta/speed once delay has counted
 * down to 0, and draw scales the fitted image by the elastic curve of size and centres it again.
 * The batch colour comes from currentColor for toggle buttons and from colorToGo otherwise, and it
 * is reset to white after drawing.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;

public class PImageButton extends PButton
{
	/** The texture region that is this image */
	public TextureRegion image;
	/**
	 * Growth progress; a value below 1 starts the pop-in, and 1 means full size.
	 */
	public float size;
	public float rotation = 0;
	/**
	 * Seconds taken for size to go from 0 to 1.
	 */
	public float speed;
	/**
	 * Seconds to wait before growth starts.
	 */
	public float delay;
	
	public float imageComputedWidth, imageComputedHeight;
	public float imageX, imageY, imageWidth, imageHeight;
	
	public PImageButton(TextureRegion t, boolean toogle)
	{
		super();
		image = t;
		image.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		size = 1;
		speed = 1f;
		disabled = false;
		down = false;
		setChecked(true);
		
		this.toggle = toogle;
		width = image.getRegionWidth();
		height = image.getRegionHeight();
		// The actor size equals the region size here, so fit yields the region size at offset 0.
		setScaling(Scaling.fit);
		colorToGo = CyneliaGame.assets.clearColor;
	}
	
	public PImageButton(TextureRegion t)
	{
		this(t, false);
	}
	
	public void act(float delta)
	{
		super.act(delta);
		if (size < 1)
		{
			if (delay == 0)
			{ 
				// With speed 0.5 and 60 frames a second, each frame adds about 0.033, so growth
				// takes about half a second.
				size += (delta/speed);
				size = MathUtils.clamp(size, 0, 1);
			}
			else
			{
				delay -= delta;
				// With min 0 and max equal to the new delay, an overshoot below 0 is pulled up to
				// exactly 0, which is the value the growth branch tests for.
				delay = MathUtils.clamp(delay, 0, delay);
			}
		}
	}
	
	public void draw(SpriteBatch spriteBatch, float alpha)
	{
		if (isVisible())
		{
			if (toggle)
				spriteBatch.setColor(currentColor);
			else
				spriteBatch.setColor(colorToGo);
			
			if (size < 1)
			{
				imageComputedWidth = Interpolation.elastic.apply(size)*imageWidth;
				imageComputedHeight = Interpolation.elastic.apply(size)*imageHeight;
				// Centres the shrunken image within the actor box again on each frame of the
				// animation.
				imageX = (width / 2) - (imageComputedWidth / 2);
				imageY = (height / 2) - (imageComputedHeight / 2);
			}
			else
			{
				imageComputedWidth = imageWidth; 
				imageComputedHeight = imageHeight;
			}
			
			if (background != null)
				spriteBatch.draw(background, x, y, width, height);
			
			// Any non-zero rotation draws the image at full size about its centre, without the
			// pop-in scaling.
			if (rotation != 0f)
				spriteBatch.draw(image, x + imageX , y + imageY, imageWidth/2, imageHeight/2, imageWidth, imageHeight, 1f, 1f, rotation);
			else
				spriteBatch.draw(image, x + imageX, y + imageY, imageComputedWidth, imageComputedHeight);
			spriteBatch.setColor(Color.WHITE);
		}	
	}
	
	public void setScaling (Scaling scaling) {
		if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
		float imageWidth = image.getRegionWidth();
		float imageHeight = image.getRegionHeight();
		float actorWidth = getWidth();
		float actorHeight = getHeight();

		Vector2 size = scaling.apply(imageWidth, imageHeight, actorWidth, actorHeight);
		// The drawn size and offsets are truncated to whole pixels, and the scaling is not stored.
		this.imageWidth = (int)size.x;
		this.imageHeight = (int)size.y;

		this.imageX = (int)((actorWidth / 2) - (this.imageWidth / 2));
		this.imageY = (int)((actorHeight / 2) - (this.imageHeight / 2));
	}

	public void setSize (float width, float height) {
		super.setSize(width, height);

		// Always refits with fit after a resize.
		setScaling(Scaling.fit);
	}
}
