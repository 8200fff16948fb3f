package stubs.shadows;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's RenderScript, which does nothing under Robolectric: create fails as
 * on a device without it, so Blurry falls back to its own Java blur.
 */
@Implements(RenderScript.class)
public class ShadowRenderScript {

	@Implementation
	protected static RenderScript create(Context context) {
		throw new RSRuntimeException("RenderScript is not available");
	}
}
