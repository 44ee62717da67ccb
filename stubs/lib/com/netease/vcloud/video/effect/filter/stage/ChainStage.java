// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.stage;

import java.util.ArrayList;
import java.util.List;

/** Runs its stages in order, each on the previous stage's output. */
public class ChainStage implements Stage {
    private final List<Stage> stages;

    public ChainStage(List<Stage> stages) {
        this.stages = new ArrayList<>(stages);
    }

    @Override
    public int process(int textureId, int width, int height) {
        int texture = textureId;
        for (Stage stage : stages) {
            texture = stage.process(texture, width, height);
        }
        return texture;
    }
}
