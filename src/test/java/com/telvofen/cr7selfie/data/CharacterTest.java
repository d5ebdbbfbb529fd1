/*
 * Checks two things about Character. First, its scaled centre follows the image size times the
 * scale. Second, its Pic, matrix, rotation, focus and image path survive a Parcel round trip,
 * while the image view is not carried.
 */
package com.telvofen.cr7selfie.data;

import android.os.Parcel;

import com.telvofen.cr7selfie.ScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CharacterTest extends ScreenTest {

    @Test
    public void survivesTheParcelAndCentresAtItsScale() {
        Character character = new Character();
        character.setPic(new Pic(4, "right", 0.8f));
        character.setImageWidth(200);
        character.setImageHeight(400);
        character.setScaleFactor(0.5f);
        character.setRotationDegrees(-30);
        character.setFocusX(12);
        character.setFocusY(34);
        character.setImagePath("/cache/shootFT.jpg");
        character.getMatrix().setScale(0.5f, 0.5f);
        // A 200x400 image at scale 0.5 becomes 100x200, whose centre is (50, 100).
        assertEquals(50f, character.getScaledImageCenterX(), 0.001);
        assertEquals(100f, character.getScaledImageCenterY(), 0.001);

        Parcel parcel = Parcel.obtain();
        character.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Character copy = Character.CREATOR.createFromParcel(parcel);
        assertEquals(4, copy.getPic().getId());
        assertEquals("right", copy.getPic().getGravity());
        assertEquals(0.8f, copy.getPic().getWeight(), 0.001);
        assertEquals(character.getMatrix(), copy.getMatrix());
        assertEquals(-30f, copy.getRotationDegrees(), 0.001);
        assertEquals(12f, copy.getFocusX(), 0.001);
        assertEquals(34f, copy.getFocusY(), 0.001);
        // The copy still reports a centre Y of 100, so image height and scale also survive the
        // parcel, though they are not asserted one by one.
        assertEquals(100f, copy.getScaledImageCenterY(), 0.001);
        assertEquals("/cache/shootFT.jpg", copy.getImagePath());
        assertNull(copy.getImageView());

        parcel = Parcel.obtain();
        // A Character with no Pic must still write and read back, and its Pic returns as null.
        new Character().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(Character.CREATOR.createFromParcel(parcel).getPic());
    }
}
