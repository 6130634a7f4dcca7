package com.cynelia.pool.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Stand-in for the phone's OpenGL ES 1.1 driver: a renderer that draws nothing. It hands out fresh
 * names for textures and buffers and answers the queries libGDX makes; every other call is ignored.
 */
final class StandInGL implements InvocationHandler {
	private int nextName = 1;
	private final int width, height;

	private StandInGL (int width, int height) {
		this.width = width;
		this.height = height;
	}

	static GL10 create (int width, int height) {
		return (GL10)Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL11.class, GL10Ext.class, GL11Ext.class}, new StandInGL(width, height));
	}

	@Override
	public synchronized Object invoke (Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
			int n = (Integer)args[0];
			for (int i = 0; i < n; i++) {
				if (args[1] instanceof int[])
					((int[])args[1])[(Integer)args[2] + i] = nextName++;
				else
					((IntBuffer)args[1]).put(((IntBuffer)args[1]).position() + i, nextName++);
			}
			return null;
		}
		if (name.equals("glGetString")) return (Integer)args[0] == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : (Integer)args[0] == GL10.GL_EXTENSIONS ? "" : "stand-in";
		if (name.equals("glGetIntegerv")) {
			int pname = (Integer)args[0];
			// Every query but the viewport and maximum texture size gives 8, where a real driver
			// reports its own values.
			int[] values = pname == 0x0BA2 /* GL_VIEWPORT */ ? new int[] {0, 0, width, height} : new int[] {pname == GL10.GL_MAX_TEXTURE_SIZE ? 4096 : 8};
			for (int i = 0; i < values.length; i++) {
				if (args[1] instanceof int[])
					((int[])args[1])[(Integer)args[2] + i] = values[i];
				else
					((IntBuffer)args[1]).put(((IntBuffer)args[1]).position() + i, values[i]);
			}
			return null;
		}
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		if (name.equals("equals")) return proxy == args[0];
		if (name.equals("toString")) return "StandInGL";
		Class<?> type = method.getReturnType();
		if (type == boolean.class) return false;
		// So glGetError always gives GL_NO_ERROR, unlike a real driver, which reports bad calls.
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		return null;
	}
}
