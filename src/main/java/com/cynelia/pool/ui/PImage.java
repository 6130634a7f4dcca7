/*
 * Actor that draws one texture region inside its bounds, sized and centred by a libGDX Scaling.
 * setScaling works out the drawn size and offset from the region size and the actor size and
 * stores the scaling. setSize, setWidth and setHeight all pass through setSize, so every resize
 * applies the stored scaling again. draw then uses those cached values each frame, tinting the
 * batch either by the actor alpha or by an optional colour.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class PImage extends PActor
{	
	/** The texture region that is this image */
	TextureRegion image;
	/**
	 * Every constructor replaces this default, and setSize applies whatever is stored here again.
	 */
	private Scaling scaling = Scaling.stretch;
	/**
	 * Offset and drawn size of the region inside the actor box, cached for draw.
	 */
	public float imageX, imageY, imageWidth, imageHeight;
	/**
	 * Optional tint, used only when alpha is 1; null draws with the batch colour unchanged.
	 */
	public Color color;
	
	
	public PImage (Texture t)
	{
		super();
		image = new TextureRegion(t);
		image.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		width = image.getRegionWidth();
		height = image.getRegionHeight();
		setScaling(Scaling.fit);
	}
	
	/**
	 * Takes height before width. The drawn size is set to the actor size at offset 0 without
	 * calling setScaling, and fill is stored for later resizes.
	 */
	public PImage (Texture t, float height, float width)
	{
		super();
		image = new TextureRegion(t);
		image.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.width = width;
		this.height = height;
		scaling = Scaling.fill;
		imageWidth = width;
		imageHeight = height;
		imageY = 0;
		imageX = 0;
	}
	
	/**
	 * Uses the region as given and leaves its texture filter unchanged.
	 */
	public PImage (TextureRegion t)
	{
		super();
		image = t;
		width = image.getRegionWidth();
		height = image.getRegionHeight();
		setScaling(Scaling.fit);
	}
	
	/**
	 * Replaces only the region; the drawn size and offsets stay as they were until the next
	 * setSize or setScaling.
	 */
	public void setImage(Texture t)
	{
		image = new TextureRegion(t);
	}
	
	public void draw(SpriteBatch spriteBatch, float alpha)
	{
		if (isVisible())
		{
			// An alpha other than 1 takes priority over color; RGB is kept, and alpha is set back
			// to 1 after drawing.
			if (this.alpha != 1f) {

				Color c = spriteBatch.getColor();
				spriteBatch.setColor(c.r, c.g, c.b, this.alpha);
				spriteBatch.draw(image, x + imageX, y + imageY, imageWidth, imageHeight);
				spriteBatch.setColor(c.r, c.g, c.b, 1f);
			}
			else if (color != null)
			{
				Color c = spriteBatch.getColor();
				spriteBatch.setColor(color);
				spriteBatch.draw(image, x + imageX, y + imageY, imageWidth, imageHeight);
				spriteBatch.setColor(c);
			}
			else
				spriteBatch.draw(image, x + imageX, y + imageY, imageWidth, imageHeight);
		}
	}
	
	public void setScaling (Scaling scaling) {
		if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
		this.scaling = scaling;
		float imageWidth = image.getRegionWidth();
		float imageHeight = image.getRegionHeight();
		float actorWidth = getWidth();
		float actorHeight = getHeight();

		// For example, an actor 100 by 50 with a 40 by 40 region under fit scales by min(2.5,
		// 1.25) to 50 by 50, giving imageX 25 and imageY 0.
		Vector2 size = scaling.apply(imageWidth, imageHeight, actorWidth, actorHeight);
		this.imageWidth = size.x;
		this.imageHeight = size.y;

		// Offsets are truncated to whole pixels, and a region larger than the actor gives negative
		// offsets.
		this.imageX = (int)((actorWidth / 2) - (this.imageWidth / 2));
		this.imageY = (int)((actorHeight / 2) - (this.imageHeight / 2));
	}

	public void setSize (float width, float height) {
		super.setSize(width, height);

		setScaling(scaling);
	}
	
	public void setHeight (float height)
	{
		setSize(width, height);
	}
	
	public void setWidth (float width)
	{
		setSize(width, height);
	}

	
}
