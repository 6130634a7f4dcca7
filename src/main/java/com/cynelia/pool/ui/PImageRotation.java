/*
 * Actor that draws one texture region scaled by a libGDX Scaling and rotated by its rotation
 * field. setScaling caches the drawn size and centred offset, and setSize applies the stored
 * scaling again. draw passes the centre of the drawn region to SpriteBatch as the rotation origin.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

/**
 * Image actor with a public rotation field, in degrees about the image centre. It sizes and centres
 * the region through the current Scaling, like PImage.
 */
public class PImageRotation extends PActor
{	
	/** The texture region that is this image */
	TextureRegion image;
	private Scaling scaling = Scaling.stretch;
	public float imageX, imageY, imageWidth, imageHeight;
	public float rotation = 0;
	
	/**
	 * The actor starts at region size, so fit keeps the region size at offset 0; the texture
	 * filter is left as it is.
	 */
	public PImageRotation (Texture t)
	{
		super();
		image = new TextureRegion(t);
		width = image.getRegionWidth();
		height = image.getRegionHeight();
		setScaling(Scaling.fit);
	}
	
	public PImageRotation (TextureRegion t)
	{
		super();
		image = t;
		width = image.getRegionWidth();
		height = image.getRegionHeight();
		setScaling(Scaling.fit);
	}
	
	public void draw(SpriteBatch spriteBatch, float alpha)
	{
		if (isVisible())
		{
			// An alpha other than 1 is applied through the batch colour with RGB kept, and alpha
			// is restored to 1 after drawing.
			if (this.alpha != 1f) {

				Color c = spriteBatch.getColor();
				spriteBatch.setColor(c.r, c.g, c.b, this.alpha);
				spriteBatch.draw(image, x + imageX, y + imageY, imageWidth / 2, imageHeight / 2, imageWidth, imageHeight, 1, 1, rotation);
				spriteBatch.setColor(c.r, c.g, c.b, 1f);

			}
			else spriteBatch.draw(image, x + imageX, y + imageY, imageWidth / 2, imageHeight / 2, imageWidth, imageHeight, 1, 1, rotation);
		}
	}
	
	public void setScaling (Scaling scaling) {
		if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
		this.scaling = scaling;
		float imageWidth = image.getRegionWidth();
		float imageHeight = image.getRegionHeight();
		float actorWidth = getWidth();
		float actorHeight = getHeight();

		Vector2 size = scaling.apply(imageWidth, imageHeight, actorWidth, actorHeight);
		this.imageWidth = size.x;
		this.imageHeight = size.y;

		// For example, a 60 by 60 actor with a 30 by 20 region under fit scales by 2 to 60 by 40,
		// giving imageX 0 and imageY 10.
		this.imageX = (int)((actorWidth / 2) - (this.imageWidth / 2));
		this.imageY = (int)((actorHeight / 2) - (this.imageHeight / 2));
	}

	public void setSize (float width, float height) {
		super.setSize(width, height);

		setScaling(scaling);
	}
	
}
