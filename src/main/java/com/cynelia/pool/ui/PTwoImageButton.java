/*
 * Button drawn with one of two texture regions: image normally, and imageChecked while a toggle
 * button is checked or a non-toggle button is held down. setScaling fits image into the button
 * bounds and stores the centred draw offsets and size. setSize refreshes those values with
 * Scaling.fit on every resize. A non-zero rotation turns the drawn image about its own centre.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class PTwoImageButton extends PButton
{
	protected float imageX, imageY;
	protected float imageWidth, imageHeight;
	
	public TextureRegion image;
	public TextureRegion imageChecked;
	
	public float rotation = 0;
	
	public PTwoImageButton(TextureRegion image, TextureRegion imageChecked, boolean toggle)
	{
		super();
	
		this.image = image;
		this.imageChecked = imageChecked;
		
		this.image.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.imageChecked.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		disabled = false;
		down = false;
		setChecked(false);
		this.toggle = toggle;
		
		// Starting at the region's own size makes the fit below keep the image at native size with
		// zero offsets.
		this.width = image.getRegionWidth();
		this.height = image.getRegionHeight();
		this.setScaling(Scaling.fit);
	}
	
	public PTwoImageButton(TextureRegion image, TextureRegion imageChecked)
	{
		this(image, imageChecked, false);
	}

	public void draw(SpriteBatch batch, float parentAlpha)
	{
		
		if(toggle)
		{
			if(isChecked())
			{
				if(rotation != 0)
				{
					// Setting the origin at half the image size makes the rotation pivot on the
					// image centre, with scale left at 1.
					batch.draw(imageChecked, x + imageX, y + imageY, imageWidth /2, imageHeight /2,
							imageWidth, imageHeight, 1, 1, rotation);
				}
				else
				{
					batch.draw(imageChecked, x + imageX, y + imageY, imageWidth, imageHeight);
				}
			}
			else
			{
				if(rotation != 0)
				{
					batch.draw(image, x + imageX, y + imageY, imageWidth /2, imageHeight /2,
							imageWidth, imageHeight, 1, 1, rotation);
				}
				else
				{
					batch.draw(image, x + imageX, y + imageY, imageWidth, imageHeight);
				}
			}
		}
		else
		{
			if(down)
			{
				if(rotation != 0)
				{
					batch.draw(imageChecked, x + imageX, y + imageY, imageWidth /2, imageHeight /2,
							imageWidth, imageHeight, 1, 1, rotation);
				}
				else
				{
					batch.draw(imageChecked, x + imageX, y + imageY, imageWidth, imageHeight);
				}
			}
			else
			{
				if(rotation != 0)
				{
					batch.draw(image, x + imageX, y + imageY, imageWidth /2, imageHeight /2,
							imageWidth, imageHeight, 1, 1, rotation);
				}
				else
				{
					batch.draw(image, x + imageX, y + imageY, imageWidth, imageHeight);
				}
			}
		}
		
		batch.setColor(Color.WHITE);
	}
	
	public void switchTextureRegions(TextureRegion notPressed, TextureRegion pressed)
	{
		// Only the regions change; the stored size and offsets still come from the previous image
		// until the next setScaling or setSize.
		this.image = notPressed;
		this.imageChecked = pressed;
	}

	public void setScaling (Scaling scaling) 
	{
		if(scaling == null)
		{
			throw new IllegalArgumentException("scaling cannot be null.");
		}
		
		float imageWidth = image.getRegionWidth();
		float imageHeight = image.getRegionHeight();
		float containerWidth = getWidth();
		float containerHeight = getHeight();
		// Only image is measured, so imageChecked is drawn into the same box whatever its own
		// size. Example: a 64 by 32 image in a 100 by 100 button fits to 100 by 50, giving imageX
		// 0 and imageY 25.
		Vector2 size = scaling.apply(imageWidth, imageHeight, containerWidth, containerHeight);
		this.imageWidth = (int)size.x;
		this.imageHeight = (int)size.y;
		imageX = (int)(containerWidth / 2 - this.imageWidth / 2);
		imageY = (int)(containerHeight / 2 - this.imageHeight / 2);
	}
	
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		// Any other scaling set earlier is replaced by fit on each resize.
		setScaling(Scaling.fit);
	}
}
