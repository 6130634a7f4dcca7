/*
 * Draws one frame of the pool table with libGDX and keeps the animated aiming overlays up to date
 * between frames. The constructor loads atlas regions and table textures and builds a 12 by 12
 * unit-sphere mesh into float buffers, which are package-visible fields; it also makes one Sphere
 * per ball texture, and each Sphere receives this renderer. reset() must run before render(),
 * because it fills the pocket sprites, the three light positions and the path sprite styles that
 * render() reads. updatePosition(delta) moves and fades the target, arrows, object-ball direction
 * and travelling path marker, and render() then draws them in layer order. The shared SpriteBatch
 * is closed around every sphere draw and every polygon-batch draw, then reopened.
 */
package com.cynelia.pool.renderers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.models.replay.BallReplayModel;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Reads ball, pocket and aiming state from the GameModel each frame and never writes it back,
 * except to clear mPathToRender once a new path has been turned into a polygon.
 */
public class GameRenderer {
	BallModel bm;
	BallReplayModel brm;
	private final GameModel mGameModel;
	private final SpriteBatch mSpriteBatch;
	private final PolygonSpriteBatch mPolygonSpriteBatch;
	private final OrthographicCamera mGameCameras;
	// sprite cache
	private SpriteCache spriteCache;
	private TextureAtlas.AtlasRegion textureInnerShadow;
	private TextureAtlas.AtlasRegion textureLight;
	private TextureAtlas.AtlasRegion textureCircle;
	private TextureAtlas.AtlasRegion textureCircleDashed;
	private TextureAtlas graphicsPack;
	/**
	 * Scratch vector shared by render() and updatePosition(); each use overwrites it, so its value
	 * holds only until the next set.
	 */
	Vector2 temp = new Vector2();
	/**
	 * Light positions stay at zero until reset() places them across the table's horizontal midline
	 * at 1/8, 1/2 and 7/8 of the width.
	 */
	Vector2 light1 = new Vector2();
	Vector2 light2 = new Vector2();
	Vector2 light3 = new Vector2();
	private float height;
	private float width;
	/**
	 * True while mSpriteBatch is between begin() and end(); render() checks it so that begin and
	 * end stay paired around the sphere draws.
	 */
	public boolean drawing = false;
	// Hand
	private Sprite arrows;
	private TextureAtlas.AtlasRegion textureShadows;
	private float lightDistX;
	private float lightDistY;
	private float lightDist;
	// table
	private TextureRegion spriteTable;
	private TextureRegion spriteTableTop;
	private TextureRegion spriteTableCloth;
	// ball path
	private Sprite ballPath, objectBallPath;
	private Sprite endBallPath;
	// target
	private Sprite target;
	private Sprite ballHitSpeed;
	/**
	 * Stays null until updatePosition() builds the first shot path, so render() skips the polygon
	 * layer until then.
	 */
	public PolygonRegion mPolygonRegion;
	/**
	 * Pause timer for the path marker: 0 means the marker is moving, and any positive value counts
	 * up to 0.3 s before the marker starts again.
	 */
	float timerBallHitStart;
	/**
	 * Time in seconds along the calculated path, compared against pathCalculator.totalTime.
	 */
	float distBallHitSpeed;
	/**
	 * Fade level from 0 to 1 that sets both the gray level and the size of the ball-in-hand
	 * arrows.
	 */
	float colorArrows;
	/**
	 * Fade level from 0 to 1 for the target mark; it works the same way as colorArrows but changes
	 * twice as fast.
	 */
	float colorTarget;
	float alphaTarget;
	/**
	 * Holds 16 spheres, built from 1.png to 16.png in that order, so a ball numbered n is drawn by
	 * index n-1 and numbers must fall in 1..16.
	 */
	private Array<Sphere> spheres = new Array<Sphere>();
	/**
	 * Filled by reset() in the order top-left, bottom-left, bottom, bottom-right, top-right, top;
	 * render() pairs entry i with mHolesModels entry i.
	 */
	private Array<Sprite> holes = new Array<Sprite>();
	private Sprite holeTopLeft;
	private Sprite holeBottomLeft;
	private Sprite holeBottom;
	private Sprite holeBottomRight;
	private Sprite holeTopRight;
	private Sprite holeTop;
	int vertexCount = 0;
	/**
	 * Latitude bands and longitude steps of the sphere mesh; changing either one changes the
	 * buffer sizes computed in the constructor.
	 */
	int stacks = 12, slices = 12;
	/**
	 * Together these give 12 * 13 * 2 = 312 vertices: 936 position floats, 936 normal floats and
	 * 624 texture floats.
	 */
	FloatBuffer vertexBuffer, normalBuffer, texCoordBuffer;
	/**
	 * Needs the "packs/graphics.pack" atlas, the table textures for the current table extension
	 * and 1.png to 16.png already loaded in CyneliaGame.assets, otherwise get() fails.
	 */
	public GameRenderer(GameModel gameModel, SpriteBatch spriteBatch,
			OrthographicCamera gameCameras) {
		mGameModel = gameModel;
		graphicsPack = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
		mSpriteBatch = spriteBatch;
		mPolygonSpriteBatch = new PolygonSpriteBatch();
		mGameCameras = gameCameras;
		// Initialize shadow
		textureInnerShadow = graphicsPack.findRegion("innerShadow");
		// shine for balls
		textureLight = graphicsPack.findRegion("lights2");
		textureCircle = graphicsPack.findRegion("circle");
		textureCircleDashed = graphicsPack.findRegion("circleDashed");
		// Init map width and height
		height = GameModel.mapHeight;
		width = GameModel.mapWidth;
		// Init arrows
		arrows = graphicsPack.createSprite("arrows");
		arrows.setSize(2, 2);
		textureShadows = graphicsPack.findRegion("shadows");
		// table
		spriteTable = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("black");
		
		// reset() loads the same pair of table textures again, so a change of table takes effect
		// there without building a new renderer.
		spriteTableTop = new TextureRegion(
				CyneliaGame.assets.get("table" + GameLogicModel.get().mtable.extension + "Top.png", Texture.class));
		spriteTableCloth = new TextureRegion(
				CyneliaGame.assets.get("table" + GameLogicModel.get().mtable.extension + "Cloth.png", Texture.class));
		
		ballPath = new Sprite(graphicsPack.findRegion("ballPath"));
		ballPath.setSize(GameModel.ballSize, GameModel.ballSize);
		ballPath.setColor(0.8f, 0.8f, 0.8f, 0.3f);
		objectBallPath = new Sprite(graphicsPack.findRegion("ballPath"));
		objectBallPath.setSize(GameModel.ballRadius, GameModel.ballRadius);
		objectBallPath.setColor(0.8f, 0.8f, 0.8f, 0.3f);
		endBallPath = graphicsPack.createSprite("16");
		endBallPath.setSize(GameModel.ballSize, GameModel.ballSize);
		endBallPath.setOrigin(GameModel.ballRadius, GameModel.ballRadius);
		endBallPath.setColor(0.8f, 0.8f, 0.8f, 0.6f);
		target = graphicsPack.createSprite("target");
		// reset() applies the same size again.
		target.setSize(GameModel.pixelPerMeter * target.getRegionWidth(), GameModel.pixelPerMeter * target.getRegionWidth());
		ballHitSpeed = graphicsPack.createSprite("16");
		ballHitSpeed.setSize(GameModel.ballSize, GameModel.ballSize);
		ballHitSpeed.setOrigin(GameModel.ballRadius, GameModel.ballRadius);
		ballHitSpeed.setColor(0.8f, 0.8f, 0.8f, 0.6f);
		vertexCount = 0;
		// sphere vertices, two per slice step (triangle strip between adjacent stacks)
		float[] tmpArray = new float[stacks * (slices + 1) * 3 * 2];
		// The latitude step covers pi over 12 stacks and the longitude step covers 2pi over 12
		// slices.
		float inc1 = (float) Math.PI / (float) stacks;
		float inc2 = 2 * (float) Math.PI / (float) slices;
		float[] tmpCText = new float[stacks * (slices + 1) * 2 * 2];
		// Each (i, j) step writes two vertices, one at latitude i and one at i+1, so every stack
		// becomes a strip that zigzags between two rings. j runs up to slices inclusive, so the
		// seam vertex appears twice, once with u = 0 and once with u = 1.
		for (int i = 0; i < stacks; i++) {
			float v1 = (float) i * inc1;
			for (int j = 0; j < slices + 1; j++) {
				float u1 = (float) j * inc2;
				tmpArray[vertexCount * 3] = (float) Math.sin(v1) * (float) Math.cos(-u1);
				tmpArray[vertexCount * 3 + 1] = (float) Math.cos(v1);
				tmpArray[vertexCount * 3 + 2] = (float) Math.sin(v1) * (float) Math.sin(-u1);
				tmpArray[vertexCount * 3 + 3] = (float) Math.sin(v1 + inc1) * (float) Math.cos(-u1);
				tmpArray[vertexCount * 3 + 4] = (float) Math.cos(v1 + inc1);
				tmpArray[vertexCount * 3 + 5] = (float) Math.sin(v1 + inc1) * (float) Math.sin(-u1);
				// Texture coords
				tmpCText[(vertexCount) * 2] = (float) j / (float) slices;
				// Texture v follows the stack index: i = 3 gives v = 3/12 = 0.25 for the upper
				// vertex and 4/12 for the lower one.
				tmpCText[(vertexCount) * 2 + 1] = (float) i / (float) stacks;
				tmpCText[(vertexCount) * 2 + 2] = (float) j / (float) slices;
				tmpCText[(vertexCount) * 2 + 3] = (float) (i + 1) / (float) stacks;
				// Moves on by two vertices, which is why the array writes above reach offsets
				// +3..+5 and +2..+3.
				vertexCount += 2;
			}
		}
		// The vertex count is 312 here, so the buffer size matches tmpArray exactly and put()
		// fills it completely.
		vertexBuffer = BufferUtils.newFloatBuffer(vertexCount * 3);
		vertexBuffer.put(tmpArray);
		((Buffer) vertexBuffer).rewind();
		// A point on a unit sphere is also its outward normal, so the position data is copied in
		// as normals.
		normalBuffer = BufferUtils.newFloatBuffer(vertexCount * 3);
		normalBuffer.put(tmpArray);
		((Buffer) normalBuffer).rewind();
		texCoordBuffer = BufferUtils.newFloatBuffer(vertexCount * 2);
		texCoordBuffer.put(tmpCText);
		((Buffer) texCoordBuffer).rewind();
		// Textures 1.png to 16.png map to spheres indices 0 to 15.
		for (int i = 1; i < 17; i++) {
			spheres.add(new Sphere(CyneliaGame.assets.get(i + ".png", Texture.class), this));
		}
	}
	
