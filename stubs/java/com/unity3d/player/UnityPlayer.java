// Stand-in for the engine's player view (the engine is not rebuilt): a plain view that records
// pause and resume.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }
}
