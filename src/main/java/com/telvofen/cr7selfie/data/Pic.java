package com.telvofen.cr7selfie.data;

/**
 * A puppet picture from the "pics" asset: its id, its gravity ("left", "right" or centred) and
 * its weight, which scales the picture.
 */
public class Pic {
    private int id;
    private String gravity;
    private float weight;

    public Pic(int id, String gravity, float weight) {
        this.id = id;
        this.gravity = gravity;
        this.weight = weight;
    }

    public int getId() {
        return id;
    }

    public String getGravity() {
        return gravity;
    }

    public float getWeight() {
        return weight;
    }
}
