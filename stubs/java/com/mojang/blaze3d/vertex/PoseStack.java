// Stand-in for Blaze3D's PoseStack: keeps only the 2D translation and scale that text and rectangles need.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    // {translateX, translateY, scaleX, scaleY}
    private float[] pose = {0, 0, 1, 1};

    public void pushPose() {
        stack.push(pose.clone());
    }

    public void popPose() {
        pose = stack.pop();
    }

    public void translate(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    public void scale(float x, float y, float z) {
        pose[2] *= x;
        pose[3] *= y;
    }

    /** Stand-in: a GUI x coordinate after the pose. */
    public int transformX(float x) {
        return Math.round(pose[0] + x * pose[2]);
    }

    public int transformY(float y) {
        return Math.round(pose[1] + y * pose[3]);
    }

    public int scaleX(float width) {
        return Math.round(width * pose[2]);
    }

    public int scaleY(float height) {
        return Math.round(height * pose[3]);
    }
}