	/**
	 * Call reset() first: without it, holes is empty and a pocket whose sizeSelection is above
	 * zero makes holes.get(i) fail.
	 */
	public void render() {
		// Clears the batch's draw-call counter at the start of the frame.
		mSpriteBatch.totalRenderCalls = 0;
		// The black background is drawn opaque; blending is switched on again straight after it.
		mSpriteBatch.disableBlending();
		mSpriteBatch.begin();
		drawing = true;
		// table
		if (mGameModel.render == 0 || mGameModel.render == 1)
			mSpriteBatch.draw(spriteTable, 0f, 0f, width, height);
		// Draw pocket glow
		mSpriteBatch.enableBlending();
		// mGameModel.render picks the layers: 0 draws all of them, while 1, 2 and 3 draw only the
		// background, the cloth or the top respectively.
		for (int i = 0; i < mGameModel.mHolesModels.size; i++) {
			if (mGameModel.mHolesModels.get(i).sizeSelection > 0f) {
				// The glow is red (1,0,0) while a pocket is being deselected and orange
				// (0.8,0.5,0) otherwise, and sizeSelection sets its alpha.
				holes.get(i).setColor(mGameModel.mHolesModels.get(i).beingDeselected ? 1 : 0.8f,
						mGameModel.mHolesModels.get(i).beingDeselected ? 0 : 0.5f, 0f,
						mGameModel.mHolesModels.get(i).sizeSelection);
				holes.get(i).draw(mSpriteBatch);
				mSpriteBatch.setColor(1, 1, 1, 1);
				}
		}
		// Sunk balls
		for (int i = 0; i < mGameModel.mBallModels.size; i++) {
			bm = mGameModel.mBallModels.get(i);
			if (bm.alive) {
				// Sunk balls are drawn first and at 0.9 scale, so the cloth and table top drawn
				// afterwards cover them.
				if (bm.sunkAndFullyIn) {
					// The batch has to be closed before a sphere draws; drawing makes sure end()
					// runs only once across the loop.
					if (drawing) {
						drawing = false;
						mSpriteBatch.end();
					}
					spheres.get(bm.number - 1).draw(
							bm.getPositionX(),
							bm.getPositionY(),
							bm.mRotation.x, bm.mRotation.y, bm.mRotation.z, bm.angle, 0.9f);
				}
			}
		}
		// Inner shadows for the sunk balls, shrunk by the same 0.9 factor as those balls.
		for (int i = 0; i < mGameModel.mBallModels.size; i++) {
			bm = mGameModel.mBallModels.get(i);
			if (bm.alive && bm.sunkAndFullyIn) {
				if (!drawing) {
					drawing = true;
					mSpriteBatch.begin();
				}
				mSpriteBatch.draw(textureInnerShadow, bm.getPositionX() - GameModel.ballSize * 0.9f,
						(bm.getPositionY() - GameModel.ballSize * 0.9f), GameModel.ballSize * 2 * 0.9f, GameModel.ballSize * 2 * 0.9f);
			}
		}
		// Reopens the batch if no sunk ball did so above.
		if (!drawing) {
			drawing = true;
			mSpriteBatch.begin();
		}
		// The cloth and top are squares of side width, centered vertically: with height 20 and
		// width 10 they start at y = 5.
		if (mGameModel.render == 0 || mGameModel.render == 2)
			mSpriteBatch.draw(spriteTableCloth, 0f, (height - width) / 2, width, width);
		// Every ball still on the table, including the cue ball at index 0, casts one shadow for
		// each of the three lights.
		for (int i = 0; i < mGameModel.mBallModels.size; i++) {
			bm = mGameModel.mBallModels.get(i);
			if (!bm.sunkAndFullyIn) {
				// Shadow cast by light1
				temp.set(light1).sub(bm.mPosition);
				// The shadow grows longer as the ball moves away from the light. At a distance of
				// 0.33 of the map width the factor is 1 + 0.5 = 1.5; it is clamped to between 1
				// and 2.
				lightDist =
						MathUtils.clamp((1f + temp.len() / (GameModel.mapWidth * 0.66f)), 1f, 2f);
				// The origin sits at the ball center, so only the width stretches and the shadow
				// turns to point away from the light (angle + 180).
				mSpriteBatch.draw(textureShadows,
						bm.getPositionX() - GameModel.ballRadius * 1.1f,
						(bm.getPositionY() - GameModel.ballRadius * 1.1f), GameModel.ballRadius * 1.1f,
						GameModel.ballRadius * 1.1f, GameModel.ballSize * 1.1f * lightDist, GameModel.ballSize * 1.1f, 1, 1, temp.angle()
								+ 180f);
				// Shadow cast by light2
				temp.set(light2).sub(bm.mPosition);
				lightDist =
						MathUtils.clamp((1f + temp.len() / (GameModel.mapWidth * 0.66f)), 1f, 2f);
				mSpriteBatch.draw(textureShadows,
						bm.getPositionX() - GameModel.ballRadius * 1.1f, (bm
								.getPositionY() - GameModel.ballRadius * 1.1f), GameModel.ballRadius * 1.1f,
						GameModel.ballRadius * 1.1f, GameModel.ballSize * lightDist * 1.1f, GameModel.ballSize * 1.1f, 1, 1, temp.angle() + 180f);
				// Shadow cast by light3
				temp.set(light3).sub(bm.mPosition);
				lightDist =
						MathUtils.clamp((1f + temp.len() / (GameModel.mapWidth * 0.66f)), 1f, 2f);
				mSpriteBatch.draw(textureShadows,
						bm.getPositionX() - GameModel.ballRadius * 1.1f, (bm
								.getPositionY() - GameModel.ballRadius * 1.1f), GameModel.ballRadius * 1.1f,
						GameModel.ballRadius * 1.1f, GameModel.ballSize * lightDist * 1.1f, GameModel.ballSize * 1.1f, 1, 1, temp.angle() + 180f);
			}
		}

		if (mGameModel.render == 0 || mGameModel.render == 3)
			mSpriteBatch.draw(spriteTableTop, 0f, (height - width) / 2, width, width);
		// Starts at index 1 because the cue ball at index 0 is drawn last, on top of the aiming
		// overlays.
		for (int i = 1; i < mGameModel.mBallModels.size; i++) {
			bm = mGameModel.mBallModels.get(i);
			if (!bm.sunkAndFullyIn) {
				if (drawing) {
					drawing = false;
					mSpriteBatch.end();
				}
				// Full scale here, compared with 0.9 for sunk balls.
				spheres.get(bm.number - 1).draw(
						bm.getPositionX(),
						bm.getPositionY(),
						bm.mRotation.x, bm.mRotation.y, bm.mRotation.z, bm.angle, 1);
			}
		}
		if (!drawing) {
			drawing = true;
			mSpriteBatch.begin();
		}
		// Inner shadow and three specular highlights for each object ball that is still in play.
		for (int i = 1; i < mGameModel.mBallModels.size; i++) {
			bm = mGameModel.mBallModels.get(i);
			if (!bm.sunkAndFullyIn) {
				mSpriteBatch.draw(textureInnerShadow, bm.getPositionX() - GameModel.ballSize,
						(bm.getPositionY() - GameModel.ballSize), GameModel.ballSize * 2, GameModel.ballSize * 2);
				// Draw light
				temp.set(GameModel.mapWidth / 8f, GameModel.mapHeight / 2f).sub(bm.mPosition)
						.div(GameModel.mapWidth * 3);
				// The highlight shifts toward each light by the offset divided by 3 * mapWidth. A
				// ball at x = 0 with the center light gives 0.5/3, about 0.17, before the clamp to
				// half a ball radius either way.
				lightDistX = MathUtils.clamp(temp.x, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
				lightDistY = MathUtils.clamp(temp.y, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
				// A square of 0.2 * ballSize centered on the ball position plus that offset.
				mSpriteBatch.draw(textureLight, (bm.getPositionX() - GameModel.ballSize * 0.1f + lightDistX),
						(bm.getPositionY() - GameModel.ballSize * 0.1f + lightDistY), GameModel.ballSize * 0.2f, GameModel.ballSize * 0.2f);
				temp.set(GameModel.mapWidth / 2f, GameModel.mapHeight / 2f).sub(bm.mPosition)
						.div(GameModel.mapWidth * 3);
				lightDistX = MathUtils.clamp(temp.x, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
				lightDistY = MathUtils.clamp(temp.y, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
				mSpriteBatch.draw(textureLight, (bm.getPositionX() - GameModel.ballSize * 0.1f + lightDistX),
						(bm.getPositionY() - GameModel.ballSize * 0.1f + lightDistY), GameModel.ballSize * 0.2f, GameModel.ballSize * 0.2f);
				temp.set(GameModel.mapWidth * 7f / 8f, GameModel.mapHeight / 2f).sub(bm.mPosition)
						.div(GameModel.mapWidth * 3);
				lightDistX = MathUtils.clamp(temp.x, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
				lightDistY = MathUtils.clamp(temp.y, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
				mSpriteBatch.draw(textureLight, (bm.getPositionX() - GameModel.ballSize * 0.1f + lightDistX),
						(bm.getPositionY() - GameModel.ballSize * 0.1f + lightDistY), GameModel.ballSize * 0.2f, GameModel.ballSize * 0.2f);

			}
		}
		// Render selection circles of balls
		for (int i = 1; i < mGameModel.mBallModels.size; i++) {
			bm = mGameModel.mBallModels.get(i);
			if (bm.sizeSelection > 0) {
				// Selection rings are white at half alpha, or red while being deselected, and the
				// batch color is reset to white afterwards.
				mSpriteBatch.setColor(1f, !bm.beingDeselected ? 1 : 0, !bm.beingDeselected ? 1 : 0, 0.5f);
				// A solid ring for a manual selection and a dashed ring otherwise, centered on the
				// ball with side sizeSelection.
				mSpriteBatch.draw(bm.manuallySelected ? textureCircle : textureCircleDashed,
						bm.getPositionX() - bm.sizeSelection / 2,
						bm.getPositionY() - bm.sizeSelection / 2, bm.sizeSelection, bm.sizeSelection);
				mSpriteBatch.setColor(1, 1, 1, 1);
			}
		}
		// Render ball path hit
		if (mGameModel.mAimed) {
			// The end-of-path ghost ball is black, or red when the first ball hit is the wrong
			// one.
			endBallPath.setColor(0, 0, 0, 0.8f);
			if (mGameModel.mWrongFirstBall)
				endBallPath.setColor(1, 0, 0, 0.8f);
			endBallPath.draw(mSpriteBatch);
			ballHitSpeed.draw(mSpriteBatch);
			if (mPolygonRegion != null) {
				// Only one batch may be drawing at a time, so the SpriteBatch is ended around the
				// PolygonSpriteBatch and begun again after it.
				mSpriteBatch.end();
				// The polygon batch receives the camera's matrix every frame, so it stays in line
				// with the SpriteBatch.
				mPolygonSpriteBatch.setProjectionMatrix(mGameCameras.combined);
				mPolygonSpriteBatch.begin();
				mPolygonSpriteBatch.draw(mPolygonRegion, 0, 0);
				mPolygonSpriteBatch.end();
				mSpriteBatch.begin();
			}
		}
		// Cue ball
		bm = mGameModel.mBallModels.get(0);
		// The batch is always open at this point, so ending it here without checking drawing is
		// balanced by the begin() just after the sphere.
		if (!bm.sunkAndFullyIn) {
			mSpriteBatch.end();
			spheres.get(bm.number - 1).draw(
					bm.getPositionX(),
					bm.getPositionY(),
					bm.mRotation.x, bm.mRotation.y, bm.mRotation.z, bm.angle, 1);
			mSpriteBatch.begin();
			mSpriteBatch.draw(textureInnerShadow, bm.getPositionX() - GameModel.ballSize,
					(bm.getPositionY() - GameModel.ballSize), GameModel.ballSize * 2, GameModel.ballSize * 2);
			temp.set(GameModel.mapWidth / 8f, GameModel.mapHeight / 2f).sub(bm.mPosition)
					.div(GameModel.mapWidth * 3);
			lightDistX = MathUtils.clamp(temp.x, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
			lightDistY = MathUtils.clamp(temp.y, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
			mSpriteBatch.draw(textureLight, (bm.getPositionX() - GameModel.ballSize * 0.1f + lightDistX),
					(bm.getPositionY() - GameModel.ballSize * 0.1f + lightDistY), GameModel.ballSize * 0.2f, GameModel.ballSize * 0.2f);
			temp.set(GameModel.mapWidth / 2f, GameModel.mapHeight / 2f).sub(bm.mPosition)
					.div(GameModel.mapWidth * 3);
			lightDistX = MathUtils.clamp(temp.x, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
			lightDistY = MathUtils.clamp(temp.y, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
			mSpriteBatch.draw(textureLight, (bm.getPositionX() - GameModel.ballSize * 0.1f + lightDistX),
					(bm.getPositionY() - GameModel.ballSize * 0.1f + lightDistY), GameModel.ballSize * 0.2f, GameModel.ballSize * 0.2f);
			temp.set(GameModel.mapWidth * 7f / 8f, GameModel.mapHeight / 2f).sub(bm.mPosition)
					.div(GameModel.mapWidth * 3);
			lightDistX = MathUtils.clamp(temp.x, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
			lightDistY = MathUtils.clamp(temp.y, -GameModel.ballRadius * 0.5f, GameModel.ballRadius * 0.5f);
			mSpriteBatch.draw(textureLight, (bm.getPositionX() - GameModel.ballSize * 0.1f + lightDistX),
					(bm.getPositionY() - GameModel.ballSize * 0.1f + lightDistY), GameModel.ballSize * 0.2f, GameModel.ballSize * 0.2f);
		}
		// Arrows if ball in hand
		if (mGameModel.mBallInHand && !mGameModel.mAiming)
		{
			// Bounds and fade come from updatePosition().
			arrows.draw(mSpriteBatch);
		}
		// Render direction to hit ball
		if (!mGameModel.getCurrentPlayer().computer && mGameModel.mAimed
				&& GameLogicModel.get().showDirection) {
			// The object-ball direction line shows only for human players, only when showDirection
			// is on and only when the path is valid.
			if (mGameModel.mObjectBallPath.valid) {
				objectBallPath.draw(mSpriteBatch);
			}
		}
		// Render target mark
		if (mGameModel.mAimed && !mGameModel.getCurrentPlayer().computer) {
			// Bounds and fade come from updatePosition().
			target.draw(mSpriteBatch);
		}
		// drawing is left true after this final end().
		mSpriteBatch.end();
	}
	
	/**
	 * Updates overlays only in the four listed states; in any other state the sprites keep their
	 * last bounds and fade levels.
	 */
	public void updatePosition(float delta)
	{
		if (mGameModel.mGameState == GameState.PLAYERSHOT
				|| mGameModel.mGameState == GameState.TRANSITION
				|| mGameModel.mGameState == GameState.COUNTDOWN
				|| mGameModel.mGameState == GameState.NOTIFICATION)
		{
			if (!mGameModel.getCurrentPlayer().computer)
			{
				if (mGameModel.mAimed)
				{
					// The target fades out at 10 per second while the view rotates or no aim is in
					// progress and fades in otherwise, so a full fade takes 0.1 s.
					if (mGameModel.mRotate || !mGameModel.mAiming)
						colorTarget -= 10 * delta;
					else
						colorTarget += 10 * delta;
					colorTarget = MathUtils.clamp(colorTarget, 0, 1);
					target.setColor(colorTarget, colorTarget, colorTarget, 0.4f);
					// Centered on the target position with side 2 + 2c: c = 0.5 gives side 3 and
					// offset 1.5.
					target.setBounds(mGameModel.mTargetPosition.x
							- (1 + colorTarget * 1),
							mGameModel.mTargetPosition.y
							- (1 + colorTarget * 1),
							colorTarget * 2 + 2,
							colorTarget * 2 + 2);

				}
				if (mGameModel.mObjectBallPath.valid)
				{
					// The line is 2 pixels wide in world units, and its length shrinks as
					// angleDiff grows: 0 gives 8, 45 gives 4, and anything from 78.75 up gives the
					// minimum of 1.
					objectBallPath.setSize(2f / GameModel.pixelPerMeter,
							MathUtils
									.clamp((90 - mGameModel.mObjectBallPath.angleDiff)
											/ 90 * 8, 1, 8));
					// The sprite's length runs along its height, so it is rotated by angle - 90
					// around the bottom-center origin that reset() sets.
					objectBallPath.setRotation(mGameModel.mObjectBallPath.angle - 90);
					// Places the bottom center exactly at the path start.
					objectBallPath.setPosition(mGameModel
							.mObjectBallPath.start.x - objectBallPath.getWidth() / 2,
							mGameModel.mObjectBallPath.start.y);
				}

			}

			if (mGameModel.mBallInHand && !mGameModel.mAiming) {
				// The arrows grow at 5 per second while the pointer is on the ball and shrink
				// otherwise, so a full change takes 0.2 s.
				if(mGameModel.mOnBall)
					colorArrows += 5 * delta;
				else
					colorArrows -= 5 * delta;
				colorArrows = MathUtils.clamp(colorArrows, 0, 1);
				arrows.setColor(colorArrows, colorArrows, colorArrows, 0.4f);
				// Centered on the first ball, using the same 2 + 2c sizing as the target.
				arrows.setBounds(
						mGameModel.mBallModels.first().getPositionX()
								- (1 + colorArrows * 1),
						mGameModel.mBallModels.first().getPositionY()
								- (1 + colorArrows * 1),
						colorArrows * 2 + 2,
						colorArrows * 2 + 2);
			}
			// Calculate start
			if (mGameModel.mCalculated)
			{
				// Runs once for each new path: the end ghost and the polygon are rebuilt, then the
				// flag is cleared so later frames reuse them.
				if (mGameModel.mPathToRender)
				{
					// Setting the timer to delta, which is above zero, starts the 0.3 s pause
					// before the marker moves. If delta is 0 there is no pause.
					timerBallHitStart = delta;
					distBallHitSpeed = 0;
					endBallPath.setBounds(
							mGameModel.hitEndBall.x - GameModel.ballRadius,
							mGameModel.hitEndBall.y - GameModel.ballRadius,
							GameModel.ballSize, GameModel.ballSize);
					// The polygon takes its vertices and triangles from pathCalculator and uses
					// the "modalBg" region as its texture.
					mPolygonRegion = new PolygonRegion(graphicsPack.findRegion("modalBg"),
							mGameModel.pathCalculator.vertices,
							mGameModel.pathCalculator.triangles);
					mGameModel.mPathToRender = false;
				}
				if (timerBallHitStart > 0)
				{
					timerBallHitStart += delta;
					// At delta = 0.016 the pause lasts about 19 frames before the timer drops back
					// to 0 and the marker starts.
					if (timerBallHitStart > 0.3f)
					{
						timerBallHitStart = 0;
					}
				}
				// temp is then read as the marker position for the current distBallHitSpeed.
				mGameModel.pathCalculator.valueAt(temp, distBallHitSpeed);
				// The exact comparison with 0 works because the timer is only ever reset by
				// assigning the literal 0.
				if (timerBallHitStart == 0)
				{
					distBallHitSpeed += delta;
					// Past the end of the path, the marker goes back to the start and pauses
					// again, so it loops for as long as the path is shown.
					if (distBallHitSpeed > mGameModel.pathCalculator.totalTime)
					{
						timerBallHitStart += delta;
						distBallHitSpeed = 0;

					}
				}
				ballHitSpeed.setBounds(temp.x - GameModel.ballRadius,
						temp.y - GameModel.ballRadius, GameModel.ballSize,
						GameModel.ballSize);
			}
		}
	}
	
	/**
	 * Frees only the polygon batch created here; the SpriteBatch passed in belongs to the caller.
	 */
	public void dispose() {
		mPolygonSpriteBatch.dispose();
	}
	
	/**
	 * Call this before the first render() and whenever the map size, table or camera changes.
	 */
	public void reset() {
		// Applies the camera's current matrix to the shared SpriteBatch.
		mSpriteBatch.setProjectionMatrix(mGameCameras.combined);
		height = GameModel.mapHeight;
		width = GameModel.mapWidth;
		spriteTableTop = new TextureRegion(
				CyneliaGame.assets.get("table" + GameLogicModel.get().mtable.extension + "Top.png", Texture.class));
		spriteTableCloth = new TextureRegion(
				CyneliaGame.assets.get("table" + GameLogicModel.get().mtable.extension + "Cloth.png", Texture.class));

		// Clears the list so that calling reset() again rebuilds six pockets instead of adding
		// more.
		holes.clear();

		// A 2-pixel margin converted to world units, as the region sizes below are.
		float padding = 2f / GameModel.pixelPerMeter;
		
		holeTopLeft = new Sprite(graphicsPack.findRegion("topLeft"));
		// Region pixel sizes divided by pixelPerMeter give world sizes, and the sprite is pinned
		// to the top-left inside the margin.
		holeTopLeft.setBounds(padding, height - (holeTopLeft.getRegionHeight() / GameModel.pixelPerMeter + padding), holeTopLeft.getRegionWidth() / GameModel.pixelPerMeter, holeTopLeft.getRegionHeight() / GameModel.pixelPerMeter);
		holes.add(holeTopLeft);
		
		holeBottomLeft = new Sprite(graphicsPack.findRegion("bottomLeft"));
		holeBottomLeft.setBounds(padding, padding, holeBottomLeft.getRegionWidth() / GameModel.pixelPerMeter, holeBottomLeft.getRegionHeight() / GameModel.pixelPerMeter );
		holes.add(holeBottomLeft);
		
		holeBottom = new Sprite(graphicsPack.findRegion("bottom"));
		// Centered horizontally on the bottom edge.
		holeBottom.setBounds(GameModel.mapWidth / 2f - (holeBottom.getRegionWidth() / GameModel.pixelPerMeter) / 2f, padding, holeBottom.getRegionWidth() / GameModel.pixelPerMeter, holeBottom.getRegionHeight() / GameModel.pixelPerMeter );
		holes.add(holeBottom);
		
		holeBottomRight = new Sprite(graphicsPack.findRegion("bottomRight"));
		holeBottomRight.setBounds(width - (holeBottomRight.getRegionWidth() / GameModel.pixelPerMeter + padding), padding, holeBottomRight.getRegionWidth() / GameModel.pixelPerMeter, holeBottomRight.getRegionHeight() / GameModel.pixelPerMeter );
		holes.add(holeBottomRight);
		
		
		holeTopRight = new Sprite(graphicsPack.findRegion("topRight"));
		holeTopRight.setBounds(width - (holeTopRight.getRegionWidth() / GameModel.pixelPerMeter + padding), height - (holeTopRight.getRegionHeight() / GameModel.pixelPerMeter + padding), holeTopRight.getRegionWidth() / GameModel.pixelPerMeter, holeTopRight.getRegionHeight() / GameModel.pixelPerMeter );
		holes.add(holeTopRight);
		
		holeTop = new Sprite(graphicsPack.findRegion("top"));
		holeTop.setBounds(GameModel.mapWidth / 2f - (holeTop.getRegionWidth() / GameModel.pixelPerMeter) / 2f, height - (holeTop.getRegionHeight() / GameModel.pixelPerMeter + padding), holeTop.getRegionWidth() / GameModel.pixelPerMeter, holeTop.getRegionHeight() / GameModel.pixelPerMeter );
		holes.add(holeTop);
		
		// The same three positions are written inline in render() for the highlights, so a change
		// here needs the same change there.
		light1.set(GameModel.mapWidth / 8f, GameModel.mapHeight / 2f);
		light2.set(GameModel.mapWidth / 2f, GameModel.mapHeight / 2f);
		light3.set(GameModel.mapWidth * 7f / 8f, GameModel.mapHeight / 2f);

		ballPath.setSize(GameModel.ballSize, GameModel.ballSize);
		ballPath.setColor(0f, 0f, 0f, 0.2f);
		// Pivot at bottom center.
		ballPath.setOrigin(GameModel.ballRadius, 0);
		ballPath.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// A narrow line of ballRadius height; updatePosition() later sets its real length.
		objectBallPath.setSize(2f / GameModel.pixelPerMeter, GameModel.ballRadius);
		objectBallPath.setColor(1f, 1f, 1f, 0.5f);
		// Pivot at bottom center, so the line rotates around the path start.
		objectBallPath.setOrigin(1f / GameModel.pixelPerMeter, 0);
		objectBallPath.getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		endBallPath.setSize(GameModel.ballSize, GameModel.ballSize);
		endBallPath.setOrigin(GameModel.ballRadius, GameModel.ballRadius);
		endBallPath.setColor(0, 0, 0, 1);
		target.setSize(GameModel.pixelPerMeter * target.getRegionWidth(), GameModel.pixelPerMeter * target.getRegionWidth());
		ballHitSpeed.setSize(GameModel.ballSize, GameModel.ballSize);
		ballHitSpeed.setOrigin(GameModel.ballRadius, GameModel.ballRadius);
		ballHitSpeed.setColor(0, 0, 0, 0.5f);
	}
}
