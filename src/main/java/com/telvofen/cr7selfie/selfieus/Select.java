/*
 * Lets the user choose a picture for the puppet from a horizontal list, then passes the puppet to
 * the shoot screen. Tapping an item calls setPic, which stores the picture on the puppet, scrolls
 * the list to it and redraws it. The previous and next buttons only forward to the adapter.
 * applyCharacterMatrix is overridden so the puppet's initial values are restored before any matrix
 * is applied. Next parcels the puppet into a bundle.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.data.Character;
import com.telvofen.cr7selfie.data.Pic;

public class Select extends MainManipulate {

    private AdapterSelect adapterSelect;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);
        myOnCreate();

        setToolBar(R.drawable.ic_action_select, R.string.select, true, true);

        displayPics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Recycles the bitmap only if it is still live; any exception during cleanup is
            // swallowed so that destroy always completes.
            if (bmpPuppet!=null && !bmpPuppet.isRecycled())
                bmpPuppet.recycle();
            bmpPuppet = null;
            if (puppet != null)
                recycleBitmap(puppet.getImageView());
            // After this the puppet field is null, so later code in this activity must not use it.
            puppet = null;
        } catch (Exception e) {
        }
    }

    /**
     * Button listener
     * @param view
     */
    @Override
    public void onClickNext(View view) {
        final Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_shoot));
        final Bundle b = new Bundle();
        // Add the parcelable to the bundle
        b.putParcelable(ARG_PUPPET, puppet);
        // Attach the bundle to the intent
        intent.putExtra(Intent.EXTRA_INTENT, b);

        startActivity(intent);
    }

    /**
     * Button listener
     * @param view
     */
    public void onClickPreviousPic(View view) {
        adapterSelect.onClickPrevious();
    }

    /**
     * Button listener
     * @param view
     */
    public void onClickNextPic(View view) {
        adapterSelect.onClickNext();
    }

    private void setPic(Pic pic, int pos) {
        // The picture is set before displayPuppetPic so the display uses the new picture.
        puppet.setPic(pic);
        recyclerView.smoothScrollToPosition(pos);
        displayPuppetPic(true);
    }

    @Override
    protected void applyCharacterMatrix(Character character) {
        // Every matrix application here starts from the puppet's initial values, so choosing a new
        // picture throws away any earlier scale, rotation or move.
        setIntialValuesPuppet();
        super.applyCharacterMatrix(character);
    }

    private void displayPics() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // set the RecyclerView layout manager that this adapter uses.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Anonymous subclass that sends item taps to setPic with the tapped picture and its list
        // position.
        adapterSelect = new AdapterSelect(this) {

            @Override
            public void onClickPic(Pic pic, int pos) {
                setPic(pic, pos);
            }
        };
        recyclerView.setAdapter(adapterSelect);
    }

}
