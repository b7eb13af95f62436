// Stand-in for the Cocos2d-x game engine's GL view (not rebuilt): the view that the layout inflates,
// whose renderer is paused and resumed with the activity. It draws nothing.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();
    private Cocos2dxEditText textField;

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextField(Cocos2dxEditText textField) {
        this.textField = textField;
    }

    @Override
    public void onPause() {
        mRenderer.handleOnPause();
    }

    @Override
    public void onResume() {
        mRenderer.handleOnResume();
    }
}
