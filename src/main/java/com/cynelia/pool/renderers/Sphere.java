/*
 * Draws one textured ball with the fixed-function GL pipeline, reusing the sphere mesh buffers
 * held by GameRenderer. The constructor sets linear filtering on the texture; each draw pushes a
 * matrix, places, sizes and rotates the ball, binds the mesh and texture, draws it strip by strip,
 * then disables the texture, the client states it enabled and pops the matrix.
 */
package com.cynelia.pool.renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.cynelia.pool.models.GameModel;

public class Sphere {
    Texture tex;
    GameRenderer mGameRenderer;

    public Sphere (Texture texture, GameRenderer gameRenderer) {
        mGameRenderer = gameRenderer;
        this.tex = texture;
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public void draw(float posx, float posy, float x, float y, float z, float angle, float size) {

        Gdx.gl11.glPushMatrix();
        Gdx.gl11.glTranslatef(posx, posy, 0);
        Gdx.gl11.glScalef(GameModel.ballRadius * size, GameModel.ballRadius * size, GameModel.ballRadius * size);
        // The z component of the rotation axis is negated before use.
        Gdx.gl11.glRotatef(angle, x, y, -z);

        Gdx.gl11.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        Gdx.gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, mGameRenderer.vertexBuffer);
        Gdx.gl11.glNormalPointer(GL10.GL_FLOAT, 0, mGameRenderer.normalBuffer);

        // draw
        Gdx.gl11.glEnable(GL10.GL_TEXTURE_2D);
        Gdx.gl11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        Gdx.gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mGameRenderer.texCoordBuffer);
        tex.bind();

        // Each band of the mesh is its own strip of (slices + 1) * 2 vertices, so 20 slices gives
        // 42-vertex strips starting at 0, 42, 84 and so on below vertexCount.
        for (int i = 0; i < mGameRenderer.vertexCount; i += (mGameRenderer.slices + 1) * 2) {
            Gdx.gl11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i, (mGameRenderer.slices + 1) * 2);
        }

        Gdx.gl11.glDisable(GL10.GL_TEXTURE_2D);

        Gdx.gl11.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        Gdx.gl11.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        Gdx.gl11.glPopMatrix();
    }


}
