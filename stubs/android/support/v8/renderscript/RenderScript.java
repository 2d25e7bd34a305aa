// Stand-in for the support RenderScript context (android.support.v8.renderscript, shipped with the
// Android build tools, served by no registry): the blur it runs is done in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
