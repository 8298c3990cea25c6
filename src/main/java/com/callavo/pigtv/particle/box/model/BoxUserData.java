package com.callavo.pigtv.particle.box.model;

/**
 * Per-body state of a falling particle: its age in seconds and its alpha while it fades.
 */
public class BoxUserData {

    private float age = 0f;

    private float alpha = 1.0f;

    public float getAge() {
        return age;
    }

    public void setAge(float age) {
        this.age = age;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
