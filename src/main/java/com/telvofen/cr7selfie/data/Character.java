/*
 * Holds the transform state of one on-screen picture and carries it between screens as a
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in one fixed order: a
 * presence byte and the three Pic fields, the nine matrix values, then scale, rotation, focus,
 * image size and path. The two must change together, or every later field is read shifted. After
 * unparcelling, getImageView returns null until setImageView is called. The centre getters derive
 * their values from the stored size and scale.
 */
package com.telvofen.cr7selfie.data;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * A picture on screen (the puppet or the user photo) with its transform: scale, rotation and the
 * focus point where its scaled centre is placed. Everything but the image view is parcelled.
 */
public class Character implements Parcelable {
    private ImageView imageView;
    private Pic pic;
    private Matrix matrix = new Matrix();
    private float scaleFactor = 1f;
    private float rotationDegrees;
    private float focusX, focusY;
    private int imageWidth, imageHeight;
    private String imagePath;

    public Character() {
    }

    protected Character(Parcel in) {
        // A zero byte means no Pic was written, so pic stays null and none of its three fields are
        // read.
        if (in.readByte() != 0) {
            pic = new Pic(in.readInt(), in.readString(), in.readFloat());
        }
        // Matrix has no parcel form, so its 3x3 values travel as a float array; readFloatArray
        // needs an array of the written length, nine.
        float[] values = new float[9];
        in.readFloatArray(values);
        matrix.setValues(values);
        scaleFactor = in.readFloat();
        rotationDegrees = in.readFloat();
        focusX = in.readFloat();
        focusY = in.readFloat();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag comes first because pic may be null; the Parcel constructor branches on this
        // byte before reading any Pic field.
        dest.writeByte((byte) (pic != null ? 1 : 0));
        if (pic != null) {
            dest.writeInt(pic.getId());
            dest.writeString(pic.getGravity());
            dest.writeFloat(pic.getWeight());
        }
        // The nine values are copied out of the matrix so the reader can rebuild an equal matrix
        // with setValues.
        float[] values = new float[9];
        matrix.getValues(values);
        dest.writeFloatArray(values);
        dest.writeFloat(scaleFactor);
        dest.writeFloat(rotationDegrees);
        dest.writeFloat(focusX);
        dest.writeFloat(focusY);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Character> CREATOR = new Creator<Character>() {
        @Override
        public Character createFromParcel(Parcel in) {
            return new Character(in);
        }

        @Override
        public Character[] newArray(int size) {
            return new Character[size];
        }
    };

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Pic getPic() {
        return pic;
    }

    public void setPic(Pic pic) {
        this.pic = pic;
    }

    /**
     * Never null; starts as the identity.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getRotationDegrees() {
        return rotationDegrees;
    }

    public void setRotationDegrees(float rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public float getFocusX() {
        return focusX;
    }

    public void setFocusX(float focusX) {
        this.focusX = focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public void setFocusY(float focusY) {
        this.focusY = focusY;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Half the scaled width, e.g. width 400 at scale 0.5 gives 100.
     */
    public float getScaledImageCenterX() {
        return imageWidth * scaleFactor / 2;
    }

    /**
     * This uses the same rule on the height: height 300 at scale 2 gives 300.
     */
    public float getScaledImageCenterY() {
        return imageHeight * scaleFactor / 2;
    }
}
